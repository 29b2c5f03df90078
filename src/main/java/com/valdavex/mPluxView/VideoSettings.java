/*
 * Reads a camera's video settings through a UDP exchange with a process on the loopback address,
 * lets the user edit them in sub-screens, and writes them back with admin credentials. onCreate
 * takes a serialized CameraData from the intent and starts GetVideoSettingsTask, whose reply is
 * parsed into vsd_get. The Video and Control screens return an edited VideoSettingsData, which
 * becomes both vsd_get and vsd_set. The Update button reuses stored credentials or asks for them,
 * puts them in Admin_data and starts SetVideoSettingsTask, which serialises vsd_set with them. A
 * successful set writes the entry to SQLite through updateCamera2DB, and Cancel or Back hands the
 * possibly changed CameraData back to the caller.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.VideoSettingsData;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

/**
 * Implements View.OnClickListener so the tab rows share one handler. The two task classes are
 * inner classes because they read and write the activity's cd, vsd_get, vsd_set and Admin_data,
 * and call finish() and showDialog() on it.
 */
public class VideoSettings extends Activity implements View.OnClickListener {
	
	private static final String _TAG = "mCamView-VideoSettings";
	/**
	 * Extras of the launching intent, read in onCreate; Cancel and Back reuse this field to build
	 * the result bundle.
	 */
	Bundle bundle;
	/**
	 * Extras of the latest sub-screen result, used only while onActivityResult reads from it.
	 */
	Bundle bundle_return;
	/**
	 * Camera entry being edited. It is passed to the Control and night mode screens and returned
	 * to the caller. A successful set updates it in place through updateCamera2DB.
	 */
	CameraData cd;
	/**
	 * Settings last received from the camera or returned by an edit screen; it stays null until
	 * GetVideoSettingsTask delivers a reply.
	 */
	VideoSettingsData vsd_get;
	/**
	 * Settings that SetVideoSettingsTask serialises. It is the object the camera's reply fills and is
	 * replaced by whatever an edit screen returns; that object is also assigned to vsd_get, so both
	 * fields then refer to the same instance.
	 */
	VideoSettingsData vsd_set = new VideoSettingsData();
	/**
	 * Account name at index 0 and password at index 1. They are filled from the stored entry or
	 * the authentication dialog before each set request, then written into the packet and the
	 * database row.
	 */
	String[] Admin_data = new String[2];
	static final String DATABASE_FILE_NAME = "mCamView.db";
	
	/*!
	 * SQL Table field and DB settings
	 */
	private MySQLiteOpenHelper dbHelper = null;
	/**
	 * Schema version handed to MySQLiteOpenHelper together with the table layout below.
	 */
	private final int version = 3;
	private final String[] tables = { "camList" };
	/**
	 * Column names of camList, paired by position with fieldTypes. f_camId is the primary key,
	 * which is why updateCamera2DB reports an SQLException as an already existing camera id.
	 */
	private final String[][] fieldNames = {
		{ "f_camId", "f_camName", "f_password", "f_streamingType", 
		  "f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", 
		  "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume"}};
	private final String[][] fieldTypes = {
		{ "text PRIMARY KEY", "text", "text", "integer default 0", "integer default 1",
		  "integer default 0", "text", "text", "text", "integer", "integer",  "integer",  "integer"}};
	/**
	 * Columns written by updateCamera2DB; their order must match updateValues there, one string
	 * per column.
	 */
	private static final String[] camEntryFieldsInDB = { "f_camId", "f_camName", "f_password", "f_streamingType", 
		  "f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", 
		  "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume"};
	public static final String[][] v1_fieldNames = {
		{ "f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon"}};
	/**
	 * Id passed to showDialog and onCreateDialog for the credential prompt.
	 */
	private static final int Authentication_dialog = 0;
	
	/*!
	 * Writes the camera entry to the database. Returns false on failure.
	 */
	private boolean updateCamera2DB(String oldCamId, CameraData newCD) {
		boolean result;
		long rowid;
		String[] whereArgs = new String[1];
		// The row is matched on the old id, so the primary key can change in the same update.
		whereArgs[0] = oldCamId;
		
		// Copied before updateValues is built, so the row stores the credentials just used in the
		// set request.
		newCD.save_account = Admin_data[0];
		newCD.save_password = Admin_data[1];

		// Integers are stored as decimal strings; position i here fills camEntryFieldsInDB[i],
		// e.g. index 3 is f_streamingType.
		String[] updateValues = { newCD.camId, newCD.name, newCD.password,
				Integer.toString(newCD.streamingType),
				Integer.toString(newCD.updateIcon),
				Integer.toString(newCD.save_admin), newCD.save_account,
				newCD.save_password, newCD.registerId,
				Integer.toString(newCD.push_event),
				Integer.toString(newCD.support_sdCard),
				Integer.toString(newCD.support_speaker),
				Integer.toString(newCD.speaker_volume), };

		Log.i(_TAG, "Old CamID = " + oldCamId + ". New CamID = " + newCD.camId
				+ ". Name = " + newCD.name
				+ ".saveadmin = " + newCD.save_admin + ".save_account = "
				+ newCD.save_account
				+ ".push_event" + newCD.push_event);
		
		try {
			rowid = dbHelper.update(tables[0], camEntryFieldsInDB, updateValues,
					"f_camId=?", whereArgs);
		} catch (SQLException sex) {

			Log.e(_TAG, "Exception, " + sex.toString());
			AlertDialog.Builder ab = new AlertDialog.Builder(VideoSettings.this);
			ab.setMessage(R.string.addcam_camid_already_exists);
			ab.setCancelable(false);
			ab.setPositiveButton(R.string.ok, null);
			AlertDialog alert = ab.create();
			alert.setTitle(R.string.error);
			alert.show();
			return false;
		}

		// A result below zero counts as failure; zero or more counts as success.
		if (0 > rowid) {
			Log.e(_TAG, "addCamera2DB, insert failed");
			Toast.makeText(VideoSettings.this,
					R.string.editcam_update_camera_failed, Toast.LENGTH_SHORT)
					.show();
			
			result = false;
		} else {
			CameraData cd = null;
			try {
				// Refreshes the copy in MCamView's list so other screens see the change without
				// reloading; an exception here is only logged.
				cd = MCamView.actionOnCameraDataByCamID(oldCamId, Enumerations.FIND_CAMERA_DATA);
			} catch (Exception e) {
				Log.e(_TAG, e.toString());
			}
			if (null != cd) {
				cd.name = newCD.name;
				cd.camId = newCD.camId;
				cd.password = newCD.password;
				cd.streamingType = newCD.streamingType;
				cd.updateIcon = newCD.updateIcon;
				cd.save_admin = 1;
				cd.save_account = Admin_data[0];
				cd.save_password = Admin_data[1];
			} else {
				Log.e(_TAG,
						"updateCamera2DB, findCameraDataByCamID failed! cd = null");
			}
			
			result = true;
		}
		
		return result;
	}

