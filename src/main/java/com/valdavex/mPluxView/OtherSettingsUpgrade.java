package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsUpgradeDate;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

/**
 * The extras must hold a CameraData under "CameraData", or the activity logs and finishes in
 * onCreate; the upgrade task also reads "admin_account" and "admin_pw" from them.
 */
public class OtherSettingsUpgrade extends Activity 
{
    private static final String _TAG="mCamView-OtherSettings-Upgrade";

    /**
     * Kept after onCreate because the upgrade task reads the admin credentials from it later.
     */
    Bundle bundle;
    Bundle bundle_return;
    CameraData cd;
    EditText FTPserver,Username,Password,FirmwareName;
    OtherSettingsUpgradeDate osu_set = new OtherSettingsUpgradeDate();
    OtherSettingsUpgradeDate osu;
    /**
     * Index 0 holds the server, 1 the user name, 2 the password and 3 the firmware file name;
     * setSettings fills them and the task copies them into the request in that order.
     */
    String []upgrade_data = new String[4];
    String []Admin_data = new String[2];
    /**
     * Written by showupgrade on the listener thread and read by the progress poller on the UI
     * thread.
     */
    int percentage;	    
	/**
	 * The listener loop checks this flag between receives, so once it is set the thread exits
	 * within about one receive timeout (1 s).
	 */
	boolean end=false;
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	private static final int DIALOG_PROGRESS = 0;
	private static final int DIALOG2_KEY = 1;
	private ProgressDialog mProgressDialog;
	ProgressDialog mDialog2;
    private static final int MAX_PROGRESS = 100;
	/**
	 * Assigned only once, from percentage, when the upgrade button is pressed; the poller compares
	 * it to MAX_PROGRESS.
	 */
	private int mProgress;
	private Handler mProgressHandler;
	
