/*
 * Lets the user view and change a camera's admin login and video password by exchanging UDP
 * datagrams with a process on port 6037 of the loopback address. onCreate reads a CameraData from
 * the launching intent and starts a fetch task. Its reply is parsed into an
 * OtherSettingsAdminLogData, and showSettings fills the form from it. The update button starts a
 * second task that sends the current credentials, stored during the fetch, together with the
 * entered new values. Both tasks build tag-length-value messages between a ten-byte header and a
 * one-byte tail and check replies with their own parseReply.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsAdminLogData;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

/**
 * The fetch must finish before an update can start, because only the fetch stores the current
 * credentials in Admin_data and only its success path calls showSettings, which wires up the
 * update button.
 */
public class OtherSettingsAdminLogin extends Activity {
	Bundle bundle;
	Bundle bundle_return;
	/**
	 * Camera taken from the intent extras. Its camId is the first argument of both tasks, and its
	 * ASCII form must be at least nine bytes long, since both requests copy exactly nine bytes of
	 * it.
	 */
	CameraData cd;
	EditText admin_user;
	EditText admin_pw;
	EditText admin_pw_confirm;
	EditText IPCPW;
	/**
	 * Filled from the fetch reply just before showSettings runs. showSettings closes the screen if
	 * it is still null.
	 */
	OtherSettingsAdminLogData osald;
	OtherSettingsAdminLogData osald_set = new OtherSettingsAdminLogData();
	/**
	 * These one-element arrays hold values that the button listeners and tasks write and the
	 * return bundle reads. new_admin_user and new_pw are set only after a successful update, so
	 * the result carries nulls otherwise.
	 */
	String[] new_admin_user = new String[1];
	String[] new_IPCPW = new String[1];
	String[] new_pw = new String[1];
	/**
	 * Written by the fetch task from the intent extras and read again by the update task as the
	 * credentials that authorise the change.
	 */
	String[] Admin_data = new String[2];	// [0] = admin_account  [1] = admin_pw_old
	final private static String _TAG = "mCamView-OtherSettings-admin";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_settings_admin_login);
		MCamView.skip_check_network = true;
		//Get the camera data from INTENT
		bundle = this.getIntent().getExtras();
		// Without the extras or a CameraData there is no camera to query, so the screen closes at
		// once and no task is started.
		if (bundle != null){
			cd = (CameraData) bundle
					.getSerializable("CameraData");
			if (cd != null) {
				new GetOtherSettingsAdminlogTask().execute(cd.camId);
			}
			else {
				Log.e(_TAG, "Error - CameraData is NULL");
				finish();
			}
		}
		else {
			Log.e(_TAG, "Error - bundle is NULL");
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		Bundle AdminLogin_bundle_return = new Bundle();
		AdminLogin_bundle_return.putString("admin_user", new_admin_user[0]);
		AdminLogin_bundle_return.putString("admin_pw", new_pw[0]);
		Intent AdminLogin_intent_return = new Intent();
		AdminLogin_intent_return.putExtras(AdminLogin_bundle_return);
		setResult(RESULT_OK,AdminLogin_intent_return);
		super.onBackPressed();
	 }
	/**
	 * This inflates the layout a second time, producing fresh views, which is why every view is
	 * looked up again and each listener is attached here rather than in onCreate. It is reached
	 * only from the fetch task's onPostExecute, after osald has been assigned.
	 */
	public void showSettings() {		
		setContentView(R.layout.other_settings_admin_login);
		admin_user = (EditText) findViewById(R.id.admin_user_ediText);
		admin_pw = (EditText) findViewById(R.id.admin_pw_ediText);
		admin_pw_confirm = (EditText) findViewById(R.id.admin_pwconfirm_ediText);
		IPCPW = (EditText) findViewById(R.id.admin_video_pw_ediText);
		//CAMERA SETTING
		Button back_bt = (Button)findViewById(R.id.other_settings_back);
		// The result is RESULT_OK even when nothing changed. In that case both extras are null.
		back_bt.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) { 
				Bundle AdminLogin_bundle_return = new Bundle();
				AdminLogin_bundle_return.putString("admin_user", new_admin_user[0]);
				AdminLogin_bundle_return.putString("admin_pw", new_pw[0]);
				Intent AdminLogin_intent_return = new Intent();
				AdminLogin_intent_return.putExtras(AdminLogin_bundle_return);
				setResult(RESULT_OK,AdminLogin_intent_return);
				finish();
			}
		});
		Button update_bt = (Button)findViewById(R.id.admin_update_button);
		// A tap starts the update only when the password and confirmation match exactly. A
		// mismatch shows a dialog whose OK does nothing but close it, leaving the entered text in
		// place.
		update_bt.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (cd != null) {
					// The video password goes in a field rather than in the task arguments.
					// SetOtherSettingsAdminlogTask reads new_IPCPW[0] while building the message,
					// and it takes only camId, user and password as arguments.
					new_IPCPW[0] = IPCPW.getText().toString();
					String user = admin_user.getText().toString();
					String pw = admin_pw.getText().toString();
					String pw_confirm = admin_pw_confirm.getText().toString();
					if (pw.equals(pw_confirm)) {
						new SetOtherSettingsAdminlogTask().execute(cd.camId, user, pw);
					}
					else {
						MsgDialog md = new MsgDialog(OtherSettingsAdminLogin.this,
								R.string.error, R.string.admin_login_pwConfirm_error,
								false, R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
									}
								});
						md.Show();
					}
				}
				else {
					Log.e(_TAG, "Error - CameraData is NULL");
				}
			}
		});
		
		// The two password boxes start with the same stored value, so an untouched form passes the
		// match check in the update listener.
		if(osald != null){
			admin_user.setText(osald.admin_user);
			admin_pw.setText(osald.adminPw);
			admin_pw_confirm.setText(osald.adminPw);
			IPCPW.setText(osald.IPCPW);
		}
		else
			finish();
	}

	/**
	 * Fetches the current settings. It shows a progress dialog and sends one request with a 10 s
	 * receive timeout. Then it either reports an error or parses the reply and shows the form.
	 */
	private class GetOtherSettingsAdminlogTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(
				OtherSettingsAdminLogin.this);
		/**
		 * Set by the back key on the progress dialog. onPostExecute checks it, so a reply that
		 * arrives after cancelling is ignored, though the background send and receive still run to
		 * completion or timeout.
		 */
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(
					R.string.get_settings));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				// What to do when the dialog is cancelled
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& (event.getRepeatCount() == 0)) {
						cancelled = true;
						dialog.dismiss();
						finish();
						return true;
					} else {
						return false;
					}
				}
			});
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... args) {		
			// The current account and password come from the same intent extras that supplied
			// CameraData. Admin_data keeps them so the update task can authenticate with them
			// later.
			String admin_account = (String) bundle.getSerializable("admin_account");
			String admin_pw = (String) bundle.getSerializable("admin_pw");
			Admin_data[0] = admin_account;
			Admin_data[1] = admin_pw;
			
			byte msg[];
			DatagramSocket sock = null;
			int serverPort = 6037;
			String camera_ip = "127.0.0.1";
			String camid = args[0];
			try {
			    sock = new DatagramSocket();
			    // The receive waits at most 10 s. A timeout surfaces as an InterruptedIOException
			    // subclass, is logged, and doInBackground returns null, which onPostExecute
			    // reports as a failure.
			    sock.setSoTimeout(10000);

				/*
				 * Message layout:
				 * +----------------------------------------------------------+
				 * | gss_msg_header_st
				 * |----------------------------------------------------------|
				 * | gss_msg_body_st
				 * |----------------------------------------------------------|
				 * | gss_msg_tail_st
				 * +----------------------------------------------------------+
				 */
				
				byte version = 0x01;
				int msgId = Enumerations.GSS_MSG_GET_ADMIN_LOGIN_INFO_REQ;
				int len_gss_msg_header = 10;
				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);

				// The body size is fixed bytes plus string lengths. The 11 camera-id bytes, 3
				// bytes of tag, length and terminator around each of the two strings, and the 9
				// bytes of the three empty fields make 26. With "admin" (5) and "1234" (4), the
				// body is 35 bytes and serverlen is 10 + 35 + 1 = 46.
				int gss_msg_body_len = 26 + account_array.length + password_array.length;
				int gss_msg_tail_len = 1;
				int serverlen = len_gss_msg_header + gss_msg_body_len
						+ gss_msg_tail_len;

				msg = new byte[serverlen];
				// [0]~[9] bytes are gss_msg_header_st
				msg[0] = (byte) 0xab;
				msg[1] = (byte) 0xcd;
				// message length without the first 4 bytes
				msg[2] = 0;
				// The length excludes the first four bytes and is stored high byte first, the same
				// order parseReply reads it back in. The high byte is always zero here, so only
				// the low eight bits of serverlen - 4 are carried; for 46 this byte is 42.
				msg[3] = (byte) (serverlen - 4);
				msg[4] = version;
				msg[5] = (byte) (msgId & 0xff);
				msg[6] = 1;
				msg[7] = 1;
				msg[8] = 1;
				msg[9] = 2;

				// Camera ID
				msg[len_gss_msg_header + 0] = 0x0a;
				// The camera id is written as a tag, nine raw bytes and a zero, with no length
				// byte, unlike the string fields that follow.
				msg[len_gss_msg_header + 1] = (byte) camid_array[0];
				msg[len_gss_msg_header + 2] = (byte) camid_array[1];
				msg[len_gss_msg_header + 3] = (byte) camid_array[2];
				msg[len_gss_msg_header + 4] = (byte) camid_array[3];
				msg[len_gss_msg_header + 5] = (byte) camid_array[4];
				msg[len_gss_msg_header + 6] = (byte) camid_array[5];
				msg[len_gss_msg_header + 7] = (byte) camid_array[6];
				msg[len_gss_msg_header + 8] = (byte) camid_array[7];
				msg[len_gss_msg_header + 9] = (byte) camid_array[8];
				msg[len_gss_msg_header + 10] = 0x00;

				// User Name
				msg[len_gss_msg_header + 11] = 0x0e;
				// Each string field is a tag, then a length that counts the terminating zero, then
				// the bytes, then the zero. So "admin" gives a length of 6 and takes 8 bytes in
				// all.
				msg[len_gss_msg_header + 12] = (byte) (account_array.length + 1);
				for (int i = 0; i < account_array.length; i++) {
					msg[len_gss_msg_header + 13 + i] = (byte) account_array[i];
				}
				msg[len_gss_msg_header + 13 + account_array.length] = 0x00; // end of string

				// User Password
				msg[len_gss_msg_header + 13 + account_array.length + 1] = 0x0f;
				msg[len_gss_msg_header + 13 + account_array.length + 2] = (byte) (password_array.length + 1);

				for (int i = 0; i < password_array.length; i++) {
					msg[len_gss_msg_header + 13 + account_array.length + 3 + i] = (byte) password_array[i];
				}
				msg[len_gss_msg_header + 13 + account_array.length + 3
						+ password_array.length] = 0; // end of string
				// empty admin user, admin password and video password fields
				msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 1] = 0x6d;
				msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 2] = 0x01;
				msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 3] = 0x00;
				msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 4] = 0x6e;
				msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 5] = 0x01;
				msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 6] = 0x00;
				msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 7] = 0x03;
				msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 8] = 0x01;
				msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 9] = 0x00;

				//
				// start of gss_msg_tail_st.
				//
				int i = len_gss_msg_header + gss_msg_body_len;

				// end-of-message tag
				msg[i + 0] = (byte) 0xfe;
				//
				// end of gss_msg_tail_st.
				//
	
				// send packets
				InetAddress local = InetAddress.getByName(camera_ip);				
				DatagramPacket p = new DatagramPacket(msg, serverlen, local,
						serverPort);
				try {
					// The request goes out once with no retry, so a lost datagram shows up only as
					// the receive timeout.
					sock.send(p);
					
					// get response
					byte buf[] = new byte[1514];
					// The 1514-byte buffer bounds how much of a reply is kept; getData returns the
					// whole buffer, so parseReply relies on the header length rather than on how
					// many bytes arrived.
					DatagramPacket rb = new DatagramPacket(buf, buf.length);
					sock.receive(rb);
					sock.close();
					sock = null;
					// The socket is closed and nulled before returning, so the finally block skips
					// a second close. On every exception path the finally block does the closing.
					return rb.getData();
				}catch (java.io.InterruptedIOException e) {
					Log.i(_TAG, "sock.receive timeout!!!");
				} catch (IOException ie) {
					Log.e(_TAG, "IOException, ie = " + ie.toString());
				}
			}catch (UnknownHostException uhe) {
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			} catch (SocketException e) {
				Log.e(_TAG, "SocketException = " + e.toString());
			} finally { /* Close the socket */
				if (sock != null) {
					sock.close();
					sock = null;
				}				
			}
			return null;
		}		
		@Override
		protected void onPostExecute(byte[] rxMsg) {
			// Results are dropped if the user cancelled, which has already called finish, or if
			// the dialog is no longer showing.
			if (!cancelled && dialog.isShowing()) {
				dialog.dismiss();
				if(rxMsg == null){
					MsgDialog md = new MsgDialog(OtherSettingsAdminLogin.this,
							R.string.error, R.string.get_settings_failed, false,
							R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							});
					md.Show();
				}
				else{
					// The reply is checked only for the dialog choice. Negative results for a bad
					// magic, version or type, and any reason without a case, all fall to the
					// default message.
					int failedReason = parseReply(rxMsg);
					int errId = R.string.error;				
					// After an error dialog is shown, control still falls through to parse the
					// reply and show the form. The dialog's OK then closes the screen.
					if ( 0 != failedReason ) {	
						switch ( failedReason ) {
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
							errId = R.string.settings_updated_failed;
							break;
						case 5: 
							errId = R.string.get_settings_failed;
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
							 errId = R.string.getsettings_get_Other_settings_failed;
							 break;
						}
						Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
						MsgDialog md = new MsgDialog(OtherSettingsAdminLogin.this,
								R.string.error, errId, false,
								R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										finish();
									}
								});
						md.Show();
					}
					// osald ends up referring to the osald_set field object, which Parse fills
					// from the raw reply buffer.
					osald = new OtherSettingsAdminLogData();
					osald = osald_set;
					osald.Parse(rxMsg);
					showSettings();
				}
			}
		}
		/*
		 * Given a valid byte array, check the validity of the message format.
		 * Return 0 : success. -1 : magic id incorrect. -2 : header version
		 * incorrect. -3 : message type error. Otherwise the failed reason
		 * given in the reply.
		 */
		int parseReply(byte[] pkt) {
			// The response code defaults to failure, so a reply with no response-code field counts
			// as failed. With no failed-reason field either, failedReason stays 1 and the
			// password-error message is chosen.
			byte erroCode = 1; // default to fail
			byte failedReason;
			if ((pkt[0] != (byte) 0xab) || (pkt[1] != (byte) 0xcd)) {
				Log.e(_TAG, String.format(
						"magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
						pkt[0], pkt[1]));
				failedReason = -1;
				return failedReason;
			} else {
				if (1 != pkt[4]) {
					Log.e(_TAG, String.format(
							"message format version %d incorrect",
							pkt[4]));
					failedReason = -2;
					return failedReason;
				} else if (Enumerations.GSS_MSG_GET_ADMIN_LOGIN_INFO_REP != pkt[5]) {
					Log.e(_TAG, String
							.format("message type %d isn't GSS_MSG_GET_ADMIN_LOGIN_INFO_REP(%d)",
									pkt[5],
									125));
					failedReason = -3;	// message type error
					return failedReason;
				} else { // parsing message
					byte modelID = 0;
					failedReason = 1;
					// The header length is rebuilt high byte first. For pkt[2] = 0 and pkt[3] = 42
					// it gives 42, and the loop below stops scanning when bodyIdx reaches that
					// value.
					int len = (int) (((pkt[2] & 0xff) << 8) + (pkt[3] & 0xff));
					// bypass the header
					int bodyIdx = 6;
					// The loop stops when bodyIdx reaches len or fewer than three bytes remain, so
					// reading the tag, length and first value byte stays inside the array. Only
					// the first value byte of each field is used, and the cast to byte makes
					// values above 127 negative.
					while (bodyIdx < len && bodyIdx + 2 < pkt.length) {
						switch (pkt[bodyIdx]) {
						case Enumerations.GSS_VAR_RESPONSE_CODE:
							erroCode = (byte) (pkt[bodyIdx + 2]);
							break;
						case Enumerations.GSS_VAR_FAILED_REASON:
							failedReason = (byte) (pkt[bodyIdx + 2]);
							break;
						case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
							modelID = pkt[bodyIdx + 2];
							break;
						default:
							break;
						}
						// each field is tag, length and value
						bodyIdx += 2 + (pkt[bodyIdx + 1] & 0xff);
					} // end of while loop
					Log.d(_TAG, "Parse done!");
					// A zero response code means success and returns 0 whatever failedReason
					// holds. Any other code returns failedReason, which can be the default 1.
					if (0 != erroCode) {
						Log.e(_TAG, String
								.format("responseCode = %d, failedReason = %d",
										erroCode, failedReason));
						return failedReason;
					} else {
						Log.i(_TAG,
								String.format("Play success! modelID = %d", modelID));
						return 0;
					}
				}
			}
		}
	}
	/**
	 * Sends the entered admin user, admin password and video password along with the current
	 * credentials. A failure shows an error whose OK closes the screen; a success stores the new
	 * values for the result bundle.
	 */
	private class SetOtherSettingsAdminlogTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(
				OtherSettingsAdminLogin.this);
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(
					R.string.settings_updated));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				// What to do when the dialog is cancelled
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& (event.getRepeatCount() == 0)) {
						Log.d("xxxx", "recvd keycode_back, ignore it!");
						cancelled = true;
						dialog.dismiss();
						finish();
						return true;
					} else {
						return false;
					}
				}
			});
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... args) {
			byte msg[];
			DatagramSocket sock = null;
			int serverPort = 6037;
			String camera_ip = "127.0.0.1";
			String camid = args[0];
			try {
			    sock = new DatagramSocket();
			    // Updates get a 20 s receive timeout, twice the fetch timeout. Expiry is handled
			    // the same way, by logging and returning null.
			    sock.setSoTimeout(20000);

				/*
				 * Message layout:
				 * +----------------------------------------------------------+
				 * | gss_msg_header_st
				 * |----------------------------------------------------------|
				 * | gss_msg_body_st
				 * |----------------------------------------------------------|
				 * | gss_msg_tail_st
				 * +----------------------------------------------------------+
				 */
				
				byte version = 0x01;
				int msgId = Enumerations.GSS_MSG_SET_ADMIN_LOGIN_INFO_REQ;
				int len_gss_msg_header = 10;
				
				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
				// args[1] and args[2] are the user name and password read from the form when the
				// update button was tapped.
				byte[] admin_account_array = EncodingUtils.getAsciiBytes(args[1]);
				byte[] admin_pw_array = EncodingUtils.getAsciiBytes(args[2]);
				byte[] ipcpw_array = EncodingUtils.getAsciiBytes(new_IPCPW[0]);
		 		
				// The body grows by each new string's length. Camera id 11, three old-credential
				// and three new-value fields at 3 bytes of overhead each, makes 11 + 6 + 9 = 26
				// fixed bytes. With account "admin", password "1234", new user "root", new
				// password "abcd" and video password "xy", it is 26 + 5 + 4 + 4 + 4 + 2 = 45
				// bytes, and serverlen is 56.
				int gss_msg_body_len = 26 + account_array.length + password_array.length
						+ admin_account_array.length + admin_pw_array.length
						+ ipcpw_array.length;
										
				int gss_msg_tail_len = 1;
				int serverlen = len_gss_msg_header + gss_msg_body_len + gss_msg_tail_len;

				msg = new byte[serverlen];
				// [0]~[9] bytes are gss_msg_header_st
				msg[0] = (byte) 0xab;
				msg[1] = (byte) 0xcd;
				// message length without the first 4 bytes
				msg[2] = 0;
				// As in the fetch, only the low byte of serverlen - 4 is sent; for serverlen 56 it
				// is 52.
				msg[3] = (byte) (serverlen - 4);
				msg[4] = version;
				msg[5] = (byte) (msgId & 0xff);
				msg[6] = 1;
				msg[7] = 1;
				msg[8] = 1;
				msg[9] = 2;

				// Camera ID
				msg[len_gss_msg_header + 0] = 0x0a;
				msg[len_gss_msg_header + 1] = (byte) camid_array[0];
				msg[len_gss_msg_header + 2] = (byte) camid_array[1];
				msg[len_gss_msg_header + 3] = (byte) camid_array[2];
				msg[len_gss_msg_header + 4] = (byte) camid_array[3];
				msg[len_gss_msg_header + 5] = (byte) camid_array[4];
				msg[len_gss_msg_header + 6] = (byte) camid_array[5];
				msg[len_gss_msg_header + 7] = (byte) camid_array[6];
				msg[len_gss_msg_header + 8] = (byte) camid_array[7];
				msg[len_gss_msg_header + 9] = (byte) camid_array[8];
				msg[len_gss_msg_header + 10] = 0x00;

				// User Name
				msg[len_gss_msg_header + 11] = 0x0e;
				msg[len_gss_msg_header + 12] = (byte) (account_array.length + 1);
				for (int i = 0; i < account_array.length; i++) {
					msg[len_gss_msg_header + 13 + i] = (byte) account_array[i];
				}
				msg[len_gss_msg_header + 13 + account_array.length] = 0x00; // end of string

				// User Password
				msg[len_gss_msg_header + 13 + account_array.length + 1] = 0x0f;
				msg[len_gss_msg_header + 13 + account_array.length + 2] = (byte) (password_array.length + 1);

				for (int i = 0; i < password_array.length; i++) {
					msg[len_gss_msg_header + 13 + account_array.length + 3 + i] = (byte) password_array[i];
				}
				msg[len_gss_msg_header + 13 + account_array.length + 3
						+ password_array.length] = 0; // end of string
				// new admin user name
				msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 1] = 0x6d;
				// Each new value follows the same layout as the old-credential fields: tag, length
				// including the terminator, bytes, zero. Each offset below adds the lengths of
				// every preceding field, so any change in field order must update all later
				// indexes and the body length formula together.
				msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 2] = (byte) (admin_account_array.length + 1);
				for (int i = 0; i < admin_account_array.length; i++) {
					msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 3 + i] = (byte) admin_account_array[i];
				}
				msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 3 + admin_account_array.length] = 0x00;
				// new admin password
				msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 3 + admin_account_array.length + 1] = 0x6e;
				msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 3 + admin_account_array.length + 2] = (byte) (admin_pw_array.length + 1);
				for (int i = 0; i < admin_pw_array.length; i++) {
					msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 3 + admin_account_array.length + 3 + i] = (byte) admin_pw_array[i];
				}
				msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 3 + admin_account_array.length + 3 + admin_pw_array.length] = 0x00;
				// new video password
				msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 3 + admin_account_array.length + 3 + admin_pw_array.length + 1] = 0x03;
				// The video password is the last body field. Its terminator lands at index
				// len_gss_msg_header + gss_msg_body_len - 1, immediately before the tail byte.
				msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 3 + admin_account_array.length + 3 + admin_pw_array.length + 2] = (byte) (ipcpw_array.length + 1);
				for (int i = 0; i < ipcpw_array.length; i++) {
					msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 3 + admin_account_array.length + 3 + admin_pw_array.length + 3 + i] = (byte) ipcpw_array[i];
				}
				msg[len_gss_msg_header + 13 + account_array.length + 3
							+ password_array.length + 3 + admin_account_array.length + 3 + admin_pw_array.length + 3 + ipcpw_array.length] = 0x00;
				//
				// start of gss_msg_tail_st.
				//
				int i = len_gss_msg_header + gss_msg_body_len;

				// end-of-message tag
				msg[i + 0] = (byte) 0xfe;
				//
				// end of gss_msg_tail_st.
				//
				
				// send packets
				InetAddress local = InetAddress.getByName(camera_ip);				
				DatagramPacket p = new DatagramPacket(msg, serverlen, local,
						serverPort);
				try {
					sock.send(p);
					
					// get response
					byte buf[] = new byte[1514];
					DatagramPacket rb = new DatagramPacket(buf, buf.length);
					sock.receive(rb);
					sock.close();
					sock = null;
					return rb.getData();
				}catch (java.io.InterruptedIOException e) {
					Log.i(_TAG, "sock.receive timeout!!!");
				} catch (IOException ie) {
					Log.e(_TAG, "IOException, ie = " + ie.toString());
				}
			}catch (UnknownHostException uhe) {
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			} catch (SocketException e) {
				Log.e(_TAG, "SocketException = " + e.toString());
			} finally { /* Close the socket */
				if (sock != null) {
					sock.close();
					sock = null;
				}				
			}
			return null;
		}		
		@Override
		protected void onPostExecute(byte[] rxMsg) {
			// As in the fetch, a cancelled task or an already dismissed dialog means the reply is
			// ignored.
			if (!cancelled && dialog.isShowing()) {
				// The progress dialog stays up for 10 more seconds, even while an error dialog is
				// shown, unless the error dialog's OK closes the screen first.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
			                public void run() {
			                    dialog.dismiss();
			                }
		        }, 10000);
				if(rxMsg == null){
					MsgDialog md = new MsgDialog(OtherSettingsAdminLogin.this,
							R.string.error, R.string.settings_updated_failed, false,
							R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// The outer task's dialog must be named through the enclosing
									// instance, because the listener parameter called dialog hides
									// the field.
									SetOtherSettingsAdminlogTask.this.dialog.dismiss();
									finish();
								}
							});
					md.Show();
				}
				else{
					// On success no message is shown; the progress dialog stays until the delayed
					// dismiss fires and the screen remains open.
					int failedReason = parseReply(rxMsg);
					int errId = R.string.error;
					if ( 0 == failedReason ) {
						// The stored values are read from the form when the reply arrives, not
						// taken from the arguments that were sent, so edits made while waiting
						// would be the ones returned.
						new_admin_user[0] = admin_user.getText().toString();
						new_pw[0] = admin_pw.getText().toString();
					}
					else {
						switch ( failedReason ) {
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
							errId = R.string.settings_updated_failed;
							break;
						case 5: 
							errId = R.string.get_settings_failed;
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
							 // Unlisted failure reasons, including the negative format errors from
							 // parseReply, fall to this update-specific message, while the fetch
							 // task uses its own default.
							 errId = R.string.setsettings_set_video_settings_failed;
							 break;
						}
						Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
						MsgDialog md = new MsgDialog(OtherSettingsAdminLogin.this,
								R.string.error, errId, false,
								R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										SetOtherSettingsAdminlogTask.this.dialog.dismiss();
										finish();
									}
								});
						md.Show();
					}
				}
			}
		}
		/*
		 * Given a valid byte array, check the validity of the message format.
		 * Return 0 : success. -1 : magic id incorrect. -2 : header version
		 * incorrect. -3 : message type error. Otherwise the failed reason
		 * given in the reply.
		 */
		int parseReply(byte[] pkt) {
			// This follows the fetch parser except for the expected reply type and its logging.
			// Tag 1 is skipped silently, and any other unlisted tag is logged before being stepped
			// over using its length byte.
			byte erroCode = 1; // default to fail
			byte failedReason;
			if ((pkt[0] != (byte) 0xab) || (pkt[1] != (byte) 0xcd)) {
				Log.e(_TAG, String.format(
						"magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
						pkt[0], pkt[1]));
				failedReason = -1;
				return failedReason;
			} else {
				if (1 != pkt[4]) {
					Log.e(_TAG, String.format(
							"message format version %d incorrect",
							pkt[4]));
					failedReason = -2;
					return failedReason;
				} else if (Enumerations.GSS_MSG_SET_ADMIN_LOGIN_INFO_REP != pkt[5]) {
					Log.e(_TAG, String
							.format("message type %d isn't GSS_MSG_SET_ADMIN_LOGIN_INFO_REP(%d)",
									pkt[5],
									127));
					failedReason = -3;	// message type error
					return failedReason;
				} else { // parsing message
					byte modelID = 0;
					failedReason = 1;
					int len = (int) (((pkt[2] & 0xff) << 8) + (pkt[3] & 0xff));
					// bypass the header
					int bodyIdx = 6;
					// Stepping uses the unsigned length byte. A field with tag at 6 and length 2
					// moves bodyIdx to 10, and the scan still stops at the header length or near
					// the buffer end.
					while (bodyIdx < len && bodyIdx + 2 < pkt.length) {
						switch (pkt[bodyIdx]) {
						case 1:
							break;
						case Enumerations.GSS_VAR_RESPONSE_CODE:
							erroCode = (byte) (pkt[bodyIdx + 2]);
							break;
						case Enumerations.GSS_VAR_FAILED_REASON:
							failedReason = (byte) (pkt[bodyIdx + 2]);
							break;
						case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
							modelID = pkt[bodyIdx + 2];
							break;
						default:
							// unsupported tag
							Log.e(_TAG, String.format(
									"unknown variable 0x%x", pkt[bodyIdx]));
							break;
						}
						// each field is tag, length and value
						bodyIdx += 2 + (pkt[bodyIdx + 1] & 0xff);
					} // end of while loop
					Log.d(_TAG, "Parse done!");
					// Only the response code decides success here. A failed-reason field sent with
					// a zero response code is ignored, and 0 is returned.
					if (0 != erroCode) {
						Log.e(_TAG, String
								.format("responseCode = %d, failedReason = %d",
										erroCode, failedReason));
						
						return failedReason;
					} else {
						Log.i(_TAG,
								String.format("Play success! modelID = %d", modelID));
						return 0;
					}
				}
			}
		}
	}


}
