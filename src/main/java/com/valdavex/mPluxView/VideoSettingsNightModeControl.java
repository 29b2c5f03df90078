/*
 * Reads and changes a camera's night-mode (IR) settings through a local UDP service and shows them
 * in a form. onCreate takes the CameraData from the intent and starts GetNightModeinfoTask; its
 * reply fills nmd and, through show_get_info, the radio buttons and the working fields ir_mode_v,
 * ir_manual_status_v and the start/end hour and minute. The radio listeners, the schedule-time
 * activity result and the authentication dialog overwrite those fields, and the update button
 * sends them with SetNightModeinfoTask. Credentials live in Admin_data. A successful update on a
 * camera with save_admin set writes them back into MCamView.camDataArray and the camList table.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.NightModeData;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

/**
 * Both tasks read this activity's fields directly. The set task reads Admin_data and the working
 * values from its background thread, so it sends them as they stand when doInBackground runs.
 */
public class VideoSettingsNightModeControl extends Activity 
{
	private static final String _TAG = "mCamView-VideoSettingsNightModeControl";
	Bundle bundle;
	Bundle bundle_return;  
	/**
	 * Settings from the last successful fetch; null until GetNightModeinfoTask succeeds. It is
	 * handed as it is to the schedule-time activity, so opening that row before the fetch finishes
	 * passes null.
	 */
	NightModeData nmd;
	/**
	 * Camera taken from the intent extra "CameraData". Its camId addresses every request, and
	 * after a successful update this same object is written into the camera list and the database.
	 */
	CameraData cd;
	RadioButton auto_rb;
	RadioButton schedule_rb;
	RadioButton manual_rb;
	RadioButton night_rb;
	RadioButton day_rb;
	/**
	 * Schedule text built by show_get_info in the form "hh : mm ~ hh : mm"; the schedule radio
	 * shows it again when clicked.
	 */
	String schedule_value;
	TextView schedule_time;
	TextView current_status;
	RelativeLayout schedule_rl;
	RelativeLayout manual_rl;
	RelativeLayout schedule_value_rl;
	/**
	 * Mode to send: 0 auto, 1 schedule, 2 manual, as set by the radio listeners, show_get_info and
	 * the authentication dialog.
	 */
	int ir_mode_v;
	int ir_start_hour_time_v;
	int ir_start_min_time_v;
	int ir_end_hour_time_v;
	int ir_end_min_time_v;
	/**
	 * Manual state to send, 1 night and 0 day. It goes out in every update, whatever the mode.
	 */
	int ir_manual_status_v;
	/**
	 * Schedule bounds that are actually sent. They are filled from the camera reply, the
	 * schedule-time activity result or the digits parsed in the authentication dialog.
	 */
	int start_hour_v;
	int start_min_v;
	int end_hour_v;
	int end_min_v;
	String admin_account;
	String admin_pw;
	static final String DATABASE_FILE_NAME = "mCamView.db";
	/**
	 * Column order used by updateCamera2DB, the same as fieldNames[0]. The values array there must
	 * list the CameraData fields in this order, so adding a column means changing both.
	 */
	private static final String[] camEntryFieldsInDB = { 
		"f_camId", "f_camName", "f_password", "f_streamingType",
			"f_updateIcon", "f_saveAdmin", "f_savaAccount",
			"f_savaPassword", "f_registrationId", "f_push_trigger",
			"f_support_sdCard", "f_support_speaker", "f_speaker_volume"  };
	
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int Authentication_dialog = 0;
	/**
	 * Credentials sent with each set request: [0] is the account and [1] the password. They start
	 * as the camera's saved values, and a null account makes the update button ask for them first.
	 */
	String[] Admin_data = new String[2];
	
	/**
	 * Created in onCreate on mCamView.db with schema version 3 and the single camList table
	 * described by fieldNames and fieldTypes.
	 */
	private MySQLiteOpenHelper dbHelper = null;
    private static final String[] tables = { "camList" };
	public static final String[][] v1_fieldNames = { { "f_camId", "f_camName", "f_password",
			"f_streamingType", "f_updateIcon" } };
	private final int version = 3;
	/**
	 * fieldNames and fieldTypes are parallel: the i-th name gets the i-th type. So f_camId is the
	 * text primary key, f_streamingType defaults to 0 and f_updateIcon defaults to 1.
	 */
	private final String[][] fieldNames = {
			{ "f_camId", "f_camName", "f_password", "f_streamingType",
					"f_updateIcon", "f_saveAdmin", "f_savaAccount",
					"f_savaPassword", "f_registrationId", "f_push_trigger",
					"f_support_sdCard", "f_support_speaker", "f_speaker_volume" } };
	private final String[][] fieldTypes = {
			{ "text PRIMARY KEY", "text", "text", "integer default 0",
					"integer default 1", "integer default 0", "text", "text","text","integer", "integer","integer","integer"} };
    