	/**
	 * Sets up the screen only when the intent carries a CameraData; otherwise the activity
	 * finishes at once. The get request starts before any listener is set, so its progress dialog
	 * covers the screen while the reply is awaited.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_settings);

		MCamView.skip_check_network = true;
		
		bundle = getIntent().getExtras();
		// Opened with the same file name, version and camList layout as the schema fields, so
		// updateCamera2DB writes to the table those arrays describe.
		dbHelper = new MySQLiteOpenHelper (VideoSettings.this, DATABASE_FILE_NAME, null, version,  tables,  fieldNames,  fieldTypes);
		
		if (null != bundle) {
			// The caller must put the entry under the key "CameraData"; the same key is used for
			// the result.
			cd = (CameraData) bundle.getSerializable("CameraData");
			if(null != cd){
				/*
				 *	Send "Play" request to get video settings.
				 */
				new GetVideoSettingsTask().execute(cd.camId);

				/*
				 * "Update" button listener
				 */
				Button update_bt = (Button) findViewById(R.id.update_videoSettings);
				update_bt.setOnClickListener(new Button.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// Saved credentials are reused only when save_admin is 1 and an account
						// string exists. Every other case opens the authentication dialog, whose
						// OK handler starts the same SetVideoSettingsTask.
						if(1 == cd.save_admin){

							if(null == cd.save_account){
							
								showDialog(Authentication_dialog);
							}
							else{
								
								Admin_data[0] = cd.save_account;
								Admin_data[1] = cd.save_password;
								
							    if(null != cd){
							    	
							    	new SetVideoSettingsTask().execute(cd.camId);
							    }
							    else{
							    	
							    	Log.e(_TAG, "Error - CameraData is NULL");
							    }
							}
						}
						else{
							
							showDialog(Authentication_dialog);
						}
					}
				});

				/*
				 * "Cancel" button listener
				 */
				Button cancel_bt = (Button) findViewById(R.id.cancel_videoSettings);
				// Returns RESULT_OK with cd, so the caller receives id or credential changes made
				// by a successful set even when the user leaves through Cancel.
				cancel_bt.setOnClickListener(new Button.OnClickListener() {
					
					@Override
					public void onClick(View bt) {

						bundle = new Bundle();
						bundle.putSerializable("CameraData", cd);
						Intent vss_intent = new Intent();
						vss_intent.putExtras(bundle);
						setResult(RESULT_OK, vss_intent);
						finish();
					}
				});
				
				RelativeLayout control_night_mode = (RelativeLayout)findViewById(R.id.relativeLayout5);
				View night_view = findViewById(R.id.View01);

				// The night mode row and its divider stay visible only when support_night_mode is
				// 1 or model_id is one of the listed values.
				if(cd.support_night_mode != 1){
				
					/* 
					 * These models support night mode even without the flag.
					 */
					if(cd.model_id == Enumerations.IC602_JSW_MODEL_ID || 
				       cd.model_id == Enumerations.IC602_MODEL_ID ||
				       cd.model_id == Enumerations.IC212_MODEL_ID ||
				       cd.model_id == Enumerations.IC212w_MODEL_ID ||
				       cd.model_id == Enumerations.IC717w_MODEL_ID || 
				       cd.model_id == Enumerations.IC717_MODEL_ID || 
				       cd.model_id == Enumerations.IC737w_MODEL_ID ||
				       cd.model_id == Enumerations.IC737_MODEL_ID || 
				       cd.model_id == Enumerations.IC747w_MODEL_ID || 
				       cd.model_id == Enumerations.IC747_MODEL_ID){

						Log.i(_TAG, "support Night Mode !");
					}
					else{
						
						control_night_mode.setVisibility(View.GONE);
						night_view.setVisibility(View.GONE);
					}	
				}
				
				// Only these three rows get the click handler here; the night mode row is wired up
				// once a reply arrives, in GetVideoSettingsTask.onPostExecute.
				TextView tv = (TextView) findViewById(R.id.video_videoSettings);
				tv.setOnClickListener(this);
				tv = (TextView) findViewById(R.id.control_videoSettings);
				tv.setOnClickListener(this);
				tv = (TextView) findViewById(R.id.cameraInfo_videoSettings);
				tv.setOnClickListener(this);
				
				TextView control_night_ModeView = (TextView) findViewById(R.id.control_nightMode);
			}else{
				Log.e(_TAG, "Error - CameraData is NULL");
				
				finish();
			}
		}
		else{
			
			Log.e(_TAG, "Error - bundle is NULL");
			finish();
		}
	}

	/**
	 * Same result as Cancel: the current cd is returned with RESULT_OK before the activity closes.
	 */
	@Override
	public void onBackPressed() {
		
		bundle = new Bundle();
		bundle.putSerializable("CameraData", cd);
		Intent vss_intent = new Intent();
		vss_intent.putExtras(bundle);
		setResult(RESULT_OK, vss_intent);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Opens the screen for the tapped row with vsd_get. String resource ids serve as request
	 * codes, so onActivityResult can tell the screens apart. Video and Control return edited
	 * settings. Camera Info is started with a code that onActivityResult has no case for. Night
	 * mode is started without a result and receives only cd.
	 */
	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		switch (v.getId()) {
		// Video tab
		case R.id.video_videoSettings:
			Log.e(_TAG, "vsd model id = " + vsd_get.modelId);
			intent.setClass(VideoSettings.this, VideoSettingsVideo.class);
			bundle.putSerializable("VideoSettingsData", vsd_get);
			intent.putExtras(bundle);
			startActivityForResult(intent, R.string.vsettings_video);
			break;
		// Control tab
		case R.id.control_videoSettings:
			Log.e(_TAG, "vsd brightness = " + (int)vsd_get.brightness);
			intent.setClass(VideoSettings.this, VideoSettingsControl.class);
			bundle.putSerializable("CameraData", cd);
			bundle.putSerializable("VideoSettingsData", vsd_get);
			intent.putExtras(bundle);
			startActivityForResult(intent, R.string.vsettings_control);
			break;
		// night mode
		case R.id.control_nightMode:
			Intent control_nightMode_intent = new Intent();
			control_nightMode_intent.setClass(VideoSettings.this, VideoSettingsNightModeControl.class);
			Bundle control_nightMode_bundle = new Bundle();
			control_nightMode_bundle.putSerializable("CameraData", cd);
			control_nightMode_intent.putExtras(control_nightMode_bundle);
			startActivity(control_nightMode_intent);
			break;
		// Camera Info tab
		case R.id.cameraInfo_videoSettings:
			Log.e(_TAG, "vsd frame rate = " + (int)vsd_get.frameRate);
			intent.setClass(VideoSettings.this, VideoSettingsCameraInfo.class);
			bundle.putSerializable("VideoSettingsData", vsd_get);
			intent.putExtras(bundle);
			startActivityForResult(intent, R.string.vsettings_camera_info);
			break;
		}
	}

	/**
	 * Takes a new VideoSettingsData only on RESULT_OK with extras: the Video screen returns it
	 * under "VideoSettingsVideo" and Control under "VideoSettingsControl". Both vsd_set and
	 * vsd_get then point to it, so the next edit screen starts from the edited values and the next
	 * Update sends them. Any other result or request code leaves the settings unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultcode,
			Intent data) {

		switch (requestCode) {
		// Video tab
		case R.string.vsettings_video:
			if (resultcode == RESULT_OK) {
				bundle_return = data.getExtras();

				if (bundle_return != null) {
					// The returned object replaces vsd_set entirely; fields the screen did not
					// touch keep the values it was given through vsd_get.
					vsd_set = (VideoSettingsData) bundle_return.getSerializable("VideoSettingsVideo");
					vsd_get = vsd_set;
					Log.i(_TAG,"preference send == " + vsd_set.preference);
				}
			}
			break;
		// Control tab
		case R.string.vsettings_control:
			if (resultcode == RESULT_OK) {
				bundle_return = data.getExtras();

				if (bundle_return != null) {
					vsd_set = (VideoSettingsData) bundle_return.getSerializable("VideoSettingsControl");
					vsd_get = vsd_set;
				}
			}
			
		}
	}
	
	/**
	 * Builds the credential prompt for Authentication_dialog; any other id yields null. With
	 * Activity's managed dialogs this runs once per id, so reopening the prompt reuses the same
	 * view and keeps earlier text.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;
		
		switch (id) {
		case Authentication_dialog:
			LayoutInflater factory = LayoutInflater.from(VideoSettings.this);
			final View textEntryView = factory.inflate(R.layout.authentication_dialog, null);
			final EditText userName_et = (EditText)textEntryView.findViewById(R.id.username_edit);
			final EditText password_et = (EditText)textEntryView.findViewById(R.id.password_edit);
			dialog = new AlertDialog.Builder(VideoSettings.this)
				.setTitle(R.string.authentication)
				.setView(textEntryView)
				.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
																				  int whichButton) {
											
									        // Input is stored before validation, so Admin_data
									        // holds whatever was typed even when it is rejected.
									        Admin_data[0] = userName_et.getText().toString();
									        Admin_data[1] = password_et.getText().toString();
											
										    if(null != cd){
										    	
										    	/* 
										    	 * Admin name cannot be null
										    	 */
										        if(null == Admin_data[0] || (Admin_data[0].equals("")))
										        {
										            MsgDialog md = new MsgDialog(VideoSettings.this, 
										                    R.string.error, 
										                    R.string.authnotnull, 
										                    false, 
										                    R.string.ok,  
										    		          new DialogInterface.OnClickListener(){

										    	                @Override
										    	                public void onClick(DialogInterface dialog, int id) {
										    	                	
										    	                	showDialog(Authentication_dialog);
										    	                }
										    		          });
										            md.Show();
										        }else{
										        
										        	new SetVideoSettingsTask().execute(cd.camId);	
										        }
										    }
										    else{
										    	
										    	Log.e(_TAG, "Error - CameraData is NULL");
										    }
										}
					})
				.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
																				  int whichButton) {
											
										}
					}).create();
			break;
			
		default:
			dialog = null;
	}
		
	return dialog;
	
	}
	
	/**
	 * Sends one request for cd.camId to port 6037 on the loopback address and returns the raw
	 * reply buffer. It returns null on any socket failure or after 10 s without a reply. The
	 * progress dialog is modal; Back marks the task cancelled and closes the activity, but the
	 * background receive runs on until it ends, and onPostExecute then does nothing.
	 */
	private class GetVideoSettingsTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(
				VideoSettings.this);
		/**
		 * Set only by the Back key handler and checked in onPostExecute.
		 */
		boolean cancelled = false;

		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.getsettings_getting_video_settings___));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						cancelled = true;
						dialog.dismiss();
						finish();
						return true;
					}
					return false;
				}
			});
			dialog.show();
		}

		protected byte[] doInBackground(final String... args) {
			DatagramSocket sock = null;
       
			try {
				// camId must encode to at least nine ASCII bytes, since indexes 0 to 8 are copied;
				// a longer id is cut to nine.
				String camid = args[0];
				sock = new DatagramSocket();
				sock.setSoTimeout(10000);

				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);

				// Layout: two fixed bytes, a two-byte count of everything after the first four
				// bytes (0x0015 = 21 = 25 - 4), a version byte, a type byte, then variables as
				// type, length, value. The camera id variable has length 10: nine id bytes plus
				// the zero at index 20. The password variable has length 1 and holds a single
				// zero.
				byte[] msg = new byte[25];
				msg[0] = (byte) 0xAB;
				msg[1] = (byte) 0xCD;
				msg[2] = (byte) 0x00;
				msg[3] = (byte) 0x15;
				msg[4] = (byte) 0x01; // Message Format Version;
				msg[5] = (byte) Enumerations.GSS_MSG_GET_SETTINGS_REQ;
				msg[6] = (byte) 0x01; // GSS_VARIABLE_CLIENT_TYPE;
				msg[7] = (byte) 0x01;
				msg[8] = (byte) 0x01;
				msg[9] = (byte) 0x02; // GSS_VARIABLE_CAM_UID
				msg[10] = (byte) 0x0A;
				msg[11] = (byte) camid_array[0];
				msg[12] = (byte) camid_array[1];
				msg[13] = (byte) camid_array[2];
				msg[14] = (byte) camid_array[3];
				msg[15] = (byte) camid_array[4];
				msg[16] = (byte) camid_array[5];
				msg[17] = (byte) camid_array[6];
				msg[18] = (byte) camid_array[7];
				msg[19] = (byte) camid_array[8];
				msg[20] = (byte) 0x00;
				msg[21] = (byte) 0x03; // GSS_VARIABLE_PASS_WORD
				msg[22] = (byte) 0x01;
				msg[23] = (byte) 0x00;
				msg[24] = (byte) 0xFE; // GSS_VARIABLE_END

				try {
					// The reply is read from this same socket, so the listener on port 6037 must
					// answer to this socket's local port.
					InetAddress addr = InetAddress.getByName("127.0.0.1");
					int serverPort = 6037;
					DatagramPacket packet = new DatagramPacket(msg, msg.length, addr, serverPort);
					sock.send(packet);
				} catch (UnknownHostException uhe) {
					Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
					return null;
				} catch (IOException ie) {
					Log.e(_TAG, "IOException, ie = " + ie.toString());
					return null;
				}
				
				// getData returns the whole 1514-byte array rather than a copy trimmed to
				// getLength, so parseReply bounds itself by the length field and the array size.
				byte[] rxBytes = new byte[1514];
				DatagramPacket rxPkt = new DatagramPacket(rxBytes, rxBytes.length);
				try {
					
					sock.receive(rxPkt);
					sock.close();
					return rxPkt.getData();
				}catch (InterruptedIOException iioe) {
					
					// SocketTimeoutException extends InterruptedIOException, so the 10 s timeout
					// ends up here.
					Log.i(_TAG, "sock.receive timeout!!!");
					
					return null;
				} 
				catch (IOException ie) {
					
					Log.e(_TAG, "IOException, ie = " + ie.toString());
					return null;
				}
			}catch (SocketException e) {
				
				Log.e(_TAG, "SocketException = " + e.toString());
				return null;
			}finally {
				if (null != sock) {
					sock.close();
				}
			}
		}

		/**
		 * Acts only if Back was not pressed and the progress dialog is still showing. A null reply
		 * shows an error whose OK closes the screen. Otherwise all four rows get the click handler
		 * and parseReply's result is checked; a nonzero reason shows a message whose OK also
		 * closes the screen. In every case the reply is then handed to VideoSettingsData.Parse as
		 * the new vsd_get.
		 */
		protected void onPostExecute(byte[] rxMsg) {
			if (!cancelled && dialog.isShowing()) {
				dialog.dismiss();
				if (null == rxMsg) {
					MsgDialog md = new MsgDialog(VideoSettings.this, 
							                   R.string.error, 
							                   R.string.getsettings_get_video_settings_failed, 
							                   false, 
							                   R.string.ok, 
				    		                   new DialogInterface.OnClickListener(){

					    	@Override
					    	public void onClick(DialogInterface dialog, int id) {
					    		
					    		finish();
					    	}
				    		                   });
					md.Show();
				}else{
					
					TextView tv = (TextView) findViewById(R.id.video_videoSettings);
					tv.setOnClickListener(VideoSettings.this);
					tv = (TextView) findViewById(R.id.control_videoSettings);
					tv.setOnClickListener(VideoSettings.this);
					tv = (TextView) findViewById(R.id.control_nightMode);
					tv.setOnClickListener(VideoSettings.this);
					tv = (TextView) findViewById(R.id.cameraInfo_videoSettings);
					tv.setOnClickListener(VideoSettings.this);

					// Parse out the settings here
					int failedReason = parseReply(rxMsg);
					// The negative header codes from parseReply and any unlisted reason fall to
					// the default message. A reply whose response code is nonzero but which has no
					// failed-reason variable keeps the initial value 1 and shows the password
					// error.
					if (0 != failedReason) {
						int errId = 0;
						switch (failedReason) {
						case 1:
							errId = R.string.lvideo_password_error;
							break;
						case 2:
							errId = R.string.lvideo_user_full;
							break;
						case 3:
							errId = R.string.lvideo_camera_offline;
							break;
						case 4:
							errId = R.string.setsettings_set_video_settings_failed;
							break;
						case 5:
							errId = R.string.getsettings_get_video_settings_failed;
							break;
						case 7:
							errId = R.string.lvideo_reject;
							break;
						case 8:
							errId = R.string.error;
							break;
						case 15:
							errId = R.string.lvideo_access_denied;
							break;
						default:
							errId = R.string.getsettings_get_video_settings_failed;
							break;
						}
						Log.e(_TAG, "Faield reason = " + failedReason+ ". errId = " + errId);
						MsgDialog md = new MsgDialog(VideoSettings.this, 
								                   R.string.error, 
								                   errId, 
								                   false, 
								                   R.string.ok, 
			    		                   new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int id) {
			    		finish();
			        }
		        });
		        md.Show();
			}
			// Creat Video Settings Data
			vsd_get = new VideoSettingsData();
			// Set data
			vsd_get.Parse(rxMsg);
			vsd_set = vsd_get;
		 }
		}
		}
			
		/**
		 * Checks a reply's header and walks its variables. It returns 0 when the response code
		 * variable holds 0 and the failed reason otherwise. A header mismatch returns -1 for the
		 * first two bytes, -2 for the version and -3 for a type other than 0x0c.
		 */
		int parseReply(byte[] pkt) {
			int failedReason = 1;

			if (pkt[0] != (byte) 0xAB || pkt[1] != (byte) 0xCD) {
				Log.e(_TAG, String.format(
						"magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
						pkt[0], pkt[1]));
				failedReason = -1;
				return failedReason;
			}

			if (0x01 != pkt[4]) {
				Log.e(_TAG, String.format(
						"message format version %d incorrect", pkt[4]));
				failedReason = -2;
				return failedReason;
			}

			if (Enumerations.GSS_MSG_GET_SETTINGS_REP != pkt[5]) {
				Log.e(_TAG,
						String.format(
								"message type %d isn't GSS_MSG_PLAY_REP(%d)",
								pkt[5], 4));
				failedReason = -3;
				return failedReason;
			}

			byte modelID = 0;
			// Defaults: a reply without a response code counts as failed, and one without a failed
			// reason reports 1.
			byte responseCode = 1;

			int cnt = 6;
			// Length field from bytes 2 and 3, high byte first; the loop also stops before a
			// variable's value byte would lie past the array.
			int dataLen = ((pkt[2] & 0xff) << 8) + (pkt[3] & 0xff);
			// Each variable is a type at cnt, a length at cnt + 1 and a value from cnt + 2; only
			// the first value byte is read. Example: bytes 09 01 00 at offset 6 set responseCode
			// to 0 and move cnt to 9.
			while (cnt < dataLen && cnt + 2 < pkt.length) {
				switch (pkt[cnt]) {
				case 1: // GSS_VARIABLE_CLIENT_TYPE
					break;
				case Enumerations.GSS_VAR_RESPONSE_CODE:
					responseCode = (byte) pkt[cnt + 2];
					break;
				case Enumerations.GSS_VAR_FAILED_REASON:
					failedReason = (byte) pkt[cnt + 2];
					break;
				case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
					modelID = (byte) pkt[cnt + 2];
					break;
				default:
					Log.e(_TAG, String.format("unknown variable 0x%x", pkt[cnt]));
					break;
				}
				// Masking keeps the length in 0..255, so a length byte of 0x80 or more still
				// advances cnt forward.
				cnt += (2 + (pkt[cnt + 1] & 0xff));
			}

			Log.d(_TAG, "Parse done!");

			if (0 == responseCode){
				Log.i(_TAG,"Play success! modelID = " + modelID);
				return 0;
			}
			else
				Log.e(_TAG,
						String.format(
								"responseCode = %d, failedReason = %d",
								responseCode, failedReason));

			return failedReason;
		}
	}  
	
	/**
	 * Sends vsd_set for one camera with the credentials in Admin_data. It uses the same address,
	 * port, cancel handling and reply parsing scheme as GetVideoSettingsTask, but with a 20 s
	 * receive timeout. Admin_data and vsd_set are read on the background thread, so both must be
	 * filled before execute.
	 */
	private class SetVideoSettingsTask extends AsyncTask<String, Void, byte[]> {
		boolean cancelled = false;
		private final ProgressDialog dialog = new ProgressDialog(
				VideoSettings.this);

		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.setsettings_setting_video_settings___));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						Log.d("xxxx", "recvd keycode_back, ignore it!");
						cancelled = true;
						dialog.dismiss();

						finish();
						return true;
					}
					return false;
				}

			});
			dialog.show();
		}

		protected byte[] doInBackground(final String... args) {
			DatagramSocket sock = null;
			try {
				String camid = args[0];
				sock = new DatagramSocket();
				sock.setSoTimeout(20 * 1000);

				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				// Both credential strings must be non-null here; each is sent followed by a zero
				// byte.
				byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);

				int account_and_password_len = account_array.length
						+ password_array.length;

				// 88 = total length of Variable
				int pkt_len = account_and_password_len + 88 + 5;
				byte[] msg = new byte[pkt_len];
				msg[0] = (byte) 0xAB;
				msg[1] = (byte) 0xCD;
				msg[2] = (byte) 0x00;
				// The length counts every byte after the first four.
				msg[3] = (byte) (pkt_len - 4);
				msg[4] = (byte) 0x01; // Message Format Version;
				msg[5] = (byte) Enumerations.GSS_MSG_SET_SETTINGS_REQ;
				msg[6] = (byte) 0x01; // GSS_VARIABLE_CLIENT_TYPE;
				msg[7] = (byte) 0x01;
				msg[8] = (byte) 0x01;
				msg[9] = (byte) 0x02; // GSS_VARIABLE_CAM_UID
				msg[10] = (byte) 0x0A;
				msg[11] = (byte) camid_array[0];
				msg[12] = (byte) camid_array[1];
				msg[13] = (byte) camid_array[2];
				msg[14] = (byte) camid_array[3];
				msg[15] = (byte) camid_array[4];
				msg[16] = (byte) camid_array[5];
				msg[17] = (byte) camid_array[6];
				msg[18] = (byte) camid_array[7];
				msg[19] = (byte) camid_array[8];

				msg[20] = (byte) 0x00;
				// Variable carrying the account; its length is the name's byte count plus the zero
				// terminator written after it.
				msg[21] = (byte) 0x0E;
				msg[22] = (byte) (account_array.length + 1);

				for (int i = 0; i < account_array.length; i++) {
					msg[23 + i] = (byte) account_array[i];
				}
				msg[23 + account_array.length] = (byte) 0x00;

				msg[24 + account_array.length] = (byte) 0x0F; // GSS_VARIABLE_ADMIN_PASSWORD
				msg[25 + account_array.length] = (byte) (password_array.length + 1);

				for (int i = 0; i < password_array.length; i++) {
					msg[26 + account_array.length + i] = (byte) password_array[i];
				}
				msg[26 + account_and_password_len] = (byte) 0x00;
				
				/*
				 *  check resolution x
				 */
				byte[] resolution_x_ba  = toByteArray(vsd_set.resolutionX);
				msg[27 + account_and_password_len] = (byte) 0x04; // GSS_VARIABLE_IMAGE_RESOLUTION_X
				msg[28 + account_and_password_len] = (byte) 0x02;
				msg[29 + account_and_password_len] = resolution_x_ba[2];
				msg[30 + account_and_password_len] = resolution_x_ba[3];
				/*
				 *  check resolution y
				 */
				byte[] resolution_y_ba  = toByteArray(vsd_set.resolutionY);
				msg[31 + account_and_password_len] = (byte) 0x05; // GSS_VARIABLE_IMAGE_RESOLUTION_Y
				msg[32 + account_and_password_len] = (byte) 0x02;
				msg[33 + account_and_password_len] = resolution_y_ba[2];
				msg[34 + account_and_password_len] = resolution_y_ba[3];
				
				// The single-byte settings follow as type, length 1, value; each value is cast to
				// byte, which keeps only its low eight bits.
				msg[35 + account_and_password_len] = (byte) 0x07; // GSS_VARIABLE_FRAME_RATE
				msg[36 + account_and_password_len] = (byte) 0x01;
				msg[37 + account_and_password_len] = (byte) vsd_set.frameRate;
				
				msg[38 + account_and_password_len] = (byte) 0x06; // GSS_VARIABLE_BIT_RATE_IDX
				msg[39 + account_and_password_len] = (byte) 0x01;
				msg[40 + account_and_password_len] = (byte) vsd_set.bitrateIndex;

				msg[41 + account_and_password_len] = (byte) 0x13; // GSS_VARIABLE_AUTOSELECT
				msg[42 + account_and_password_len] = (byte) 0x01;
				msg[43 + account_and_password_len] = (byte) vsd_set.autoSelect;

				msg[44 + account_and_password_len] = (byte) 0x16; // GSS_VARIABLE_INDOOR_MODE
				msg[45 + account_and_password_len] = (byte) 0x01;
				msg[46 + account_and_password_len] = (byte) vsd_set.indoorMode;

				msg[47 + account_and_password_len] = (byte) 0x17; // GSS_VARIABLE_LIGHT_FREQUENCY
				msg[48 + account_and_password_len] = (byte) 0x01;
				msg[49 + account_and_password_len] = (byte) vsd_set.lightFrequency;

				msg[50 + account_and_password_len] = (byte) 0x18; // GSS_VARIABLE_LED_MODE
				msg[51 + account_and_password_len] = (byte) 0x01;
				msg[52 + account_and_password_len] = (byte) vsd_set.ledMode;

				msg[53 + account_and_password_len] = (byte) 0x19; // GSS_VARIABLE_BRIGHT
				msg[54 + account_and_password_len] = (byte) 0x01;
				msg[55 + account_and_password_len] = (byte) vsd_set.brightness;

				msg[56 + account_and_password_len] = (byte) 0x24; // GSS_VARIABLE_MOTION_SENSITIVITY
				msg[57 + account_and_password_len] = (byte) 0x01;
				msg[58 + account_and_password_len] = (byte) vsd_set.motionSensitivity;

				msg[59 + account_and_password_len] = (byte) 0x25; // GSS_VARIABLE_TIME_ON_VIDEO
				msg[60 + account_and_password_len] = (byte) 0x01;
				msg[61 + account_and_password_len] = (byte) vsd_set.timeOnVideo;

				msg[62 + account_and_password_len] = (byte) 0x2B; // GSS_VARIABLE_REMOTE_MOTOR_CONTROLLABLE
				msg[63 + account_and_password_len] = (byte) 0x01;
				msg[64 + account_and_password_len] = (byte) vsd_set.remoteMotorControllable;

				msg[65 + account_and_password_len] = (byte) 0x34; // GSS_VARIABLE_PREFERENCE_SUPPORTED
				msg[66 + account_and_password_len] = (byte) 0x01;
				msg[67 + account_and_password_len] = (byte) vsd_set.preferenceSupported;

				msg[68 + account_and_password_len] = (byte) 0x35; // GSS_VARIABLE_PREFERENCE
				msg[69 + account_and_password_len] = (byte) 0x01;
				msg[70 + account_and_password_len] = (byte) vsd_set.preference;

				msg[71 + account_and_password_len] = (byte) 0x3D; // GSS_VARIABLE_FLIP_SUPPORTED
				msg[72 + account_and_password_len] = (byte) 0x01;
				msg[73 + account_and_password_len] = (byte) vsd_set.imageFlipSupported;

				msg[74 + account_and_password_len] = (byte) 0x3E; // GSS_VARIABLE_FLIP_FLIP
				msg[75 + account_and_password_len] = (byte) 0x01;
				msg[76 + account_and_password_len] = (byte) vsd_set.imageFlip;

				msg[77 + account_and_password_len] = (byte) 0x3F; // GSS_VARIABLE_LIGHT_SEN_SUPPORTED
				msg[78 + account_and_password_len] = (byte) 0x01;
				msg[79 + account_and_password_len] = (byte) vsd_set.lowLightSensitivitySupported;

				msg[80 + account_and_password_len] = (byte) 0x40; // GSS_VARIABLE_LIGHT_SEN
				msg[81 + account_and_password_len] = (byte) 0x01;
				msg[82 + account_and_password_len] = (byte) vsd_set.lowLightSensitivity;

				msg[83 + account_and_password_len] = (byte) 0x41; // GSS_VARIABLE_VIDEO_COLOR
				msg[84 + account_and_password_len] = (byte) 0x01;
				msg[85 + account_and_password_len] = (byte) vsd_set.videoColor;

				msg[86 + account_and_password_len] = (byte) 0x56; // GSS_VARIABLE_SHARPNESS_SUPPORTED
				msg[87 + account_and_password_len] = (byte) 0x01;
				msg[88 + account_and_password_len] = (byte) vsd_set.sharpnessSupported;

				msg[89 + account_and_password_len] = (byte) 0x57; // GSS_VARIABLE_SHARPNESS
				msg[90 + account_and_password_len] = (byte) 0x01;
				msg[91 + account_and_password_len] = (byte) vsd_set.sharpness;

				// 92 + account_and_password_len equals pkt_len - 1, so this fills the buffer
				// exactly.
				msg[92 + account_and_password_len] = (byte) 0xFE; // GSS_VARIABLE_END

				try {
					InetAddress addr = InetAddress.getByName("127.0.0.1");
					int serverPort = 6037;
					DatagramPacket packet = new DatagramPacket(msg,
							msg.length, addr, serverPort);
					sock.send(packet);
				} catch (UnknownHostException uhe) {
					Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
					return null;
				} catch (IOException ie) {
					Log.e(_TAG, "IOException, ie = " + ie.toString());
					return null;
				}

				byte[] rxBytes = new byte[1514];
				DatagramPacket rxPkt = new DatagramPacket(rxBytes,
						rxBytes.length);
				try {
					sock.receive(rxPkt);
					sock.close();
					return rxPkt.getData();
				} catch (InterruptedIOException iioe) {
					Log.i(_TAG, "sock.receive timeout!!!");
					return null;
				}
				catch (IOException ie) {
					Log.e(_TAG, "IOException, ie = " + ie.toString());
					return null;
				}
			} catch (SocketException e) {
				Log.e(_TAG, "SocketException = " + e.toString());
				return null;
			} finally {
				if (null != sock) {
					sock.close();
				}
			}
		}

		/**
		 * Acts only when not cancelled and the progress dialog is still showing. The progress
		 * dialog is dismissed 5 s later through a Handler on the main thread, so result dialogs
		 * are created while it is still up. A null reply or a nonzero reason closes the screen,
		 * and the progress dialog with it, when OK is tapped. Reason 26 is the exception: its OK
		 * reopens the credential prompt to retry. Success shows nothing here, since cd has
		 * already been saved by parseReply.
		 */
		protected void onPostExecute(byte[] rxMsg) {
			if (!cancelled && dialog.isShowing()) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
				}, 5000);
				if (null == rxMsg) {
					MsgDialog md = new MsgDialog(VideoSettings.this, 
							                   R.string.error, 
							                   R.string.setsettings_set_video_settings_failed, 
							                   false, 
							                   R.string.ok, 
				    		                   new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int id) {
		    		SetVideoSettingsTask.this.dialog.dismiss();
		    		finish();
		        }
	        });
	        md.Show();
				} else {
					// parseReply runs on the main thread and, on success, also performs the
					// database write.
					int failedReason = parseReply(rxMsg);
					if (0 != failedReason) {
						int errId = 0;
						switch (failedReason) {
						case 1:
							errId = R.string.lvideo_password_error;
							break;
						case 2:
							errId = R.string.lvideo_user_full;
							break;
						case 3:
							errId = R.string.lvideo_camera_offline;
							break;
						case 4:
							errId = R.string.setsettings_set_video_settings_failed;
							break;
						case 5:
							errId = R.string.getsettings_get_video_settings_failed;
							break;
						case 7:
							errId = R.string.lvideo_reject;
							break;
						case 8:
							errId = R.string.error;
							break;
						case 15:
							errId = R.string.lvideo_access_denied;
							break;
						case 26:
							errId = R.string.usernameerror;
							break;
						default:
							errId = R.string.setsettings_set_video_settings_failed;
							break;
						}
						Log.e(_TAG, "Faield reason = " + failedReason
								+ ". errId = " + errId);
						
						// Reason 26 keeps the screen open, so the user can enter other credentials
						// and send again.
						if(failedReason == 26){
							MsgDialog md = new MsgDialog(VideoSettings.this, 
									                   R.string.error, 
									                   errId, 
									                   false, 
									                   R.string.ok, 
							                   new DialogInterface.OnClickListener() {
						    	public void onClick(DialogInterface dialog, int id) {
						    		
						    		showDialog(Authentication_dialog);
						        }
					        });
					        md.Show();
						}
						else{

					        MsgDialog md = new MsgDialog(VideoSettings.this, 
			                                             R.string.error, 
			                                              errId, 
							                         false, 
							                         R.string.ok, 
				    		                   new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int id) {
		    		SetVideoSettingsTask.this.dialog.dismiss();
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
		 * Same header checks and variable walk as GetVideoSettingsTask.parseReply, but the
		 * accepted message type is 0x0e, and success may also save the entry.
		 */
		int parseReply(byte[] pkt) {
			int failedReason = 1;

			if (pkt[0] != (byte) 0xAB || pkt[1] != (byte) 0xCD) {
				Log.e(_TAG, String.format(
						"magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
						pkt[0], pkt[1]));
				failedReason = -1;
				return failedReason;
			}

			if (0x01 != pkt[4]) {
				Log.e(_TAG, String.format(
						"message format version %d incorrect", pkt[4]));
				failedReason = -2;
				return failedReason;
			}

			if (Enumerations.GSS_MSG_SET_SETTINGS_REP != pkt[5]) {
				Log.e(_TAG,
						String.format(
								"message type %d isn't GSS_MSG_PLAY_REP(%d)",
								pkt[5], 4));
				failedReason = -3;
				return failedReason;
			}

			byte modelID = 0;
			byte responseCode = 1;

			int cnt = 6;
			int dataLen = ((pkt[2] & 0xff) << 8) + (pkt[3] & 0xff);
			while (cnt < dataLen && cnt + 2 < pkt.length) {
				switch (pkt[cnt]) {
				case 1: // GSS_VARIABLE_CLIENT_TYPE
					break;
				case Enumerations.GSS_VAR_RESPONSE_CODE:
					responseCode = (byte) pkt[cnt + 2];
					break;
				case Enumerations.GSS_VAR_FAILED_REASON:
					failedReason = (byte) pkt[cnt + 2];
					break;
				case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
					modelID = (byte) pkt[cnt + 2];
					break;
				default:
					Log.e(_TAG, String.format("unknown variable 0x%x", pkt[cnt]));
					break;
				}
				cnt += (2 + (pkt[cnt + 1] & 0xff));
			}

			Log.d(_TAG, "Parse done!");

			// The entry is saved only when save_admin is 1. The current camId is both the row key
			// and the new value, so the row keeps its id. cd.path is then set to the app-private
			// file named after that id.
			if (0 == responseCode) {
				if (1 == cd.save_admin) {
					// Save to database.

					if (true == updateCamera2DB(cd.camId, cd)) {
						cd.path = getFileStreamPath(cd.camId).toString();
					}
				}
				Log.i(_TAG, "Play success! modelID = "+ modelID);
				return 0;
			} else
				Log.e(_TAG,
						String.format(
								"responseCode = %d, failedReason = %d",
								responseCode, failedReason));

			return failedReason;
		}
		
        /**
         * Fills four bytes from the last index down, taking the low byte and then shifting right
         * by eight each step. Example: 0x01020304 gives {1, 2, 3, 4}; -1 gives four 0xFF bytes,
         * because >> keeps the sign.
         */
        public byte[] toByteArray(int number)
		     {

		         int temp = number;
		         byte[] ba = new byte[4];

		         for (int i = ba.length-1; i > -1; i--)
		         {

		             ba[i] = new Integer(temp & 0xff).byteValue(); // big-endian
		             temp = temp >> 8;

		         }

		        return ba;
		 
		     }
	}
}
