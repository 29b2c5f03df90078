package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.SupportModelData;
import com.cydenex.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class LocalIdPasswordSettings extends Activity {

	private static final String _TAG = "mCamView-LocalIdPasswordSettings";
	public static ArrayList<CameraData> camDataArray = null;
	/**
	 * Loop condition of the port 6039 listener thread; setting it true lets the thread leave its
	 * loop within one 100 ms receive timeout and close its socket.
	 */
	boolean end_6039_thread = false;
	/**
	 * Set to true when the launching intent carries extras.
	 */
	boolean edit_entry = false;
	String old_camid =null;
   CameraData cd;
   Intent intent;
   Bundle bundle;
   /**
    * Camera ID passed in under the "local_id" extra; it prefills both the name and ID fields and
    * is the target of the listener's first status request.
    */
   String Local_add_camid;
   int support_sd_card=-1;
	/**
	 * Shared result of the last supported-types reply, replaced each time a
	 * GetOtherSettingsSupportinfoTask finishes with a reply.
	 */
	static SupportModelData smd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCamView.skip_check_network =true;
		setContentView(R.layout.id_password_settings);

		 // Listener thread: it binds port 6039, sends one status request, then polls for replies
		 // until end_6039_thread is set.
		 new Thread() {
			public void run() {

				int ret = 0;
				DatagramSocket sock = null;
				CamIDOnlineStatusData osd = new CamIDOnlineStatusData();
				try {
					Log.i(_TAG, "Thread listen on 6039 start!");

					// Binding the fixed port lets replies from the local service arrive here, even
					// though the requests are sent from other, unbound sockets.
					sock = new DatagramSocket(6039);
					byte[] lmsg = new byte[1514];
					DatagramPacket dp = new DatagramPacket(lmsg, lmsg.length);
					sock.setReceiveBufferSize(1024 * 128);
					// The short timeout turns receive into a poll, so the loop can check
					// end_6039_thread about every 100 ms instead of blocking forever.
					sock.setSoTimeout(100);
					// Sends the request for whatever Local_add_camid holds when the thread reaches
					// this line; a null or non-nine-character value makes the call log and return
					// -1 without sending.
					ret = sendCheckOneCamIDsOnlineStatusRequst(Local_add_camid);
					int msg_type;
					while (false == end_6039_thread) {
						try {
							sock.receive(dp);
							if (6 <= lmsg.length) {
								// Byte 5 is the opcode slot, the same position the outgoing
								// requests fill with their message type.
								msg_type = Utility.toUnsigned(lmsg[5]);
								Log.d(_TAG, String.format("6039 rx msg_type = 0x%x", msg_type));
								switch (msg_type) {
								case Enumerations.GSS_MSG_GET_CAMID_ONLINE_STATUS_REP:

									// Only replies that CamIDOnlineStatusData parses without a
									// negative result are applied to the camera list.
									if (0 <= osd.Parse(lmsg)) {
										ret = updateCameraData(osd);
										if (0 > ret)
											Log.e(_TAG, "updateCameraData failed, rv = " + ret);
										else {
											Log.d(_TAG, "updateCamera success, CamID=" + osd.camID + ", online=" + osd.cam_color + ", fbits[0]=" + osd.function_bits[0]);
										}
									}

									break;
								default:
									Log.d(_TAG, String.format("not handling msg_type = 0x%x", msg_type));
									break;
								}
							}
						} catch (java.io.InterruptedIOException iioe) {
							// receive timeout, poll the end flag again
						}
					}
				} catch (Exception e) {
					Log.e(_TAG, "S: Error", e);
				} finally {
					if (null != sock) sock.close();
					Log.i(_TAG, "Thread listen on 6039 ended!");
				}
			}
		}.start();

		
		EditText nameET=(EditText) findViewById(R.id.cameraName_editText);
		// The helper gets the table name, schema version 3 and the column names and types declared
		// at the bottom of this class.
		dbHelper = new MySQLiteOpenHelper(this, DATABASE_FILE_NAME, null, version, tables, fieldNames, fieldTypes);
		nameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Forces the soft keyboard to stay shown while the name field has focus;
				// requestFocus below triggers this when the screen opens.
				if (hasFocus)
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});
		nameET.requestFocus();
		intent = getIntent();
		bundle = intent.getExtras();
		final ToggleButton save_account_tb = (ToggleButton)findViewById(R.id.sava_admin_account_tb);
	// With extras present, the screen starts prefilled from local_id with mobile streaming and
	// dynamic icon updates switched on.
	if(bundle !=null){
		Local_add_camid = (String) bundle.getSerializable("local_id");
		nameET.setText(Local_add_camid);
		EditText ed =(EditText)findViewById(R.id.camId_editText);
		ed.setText(Local_add_camid);
		ToggleButton streamingType_btn = (ToggleButton) findViewById(R.id.streamingTypeBtn_idPasswd);
		streamingType_btn.setChecked(true);
		ToggleButton dynamicIconUpdate_btn = (ToggleButton) findViewById(R.id.dynamicIconUpdateBtn_idPasswd);
		dynamicIconUpdate_btn.setChecked(true);	
		edit_entry = true;
	}
	
		Button ok_btn = (Button)findViewById(R.id.ok_idPasswd);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText camName_et = (EditText)findViewById(R.id.cameraName_editText);
				// Checks run in order name, ID, password, and each failure only shows a message
				// and leaves the screen open; the ID check tests length only, so any nine
				// characters pass.
				if (0 >= camName_et.getText().length()) {
					 MsgDialog md = new MsgDialog(LocalIdPasswordSettings.this, R.string.cameraName_cannot_be_null);
					 md.Show();
				} else {
					EditText camID_et = (EditText)findViewById(R.id.camId_editText);
					if (9 != camID_et.getText().length()) {
						 MsgDialog md = new MsgDialog(LocalIdPasswordSettings.this, R.string.camId_must_be_9_digits_long_numeric_value);
						 md.Show();
					} else {
						EditText camPasswd_et = (EditText)findViewById(R.id.password_editText);
						if (0 >= camPasswd_et.getText().length()) {
							 MsgDialog md = new MsgDialog(LocalIdPasswordSettings.this, R.string.password_cannot_be_null);
							 md.Show();
						} else {
							ToggleButton streamingType_btn = (ToggleButton) findViewById(R.id.streamingTypeBtn_idPasswd);
							ToggleButton dynamicIconUpdate_btn = (ToggleButton) findViewById(R.id.dynamicIconUpdateBtn_idPasswd);

							cd = new CameraData();
							cd.name = camName_et.getText().toString();
							cd.camId = camID_et.getText().toString();
							cd.password = camPasswd_et.getText().toString();
							
							// The registration ID from the C2DM receiver wins;
							// MCamView.registrationId is the fallback when that one is null.
							String c2dm_registerid = C2DMRegistrationReceiver.registrationId;
							if (null != c2dm_registerid) {
								cd.registerId = c2dm_registerid;
								Log.i(_TAG,"id add_ c2dm_registerid =="+c2dm_registerid);
							} else {
								cd.registerId = MCamView.registrationId;
								Log.i(_TAG,"id add_ MCamView.registrationId =="+ MCamView.registrationId);
							}
							// these models always use streaming type 0
							if(cd.model_id != Enumerations.IC207w_MODEL_ID &&
							   cd.model_id != Enumerations.IC207_MODEL_ID &&
							   cd.model_id != Enumerations.IC502p_MODEL_ID &&
							   cd.model_id != Enumerations.IC502p_MODEL_ID &&
							   cd.model_id != Enumerations.IC502wp_MODEL_ID &&
							   cd.model_id != Enumerations.IC717_MODEL_ID &&
							   cd.model_id != Enumerations.IC717w_MODEL_ID &&
							   cd.model_id != Enumerations.IC737_MODEL_ID &&
							   cd.model_id != Enumerations.IC737w_MODEL_ID &&
							   cd.model_id != Enumerations.IC747_MODEL_ID &&
							   cd.model_id != Enumerations.IC747w_MODEL_ID)
							   {
							   
								// Models outside the list take the streaming type from the toggle;
								// the listed models get mobile streaming regardless. cd.model_id
								// here is whatever a fresh CameraData holds.
								cd.streamingType = streamingType_btn.isChecked() ? Enumerations.STREAMING_TYPE_MOBILE : Enumerations.STREAMING_TYPE_NORMAL;
								
							}else {
								cd.streamingType = Enumerations.STREAMING_TYPE_MOBILE;
							}
							cd.updateIcon = dynamicIconUpdate_btn.isChecked() ? 1 : 0;
							if (save_account_tb.isChecked()) {
								cd.save_admin = 1;
							} else {
								cd.save_admin = 0;
							}
							cd.save_account = null;
							cd.save_password = null;
							Log.i(_TAG,"cd.save_admin ==="+cd.save_admin);	
							boolean createNewDirectory = true;
							if (createNewDirectory) {
								// getFileStreamPath resolves the camera ID inside the app's
								// private files directory, so each camera gets its own folder
								// named by its ID, stored in cd.path.
								File dir = getFileStreamPath(cd.camId);
								cd.path = dir.toString();
								dir.mkdir(); // create folder (path)
							}

							bundle= new Bundle();
							bundle.putSerializable("CameraData",cd);
							// The new CameraData travels back to the caller in the result intent
							// under the key "CameraData".
							intent.putExtras(bundle);
							
							// Later steps run only after a successful insert: the camera joins
							// MCamView.camDataArray first, so the status reply caught by the
							// listener and the support-info result both find the entry to update.
							if (addCamera2DB(cd)) {
								
								new GetOtherSettingsSupportinfoTask().execute(cd.camId);
								MCamView.camDataArray.add(cd);
								sendCheckOneCamIDsOnlineStatusRequst(cd.camId);
								setResult(RESULT_OK, intent);
								end_6039_thread = true;
								finish();
							}
						}
					}
				}
				
			}
			});
		
		
		Button cancel_btn = (Button)findViewById(R.id.cancel_idPasswd);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel returns the original intent with RESULT_CANCELED and stops the listener
				// before closing.
				setResult(RESULT_CANCELED, intent);
				end_6039_thread = true;
				finish();
			}
		});
		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both orientations end with the button row visible.
		if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			LinearLayout buttonlayout = (LinearLayout)findViewById(R.id.buttonlayout);
			buttonlayout.setVisibility(View.VISIBLE);
		} else {
			LinearLayout buttonlayout = (LinearLayout)findViewById(R.id.buttonlayout);
			buttonlayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Copies the parsed reply into the first camera in MCamView.camDataArray whose camId equals
	 * the reply's ID and returns 0; returns -1 when osd is null, the list is empty, or no ID
	 * matches.
	 */
	private int updateCameraData(CamIDOnlineStatusData osd) {
		if (null != osd && 0 < MCamView.camDataArray.size()) {
			String camid = osd.camID;
			int modelID = osd.modelID;
			byte[] function_bits = osd.function_bits;
			int function_version = osd.function_version;
			int function_usage = osd.function_usage; // function usage
			byte camColor = osd.cam_color;

			for (CameraData cd : MCamView.camDataArray) {
				if (cd.camId.equals(camid)) {
					cd.model_id = modelID;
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
	/**
	 * Inserts one row into camList; the values array follows the column order of
	 * camEntryFieldsInDB exactly, so a column added to one must be added to the other at the same
	 * position.
	 */
	private boolean addCamera2DB(CameraData cd) {
		String[] values = new String[]{cd.camId, cd.name, cd.password, Integer.toString(cd.streamingType), Integer.toString(cd.updateIcon), Integer.toString(cd.save_admin), cd.save_account, cd.save_password, cd.registerId,
				  Integer.toString(cd.push_event), Integer.toString(cd.support_sdCard),Integer.toString(cd.support_speaker),Integer.toString(cd.speaker_volume)};
		String[] columns = {
				"*"
		};

		// The full table is read before the insert so that, if the insert fails, the existing
		// row's name can be shown to the user.
		Cursor c = dbHelper.select(tables[0], columns, null, null, null, null, null);
		long rowid = -1;

		String dbcamid = null;
		String add_camid_already_exists_name =null;
		try {
			rowid = dbHelper.insertOrThrow(tables[0], camEntryFieldsInDB, values);
			if (0 <= rowid) return true;
		} catch (SQLException sex) {
			Log.e(_TAG, "Exception, " + sex.toString());
			// look up the name already stored under this camID
			dbcamid =cd.camId;
			// Column 0 is f_camId and column 1 is f_camName in the declared schema; if no row
			// matches, the dialog shows "(null)".
			while (c.moveToNext()) {
				String select_camID = c.getString(0);
				String select_camName = c.getString(1);
				if(dbcamid.equals(select_camID))
					add_camid_already_exists_name = select_camName;
			}
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage(getText(R.string.addcam_camid_already_exists) + "(" +add_camid_already_exists_name +")");
			ab.setCancelable(false);
			ab.setPositiveButton(R.string.ok, null);
			// This second call replaces the listener set just above; tapping OK stops the listener
			// and closes the screen without setting a result.
			ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					end_6039_thread = true;
					finish();
				}
			});
			AlertDialog alert = ab.create();
			alert.show();		
			return false;
		}
		Log.e(_TAG, "addCamera2DB, insert failed");
		return false;
	}
	
	public static int sendCheckOneCamIDsOnlineStatusRequst(String camid) {
		DatagramSocket sock = null;
		int pkt_len = 0;
		int camid_len = 0;
		int ret = 0;

		if (null == camid || 9 != camid.length()) {
			Log.e(_TAG, "sendCheckOneCamIDsOnlineStatusRequst - camid is either null or len isn't 9");
			ret = -1;
		} else {
			byte[] msg;
			camid_len = 9;
			// 22 bytes: header, tags and the 9-digit camID
			pkt_len = 9 + camid_len;
			// Worked example: 9 + 9 = 18, then 2 + 2 + 18 = 22 bytes in total.
			pkt_len = (2 * 1) + (1 + 1) + pkt_len;

			try {
				sock = new DatagramSocket();
				msg = new byte[pkt_len];

				msg[0] = (byte)0xAB; // magic ID, byte 1
				msg[1] = (byte)0xCD; // magic ID, byte 2
				msg[2] = 0; // length
				// Bytes 2 and 3 hold a big-endian length that excludes the four leading bytes,
				// here 22 - 4 = 18.
				msg[3] = (byte)(pkt_len - 4); // length
				msg[4] = 0x01; // format version
				msg[5] = Enumerations.GSS_MSG_GET_CAMID_ONLINE_STATUS_REQ; // opcode
				msg[6] = 0x01;
				msg[7] = 0x01;
				msg[8] = 0x01;
				msg[9] = 0x02;
				msg[10] = 0x0A;
				// The nine ID characters fill bytes 11 to 19, encoded with the platform default
				// charset.
				System.arraycopy(camid.getBytes(), 0, msg, 11, camid_len);
				msg[20] = 0x00;
				msg[21] = (byte)0xFE;
				
				InetAddress sm1_addr = InetAddress.getByName("127.0.0.1");
				DatagramPacket p = new DatagramPacket(msg, pkt_len, sm1_addr, 6037);
				sock.send(p);
				sock.close();
				sock = null;
				Log.i(_TAG, String.format("Get CamID %s online status request sent!", camid));
			} catch (UnknownHostException uhe) {
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			} catch (SocketException sockEx) {
				Log.e(_TAG, "SocketException = " + sockEx.toString());
			} catch (IOException ie) {
				Log.e(_TAG, "IOException, ie = " + ie.toString());
			} finally {
				if (null != sock) sock.close();
			}
		}
		return ret;
	}
	
	/**
	 * Table, column names and column types passed to MySQLiteOpenHelper; f_camId is the primary
	 * key, which is what makes a repeated camera ID fail on insert.
	 */
	private final String[] tables = {
			"camList"
	};
	private final int version = 3;
	private static final String[] camEntryFieldsInDB = {
			"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard","f_support_speaker", "f_speaker_volume"
	};
	/**
	 * Holds the first five columns of fieldNames.
	 */
	public static final String[][] v1_fieldNames = {
			{
					"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon"
			}
	};
	private final String[][] fieldNames = {
			{
					"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard","f_support_speaker", "f_speaker_volume"
			}
	};
	private final String[][] fieldTypes = {
			{
					"text PRIMARY KEY", "text", "text", "integer default 0", "integer default 1", "integer default 0", "text", "text", "text", "integer", "integer","integer", "integer"
			}
	};
	static final String DATABASE_FILE_NAME = "mCamView.db";
	private MySQLiteOpenHelper dbHelper = null;

	/**
	 * Asks the local service which features a camera supports, then, on the UI thread, copies
	 * SD-card and speaker support into the matching camera entry.
	 */
	private class GetOtherSettingsSupportinfoTask extends AsyncTask<String, Void, byte[]> {
		String camid;
		@Override
		protected byte[] doInBackground(String... args) {
			DatagramSocket sock = null;

			camid = args[0];
			Log.i(_TAG, "ssssss test lo camid =="+camid);
			try {
				sock = new DatagramSocket();
				// Waits at most 2.5 s for the reply; a timeout lands in the InterruptedIOException
				// catch and the task returns null.
				sock.setSoTimeout(2500);
				byte[] camid_bytes = EncodingUtils.getAsciiBytes(camid);
						
				// 34-byte request: the length field holds 30 (34 - 4), bytes 11 to 19 carry the
				// ID, and the bytes not set here stay zero.
				byte[] msg = new byte[34];

				msg[0] = (byte)0xAB; // magic ID
				msg[1] = (byte)0xCD; // magic ID
				msg[2] = 0;
				msg[3] = 30;
				msg[4] = 0x01;
				
				msg[5] = Enumerations.GSS_MSG_GET_ALL_SUPPORTED_TYPES_REQ;

				msg[6] = 0x01;
				msg[7] = 0x01;
				msg[8] = 0x01;
				msg[9] = 0x02;

				msg[10] = 0x0A;

				msg[11] = camid_bytes[0];
				msg[12] = camid_bytes[1];
				msg[13] = camid_bytes[2];
				msg[14] = camid_bytes[3];
				msg[15] = camid_bytes[4];
				msg[16] = camid_bytes[5];
				msg[17] = camid_bytes[6];
				msg[18] = camid_bytes[7];
				msg[19] = camid_bytes[8];
				
				msg[20] = 0x00;
				msg[21] = (byte)0xA3;

				msg[22] = 0x04;
				msg[26] = 0x00;
				msg[27] = (byte)0xA4;
				msg[28] = 0x04;
				msg[32] = 0x00;
				msg[33] = (byte)0xFE;

				InetAddress sm1_addr = InetAddress.getByName("127.0.0.1");
				DatagramPacket p1 = new DatagramPacket(msg, msg.length, sm1_addr, 6037);
				sock.send(p1);
				byte[] reply = new byte[1514];
				DatagramPacket rxDP = new DatagramPacket(reply, reply.length);
				sock.receive(rxDP);

				sock.close();
				sock = null;

				// The whole 1514-byte buffer is returned, not just the received length; parseReply
				// bounds its walk by the packet's own length field.
				return reply;
			} catch (java.io.InterruptedIOException iioe) {
				// no reply within the timeout
			} catch (UnknownHostException uhe) {
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			} catch (SocketException sockEx) {
				Log.e(_TAG, "SocketException = " + sockEx.toString());
			} catch (IOException ie) {
				Log.e(_TAG, "IOException, ie = " + ie.toString());
			} finally {
				if (null != sock) sock.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(byte[] result_reply) {
			// A missing reply is only logged; no camera entry changes.
			if (null == result_reply) {
				Log.i(_TAG, "HAHA");
			} else {
				// The failure code is mapped to a string resource that is only logged, never
				// shown; negative header errors from parseReply fall to the default message.
				int failedReason = parseReply(result_reply);
				if (0 != failedReason) {
					int errId;
					switch (failedReason) {
					case 8:
						errId = R.string.error;
						break;

					case 1:
						errId = R.string.lvideo_password_error;		
						break;

					case 2:
						errId = R.string.lvideo_user_full;
						break;

					case 3:
						errId = R.string.lvideo_camera_offline;
						break;

					case 7:
						errId = R.string.lvideo_reject;
						break;

					case 15:
						errId = R.string.lvideo_access_denied;
						break;

					case 5:
						errId = R.string.get_settings_failed;
						break;

					case 4:
						errId = R.string.settings_updated_failed;
						break;
						
					default:
						errId = R.string.getsettings_get_Other_settings_failed;
						break;
					}
					Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
				}
				// The reply is parsed for support data even when parseReply reported a failure.
				smd = new SupportModelData();
				smd.Parse(result_reply);
			
				int camsize =MCamView.camDataArray.size();	
				if(smd.support_camID != null){
					for(int position=0; camsize>position; position++){
						CameraData cd = MCamView.camDataArray.get(position);
						if(smd.support_camID.equals(cd.camId)){
							cd.support_sdCard = smd.support_SD;
							// Speaker support is copied only when the reply's value isn't 1, so a
							// 1 leaves the camera's earlier value in place.
							if( smd.support_speaker != 1){
								cd.support_speaker = smd.support_speaker;
								}
							
						}
					}
				
					Log.d(_TAG, "smd support id ===="+camid+"smd support  ===="+ smd.support_SD +"smd support speake  ===="+ smd.support_speaker);
				}
				
	
			}
		}
		/**
		 * Returns -1, -2 or -3 for a wrong magic ID, format version or message type, 0 when a
		 * response-code tag of 0 is found, and otherwise the failed-reason tag value, or 1 when
		 * that tag is absent.
		 */
		int parseReply(byte[] pkt) {
			int type;
			int format_version;
			int response_code = 1;
			int failed_reason = 1;
			int tag_id;
			int tag_data_length;

			if ((byte)0xAB != pkt[0] || (byte)0xCD != pkt[1]) {
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				return -1;
			}

			format_version = pkt[4];
			if (1 != format_version) {
				Log.e(_TAG, String.format("message format version %d incorrect", format_version));
				return -2;
			}

			type = Utility.toUnsigned(pkt[5]);
			if (Enumerations.GSS_MSG_GET_ALL_SUPPORTED_TYPES_REP != type) {
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_ALL_SUPPORTED_TYPES_REP(%d)", pkt[5], Enumerations.GSS_MSG_GET_ALL_SUPPORTED_TYPES_REP));
				return -3;
			}

			// Reads bytes 2 and 3 as a big-endian count, for example 0x00 0x1E gives 30, and caps
			// it at the buffer length.
			int payload_bytes = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
			int end = Math.min(payload_bytes, pkt.length);
			int pos = 6; // header length
			// walk the tags: id, data length, data
			while (pos + 1 < end) {
				tag_id = pkt[pos];
				tag_data_length = Utility.toUnsigned(pkt[pos + 1]);
				pos += 2;
				if (pos >= pkt.length) break;
				byte payloadData;
				switch (tag_id) {
					case Enumerations.GSS_VAR_RESPONSE_CODE:
						response_code = pkt[pos];
						break;

					case Enumerations.GSS_VAR_FAILED_REASON:
						failed_reason = pkt[pos];
						break;

					case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
						payloadData = pkt[pos];
						break;
				}

				pos = pos + tag_data_length;
			}
			Log.d(_TAG, "Parse done!");
			// A response code of 0 means success regardless of any failed-reason tag.
			if (0 == response_code) return 0;
			Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", response_code, failed_reason));
			return failed_reason;
		}
	}
}