	/**
	 * Rewrites every column of the camList row whose f_camId equals old_camId with cd's values,
	 * after first copying Admin_data into cd's saved account and password. If the update throws
	 * SQLException, it shows an alert and returns false. If the helper returns a negative result,
	 * it shows a toast and returns false. Otherwise it copies fields into the in-memory entry
	 * found for old_camId and returns true.
	 */
	private boolean updateCamera2DB(String old_camId, CameraData cd)
	{
		boolean rval = false;
		cd.save_account = Admin_data[0];
		cd.save_password = Admin_data[1];
		String[] values = { 
				cd.camId, cd.name, cd.password, Integer.toString(cd.streamingType),
				Integer.toString(cd.updateIcon), Integer.toString(cd.save_admin), 
				cd.save_account, cd.save_password, cd.registerId, Integer.toString(cd.push_event), 
				Integer.toString(cd.support_sdCard), Integer.toString(cd.support_speaker), 
				Integer.toString(cd.speaker_volume) };
		String[] whereValue = { old_camId };
		
		Log.i(_TAG, "Old CamID = " + old_camId + ". New CamID = " + cd.camId + ". Name = " + cd.name 
					+ ".saveadmin = " + cd.save_admin + ".save_account = " + cd.save_account + ".push_event" + cd.push_event);
		long rowid;
		try
		{
			// Rows are matched by the old id, so the same call can also move a row to a new camId.
			rowid = (long)dbHelper.update(tables[0], camEntryFieldsInDB, values, "f_camId=?", whereValue);
		}
		catch(SQLException sex)
		{	
			Log.e(_TAG, "Exception, " + sex.toString());
			
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage(R.string.addcam_camid_already_exists);
			ab.setCancelable(false);
			ab.setPositiveButton(R.string.ok, null);
			AlertDialog alert = ab.create();
			alert.setTitle(R.string.error);
			alert.show();
			
			return false;
		}
		
		if(0 > rowid)
		{
			Log.e(_TAG, "addCamera2DB, insert failed");
			Toast.makeText(this, R.string.editcam_update_camera_failed, Toast.LENGTH_SHORT).show();
		}
		else
		{
			CameraData cd1 = null;
			try {
				// A lookup that throws is logged and treated like a missing entry.
				cd1 = MCamView.actionOnCameraDataByCamID(old_camId, Enumerations.FIND_CAMERA_DATA);
			} catch (Exception e) {
				Log.e(_TAG, e.toString());
			}
			// Nine fields are copied. registerId, the card and speaker fields and path of the
			// in-memory entry stay as they were.
			if(null != cd1)
			{
				cd1.name = cd.name;
				cd1.camId = cd.camId;
				cd1.password = cd.password;
				cd1.streamingType = cd.streamingType;
				cd1.updateIcon = cd.updateIcon;
				cd1.save_admin = cd.save_admin;
				cd1.save_account = cd.save_account;
				cd1.save_password = cd.save_password;
				cd1.push_event = cd.push_event;
				
			}
			else
			{
				// The database row has already changed, so the method still reports success when
				// the in-memory entry is missing.
				Log.e(_TAG, "updateCamera2DB, findCameraDataByCamID failed! cd = null");
			}
			rval = true;                // return positive value
		}
		
		return rval;
	}
	
