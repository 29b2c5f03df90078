/*
 * A tab-based Android activity that hosts three tabs (camera list, local search, information),
 * starts a native service thread if it isn't already running, and talks to that local service over
 * UDP on 127.0.0.1. Requests go out to port 6037: a network-interface update on resume and camera
 * online-status queries. A background thread listens on port 6039 for status replies and writes
 * the parsed fields into the matching entry of the shared static camDataArray. onCreate must run
 * before the status listener, the static camera helpers or FreeResource are used, and FreeResource
 * stops the listener, unregisters the screen receiver and ends the native thread.
 */
package com.valdavex.mPluxView;

import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.android.c2dm.C2DMessaging;
import com.cydenex.GSSc.NativeGSSc;
import com.cydenex.utility.CheckNetwork;
import com.cydenex.utility.ScreenReceiver;
import com.cydenex.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class MCamView extends TabActivity
{
	final static String _TAG = "mCamView";
	public final static String AUTH = "authentication";
	/**
	 * The shared list of known cameras. onCreate replaces it with a new empty list, the 6039
	 * listener updates entries in place, and the static helper searches, removes from or clears
	 * it.
	 */
	public static ArrayList<CameraData> camDataArray = null;
	public static Locale currentLocale;
	public static SimpleDateFormat sdf;
	public static String app_name;
	public static String registerId;
	public static String registrationId; //for C2DM
	public static String deviceId;
	public static boolean last_network_check_success = false;
	
	boolean gssc_started = false;
	/**
	 * This stop flag is polled by the 6039 listener loop and set only by FreeResource; the loop
	 * sees it within one 300 ms receive timeout.
	 */
	boolean end_6039_thread = false;
	boolean end_6038_thread = false;
	CameraData cd;
	BroadcastReceiver mReceiver = null;
	
	protected void onStop()
	{
		Log.e(_TAG, "onStop");
		super.onStop();
	}
	
	public void FreeResource()
	{
		// None of this class's lifecycle methods call FreeResource, so the listener thread, screen
		// receiver and native thread stay alive until something calls it.
		end_6039_thread = true;

    	if (null != mReceiver)
    		unregisterReceiver(mReceiver);
		Log.e(_TAG, "FreeResource");
		NativeGSSc.endThread();
	}
	
	protected void onDestroy()
	{
		Log.e(_TAG, "onDestroy");
		super.onDestroy();
	}
	
	public void onConfigurationChanged(Configuration newConfig)
	{
		Log.e(_TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
	
	protected void onPause()
	{
		Log.e(_TAG, "onPause");
		if (ScreenReceiver.wasScreenOn)
		{
			Log.e(_TAG, "Screen turns Off!");
		}
		super.onPause();
	}

	/**
	 * This is a one-shot flag: when true, the next onResume skips the network check and clears it,
	 * so only one resume is skipped, and a screen-on resume clears it first.
	 */
	public static boolean skip_check_network = false;
	CheckNetwork cn = null;
	protected void onResume()
	{
		Log.e(_TAG, "onResume, skip_check_network = " + skip_check_network);
		// When wasScreenOn is false, the screen was off, so this resume is a wake-up and always
		// gets a network check whatever skip_check_network holds.
		if (ScreenReceiver.wasScreenOn)
		{
			
		}
		else
		{
			Log.e(_TAG, "Screen turns ON!");
			skip_check_network = false;
		}
		if (!skip_check_network)
		{
	    	/* Check for Network every time we wake up */
			if (null == check_db.push_camID)
			{
		    	// The CheckNetwork instance is created on the first checked resume and reused on
		    	// later ones.
		    	if(null == cn)
		    	{
		    		cn = new CheckNetwork(this); 
		    	}
		    	cn.IsAvailable();
		    	
		    	// After the connectivity check, ask the local service to refresh its network
		    	// interface.
		    	UpdateNic();
			}
		}
		else
		{
			skip_check_network = false;
		}
		
		super.onResume();
	}
	
	void UpdateNic()
	{
		DatagramSocket cs = null;
		try 
		{
			cs = new DatagramSocket();
			byte[] sData = new byte[10];
			sData[0] = (byte)0xAB;
			sData[1] = (byte)0xCD;
			sData[2] = 0x00;
			sData[3] = 0x06; //len = 6
			sData[4] = 0x01; //seq
			sData[5] = 0x25; //msg type: update NIC
			sData[6] = 0x01;
			sData[7] = 0x01;
			sData[8] = 0x00;
			sData[9] = (byte)0xFE;
			try 
			{
				InetAddress hostAddress = InetAddress.getByName("127.0.0.1");
				DatagramPacket sendPacket = new DatagramPacket(sData, sData.length, hostAddress, 6037);
				try 
				{
					cs.send(sendPacket);
					// Closing and nulling the socket right after the send keeps the finally block
					// from closing it again; on any exception cs stays set and finally closes it.
					cs.close();
					cs = null;
					Log.i(_TAG, "Update NIC request sent!");
				} catch (IOException ie) { Log.e(_TAG, "IOException, ie = " + ie.toString()); }
			} catch (UnknownHostException uhe) {Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());}
		} catch (SocketException se) { Log.e(_TAG, "SocketException = " + se.toString()); 
		} finally 
		{
			if (cs != null) 
			{
				cs.close();
			}
		}
	}
	
	//////////////////////////////////////////////////////
	// operation: 0 = find, 1 = delete, 2 = delete all
	protected static CameraData actionOnCameraDataByCamID(String camid, int operation) throws Exception
	{
		// The method returns the match for a find, null after a delete or delete-all, and null for
		// a find that matches nothing.
		CameraData cd;

		// Delete-all ignores camid and empties the list at once.
		if (Enumerations.DELETE_ALL_CAMERA_DATA == operation)
		{
			camDataArray.clear();
			return null;
		}
		
		Iterator<CameraData> it = camDataArray.iterator();
		while(it.hasNext())
		{
			cd = it.next();
			// The reference test lets a null camid match an entry whose camId is null; otherwise
			// the strings are compared with equals.
			if (cd.camId == camid || (cd.camId != null && cd.camId.equals(camid)))
			{
				switch(operation)
				{
				case Enumerations.FIND_CAMERA_DATA: return cd;
					
				case Enumerations.DELETE_CAMERA_DATA: 
					// Removing through the list rather than through the iterator works here only
					// because the method returns immediately, before it.next() could throw
					// ConcurrentModificationException.
					camDataArray.remove(cd);
					return null;
					
				// An unknown operation code logs an error and then returns the matching entry,
				// just as a find would.
				default:Log.e(_TAG, "Unknown operation " + operation + ". in actionOnCameraDataByCamID");
					break;
				}
				return cd;
			}
		}
		// Only a delete that finds nothing throws; a failed find just returns null.
		if (Enumerations.DELETE_CAMERA_DATA == operation)
		{
			throw new Exception("camera data not found. nothing to delete");
		}
		return null;
	}
	
	public static File filePath = null;
	public void onCreate(Bundle savedInstanceState)
    {
    	setTheme(android.R.style.Theme_Light_NoTitleBar);
        Log.e(_TAG, "onCreate");
        currentLocale = this.getResources().getConfiguration().locale;
        // This pattern gives sortable stamps with an underscore between date and time and no
        // colons.
        sdf = new SimpleDateFormat("yyyy-MM-dd_HHmmss", currentLocale);
        app_name = getString(R.string.app_name);
        
        filePath = getFilesDir();

        // The running flag is set inside the new thread, so it stays false until that thread
        // actually begins.
        if (!SplashScreen.NativeGSSc_is_running)
        {
	    	 new Thread()
	    	 {
	 	    	public void run()
	 	    	{
	 	    		Log.i(_TAG, "starting NativeGSSc.entryPoint() by MCamView");
	 	    		SplashScreen.NativeGSSc_is_running = true;
	 	    		// entryPoint blocks for as long as the native service runs, so the flag goes
	 	    		// back to false only when it returns.
	 	    		NativeGSSc.entryPoint();
	 	    		SplashScreen.NativeGSSc_is_running = false;
	 	    		Log.e(_TAG, "NativeGSSc.entryPoint() finished! xxxxxxx by MCamView");
	 	    	}
	 	    }.start();
	    }
        
        //BroadcastReceiver for Screen ON/OFF
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenReceiver();
        // FreeResource unregisters this receiver.
        registerReceiver(mReceiver, filter);
        
   	TabHost tabHost = getTabHost();   // The activity TabHost
	Resources res = getResources(); // Resource object to get Drawables
	TabHost.TabSpec tcl, tls, tinfo;  // Reusable TabSpec for each tab  
		
		super.onCreate( savedInstanceState );    
		
		registrationId = C2DMessaging.getRegistrationId(this);
        // A null or empty stored ID means no registration exists yet. registerId is then read from
        // C2DMessaging.first_registerID right after register is called, not from a reply.
        if (registrationId == null || "".equals(registrationId))
        {	        
	        Log.i( "GenericNotifier", "No existing registrationId. Registering.." );
			C2DMessaging.register( this, account );
			registerId = C2DMessaging.first_registerID;
        }
        else
        {
            registerId = registrationId;
            Log.i( "GenericNotifier", "Already registered. registrationId is " + registrationId );
        }
		
		deviceId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
              Log.d("C2DM deviceId ==","deviceId = " + deviceId); 
		
		// Each onCreate replaces the shared list with an empty one, dropping entries held by an
		// earlier instance.
		camDataArray = new ArrayList<CameraData>();
				
//********************* TAB 1 - CAMERA LIST **************************************
    
		// Setup an Intent for each tab.  Note that the "tab spec tag" specified in each 
		// TabSpec is simply a unique identifier used by the TabHost to save and restore 
		// tab state when configuration changes (ex. from portrait to landscape orientation).
		
	    tcl = tabHost.newTabSpec("CameraListTab")  	// Create a new TabSpec using tab host	
		    .setIndicator( res.getString(R.string.cameraList_label), 
		    		res.getDrawable(R.drawable.ic_tab_camera_list) ) // Set the tab label and icon
	        .setContent(new Intent( this, CameraList.class));   // Intent to launch an activity
	        
	    tabHost.addTab(tcl);  // Add the tab to the host for display
		
//********************* END - TAB 1 **********************************************
		
//********************* TAB 2 - Local Search *************************************
	    
	    tls = tabHost.newTabSpec("Local Search")
	        .setIndicator( res.getString(R.string.localsearch_label),
	            res.getDrawable( R.drawable.ic_tab_localsearch ) )
	        .setContent( new Intent( this, LocalSearch.class ) );
	    tabHost.addTab( tls );
	    
//******************** END - TAB 2 ***********************************************
	
//********************* TAB 3 - info *********************************************
	    
	    tinfo = tabHost.newTabSpec("InformationTab")
        .setIndicator(res.getString(R.string.information_label), 
        		res.getDrawable(R.drawable.ic_tab_information))
        .setContent(new Intent( this, Information.class));
   
	    tabHost.addTab(tinfo);
	    
//********************* END -TAB 3 *********************************************
  
	    
	 //******************* GRAPHICS ****************************************
	    
	    // Let's fix some size on the TAB...
	    for(int i=0;i<3;i++) {		                                                      
	        // The loop bound of 3 matches the three tabs added above. The height of 90 is in
	        // pixels, as layout params are.
	        tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 90;           
	        tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.bg_menu);     
	        // setStripEnabled is only called when SDK_INT is above 7. It runs on every loop pass
	        // but always sets the same value.
	        if(7 < Build.VERSION.SDK_INT){
	        	tabHost.getTabWidget().setStripEnabled(false);
	        }
	    } 
	    
	 //****************** END GRAPHICS *************************************   

        /* Listen to CamID status on port 6039 */
        new Thread() { @Override
    		public void run() {
        		DatagramSocket socket = null;
        		byte[] buf = new byte[1514];
        		CamIDOnlineStatusData cs_data = new CamIDOnlineStatusData();
           		
            	// The thread waits one second before binding; an interrupt only cuts the wait
            	// short.
            	try {Thread.sleep(1000);} catch (InterruptedException e) { }

            	try {
	        			Log.i(_TAG, "Thread listen on 6039 start!");
	        			// The socket binds to the loopback address only, so only processes on this
	        			// device reach port 6039.
	        			socket = new DatagramSocket(6039, InetAddress.getByName("127.0.0.1"));
	        			DatagramPacket packet = new DatagramPacket(buf, buf.length);
	        			socket.setReceiveBufferSize(512 * 256);
	        			// The 300 ms timeout keeps receive from blocking forever, so the loop can
	        			// recheck end_6039_thread. The resulting SocketTimeoutException is an
	        			// InterruptedIOException and is swallowed below.
	        			socket.setSoTimeout(300);
	        			// The status request goes out only after the socket is bound, so replies
	        			// to it can't arrive before anyone is listening.
	        			sendCheckAllCamIDsOnlineStatusRequst();
	        			while (!end_6039_thread) {
	        				int msg_type;
	        				try
	        				{
	        					socket.receive(packet);
			        			if (6 <= buf.length)
			        			{
			        				// Byte 5 carries the message type, as in every packet this
			        				// class builds. It is read unsigned so values above 0x7F
			        				// compare correctly with the enumeration constants.
			        				msg_type = Utility.toUnsigned(buf[5]);
			        				Log.d(_TAG, String.format("6039 rx msg_type = 0x%x", msg_type));
			        				switch (msg_type)
			        				{
			        					case Enumerations.GSS_MSG_GET_CAMID_ONLINE_STATUS_REP:
			        					// A negative Parse result drops the reply. The same
			        					// cs_data object is reused for every packet.
			        					if (0 <= cs_data.Parse(buf))
			        					{
			        						int rc = updateCameraData(cs_data);
			        						if (0 > rc)
			        						{
			        							Log.e(_TAG, "updateCameraData failed, rv = " + rc);
			        						}
			        						else
			        						{
			        							Log.d(_TAG, "updateCamera success, CamID=" + cs_data.camID +
			        									", online="+cs_data.cam_color + 
			        									", fbits[0]=" + cs_data.function_bits[0]);
			        						}
			        					}
			        					break;
			        					default:
			        						Log.d(_TAG, String.format("not handling msg_type = 0x%x", msg_type));
			        						break;
			        				}
			        			}
	        				} catch (InterruptedIOException iioe) { }
	        			}
	        		} catch (Exception e) { Log.e(_TAG, "S: Error", e); 
	        		} finally {
	        			// Closing the socket frees port 6039. Any exception other than a timeout
	        			// ends this thread for good.
	        			if (socket != null) {
	        				socket.close();
	        			}
	        			Log.i(_TAG, "Thread listen on 6039 ended!");
	        		}
        		
        	}
        }.start();
	      }
    	
	public void register(View view) 
	{
		// The app extra carries a PendingIntent that identifies this application to the C2DM
		// registration service, and sender names the account.
		Log.w("C2DM", "start registration process");
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.putExtra("app",
				PendingIntent.getBroadcast(this, 0, new Intent(), 0)); //boilerplate
		intent.putExtra("sender", account);
		startService(intent);
	
	}
	
	public void showRegistrationId(View view) 
	{
		SharedPreferences prefs;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Shows the value stored under the AUTH preference key, or n/a if none was saved.
		String regId = prefs.getString(AUTH, "n/a");
		Toast.makeText(this, regId, Toast.LENGTH_LONG).show();
		Log.d("C2DM RegId", regId);
	}
	
	public static String account = "c2dm-sender@mail.example"; //account for sending subscription request
	
	/* Send get camera online status request to GSSC to query the specific camera status */
    public static int sendCheckOneCamIDsOnlineStatusRequst(String camid) 
	{
    	// The camid must be exactly 9 characters, because the packet reserves 9 bytes for it;
    	// otherwise the method returns -1. It returns 0 even when the send fails.
    	if (null == camid || 9 != camid.length())
    	{
    		Log.e(_TAG, "sendCheckOneCamIDsOnlineStatusRequst - camid is either null or len isn't 9");
    		return -1;
    	}
		DatagramSocket cs = null;
		try 
		{
			cs = new DatagramSocket();    		
			// The 22 bytes are 9 fixed header bytes, a 2-byte PID header, 9 camid bytes, a 0x00
			// separator and the 0xFE terminator; byte 3 is 0x12 = 18 = 22 - 4.
			byte[] sData = new byte[22];
			sData[0] = (byte)0xAB;
			sData[1] = (byte)0xCD;
			sData[2] = 0x00;
			sData[3] = 0x12;
			sData[4] = 0x01;
			sData[5] = Enumerations.GSS_MSG_GET_CAMID_ONLINE_STATUS_REQ; //msg type
			sData[6] = 0x01; //seq
			sData[7] = 0x01; //get 1 CamID at a time
			sData[8] = 0x01; //total number of camid contained in this message
			sData[9] = 0x02; //PID Type, msg header
			sData[10] = 0xA; //PID len, msg header			
			// Copies the first 9 bytes of camid encoded in the platform default charset.
			System.arraycopy(camid.getBytes(), 0, sData, 11, 9); //append msg data
			sData[20] = 0x00;
			sData[21] = (byte)0xFE; //end of msg
			try 
			{
				InetAddress hostAddress = InetAddress.getByName("127.0.0.1");
				int port = 6037; //to GSSC
				DatagramPacket sendPacket = new DatagramPacket(sData, sData.length, hostAddress, port);
				try 
				{
					cs.send(sendPacket);
					cs.close();
					cs = null;
					Log.i(_TAG, String.format("Get CamID %s online status request sent!", camid));
				} catch (IOException ie) { Log.e(_TAG, "IOException, ie = " + ie.toString()); }
			} catch (UnknownHostException uhe) {Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());}
		} catch (SocketException se) { Log.e(_TAG, "SocketException = " + se.toString()); 
		} finally 
		{
			if (cs != null) 
			{
				cs.close();
			}
		}
		return 0;
	}

    /*send Get Camera Online Status Req to GSSC */
    private int sendCheckAllCamIDsOnlineStatusRequst()
	{
    	int camID_counts = camDataArray.size();
    	// With no cameras known, nothing is sent and the method returns 0.
    	if (camID_counts <= 0)
    		return 0;		// no data
		DatagramSocket cs = null;
		try 
		{
			cs = new DatagramSocket();    		
			// For example, with 2 cameras the packet is 10 + 24 = 34 bytes and byte 3 is 30.
			// Entries start at offsets 9 and 21, and after the loop the offset is 33, the last
			// byte, which gets 0xFE.
			int pkt_len = 10 + camID_counts*12;	// +hdr, +2 bytes (pid header)+9 bytes (camId len) + 1 byte (separator)
			byte[] sData = new byte[pkt_len];
			sData[0] = (byte)0xAB;
			sData[1] = (byte)0xCD;
			sData[2] = 0x00;
			sData[3] = (byte)(pkt_len - 4);
			sData[4] = 0x01;
			sData[5] = Enumerations.GSS_MSG_GET_CAMID_ONLINE_STATUS_REQ; //msg type
			sData[6] = 0x01; //seq
			sData[7] = 0x01;
			sData[8] = 0x01;
			int offset = 9;
			for (int i=0; i<camID_counts; i++, offset+=12)
			{
				sData[offset] = 0x02; //PID Type, msg header
				sData[offset+1] = 0xA; //PID len, msg header			
				// Each stored camId must encode to at least 9 bytes or arraycopy throws; only the
				// first 9 bytes are sent.
				byte[] camId_array = camDataArray.get(i).camId.getBytes();
				System.arraycopy(camId_array, 0, sData, offset+2, 9); //append msg data
				sData[offset+11] = 0x00;
			}
			sData[offset] = (byte)0xFE; //end of msg
			try 
			{
				InetAddress hostAddress = InetAddress.getByName("127.0.0.1");
				int port = 6037; //to GSSC
				DatagramPacket sendPacket = new DatagramPacket(sData, sData.length, hostAddress, port);
				
				try 
				{
					cs.send(sendPacket);
					cs.close();
					cs = null;
					Log.i(_TAG, String.format("Get all CamID (%d) online status request sent!", camID_counts));
				} catch (IOException ie) { Log.e(_TAG, "IOException, ie = " + ie.toString()); }
			} catch (UnknownHostException uhe) {Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());}
		} catch (SocketException se) { Log.e(_TAG, "SocketException = " + se.toString()); 
		} finally 
		{
			if (cs != null) 
			{
				cs.close();
			}
		}
		return 0;
	}

    /*update the online status of one camId in camDataArray */
    private int updateCameraData(CamIDOnlineStatusData od)
    {
        // Returns -1 when od is null, the list is empty, or no entry has the same camId. It
        // returns 0 after updating the first matching entry.
        if (null != od && camDataArray.size() > 0)
        {
        	String camid = od.camID;
        	int modelID = od.modelID;
        	byte[] function_bits = od.function_bits;
        	int function_version = od.function_version;
        	int function_usage = od.function_usage;
        	byte camColor = od.cam_color;
        	for (CameraData cd : camDataArray)
        	{
        		if (cd.camId.equals(camid))
        		{
        			cd.model_id = modelID;
        			// The array is stored by reference, so the entry shares it with od.
        			cd.function_bits = function_bits;
        			cd.function_version = function_version;
        			cd.function_usage = function_usage;
        			cd.camColor = camColor;
        			return 0;
        		}
        	}
        }
    	return -1;
    }
}	//	end of MCamView...