    Handler mHandler = null;
    /**
     * Last status parsed from a packet; showupgrade resets it to 0 before parsing each packet.
     */
    int status = 0;
    
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_settings_admin_upgrade);
		MCamView.skip_check_network=true;
		bundle = this.getIntent().getExtras();
        if(bundle != null){
        	 cd = (CameraData)bundle.getSerializable("CameraData");
        	 if(cd != null){
	        	 // setSettings attaches the button listeners before the handlers below exist; no
	        	 // click can be delivered until onCreate returns, and by then both handlers are
	        	 // assigned.
	        	 setSettings();
	        	 // Polls the upgrade state and updates the progress dialog
	        	 mProgressHandler = new Handler() {
	 				@Override
	 				public void handleMessage(Message msg) {
	 					super.handleMessage(msg);
	 					// Polling repeats every 100 ms until status 4 is seen, mProgress reaches
	 					// the maximum or the activity finishes. status and percentage are written
	 					// by the listener thread and read here on the UI thread.
	 					if(mProgress >= MAX_PROGRESS) {
	 						mProgressDialog.dismiss();
	 					}
	 					else {
		                    if(Enumerations.UPGRADE_DOWNLOADING == status) {
		                    	mProgressDialog.setTitle(R.string.admin_downloading);
		                    }
		                    if(Enumerations.UPGRADE_ERASING_MEMORY == status) {
		                    	mProgressDialog.setTitle(R.string.admin_erasingFlash);
		                    }	
		                    if(Enumerations.UPGRADE_WRITING_FLASH == status) {
		                    	mProgressDialog.setTitle(R.string.admin_writingFlash);
		                    }	
		                    // This branch posts no further poll, so polling stops once a finished
		                    // status is seen; the reboot dialog appears only if the same packet
		                    // reported 100 percent.
		                    if(Enumerations.UPGRADE_FINISHED == status) {
		                    	 if(100==percentage){
		                    	 mProgressDialog.dismiss(); 
		                    	 showDialog(DIALOG2_KEY);}
		                    }
		                    else {
			                    // A status of -31 only dismisses the dialog; the code below still
			                    // runs and the next poll is still posted.
			                    if(status==-31){
			                    	 mProgressDialog.dismiss(); 
			                    }
			                    if(Enumerations.UPGRADE_FAILED == status) {
			                    	mProgressDialog.setTitle(R.string.admin_failed);
			                    }	
			                    if(Enumerations.UPGRADE_FILE_ERROR == status) {
			                    	mProgressDialog.setTitle(R.string.admin_fileError);
			                    }	
			                    if(Enumerations.UPGRADE_MODEL_ERROR == status) {
			                    	mProgressDialog.setTitle(R.string.admin_modelError);
			                    }	
			                    if(Enumerations.UPGRADE_FLASH_ERROR == status) {
			                    	mProgressDialog.setTitle(R.string.admin_flashError);
			                    }	
			                    if(Enumerations.UPGRADE_DOWNLOAD_ERROR == status) {
			                    	mProgressDialog.setTitle(R.string.admin_downloadError);
			                    }	
			                    if(Enumerations.UPGRADE_MEMORY_ERROR == status) {
			                    	mProgressDialog.setTitle(R.string.admin_memoryError);
			                    }	
		 						// Each remaining status updates the bar and schedules the next
		 						// poll; isFinishing() stops the chain once the activity is
		 						// closing.
		 						mProgressDialog.setProgress(percentage);
		 						if(!isFinishing()) mProgressHandler.sendEmptyMessageDelayed(0, 100);
		                    }
	 					}
	 				}
	 			};
	    		
	    	    // Receives messages the listener thread forwards, so that dialogs are built on the
	    	    // UI thread.
	    	    mHandler = new Handler() {        		
	        		@Override
	        		public void handleMessage(Message msg) {
	        		    switch(msg.what) {
	        		    case Enumerations.GSS_MSG_CLOSE_CHANNEL_IND: // camera disconnected
	        		    	// Stops the listener thread before the disconnect dialog is shown;
	        		    	// confirming the dialog finishes the activity.
	        		    	end=true;
	    					MsgDialog md;
	    					md=new MsgDialog(OtherSettingsUpgrade.this,-1,
	    							R.string.lvideo_disconnected,
	    							false,R.string.ok,
	    							new DialogInterface.OnClickListener(){
	    								@Override
	    								public void onClick(DialogInterface arg0,int arg1){
	    								finish();
	    							}});
	    					md.Show();
	        		        break;    			
	        		    default:
	        		        break;
	        		    }
	        		    super.handleMessage(msg);
	        		};
	        	};
        	}else{
       	    	Log.e(_TAG, "Error - CameraData is NULL");
       	    	finish();
        	}
        }else{
       	    Log.e(_TAG, "Error - bundle is NULL");
       	    finish();
        }
	}
	@Override
	protected void onPause() {
		Log.i(_TAG, "onPause");
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		Log.i(_TAG, "onResume");
		super.onResume();
	}
	
	@Override 
	protected Dialog onCreateDialog(int id) { 
		// This local shadows the field; the first case assigns both, so the poller and the button
		// handler can reach the same dialog through the field.
		ProgressDialog mProgressDialog = null;
		switch (id) { 
		case DIALOG_PROGRESS: { 
			
			// Android caches dialogs returned from onCreateDialog by id, so this runs only on the
			// first showDialog(DIALOG_PROGRESS); the idle title is set just then, and later
			// presses reuse the same dialog.
			mProgressDialog = this.mProgressDialog = new ProgressDialog(this);

			if(Enumerations.UPGRADE_IDLE==status){
			mProgressDialog.setTitle(R.string.admin_idle);
			}
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setMax(MAX_PROGRESS);
			// The listener is empty, so pressing the button only closes the dialog.
			this.mProgressDialog.setButton(getText(R.string.admin_dismiss),
					new Dialog.OnClickListener(){ 
				@Override 
				public void onClick(DialogInterface dialog, 
						int whichButton) { 
				   	 
				} 
			}); 

			break; }
		
		case DIALOG2_KEY: { 
			
			// Both the returned local and mDialog2 point to this dialog, so the delayed runnable
			// can dismiss it.
			mProgressDialog = mDialog2 = new ProgressDialog(this);
			mDialog2.setMessage(this.getText(R.string.admin_reboot));
			Handler dialogCloseHandler = new Handler(); 
			// After 35000 ms the reboot dialog closes itself and sets end, which stops the
			// listener thread.
			dialogCloseHandler.postDelayed(new Runnable(){ 
				public void run(){ 
					mDialog2.dismiss();
					end=true;
				} 
			}, 35000); 
			break; }
		default: 
			mProgressDialog = null; 
		} 
		
		return mProgressDialog; 
	} 
	
    /**
     * Sets end before leaving so the listener loop stops.
     */
    public void onBackPressed() {
    	end=true;
        super.onBackPressed();
    }
	/**
	 * Called once from onCreate and again from the task's doInBackground, so upgrade_data holds
	 * the field text as it stands when the upgrade starts.
	 */
	public void setSettings(){
		
	   FTPserver = (EditText)findViewById(R.id.other_upgrade_Ftp_editText);
	   Username = (EditText)findViewById(R.id.other_upgrade_uname_editText);
	   Password = (EditText)findViewById(R.id.other_upgrade_pw_editText);
	   FirmwareName = (EditText)findViewById(R.id.other_upgrade_filename_editText);
	   //the first data
	   upgrade_data[0]=FTPserver.getText().toString();
	   //the second data
	   upgrade_data[1]=Username.getText().toString();
	   //the third data
	   upgrade_data[2]=Password.getText().toString();
	   //the fourth data      
	   upgrade_data[3]=FirmwareName.getText().toString();
	   
       
	   // Stops the listener thread and closes the screen.
	   Button back_bt = (Button)findViewById(R.id.other_settings_back);
       back_bt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
					end=true;
					finish();	
			}
		});
       
       Button update_bt = (Button)findViewById(R.id.admin_upgrade);
       update_bt.setOnClickListener(new View.OnClickListener(){
		          public void onClick(View v) {
		        	    if(cd!=null){	
		        			    // Listens for upgrade status messages on the local port
		        			    new Thread() {
		        					public void run() {
		        			        	DatagramSocket sock = null;
		        			        	try { 
		        			    			InetAddress addr=InetAddress.getByName("127.0.0.1");
		        			    			// Binding to a fixed port means a second press while
		        			    			// an earlier listener is still running throws here;
		        			    			// the outer catch logs it and that new thread ends.
		        			    			sock = new DatagramSocket(6038,
		        			    					addr);
		        			    		
		        			    		// Datagrams longer than 100 bytes are cut to the buffer;
		        			    		// showupgrade clamps its length field to the buffer size.
		        			    		// The same array is reused for every packet.
		        			    		byte[] info = new byte[100];
		        			    		DatagramPacket rcvpkt = new DatagramPacket(info, info.length);
		        					    
		        					    // A receive that times out throws SocketTimeoutException,
		        					    // an InterruptedIOException, which the inner catch
		        					    // swallows so the loop rechecks end about once a second.
		        					    sock.setSoTimeout(1000);	     
		        					    while(end==false){
		        					    	try{
		        					    		sock.receive(rcvpkt);
		        					    	
		        					    	int msg_type;
		        					    	
		        						    // Byte 5 carries the message type, the same offset the
		        						    // request uses for its own type.
		        						    msg_type = Utility.toUnsigned(info[5]);
		        					        
		        						    Log.d(_TAG, String.format("msg_type = 0x%x",msg_type)); 
		        						    
		        					        switch(msg_type) {
		        					        case Enumerations.GSS_MSG_UPGRADE_IPCAM_REP:
		        					        case Enumerations.GSS_MSG_UPGRADE_STATUS_IND:
		        					        	// upgrade responses
		        					        	showupgrade(info,msg_type);
		        						        break;
		        							
		        				                case Enumerations.GSS_MSG_CLOSE_CHANNEL_IND:
		        									// Forwarded to mHandler because the disconnect
		        									// dialog must be shown on the UI thread.
		        									Message msg = mHandler.obtainMessage();
		        									msg.what = msg_type;
		        									msg.sendToTarget();
		        							    break;
		        							}
		        						    }catch (InterruptedIOException e) {
		        					    	}
		        						}
		        			        	}catch (Exception e) {
		        					        Log.e(_TAG, "S: Error", e);
		        						}finally {
		        			            if(sock!=null) sock.close();
		        						}
		        			        }
		        			    }.start();
		        			    
					    	    // The request is sent in the background. showDialog then creates
					    	    // mProgressDialog on its first call, which must happen before
					    	    // setProgress below.
					    	    new SetOtherSettingsAdminlogTask().execute(cd.camId);
						    	showDialog(DIALOG_PROGRESS);
		                        // Captures whatever percentage holds now; after a previous run it
		                        // may still hold that run's last value.
		                        mProgress = percentage;
		                        mProgressDialog.setProgress(0);
		                        // Starts the 100 ms polling chain right away.
		                        mProgressHandler.sendEmptyMessage(0);
	        	    }else{
				    		Log.e(_TAG, "Error - CameraData is NULL");
				    }	  
		          }
        });
          
	}
	/**
	 * Bytes 2 and 3 give a big-endian length, clamped to the buffer. Parameters start at offset 6,
	 * each a type byte, a length byte and a value. For example, bytes 6 to 8 holding a type, 1 and
	 * 50 give the value 50 at offset 8, and parsing moves on to offset 9. The status it returns is
	 * unused by the caller.
	 */
	int showupgrade(byte[] pkt, int msg_type) {
        int pkt_len = 0;
        int para_len = 0;
        int para_type = 0;
        int ptr = 0;
        int upgrade_status = 0;
        // Resetting first means a parameter missing from a packet reads as 0 afterwards.
        status = percentage =0;
        // Example: bytes 0x00 and 0x10 give a length of 16.
        pkt_len = (pkt[2] & 0xFF)<<8;
        pkt_len = pkt_len + (pkt[3] & 0xFF);
        if(pkt_len > pkt.length) {
        	pkt_len = pkt.length;
        }
        //start show login result 
        ptr = 6;
	    // Two bytes are needed for the type and length of each parameter.
	    while(ptr + 1 < pkt_len) {
	    	// The type byte is read signed, so type values above 0x7F come out negative.
	    	para_type = pkt[ptr++];
	    	para_len = pkt[ptr++] & 0xFF;
	    	// Stops if the value would start past the buffer end.
	    	if(ptr >= pkt.length) {
	    		break;
	    	}
	    	switch (para_type) {
	
	            case Enumerations.GSS_VAR_UPGRADE_STATUS:
	            // Only the first value byte is used, read as a signed byte.
	            upgrade_status = pkt[ptr];   
		        status =upgrade_status;
		        Log.i(_TAG,"upgrade_status == "+status);
		           break;
	            case Enumerations.GSS_VAR_UPGRADE_PERCENT:
	            	percentage = pkt[ptr];   
			        Log.i(_TAG,"percentage == "+percentage);
	            break;
	    	}
	        // Skips the value by its declared length, whatever the type, so unknown parameters are
	        // passed over.
	        ptr = ptr + para_len;
    	}
	    //end show response message
        Log.i(_TAG,"upgrade status = "+status);
        return status;
	}

	/**
	 * Builds the upgrade request and sends it as a single datagram; nothing is received on this
	 * socket and the result is unused.
	 */
	private class SetOtherSettingsAdminlogTask extends AsyncTask<String, Void, byte[]> {
		
        @Override
        protected byte[] doInBackground(String... args) {
        	
        	 // Re-reads the text fields so the request carries what the user typed before pressing
        	 // the button.
        	 setSettings();
        	 String admin_account = (String) bundle.getSerializable("admin_account");
       	     String admin_pw = (String) bundle.getSerializable("admin_pw");
       		 Admin_data[0]=admin_account;
       		 Admin_data[1]=admin_pw;
       		 
        	 DatagramSocket sock = null;
        	 // 1.get PARAMETER_TYPE_DEVICE_ID
        	 
        	    String camid = args[0];
           	    
                try {
                    sock = new DatagramSocket();
                    // The timeout only affects receives, and this socket only sends.
                    sock.setSoTimeout(150000); 

                    byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
                    
                    byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
                    byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
                    
                    byte[] ftp_array = EncodingUtils.getAsciiBytes(upgrade_data[0]);
                    byte[] uname_array = EncodingUtils.getAsciiBytes(upgrade_data[1]);
                    byte[] pw_array = EncodingUtils.getAsciiBytes(upgrade_data[2]);
                    byte[] filename_array = EncodingUtils.getAsciiBytes(upgrade_data[3]);
                    
                    
                    int ftp_array_len = ftp_array.length ;
                    int uname_array_len = uname_array.length;
                    int pw_array_len = pw_array.length;
                    int filename_array_len = filename_array.length;
                    /*the length of admin data*/
                    int account_array_len = account_array.length ;
                    int password_array_len = password_array.length;
                    // 46 fixed bytes: 20 for the header and device id (0 to 19), 4 for the account
                    // parameter's framing, 3 each for the five other string parameters, 6 for the
                    // status parameter and 1 final byte. With all six strings empty, the packet is
                    // 46 bytes and the last index is 45.
                    int pkt_len = 46 + account_array_len + password_array_len + ftp_array_len + uname_array_len + pw_array_len + filename_array_len;
                    /*the length of total message*/
                    
                    byte[] msg = new byte[pkt_len];

                    msg[0] = (byte) 0xAB;
                    msg[1] = (byte) 0xCD;

                    // TCP Message Content Length
                    msg[2] = 0;
                    // msg[2] stays 0 and only the low byte is written, so larger lengths wrap; for
                    // example, a 300-byte packet gives 296, stored as 0x28.
                    msg[3] = (byte)(pkt_len - 4);
                        
                    msg[4] = 0x01;
                    msg[5] = Enumerations.GSS_MSG_UPGRADE_IPCAM_REQ;
                    
                    // UPGRADE Parameters:
				    msg[6]=(byte) 0x01;//Protocol Version
				    msg[7]=(byte) 0x01;//Session ID
				    msg[8]=0x00;//Guest	
      
				    // TT_MSG_PARAMETER_TYPE_DEVICE_ID:
                    msg[9] = 0x02;
                    // Declares length 10 but copies only bytes 11 to 19, so camId must have at
                    // least nine characters and only the first nine are sent.
                    msg[10] = 10;
                    msg[11] = camid_array[0];
                    msg[12] = camid_array[1];
                    msg[13] = camid_array[2];
                    msg[14] = camid_array[3];
                    msg[15] = camid_array[4];
                    msg[16] = camid_array[5];
                    msg[17] = camid_array[6];
                    msg[18] = camid_array[7];
                    msg[19] = camid_array[8];
                    
                    // TT_MSG_PARAMETER_TYPE_ACCOUNT:
                    
                    msg[20] = 0;
                    msg[21] = 0x0e;
                    // Each string parameter's length counts its trailing zero byte, so "admin"
                    // gives 6; lengths above 254 wrap in the byte cast.
                    msg[22] = (byte) (account_array_len+1);
                    for(int i = 0; i < account_array.length; i++) {
                    	msg[23+i] = account_array[i];
                    }
                    msg[23+account_array.length] = 0; 

                    // TT_MSG_PARAMETER_TYPE_PASSWORD:
                    msg[24+account_array.length] = 0x0F;
		    		msg[25+account_array.length] = (byte) (password_array_len+1);
                    for(int j = 0; j < password_array.length; j++) {
                    	msg[26+account_array.length+j] = password_array[j];
                    }
                    msg[26+account_array_len+password_array_len] = 0;

                    // TT_MSG_PARAMETER_TYPE_FTP_SERVER ---------------------------
                    msg[27+account_array_len+password_array_len] = 0x1A;
                    msg[28+account_array_len+password_array_len] = (byte) (ftp_array_len+1);
                    for(int i = 0; i < ftp_array.length; i++) {
                    	msg[29+account_array_len+password_array_len+i] = ftp_array[i];
                    }
                    msg[29+account_array_len+password_array_len+ftp_array_len] = 0;

                    // TT_MSG_PARAMETER_TYPE_USER_NAME ----------------------------
                    msg[30+account_array_len+password_array_len+ftp_array_len] = 0x1B;
                    msg[31+account_array_len+password_array_len+ftp_array_len] = (byte) (uname_array_len+1);
                    for(int i = 0; i < uname_array.length; i++) {
                    	msg[32+account_array_len+password_array_len+ftp_array_len+i] = uname_array[i];
                    }
                    msg[32+account_array_len+password_array_len+ftp_array_len+uname_array_len] = 0;

                    // TT_MSG_PARAMETER_TYPE_PASSWORD_INSIDE ----------------------
                    msg[33+account_array_len+password_array_len+ftp_array_len+uname_array_len] = 0x1C;
                    msg[34+account_array_len+password_array_len+ftp_array_len+uname_array_len] = (byte) (pw_array_len+1);
                    for(int i = 0; i < pw_array.length; i++) {
                    	msg[35+account_array_len+password_array_len+ftp_array_len+uname_array_len+i] = pw_array[i];
                    }
                    msg[35+account_array_len+password_array_len+ftp_array_len+uname_array_len+pw_array_len] = 0;

                    // TT_MSG_PARAMETER_TYPE_FILE_NAME ----------------------------
                    msg[36+account_array_len+password_array_len+ftp_array_len+uname_array_len+pw_array_len] = 0x1D;
                    msg[37+account_array_len+password_array_len+ftp_array_len+uname_array_len+pw_array_len] = (byte) (filename_array_len+1);
                    for(int i = 0; i < filename_array.length; i++) {
                    	msg[38+account_array_len+password_array_len+ftp_array_len+uname_array_len+pw_array_len+i] = filename_array[i];
                    }
                    msg[38+account_array_len+password_array_len+ftp_array_len+uname_array_len+pw_array_len+filename_array_len] = 0;

                    // Upgrade status parameter
                    msg[39+account_array_len+password_array_len+ftp_array_len+uname_array_len+pw_array_len+filename_array_len] = 0x1E;
                    // Declares a 4-byte value at offsets 41 to 44 past the string lengths; the
                    // first three stay 0 from array initialisation.
                    msg[40+account_array_len+password_array_len+ftp_array_len+uname_array_len+pw_array_len+filename_array_len] = 4;
                    
                    msg[44+account_array_len+password_array_len+ftp_array_len+uname_array_len+pw_array_len+filename_array_len] = 0;
                    // Closing byte of the packet, at index pkt_len - 1.
                    msg[45+account_array_len+password_array_len+ftp_array_len+uname_array_len+pw_array_len+filename_array_len] = (byte)0xFE;
                    
                    try {
	                    InetAddress local = InetAddress.getByName("127.0.0.1");
	                    int msg_length=msg.length;
	                    DatagramPacket p = new DatagramPacket(msg, msg_length,local
	                        , 6037);
	
	  				    try {
	  				    	// After a successful send the socket is closed and nulled so the
	  				    	// finally block skips it; if the send fails, finally closes it
	  				    	// instead.
	  				    	sock.send(p);
	  				        sock.close();
	  				        sock = null;
	  				    }catch(InterruptedIOException e) {
	  				    	Log.i(_TAG,"sock.receive timeout!!!");
	  				    }catch(IOException ie){
	  				    	Log.e(_TAG,"IOException, ie = " + ie.toString());	
	  				    }
                    }catch(UnknownHostException uhe){
	              	Log.e(_TAG,"UnknownHostException, uhe = " + uhe.toString());	
	            }
                }catch(SocketException e) {
                	Log.e(_TAG,"SocketException = " + e.toString());		                    
                }finally {
                    if (sock != null) sock.close();
                }            
	        return null;
        }

		}
	}