    /**
     * Builds the form, reads the camera from the extras and starts the fetch. Without the extras
     * or the "CameraData" entry this throws before anything is shown. The fetch starts before the
     * layouts and text views are looked up below. That works because onPostExecute, which calls
     * show_get_info, runs on the main thread only after onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_settings_night_mode);        
        
        dbHelper = new MySQLiteOpenHelper(this, DATABASE_FILE_NAME, null,
				version, tables, fieldNames, fieldTypes);
		
		bundle = this.getIntent().getExtras();
		cd = (CameraData) bundle.getSerializable("CameraData");
		// Credentials saved with the camera are reused, so a camera with a saved account updates
		// without a prompt.
		Admin_data[0] = cd.save_account;
		Admin_data[1] = cd.save_password;
		Log.i(_TAG, "save admin account === " + Admin_data[0]);
		Log.i(_TAG, "camid === " + cd.camId);
		new GetNightModeinfoTask().execute(cd.camId);
		
		Button back_bt = (Button) findViewById(R.id.cancel_videoSettings);
        back_bt.setOnClickListener(new OnClickListener()            
        {             
        	public void onClick(View v)               
        	{                   
        	  finish();//返回原画面
        	}
        });

		Button update_bt = (Button) findViewById(R.id.night_mode_update_button);
		update_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// No account yet. The soft keyboard is forced open for the dialog's fields, and
				// the authentication dialog collects the credentials and then starts the set task
				// itself.
				if (Admin_data[0] == null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
					showDialog(Authentication_dialog);
				} else {
					// Sends the working values as they stand, without reading the radio buttons
					// again; the radio listeners keep those values current.
					new SetNightModeinfoTask().execute(cd.camId);
					Log.i(_TAG, "Admin_data[0] not null ");
				}
			}
		});
      
        /////////auto 
        auto_rb = (RadioButton) findViewById(R.id.night_mode_auto_rb);
        auto_rb.setOnClickListener(new OnClickListener(){
        	public void onClick(View v)
        	{
        		// Each mode click records the mode to send and shows only the matching sub-panel.
        		// Values chosen in hidden panels are kept and still sent.
        		ir_mode_v = 0;
        		schedule_rl.setVisibility(View.GONE);
        		manual_rl.setVisibility(View.INVISIBLE);
        	}
        });        
        
        /////////schedule 
        schedule_rb = (RadioButton) findViewById(R.id.night_mode_schedule_rb);
        schedule_rb.setOnClickListener(new OnClickListener(){
        	public void onClick(View v)
        	{
        		ir_mode_v = 1;
        		schedule_rl.setVisibility(View.VISIBLE);
        		manual_rl.setVisibility(View.INVISIBLE);
        		schedule_time.setText(schedule_value);
        	}
        });
        
        /////////manual 
        manual_rb = (RadioButton) findViewById(R.id.night_mode_manual_rb);
        manual_rb.setOnClickListener(new OnClickListener(){
        	public void onClick(View v)
        	{
        		ir_mode_v = 2;
        		schedule_rl.setVisibility(View.GONE);
        		manual_rl.setVisibility(View.VISIBLE);
        	}
        });  
        
        /////////night
        night_rb = (RadioButton) findViewById(R.id.night_mode_night);
        night_rb.setOnClickListener(new OnClickListener(){
        	public void onClick(View v)
        	{
        		// 1 means night and 0 day, matching ir_manual_status in the camera reply.
        		ir_manual_status_v = 1;
        	}
        });
        /////////day
        day_rb = (RadioButton) findViewById(R.id.night_mode_day);
        day_rb.setOnClickListener(new OnClickListener(){
        	public void onClick(View v)
        	{
        		ir_manual_status_v = 0;
        	}
        });
        // open the new intent for schedule settings
       
        
		schedule_value_rl = (RelativeLayout) findViewById(R.id.night_mode_value_relativeLayout);
		schedule_value_rl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent time_intent = new Intent();
				time_intent
						.setClass(VideoSettingsNightModeControl.this,
								VideoSettingsNightModeScheduleingsTime.class);
				Bundle time_bundle = new Bundle();
				time_bundle.putSerializable("NightModeData", nmd);
				time_intent.putExtras(time_bundle);
				// The string resource id serves as the request code, and onActivityResult matches
				// on the same id.
				startActivityForResult(time_intent, R.string.night_mode_control);
			}
		});
        
        // These are looked up after the listeners are attached. The listeners read them only on
        // click, which happens after onCreate has finished.
        schedule_rl = (RelativeLayout)findViewById(R.id.schedule_relativeLayout);
        manual_rl = (RelativeLayout)findViewById(R.id.manual_relativeLayout);
        
        current_status =(TextView)findViewById(R.id.current_status_value);
        
        // show schedule time
        schedule_time = (TextView)findViewById(R.id.night_mode_shcedule_time);    

    }

    /**
     * Copies the fetched NightModeData into the form and the working fields. Each of the four
     * times is zero-padded to two digits, so start 7:05 and end 19:30 give "07 : 05 ~ 19 : 30".
     * This layout matters, because the authentication dialog later pulls eight digits out of the
     * displayed text. ir_current_status 1 shows night, and any other value shows day.
     */
    public void show_get_info()
    {
    	 int start_h = nmd.ir_start_hour_time;
    	 int start_m = nmd.ir_start_min_time;
    	 int end_h = nmd.ir_end_hour_time;
    	 int end_m = nmd.ir_end_min_time;
    	 
    	 String start_h_v, start_m_v, end_h_v, end_m_v;
    	 if(start_h < 10)
         {
        	 start_h_v = "0" + start_h;
         }
         else
         {
        	 start_h_v = String.valueOf(start_h);
         }
         
         if(start_m < 10)
         {
        	 start_m_v = "0" + start_m;
         }
         else
         {
        	 start_m_v = String.valueOf(start_m);
         }
         
         if(end_h < 10)
         {
        	 end_h_v = "0" + end_h;
         }
         else
         {
        	 end_h_v = String.valueOf(end_h);
         }
         
         if(end_m < 10)
         {
        	 end_m_v = "0" + end_m;
         }
         else
         {
        	 end_m_v = String.valueOf(end_m);
         }
    	 
         schedule_value = start_h_v + " : " + start_m_v + " ~ " + end_h_v + " : " + end_m_v;
         // An update with saved credentials sends these as they are; start from what the camera has.
         ir_mode_v = nmd.ir_mode;
         ir_manual_status_v = nmd.ir_manual_status;
         start_hour_v = start_h;
         start_min_v = start_m;
         end_hour_v = end_h;
         end_min_v = end_m;
         
         //set mode
         switch(nmd.ir_mode)
         {
         case 0:
        	 schedule_rl.setVisibility(View.INVISIBLE);
     		 manual_rl.setVisibility(View.INVISIBLE);
     		 auto_rb.setChecked(true);
         	break;
         case 1:
     		 manual_rl.setVisibility(View.INVISIBLE);
     		 schedule_rb.setChecked(true);
     		 schedule_time.setText(schedule_value);
         	break;
         case 2:
        	 schedule_rl.setVisibility(View.GONE);
        	 manual_rb.setChecked(true);
        	 
        	 //set manual radio checked value
        	 if(nmd.ir_manual_status == 0)
        	 {
        		 day_rb.setChecked(true);
        	 }
        	 else
        	 {
        		 night_rb.setChecked(true);
        	 }
        	 break;
        	 
        	 default:
         }
         
         // show current status
         if(nmd.ir_current_status == 1)
         {
        	 current_status.setText(R.string.night); 
         }
         else
         {
        	 current_status.setText(R.string.day); 
         }
    }
    
