/*
 * Shows the recordings stored on a camera's SD card as an expandable list grouped by day, and
 * opens playback of the one the user taps. onCreate sends a file-list request over UDP to local
 * port 6037 from a background task, while a separate thread listens on port 6038 and hands each
 * file-list reply to isSdCardInfo. That parser turns little-endian second timestamps into GMT date
 * strings and groups them by calendar day. Once the end flag arrives, it fills the group and child
 * arrays and posts message 104 to mHandler on the UI thread, which then builds
 * MyExpandableListAdapter over those arrays; message 9 reports a camera error instead. Tapping a
 * child converts its timestamp into a file name and starts SdCardPlayVideoActivity.
 */
package com.valdavex.mPluxView;

import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.SdCardPlayBackTimeData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class SdCardPlayBack extends ExpandableListActivity implements android.view.View.OnClickListener
{
    private static final String _TAG = "mCamView-" + SdCardPlayBack.class.getSimpleName();
    
	/**
	 * Group labels, one "yyyy/MM/dd" day per group, filled by isSdCardInfo once the end flag
	 * arrives and read by the adapter.
	 */
	String[] G_text;
	/**
	 * Child labels indexed by group and then by position in the group; each entry is a full
	 * "yyyy/MM/dd HH:mm:ss" GMT string.
	 */
	String[][] sd_card_play_back_data;
	/**
	 * Number of children per group; the adapter reports these rather than the row length of
	 * sd_card_play_back_data, whose rows are sized to the total entry count.
	 */
	int[] child_counts;
	/**
	 * Set by message 104 or by onPause; the receive thread checks it between 100 ms receive
	 * timeouts and then closes its socket.
	 */
	boolean end = false;
	CameraData cd;
	Handler mHandler = null;
	/**
	 * Last value of the file-list end variable; it is -1 until one arrives, and a value of 1
	 * triggers building the list arrays.
	 */
	int file_end=-1;
	String sd_date_str;
	String sd_date_ymd ;
	/**
	 * Counts accepted timestamps across all replies; zero marks the first entry, which opens group
	 * 0.
	 */
	int ymd_size = 0;
	/**
	 * Index of the current day group; it is a field, so later packets continue the same numbering.
	 */
	int g_size=0;
	int ymd_sd_size;
	/**
	 * Accepted timestamps in arrival order; a day that reappears after another day starts a new
	 * group, because each entry is compared only with the one before it.
	 */
	List<sd_card_time> sd_time_array = new LinkedList<sd_card_time>();
	ProgressDialog dialog;
	/**
	 * Date part of the previous accepted entry, compared with each new entry to detect a day
	 * change.
	 */
	String check_time;
	SdCardPlayBackTimeData sdpb;
	Bundle bundle;
	Bundle bundle_return;
	Context mContext;
	ExpandableListAdapter mAdapter;
	
	public static String getTag(){
	 return _TAG;	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sd_cardlisttest); 
		
		dialog = new ProgressDialog(SdCardPlayBack.this);
		
		bundle = getIntent().getExtras();
        cd = (CameraData) bundle.getSerializable("CameraData");
        
        // Sends the file-list request in the background; the reply is parsed by the listener
        // thread below, not by this task, whose result is always null.
        GetSdCardInfoTask task = new GetSdCardInfoTask();
        task.execute(new String[]{cd.camId});

        Thread udpRxThread = new Thread(){
        	public void run() {
	            DatagramSocket sock = null;
	            try{
	                Log.i(_TAG, "Thread listen on 6038 start!");
	                // If binding this fixed port fails, the outer catch logs it and the thread
	                // ends without receiving anything.
	                sock = new DatagramSocket(6038);
	                byte[] rxBuff = new byte[1514];
	                DatagramPacket p = new DatagramPacket(rxBuff, rxBuff.length);
	                Log.i(_TAG, "buf len" + rxBuff.length);
	                // Short timeout so the loop can notice when it should end
	                sock.setSoTimeout(100);
	                sock.setReceiveBufferSize(1024*1024);

					while(!end){
	                	try {
	                		sock.receive(p);
	               			// Byte 5 of each datagram carries the message type, in the same
	               			// position the request in doInBackground uses.
	               			int msg_type = Utility.toUnsigned(rxBuff[5]);
	               			
	               			Log.d(_TAG, String.format("msg_type = 0x%x", msg_type));
	               			switch (msg_type)
	               			{	//Switch on Func
	               			case Enumerations.GSS_MSG_RECORDED_FILE_LIST_REP: // SD card file info reply
	               				// Runs on this receive thread, so the list fields are written here
	               				// and reach the UI thread only through mHandler messages.
	               				isSdCardInfo(rxBuff,msg_type);
	               				break;
	               			default:
	               			}
	                	} catch (InterruptedIOException iioe) {
	                	}
	                }
	            }
	            catch(Exception e){
	                Log.e(_TAG, "S: Error: "+e);
	            }
	        	finally{
	                if(sock != null){
	                    sock.close();
	                }
 	                Log.i(_TAG, "Thread listen on 6038 ended!");
	            }
	        }
        };        
        udpRxThread.start();
        
      // Runs on the UI thread; messages 9 and 104 are posted by isSdCardInfo from the receive
      // thread.
      mHandler = new Handler() {
			  @Override
			  public void handleMessage(Message msg) 
			  {
				switch (msg.what)
				{
					case 9: // camera reported an error
							if(dialog.isShowing())
							{
								dialog.dismiss();
							}
							// The error dialog's button closes the whole screen, since there is
							// nothing to list.
							MsgDialog msgD = new MsgDialog(SdCardPlayBack.this,
									R.string.error,	R.string.sd_retrieveFailed,
									false,
									R.string.ok,
									new DialogInterface.OnClickListener() 
									{
										public void onClick(DialogInterface dialog, int id) 
										{
											SdCardPlayBack.this.finish();
										}
									});
							msgD.Show();

					  break;
					  
					case 104: // file list complete
						// Stops the receive loop once the complete list has been parsed.
						end = true;
						if(dialog.isShowing())
						{
							dialog.dismiss();
						}
						if(!sd_time_array.isEmpty()) // a refused request ends with no recordings
						{
							run_adapter();
						}
					  break;
				  default:
				}
				super.handleMessage(msg);
			  }
       };
    	  
    	  
       Button back_bt = (Button)findViewById(R.id.sd_list_settings_back);
       back_bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				finish();
			}
       
       });

	}
	
	
	/**
	 * Shows the progress dialog and sends one request datagram; the dialog is dismissed by the
	 * handler when a reply arrives, or after ten seconds otherwise.
	 */
	private class GetSdCardInfoTask extends AsyncTask<String, Void, byte[]>
	{
		/**
		 * Set when the user backs out of the dialog, so onPostExecute schedules no dismissal for a
		 * finished screen.
		 */
		boolean cancelled = false;

		@Override
		protected void onPreExecute()
		{
			dialog.setMessage(getString(R.string.sd_retrieving));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
				{
					boolean retval = true;
					// Only the first key-down of a Back press closes the screen; other keys return
					// false so the dialog handles them normally.
					if((keyCode ==  KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
					{
						cancelled= true;
			            dialog.dismiss();
						SdCardPlayBack.this.finish();
					}
					else
					{
						retval = false;
					}
					return retval;
				}
			});
			dialog.show();

		}
			
		@Override
		protected byte[] doInBackground(String... id) 
		{
			DatagramSocket sock = null;
			String camid = id[0];
	        try {
	            sock = new DatagramSocket();
	            sock.setSoTimeout(10000);
	            byte[] camid_array = org.apache.http.util.EncodingUtils.getAsciiBytes(camid);
	            byte[] passwd_array = org.apache.http.util.EncodingUtils.getAsciiBytes(cd.password);
	            
	            int passwd_len = cd.password.length();
	            // Fixed framing takes 28 bytes plus the password; for example, a 6-character
	            // password gives a 34-byte packet and a length byte of 30 at offset 3.
	            int pkt_len = 28+passwd_len;
	            byte[] msg = new byte[pkt_len];
	            
	            msg[0] = (byte)0xAB;
	            msg[1] = (byte)0xCD;
	            msg[2] = 0x00;
	            // Holds pkt_len-4 masked to one byte, with byte 2 fixed at zero, so the field
	            // covers packets of up to 259 bytes.
	            msg[3] = (byte) ((pkt_len-4) &0xff);
	            msg[4] = 0x01;
	            msg[5] = Enumerations.GSS_MSG_RECORDED_FILE_LIST_REQ;
	            msg[6] = 0x01;
	            msg[7] = 0x01;
	            msg[8] = 0x01;
	            msg[9] = 0x02;
	            msg[10] = 10;
	            // Exactly the first nine characters of the camera id are copied; an id shorter
	            // than nine characters makes this indexing throw.
	            msg[11] = camid_array[0];
	            msg[12] = camid_array[1];
	            msg[13] = camid_array[2];
	            msg[14] = camid_array[3];
	            msg[15] = camid_array[4];
	            msg[16] = camid_array[5];
	            msg[17] = camid_array[6];
	            msg[18] = camid_array[7];
	            msg[19] = camid_array[8];
	            msg[20] = 0x00;
	            msg[21] = 0x03;
	            // The length byte counts the password plus the terminating zero written at
	            // 23+passwd_len.
	            msg[22] = (byte) (passwd_len +1);
	            int i = 0;
	            for (i = 0 ; i < passwd_len ; i++) 
	            {
	            	msg[23+i] = passwd_array[i];
	            }
	            msg[23+passwd_len] = 0x00;
	            msg[24+passwd_len] = 0x6a;
	            msg[25+passwd_len] = 0x01;
	            msg[26+passwd_len] = 0x00;
	            msg[27+passwd_len] = (byte)0xfe;

	            
	            
	            // The request goes to a process on this device at port 6037.
	            InetAddress local = InetAddress.getByName("127.0.0.1");

	            int port = 6037;
	            DatagramPacket p = new DatagramPacket(msg, msg.length,local,port);
	            try {
	            	sock.send(p);
	                Log.i(_TAG, "sd card Len==" + pkt_len);

	                // Closing here and again in finally is harmless, as DatagramSocket.close does
	                // nothing on an already closed socket.
	                sock.close();
				    

	                
	            }catch (InterruptedIOException iioe) {
	                Log.i(_TAG, "sock.receive timeout!!!");
	            }catch (IOException ie) {
	            	Log.e(_TAG, "IOException, ie = " + ie.toString());
	            }
	            
	        } catch (UnknownHostException uhe) {
            	Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			     
	        }catch (SocketException se) {              
        	    Log.e(_TAG, "SocketException = " + se.toString());
	        }finally {
            	if(sock != null)
            	{
            		sock.close();

            	}
        	}
	        
	        
	        
	        
	        
	        
			return null;
		}

		@Override
		protected void onPostExecute(byte[] hexString)
		{
			if(!cancelled)
			{
				//Delay the dialog box disappear till data is received OR time 
				//expires...
				if(dialog.isShowing())
				{
					// Fallback dismissal ten seconds after sending, in case no reply reaches the
					// handler; if message 9 or 104 already dismissed the dialog, the dialog is no
					// longer showing.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable(){
					@Override
					public void run() {
					    dialog.dismiss();
					}
					}, 10000);	
				}
				
			}

		}
	}

	
	/**
	 * Called only after the arrays are built, because the adapter reads the array references when
	 * it is constructed.
	 */
	public void run_adapter()
	{
	    mAdapter = new MyExpandableListAdapter(this);
	    setListAdapter(mAdapter);
	    registerForContextMenu(getExpandableListView());
	}

	public void onClick(View v) 
	{
		
	}
	
	
	/**
	 * Parses one file-list reply as a sequence of variables, each made of a type byte, a length
	 * byte and a value. Parsing starts at offset 6 and is bounded by the big-endian length in
	 * bytes 2 and 3. Entries accumulate across calls in sd_time_array; when the end variable
	 * equals 1, the group arrays are built and message 104 is posted. It always returns 0.
	 */
	int isSdCardInfo(byte[] pkt,int msg_type)
	{
		Message msg;
      
		long tmp = 0;
		// Position within the current day; it is local, so it restarts at zero for each packet,
		// while g_size carries over.
		int s_size = 0;
		int dataLen = (Utility.toUnsigned(pkt[2]) << 8) + 
				Utility.toUnsigned(pkt[3]);

		Log.i(_TAG, "dataLen"+dataLen);
		int ofs = 6;
		int fileListLen=0;
		// Requires both the type byte and the length byte to lie inside the packet before a
		// variable is read.
		while(ofs<dataLen && ofs+1<pkt.length)
		{
			switch(pkt[ofs])
			{
				case Enumerations.GSS_VAR_RESPONSE_CODE: // error code
				{
					// A truncated variable is skipped by breaking out of the switch; the offset
					// still advances by its length byte.
					if(ofs+2>=pkt.length)
					{
						break;
					}
					// Any nonzero code posts message 9; parsing continues, so entries in the same
					// packet are still collected.
					int Tmp_error = pkt[ofs+2];
					if(Tmp_error!=0)
					{
						msg = mHandler.obtainMessage();
				         msg.what = 9;
				         msg.sendToTarget();
					}
					Log.i(_TAG, "failed ="+Tmp_error);
					
					break;
				}
				case Enumerations.GSS_VAR_RECORDED_FILE_LIST_LEN: // file list length
				{
					if(ofs+3>=pkt.length)
					{
						break;
					}
					// Two-byte big-endian length of the file-list variable; it must come before
					// the list, because the list case uses this value instead of its own length
					// byte.
					fileListLen=(Utility.toUnsigned(pkt[ofs+2])<<8)+Utility.toUnsigned(pkt[ofs+3]);
					Log.i(_TAG, "fileListLen"+fileListLen);
					break;
				}
			
				case Enumerations.GSS_VAR_RECORDED_FILE_LIST: // file list data: 4-byte little-endian timestamps, fileListLen bytes
				{
					// Timestamps start right after the type and length bytes and are read while
					// fewer than fileListLen bytes have been consumed and four bytes remain in the
					// packet.
					int pos = ofs+2;
					int tmplen =pos;
					while(ofs+2+fileListLen>tmplen && pos+3<pkt.length)
					{
						tmp=0;
						sd_card_time sdci = new sd_card_time();
						// Assembles the four bytes from the highest address down, so they are
						// little-endian: bytes 0x10 0x00 0x00 0x00 give 16.
						for( int i= pos+3; i>=pos; i--)
						{
							tmp = (tmp << 8) + Utility.toUnsigned(pkt[i]);
						}
						pos +=4;
						tmplen=pos;
					if(tmp!=0)
					{
						SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");//must use big HH 
						formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
						// Timestamps are seconds and are formatted in GMT; the first ten
						// characters give the "yyyy/MM/dd" day used for grouping.
						sd_date_str = formatter.format(new Date(tmp*1000));
						sd_date_ymd = sd_date_str;
						sdci.sd_card_get = sd_date_str.substring(0, 10);
						sdci.sdCardTime = tmp;

						// Assigns each entry a group index and a position within it; for example,
						// days A, A, B give the (group, position) pairs (0,0), (0,1) and (1,0).
						if(ymd_size==0)
						{
							sdci.sd_card_ymd = sd_date_ymd;
							ymd_size++;
							g_size=0;
							s_size=0;
							check_time = sdci.sd_card_get;
							
						}
						else if(!sdci.sd_card_get.equals(check_time))
						{
							sdci.g_position=g_size;
							Log.i(_TAG, "g_size"+g_size);
							g_size++;
							// This value is overwritten at the end of the branch; a new day always
							// ends up at position 0, which the array-building loop uses to detect
							// group starts.
							sdci.c_size = s_size+1;//count child 
							s_size=0;
							check_time=sdci.sd_card_get;
							sdci.sd_card_ymd = sd_date_ymd;
							ymd_size++;
						}
						else
						{
							check_time=sdci.sd_card_get;
							sdci.sd_card_ymd = sd_date_ymd;
							ymd_size++;
							s_size++;
						}
						sdci.c_size = s_size;
						sdci.g_position=g_size;
						sd_time_array.add(sdci);
					}
					else
					{
						// A zero timestamp is skipped and not added to the list.
						Log.i(_TAG, "file list to long!!");
					}
					}
					
					// Skips the whole list by fileListLen and continues, bypassing the one-byte
					// length advance at the bottom of the loop.
					ofs += fileListLen+2;
					continue;
				}
				case Enumerations.GSS_VAR_RECORDED_FILE_LIST_END: // file list end flag
				{
					if(ofs+2>=pkt.length)
					{
						break;
					}
					file_end = pkt[ofs+2];
					Log.i(_TAG, "file_end ="+file_end);
					break;
				}
				default:
					Log.e(_TAG, String.format("unknown variable 0x%x", pkt[ofs]));
			}
			// Advances past the type byte, the length byte and the value; an unknown type is
			// skipped the same way.
			ofs+=Utility.toUnsigned(pkt[ofs+1])+2;
		}
		// Arrays are built only once the end variable reads 1, so a list spanning several packets
		// is shown only after its last packet.
		if(file_end==1)	
		{
			
			int sd_size = sd_time_array.size();//get size
			G_text = new String[g_size+1];
			ymd_sd_size = g_size;
			// Rows are sized to the total entry count so any position fits; child_counts holds the
			// real count for each row.
			sd_card_play_back_data = new String[g_size+1][sd_size];
			child_counts = new int[g_size+1];
			int group =0;
			// Walks the entries in order; position 0 after the first entry marks a new group and
			// closes the previous one. For days A, A, B this gives G_text = [A, B] and
			// child_counts[0] = 1+1 = 2, taken from the entry before B.
			for(int i =0;i<sd_size;i++)
			{
				if(i==0)
				{
					G_text[group] = sd_time_array.get(0).sd_card_get;				
					group++;
				}
				else if(sd_time_array.get(i).c_size==0)
				{	
					G_text[group] = sd_time_array.get(i).sd_card_get;
					Log.i(_TAG, "G_text[group] ="+G_text[group]);
					child_counts[group-1]=sd_time_array.get(i-1).c_size+1;
					group++;

				}
				if(i==(sd_size-1))//last 
				{
					// The final group's count comes from the last entry, since no later group
					// start closes it; for A, A, B this sets child_counts[1] = 0+1 = 1.
					child_counts[g_size]=sd_time_array.get(i).c_size+1;
				}
				
				// Stores the full date-time string as the child label at its group and position.
				sd_card_play_back_data[sd_time_array.get(i).g_position][sd_time_array.get(i).c_size] = sd_time_array.get(i).sd_card_ymd;		
			}
			Log.i(_TAG, "sd_size =="+sd_size);
			// Posted even when there are no entries; the handler then dismisses the dialog but
			// builds no adapter.
			msg = mHandler.obtainMessage();
	         msg.what = 104;
	         msg.sendToTarget();
		}
		return 0;
	}

	  public static class GroupHolder {
	        TextView title;
	    }


	/**
	 * Serves the arrays built by isSdCardInfo to the list view; the field initializers read them
	 * when the adapter is created, so it must be constructed after message 104.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter
	{
	        private String[] groups = G_text;
	        private String[][] children = sd_card_play_back_data;
	        private int[] children_size = child_counts;
	        
	        public MyExpandableListAdapter(Context _context){
	        	// Stores the context in the outer activity's field, which getChildView uses for
	        	// inflation.
	        	mContext = _context;
	        }
	       

	        public Object getChild(int groupPosition, int childPosition) {
	            return children[groupPosition][childPosition];
	        }

	        public long getChildId(int groupPosition, int childPosition) {
	            return childPosition;
	        }

	        public int getChildrenCount(int groupPosition) {
	        	return children_size[groupPosition];
	        }

	        /**
	         * Group header row: a TextView 64 pixels high showing the day label indented by 60
	         * pixels.
	         */
	        public TextView getGenericView() {
	            // Layout parameters for the ExpandableListView
	            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
	                    ViewGroup.LayoutParams.FILL_PARENT, 64);

	            TextView textView = new TextView(SdCardPlayBack.this);
	            textView.setLayoutParams(lp);
	            // Center the text vertically
	            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	            // Set the text starting position
	            textView.setPadding(60, 0, 0, 0);
	            textView.setTextSize(24);
	            return textView;
	        }
	        
	        public LinearLayout getGenericView(String string) {
	            // Layout parameters for the ExpandableListView
	            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
	                    ViewGroup.LayoutParams.FILL_PARENT, 64);

	            LinearLayout ll = new LinearLayout(mContext);
	            ImageView icon = new ImageView(mContext);
	            icon.setImageResource(R.drawable.icon_list_big);
	            ll.addView(icon);
	            
	            TextView textView = new TextView(mContext);
	            ll.setLayoutParams(lp);
	            ll.addView(textView);
	            textView.setText(string);
	            return ll;
	        }

	        /**
	         * Inflates a new child row on every call, ignoring convertView, and shows the full
	         * date-time string beside the list icon.
	         */
	        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
	                View convertView, ViewGroup parent) {
	            LayoutInflater inflater;
	    		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        	View v = inflater.inflate(R.layout.listtestchild, null);
	        	TextView tt = (TextView)v.findViewById(R.id.listtx);
	        	String myText = getChild(groupPosition, childPosition).toString();
	        	tt.setText(myText);
	        	ImageView iv = null;
	        	iv = (ImageView)v.findViewById(R.id.listim);
	        	iv.setImageResource(R.drawable.icon_list_big);
		         
	            return v;
	        }

	        public Object getGroup(int groupPosition) {
	            return groups[groupPosition];
	        }

	        public int getGroupCount() {
	            return groups.length;
	        }

	        public long getGroupId(int groupPosition) {
	            return groupPosition;
	        }

	        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
	                ViewGroup parent) {
	            TextView textView = getGenericView();//for Expandable
	            textView.setText(getGroup(groupPosition).toString());
	            return textView;
	        }

	        public boolean isChildSelectable(int groupPosition, int childPosition) {
	            return true;
	        }

	        /**
	         * Ids are the positions themselves, and the arrays do not change after the adapter is
	         * created.
	         */
	        public boolean hasStableIds() {
	            return true;
	        }

	    }
	
	/**
	 * Turns the tapped "yyyy/MM/dd HH:mm:ss" label into a file name by removing the slashes,
	 * turning the space into a slash, removing the colons and appending ".crf", which gives
	 * "yyyyMMdd/HHmmss.crf".
	 */
	@Override	
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
	int childPosition, long id) {
	String tmpd = parent.getExpandableListAdapter().getChild(groupPosition, childPosition).toString();

	String replaced = tmpd.replaceAll("/", "");
	String replaced_2 = replaced.replaceAll(" ", "/");
	String replaced_3 = replaced_2.replaceAll(":", "");
	String replaced_final = new StringBuilder(String.valueOf(replaced_3)).append(".crf").toString();
	
	Log.i(_TAG, "replaced_final == "+replaced_final);

	Intent _intent = new Intent();
	final Bundle _bundle= new Bundle();
	// Passes the camera data on, together with the built file name under the key get_time_to_play.
	_bundle.putSerializable("CameraData", cd);
	_bundle.putString("get_time_to_play", replaced_final);
	
	_intent.putExtras(_bundle);
	_intent.setClass(SdCardPlayBack.this, SdCardPlayVideoActivity.class);
	startActivity(_intent);
	return true;
	}

	
/**
 * One parsed recording: sd_card_get is the "yyyy/MM/dd" day, sd_card_ymd the full date-time label,
 * g_position and c_size its group index and position within the group, and sdCardTime the raw
 * seconds value.
 */
public class sd_card_time 
{
	public String sd_card_get;
	public String sd_card_ymd;
	public int c_size;
	public int g_position;
	public long sdCardTime;
}

@Override
protected void onPause() {
	Log.i(_TAG, "onPause");
	// Stops the receive thread within about one 100 ms timeout once the screen leaves the
	// foreground.
	end =true;
	super.onPause();
}

}