    /**
     * Takes the chosen schedule text from the schedule-time activity and splits it on runs of
     * non-digits. "07 : 05 ~ 19 : 30" gives 07, 05, 19 and 30, stored as start 7:05 and end 19:30.
     * A cancelled result changes nothing. The text must begin with a digit and hold four numbers,
     * or the indexing or the parsing throws.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
 	{
 		switch (requestCode) 
 		{
	 		case R.string.night_mode_control:
	 		{
	 			if (resultCode != RESULT_OK) 
	 			{
	 				
	 			}
	 			else
	 			{
	 				night_mode_schedule_time = data.getStringExtra("night_mode_time_show");
	 				schedule_time.setText(night_mode_schedule_time);
	 				String[] t = night_mode_schedule_time.split("\\D+");
	 				start_hour_v = Integer.valueOf(t[0]);
	 				start_min_v = Integer.valueOf(t[1]);
	 				end_hour_v = Integer.valueOf(t[2]);
	 				end_min_v = Integer.valueOf(t[3]);
	 			}
	 			break;
	 		}
 		}
 	}
    
    /**
     * Last text returned by the schedule-time activity; only onActivityResult uses it.
     */
    String night_mode_schedule_time;
    
    /**
     * Fetches the camera's IR settings. A 22-byte request goes by UDP to port 6037 on the loopback
     * address, and one reply is awaited for up to 10 seconds. onPostExecute then either reports an
     * error and closes the screen, or parses the reply into nmd and shows it.
     */
    private class GetNightModeinfoTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(VideoSettingsNightModeControl.this);
		/**
		 * Set when the user backs out of the progress dialog, so a late reply is ignored.
		 */
		boolean cancelled = false;

		@Override
		protected void onPreExecute() 
		{
			//setup progess dialog
			dialog.setMessage(getString(R.string.get_settings));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean rval = false;
					if(keyCode == KeyEvent.KEYCODE_BACK) 
					{
						if(event.getRepeatCount() == 0) 
						{
							// Backing out closes the whole screen, not just the dialog. Repeated
							// back-key events from a held key are not consumed.
							cancelled = true;
							dialog.dismiss();
							
							finish();
							rval = true;
						}							
					}						
					return rval;
				}
			});
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... args) {
			
			DatagramSocket sock = null;
			// The camera id must have at least nine ASCII characters, because only its first nine
			// bytes are copied into the request.
			String camid = args[0];
			try 
			{
				sock = new DatagramSocket();
				sock.setSoTimeout(10*1000);						
			} 
			catch (SocketException se) 
			{
				Log.e(_TAG, "SocketException = " + se.toString());
				if (sock != null) sock.close();
				return null;
			}

			byte camid_array[];
			camid_array = EncodingUtils.getAsciiBytes(camid);	

			// build request message
			int offset = 0;
			// Layout: 0xab 0xcd magic, a two-byte big-endian size, version 1, the message type,
			// then tag/length/value items, then 0xfe. The size counts the bytes after the first
			// four: 22 - 4 = 18.
			byte[] msg = new byte[22];
			msg[offset++] = (byte)0xab;		// header
			msg[offset++] = (byte)0xcd;
	    	msg[offset++] = (byte)0x00;		// message size
	    	msg[offset++] = (byte)18;	
	    	msg[offset++] = (byte)1;		// format version
	    	msg[offset++] = (byte)Enumerations.GSS_MSG_GET_IR_SETTINGS_REQ; 
	    	
	    	// camid
	    	msg[offset++] = (byte)1;    // tag
	    	msg[offset++] = (byte)1;	// len
	    	msg[offset++] = (byte)1;	// value
	    	
	    	msg[offset++] = (byte)2;    // tag
	    	msg[offset++] = (byte)10;	// len
	    	
	    	// value
	    	msg[offset++] = camid_array[0];	
	    	msg[offset++] = camid_array[1];
	    	msg[offset++] = camid_array[2];
	    	msg[offset++] = camid_array[3];
	    	msg[offset++] = camid_array[4];
	    	msg[offset++] = camid_array[5];
	    	msg[offset++] = camid_array[6];
	    	msg[offset++] = camid_array[7];
	    	msg[offset++] = camid_array[8];
	    	msg[offset++] = (byte)0x00;    // terminator

	    	msg[offset++] = (byte)0xfe;        // end of message
	    		      
	    	// send message	    	
			InetAddress address;
			DatagramPacket p;

			try 
			{
				// The request goes to a service on the same device, not to the camera's own
				// address.
				address = InetAddress.getByName("127.0.0.1");
				p = new DatagramPacket(msg, msg.length, address, 6037);
			}
			catch(UnknownHostException uhe) 
			{
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
				if (sock != null) sock.close();
				return null;
			}
			
			try 
			{
				sock.send(p);
				// The whole 1514-byte buffer is returned, not just the received part. Bytes past
				// the reply stay zero, so parseReply bounds itself by the reply's size field.
				byte[] buf = new byte[1514];
				DatagramPacket pkt = new DatagramPacket(buf, buf.length);			
			
				sock.receive(pkt);						
				
				if(sock != null) sock.close();
				
				return buf;
			}
			catch (InterruptedIOException ste) 
			{
				Log.i(_TAG, "sock.receive timeout!!!");
				if (sock != null) sock.close();
				return null;
			}						
			catch (IOException ie) 
			{
				Log.e(_TAG, "IOException, ie = " + ie.toString());
				if (sock != null) sock.close();
				return null;
			}
		}

		@Override
		protected void onPostExecute(byte[] rxMsg) 
		{
			// Nothing happens if the user already backed out; otherwise the progress dialog is
			// closed before any result is shown.
			if ((!cancelled) && dialog.isShowing())
			{
				dialog.dismiss();
				
				if (rxMsg == null) 
				{					
			    	MsgDialog md = new MsgDialog(VideoSettingsNightModeControl.this, R.string.error, 
			    			R.string.get_settings_failed, false, R.string.ok,
			    			new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) 
								{	
									finish();
								}
							});
			    	md.Show();
				}
				else
				{
					// 0 means success. Positive values are the camera's failure reason, and
					// parseReply's negative codes fall to the default message. Every error dialog
					// here gets an OK listener that finishes the activity.
					int failedReason = parseReply(rxMsg);
					if(0 != failedReason)
					{
						int errId;
						switch(failedReason)
						{
							case 1:								
								errId = R.string.lvideo_password_error;
								break;
							case 3:
								errId = R.string.lvideo_camera_offline;
								break;
							case 2:								
								errId = R.string.lvideo_user_full;
								break;
							case 7:
								errId = R.string.lvideo_reject;
								break;
							case 4:
								errId = R.string.settings_updated_failed;								
								break;
							case 26:
								errId = R.string.usernameerror;
								break;
							case 15:
								errId = R.string.lvideo_access_denied;
								break;		
							case 5:
								errId = R.string.get_settings_failed;
								break;
							case 8:
								errId = R.string.error;
								break;
							default:
								errId = R.string.getsettings_get_Other_settings_failed;
						}
						Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
						MsgDialog md = new MsgDialog(VideoSettingsNightModeControl.this, R.string.error, errId, false, R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) 
								{	
									finish();
								}
							});
						md.Show();
						return;
					}
					
					// Only a reply that passed parseReply reaches NightModeData.Parse, and it
					// receives the same buffer with the header included.
					nmd=new NightModeData();
					nmd.Parse(rxMsg);
					show_get_info();
				}				
			}				
		}
		
		
		/**
		 * Checks a reply and returns 0 when its response code is 0. Wrong magic gives -1, a format
		 * version other than 1 gives -2, and any type other than the IR-settings reply gives -3.
		 * Otherwise it walks the items after byte 6 and reads only the first value byte of the
		 * response-code, failed-reason and model-id items. failedReason stays 1 if the reply
		 * carries none. For example, a reply whose only item is the response code, length 1, value
		 * 0, returns 0.
		 */
		int parseReply(byte[] pkt)
    	{
    		int failedReason = 1;
    		
    		if (pkt[0] != (byte)0xab || pkt[1] != (byte)0xcd)
    		{    	    	
    	    	Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
    	    								pkt[0], pkt[1]));	    	    	
    			failedReason = -1;
    		}
    		else if (1 != pkt[4])
    		{
    	    	Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));    		
    			failedReason = -2;
    		}    	    	
    	    else if (Enumerations.GSS_MSG_GET_IR_SETTINGS_REP == pkt[5])
    	    {
    	    	failedReason = 1;
    	    	byte responseCode = 1;
    	    	byte modelID = 0;
    	    	
    	    	int offset = 6;
    	    	// The size field is big-endian: bytes 0x01 0x02 give 258.
    	    	int dataLen = ((pkt[2] & 0xff) << 8) + (pkt[3] & 0xff);
    	    	int tag;
    	    	// The loop ends at the size field's limit or at the buffer's end. The check after
    	    	// reading the length stops a tag in the last byte from reading past the buffer.
    	    	while (offset < dataLen && offset + 1 < pkt.length)
    	    	{
    	    		tag = (int)pkt[offset++];
    	    		// The length is read unsigned, so 0x80 skips 128 bytes, not -128.
    	    		int len = pkt[offset++] & 0xff;
    	    		if (offset >= pkt.length)
    	    			break;
    	    		switch (tag)
    	    		{
    	    			case Enumerations.GSS_VAR_RESPONSE_CODE:
    	    				responseCode = pkt[offset];
    	    				break;
    	    			case Enumerations.GSS_VAR_FAILED_REASON:
    	    				failedReason = (int)pkt[offset]; 
    	    				break;
    	    			case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
    	    				modelID = pkt[offset];
    	    				break;
    	    		}
		
    	    	    offset += len;
    	    	}				    	    	
				Log.d(_TAG, "Parse done!");
				
    	    	if (0 == responseCode)
    	    	{
					Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
					return 0;
    	    	}
    	    	else
    	    	{
    	    		Log.e(_TAG, String.format("responseCode = %d, failedReason = %d",
    	    								  responseCode, failedReason));

    	    	}
    	    }
    	    else
    	    {
    	    	Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_ADMIN_LOGIN_INFO_REP(%d)", pkt[5], 125));
    			failedReason = -3;
    	    }
    		
    		return failedReason;
    	}
	}
    
	/**
	 * Sends the working values and the credentials in Admin_data, then interprets the reply. The
	 * socket handling matches GetNightModeinfoTask. On success nothing is shown and the screen
	 * stays open.
	 */
	private class SetNightModeinfoTask extends AsyncTask<String, Void, byte[]> {
		boolean cancelled = false;
		private final ProgressDialog dialog = new ProgressDialog(VideoSettingsNightModeControl.this);

		@Override
		protected void onPreExecute() {
			// setup progess dialog
			dialog.setMessage(getString(R.string.settings_updated));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean rval = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (event.getRepeatCount() == 0) {
							Log.d("xxxx", "recvd keycode_back, ignore it!");
							cancelled = true;
							dialog.dismiss();
							finish();
							rval = true;
						}
					}
					return rval;
				}
			});
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... args) {
			DatagramSocket sock = null;
			String camid = args[0];
			try {
				sock = new DatagramSocket();
				sock.setSoTimeout(10 * 1000);
			} catch (SocketException se) {
				Log.e(_TAG, "SocketException = " + se.toString());
				if (sock != null)
					sock.close();
				return null;
			}

			byte camid_array[];
			camid_array = EncodingUtils.getAsciiBytes(camid);

			byte account_array[];
			// Account and password are sent as ASCII bytes. Their lengths decide the message size
			// below.
			account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);

			byte password_array[];
			password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
			int account_and_password_len = account_array.length
					+ password_array.length;

			// build set IR settings message
			int offset = 0;
			// The buffer is 64 fixed bytes plus the credentials, filled exactly. The fixed part is
			// 21 bytes for header and camera id, 3 each for the account and password items (tag,
			// length and terminator), 36 for six 4-byte values with their tag and length, and 1
			// for the end marker. A 5-character account and 4-character password give 73 bytes.
			byte[] msg = new byte[account_and_password_len + 64];
			msg[offset++] = (byte) 0xab; // header
			msg[offset++] = (byte) 0xcd;
			msg[offset++] = (byte) 0x00; // message size
			// Only the low size byte is written, and the high byte is zero. With the 73-byte
			// example this byte is 69.
			msg[offset++] = (byte) (msg.length - 4);
			msg[offset++] = (byte) 1; // format version
			msg[offset++] = (byte) Enumerations.GSS_MSG_SET_IR_SETTINGS_REQ;
			// camid
			msg[offset++] = (byte) 1; // tag
			msg[offset++] = (byte) 1; // len
			msg[offset++] = (byte) 1; // value

			msg[offset++] = (byte) 2; // tag
			msg[offset++] = (byte) 10; // len

			// value
			msg[offset++] = camid_array[0];
			msg[offset++] = camid_array[1];
			msg[offset++] = camid_array[2];
			msg[offset++] = camid_array[3];
			msg[offset++] = camid_array[4];
			msg[offset++] = camid_array[5];
			msg[offset++] = camid_array[6];
			msg[offset++] = camid_array[7];
			msg[offset++] = camid_array[8];
			msg[offset++] = (byte) 0x00; // terminator

			// Tag 0x0e carries the account and 0x0f the password. Each length counts the trailing
			// zero, so a five-letter account is sent with length 6.
			msg[offset++] = (byte) 0x0e;
			msg[offset++] = (byte) (account_array.length + 1);

			for (int i = 0; i < account_array.length; i++) {
				msg[offset++] = account_array[i];

			}
			msg[offset++] = (byte) 0x00;

			// password
			msg[offset++] = (byte) 0x0f;
			msg[offset++] = (byte) (password_array.length + 1);
			for (int j = 0; j < password_array.length; j++) {
				msg[offset++] = password_array[j];
			}

			msg[offset++] = (byte) 0x00;

			msg[offset++] = (byte) 0x36; // tag
			msg[offset++] = (byte) 4; // len
			// Each value item is a tag, length 4, then the int with its least significant byte
			// first. toByteArray returns it most significant first, and the bytes are written from
			// index 3 down. Tags 0x36 to 0x3b carry mode, start hour, start minute, end hour, end
			// minute and manual state, in that order.
			byte[] ir_mode = toByteArray(ir_mode_v);
			msg[offset++] = ir_mode[3];
			msg[offset++] = ir_mode[2];
			msg[offset++] = ir_mode[1];
			msg[offset++] = ir_mode[0];

			msg[offset++] = (byte) 0x37;
			msg[offset++] = (byte) 4;
			byte[] ir_start_h = toByteArray(start_hour_v);
			msg[offset++] = ir_start_h[3];
			msg[offset++] = ir_start_h[2];
			msg[offset++] = ir_start_h[1];
			msg[offset++] = ir_start_h[0];

			msg[offset++] = (byte) 0x38;
			msg[offset++] = (byte) 4;
			byte[] ir_start_m = toByteArray(start_min_v);
			msg[offset++] = ir_start_m[3];
			msg[offset++] = ir_start_m[2];
			msg[offset++] = ir_start_m[1];
			msg[offset++] = ir_start_m[0];

			msg[offset++] = (byte) 0x39;
			msg[offset++] = (byte) 4;
			byte[] ir_end_h = toByteArray(end_hour_v);
			msg[offset++] = ir_end_h[3];
			msg[offset++] = ir_end_h[2];
			msg[offset++] = ir_end_h[1];
			msg[offset++] = ir_end_h[0];

			msg[offset++] = (byte) 0x3a;
			msg[offset++] = (byte) 4;
			byte[] ir_end_m = toByteArray(end_min_v);
			msg[offset++] = ir_end_m[3];
			msg[offset++] = ir_end_m[2];
			msg[offset++] = ir_end_m[1];
			msg[offset++] = ir_end_m[0];

			msg[offset++] = (byte) 0x3b;
			msg[offset++] = (byte) 4;
			byte[] ir_manual_v = toByteArray(ir_manual_status_v);
			msg[offset++] = ir_manual_v[3];
			msg[offset++] = ir_manual_v[2];
			msg[offset++] = ir_manual_v[1];
			msg[offset++] = ir_manual_v[0];

			msg[offset++] = (byte) 0xfe; // end of message

			// send message
			InetAddress address;
			DatagramPacket p;

			try {
				address = InetAddress.getByName("127.0.0.1");
				p = new DatagramPacket(msg, msg.length, address, 6037);
			} catch (UnknownHostException uhe) {
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
				if (sock != null)
					sock.close();
				return null;
			}

			try {
				sock.send(p);
				byte[] buf = new byte[1514];
				DatagramPacket pkt = new DatagramPacket(buf, buf.length);

				sock.receive(pkt);

				if (sock != null)
					sock.close();

				return buf;
			} catch (InterruptedIOException ste) {
				Log.i(_TAG, "sock.receive timeout!!!");
				if (sock != null)
					sock.close();
				return null;
			} catch (IOException ie) {
				Log.e(_TAG, "IOException, ie = " + ie.toString());
				if (sock != null)
					sock.close();
				return null;
			}
		}

		@Override
		protected void onPostExecute(byte[] rxMsg) {
			if ((!cancelled) && dialog.isShowing()) {
				dialog.dismiss();

				if (rxMsg == null) {
					MsgDialog md = new MsgDialog(
							VideoSettingsNightModeControl.this, R.string.error,
							R.string.settings_updated_failed, false,
							R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							});
					md.Show();
				} else {
					// A result of 0 leaves the screen open and shows no message.
					int failedReason = parseReply(rxMsg);
					if (0 == failedReason) 
					{
					} 
					else
					{
						int errId;
						switch (failedReason) 
						{
							case 1:
								errId = R.string.lvideo_password_error;
								break;
							case 3:
								errId = R.string.lvideo_camera_offline;
								break;
							case 2:
								errId = R.string.lvideo_user_full;
								break;
							case 7:
								errId = R.string.lvideo_reject;
									break;
							case 4:
								errId = R.string.settings_updated_failed;
								break;
							case 26:
								errId = R.string.usernameerror;
								break;
							case 15:
								errId = R.string.lvideo_access_denied;
								break;
							case 5:
								errId = R.string.get_settings_failed;
								break;
							case 8:
								errId = R.string.error;
								break;
							default:
								errId = R.string.getsettings_get_Other_settings_failed;
						}
						Log.e(_TAG, "Faield reason = " + failedReason
								+ ". errId = " + errId);
						// Reason 26 maps to the user-name error. Its OK reopens the authentication
						// dialog so the credentials can be typed again, while every other reason
						// closes the screen.
						if(failedReason == 26)
						{
							MsgDialog md = new MsgDialog(VideoSettingsNightModeControl.this, R.string.error, errId, false, R.string.ok,
			    			new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) 
								{	
									showDialog(Authentication_dialog);
								}
							});
			    			md.Show();
						}
						else
						{
							MsgDialog md = new MsgDialog(VideoSettingsNightModeControl.this, R.string.error, errId, false, R.string.ok,
				    			new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) 
									{	
										finish();
									}
								});
								md.Show();
						}

					}
				}
			}
		}

		/**
		 * Same checks and item walk as the fetch task's parseReply, but it expects the
		 * set-settings reply type and stores the credentials on success. It runs from
		 * onPostExecute, so the database write below happens on the main thread.
		 */
		int parseReply(byte[] pkt) {
			int failedReason = 1;

			if (pkt[0] != (byte) 0xab || pkt[1] != (byte) 0xcd) {
				Log.e(_TAG, String.format(
						"magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
						pkt[0], pkt[1]));
				failedReason = -1;
			} else if (1 != pkt[4]) {
				Log.e(_TAG, String.format(
						"message format version %d incorrect", pkt[4]));
				failedReason = -2;
			} else if (Enumerations.GSS_MSG_SET_IR_SETTINGS_REP == pkt[5])
			{
				failedReason = 1;
				byte responseCode = 1;
				byte modelID = 0;

				int offset = 6;
				int dataLen = ((pkt[2] & 0xff) << 8) + (pkt[3] & 0xff);
				int tag;
				while (offset < dataLen && offset + 1 < pkt.length) {
					tag = (int) pkt[offset++];
					int len = pkt[offset++] & 0xff;
					if (offset >= pkt.length)
						break;
					switch (tag) {
					case Enumerations.GSS_VAR_RESPONSE_CODE:
						responseCode = pkt[offset];
						break;
					case Enumerations.GSS_VAR_FAILED_REASON:
						failedReason = (int) pkt[offset];
						break;
					case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
						modelID = pkt[offset];
						break;
					}

					offset += len;
				}
				Log.d(_TAG, "Parse done!");

				if (0 == responseCode) {
					// Only a camera that keeps its admin login gets the credentials stored. cd
					// replaces every list entry with the same camId, then its camList row is
					// rewritten, and cd.path is set to the app file named after the camera id.
					if(1 == cd.save_admin)
					{
						cd.save_account = Admin_data[0];
						cd.save_password = Admin_data[1];
						int m_count = MCamView.camDataArray.size();
						for(int m=0; m<m_count; m++)
						{
							if(cd.camId.equals(MCamView.camDataArray.get(m).camId))
							{
								MCamView.camDataArray.set(m, cd);
							}
						}
						
						if (updateCamera2DB(cd.camId, cd)) 
						{
							cd.path = getFileStreamPath(cd.camId).toString();
						}						
					}
					Log.i(_TAG, String.format("Play success! modelID = %d",
							modelID));
					return 0;
				} else {
					Log.e(_TAG, String.format(
							"responseCode = %d, failedReason = %d",
							responseCode, failedReason));

				}
			} else {
				Log.e(_TAG, String.format(
						"message type %d isn't GSS_MSG_SET_IR_SETTINGS_REP(%d)", pkt[5],
						42));
				failedReason = -3;
			}

			return failedReason;
		}

		/**
		 * Splits an int into four bytes, most significant first. 19 gives 00 00 00 13 in hex, and
		 * -1 gives ff ff ff ff because >> keeps the sign.
		 */
		public byte[] toByteArray(int number) {
			int temp = number;
			byte[] b = new byte[4];
			for (int i = b.length - 1; i > -1; i--) {
				b[i] = new Integer(temp & 0xff).byteValue();
				temp = temp >> 8;
			}
			return b;
		}
	}
    
    /**
     * Builds the authentication dialog. OK stores the typed account and password, reads the
     * checked radio buttons into the working fields and starts the set task. Cancel closes the
     * whole screen. Any other id returns null.
     */
    @Override
	protected Dialog onCreateDialog(int id) 
	{
		AlertDialog adDialog = null;

		switch (id) 
		{
			case Authentication_dialog: {
				View textEntryView = LayoutInflater.from(this).inflate(
						R.layout.authentication_dialog, null);

				final EditText admin_account = (EditText) textEntryView
						.findViewById(R.id.username_edit);
				final EditText admin_pw = (EditText) textEntryView
						.findViewById(R.id.password_edit);

				adDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.authentication)
						.setView(textEntryView)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										Admin_data[0] = admin_account.getText()
												.toString();
										Admin_data[1] = admin_pw.getText()
												.toString();

										// The checks run in order, and a later checked button
										// overrides an earlier one.
										if (auto_rb.isChecked()) {
											ir_mode_v = 0;
										}

										if (schedule_rb.isChecked()) {

											// Works on the displayed text, not on the working
											// fields. It keeps only ASCII digits, so "07 : 05 ~ 19
											// : 30" becomes "07051930" and is cut into 07, 05, 19
											// and 30. Fewer than eight digits makes substring
											// throw.
											String night_mode_time = (String) schedule_time
													.getText();

											String info = "";

											// keep only the digits of "hh : mm ~ hh : mm"
											for (int i = 0; i < night_mode_time
													.length(); i++) {

												int c = (int) night_mode_time
														.charAt(i);
												if ((c >= 48) && (c <= 57)) {
													System.out.println(night_mode_time
															.charAt(i));
													char sa = night_mode_time
															.charAt(i);

													info += String.valueOf(sa);
												}
											}

											start_hour_v = Integer.valueOf(info
													.substring(0, 2));
											start_min_v = Integer.valueOf(info
													.substring(2, 4));
											end_hour_v = Integer
													.valueOf(info.substring(4,
															6));
											end_min_v = Integer.valueOf(info
													.substring(6, 8));

											ir_mode_v = 1;
										}

										if (manual_rb.isChecked()) {
											ir_mode_v = 2;
										}

										if (night_rb.isChecked()) {
											ir_manual_status_v = 1;
										}

										if (day_rb.isChecked()) {
											ir_manual_status_v = 0;
										}
										if (cd != null) {

											// A null or empty account shows an error whose OK
											// reopens this dialog, instead of sending.
											if (!(Admin_data[0] == null
													|| Admin_data[0].equals(""))) {
												new SetNightModeinfoTask()
														.execute(cd.camId);
											} else {

												MsgDialog md = new MsgDialog(
														VideoSettingsNightModeControl.this,
														R.string.error,
														R.string.authnotnull,
														false,
														R.string.ok,
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																showDialog(Authentication_dialog);
															}
														});
												md.Show();
											}
										} else {
											Log.e(_TAG,
													"Error - CameraData is NULL");
										}
										// Hides the keyboard that the update button forced open.
										InputMethodManager mgr = (InputMethodManager) VideoSettingsNightModeControl.this
												.getSystemService(INPUT_METHOD_SERVICE);
										mgr.hideSoftInputFromWindow(
												admin_account.getWindowToken(),
												0);
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										finish();
									}
								}).create();

				break;
			}
		}
		return adDialog;
	}
   }
