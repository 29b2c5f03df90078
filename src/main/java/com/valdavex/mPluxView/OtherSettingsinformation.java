package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsData;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

public class OtherSettingsinformation extends Activity{
	
	private final static String _TAG = "mCamView-OtherSettings-information";
	TextView registration, currentIpAddr, macAddr, network_type, wifiAddr;
	OtherSettingsData osd_get = new OtherSettingsData();
	Bundle bundle,bundle_return;
	CameraData cameraData;
	OtherSettingsData settingsData;
	String admin_account;
	String[] Admin_data  = new String[2];    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MCamView.skip_check_network = true;
		bundle = getIntent().getExtras();
		if (null != bundle) {
			cameraData = (CameraData)bundle.getSerializable("CameraData");
			if (null != cameraData) {
				
				// The task also reads admin_account and admin_pw from this same bundle, so the
				// extras must carry those as well as CameraData.
				new GetOtherSettingsinfoTask().execute(cameraData.camId);
			} else {
				Log.e(_TAG,"Error - CameraData is NULL");
				finish();
			}
		} else {
			Log.e(_TAG,"Error - bundle is NULL");
			finish();
		}
	}

	
	/**
	 * Called only from onPostExecute once settingsData is set; the layout is inflated here and not
	 * in onCreate, so only the progress dialog shows until a reply arrives.
	 */
	public void showSettings() {
		setContentView(R.layout.other_settings_information);
		registration = (TextView) findViewById(R.id.registration_tv);
		currentIpAddr = (TextView) findViewById(R.id.currentIP_tv);
		network_type = (TextView) findViewById(R.id.networkType_tv);
		macAddr = (TextView) findViewById(R.id.macAdd_tv);
		wifiAddr = (TextView) findViewById(R.id.wifimacAdd_tv);
		Button back_bt = (Button) findViewById(R.id.other_settings_back);
		back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
				
		if (null != settingsData) {
			// A registrationStatus of 1 gives the registered text; any other value, including 0 or
			// negatives, gives the not-registered text.
			if (1 == settingsData.registrationStatus) {
				registration.setText(R.string.info_regis);
			} else
				registration.setText(R.string.info_regis_no);
			currentIpAddr.setText(settingsData.currentIpAddr);
			network_type.setText(settingsData.currentNetworkType);
			macAddr.setText(settingsData.macAddr);
			wifiAddr.setText(settingsData.wifiMacAddr);
		} else {
			Log.e(_TAG,"Error - osd is NULL");
			finish();
		}
	}
	
	private class GetOtherSettingsinfoTask extends
		AsyncTask<String, Void, byte[]> {
		
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsinformation.this);
		/**
		 * Set by the back key while the dialog is up; onPostExecute reads it so that no dialog or
		 * layout is shown for an activity that has already finished.
		 */
		boolean cancelled = false;
		
		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.get_settings));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					
					// Only the first BACK event with repeat count 0 cancels; other keys and
					// auto-repeats fall through to the default handling.
					if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						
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
		/**
		 * Runs off the UI thread and returns the whole 1514-byte receive buffer, whatever the
		 * datagram's real length, or null on any socket error or timeout.
		 */
		protected byte[] doInBackground(String... id) {
			
			DatagramSocket sock = null;
			DatagramPacket pkt;
			String admin_account = (String)bundle.getSerializable("admin_account");
			String admin_pw =  (String)bundle.getSerializable("admin_pw");
			Admin_data[0] = admin_account;
			Admin_data[1] = admin_pw;				
			String cameraID = id[0];
			try {
				sock = new DatagramSocket();
				sock.setSoTimeout(10000);
				
			
				// The camera ID must have at least 9 ASCII characters, because bytes 0 to 8 are
				// copied below and a shorter ID throws ArrayIndexOutOfBoundsException.
				byte[] camid_array = EncodingUtils.getAsciiBytes(cameraID);
				byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
				int account_and_password_len = account_array.length+password_array.length;
				// 52 is the fixed part of the request around the two variable TLVs; e.g. a 5-byte
				// account and a 4-byte password give a length of 9, so pkt_len is 61 and the last
				// index written, 9+51, is 60.
				int pkt_len = 52 + account_and_password_len; 
				byte[] msg = new byte[pkt_len];
				
				// Header: bytes 0-1 are the marker that parseReply checks on the reply, byte 3 is
				// pkt_len minus the 4 header bytes (57 in the example above), byte 4 is format
				// version 1 and byte 5 is the message type.
				msg[0] = -85;
				msg[1] = -51;
				msg[2] = 0;
				msg[3] = (byte)(pkt_len - 4);				/* Length of TLV messages */
				msg[4] = 1;
				msg[5] = Enumerations.GSS_MSG_GET_CAM_INFO_REQ;
				msg[6] = 1;									/* TLV type */
				msg[7] = 1;									/* TLV length, one byte included */
				msg[8] = 1;									/* ID = 1 */
						
				msg[9] = 2;									/* TLV type */
				msg[10] = 10;								/* TLV length: camera ID (9 bytes) + 1 */
				msg[11] = camid_array[0];					/* camera ID */
				msg[12] = camid_array[1];
				msg[13] = camid_array[2];
				msg[14] = camid_array[3];
				msg[15] = camid_array[4];
				msg[16] = camid_array[5];
				msg[17] = camid_array[6];
				msg[18] = camid_array[7];
				msg[19] = camid_array[8];
				msg[20] = 0;
						
				msg[21] = 14;								/* TLV type */
				msg[22] = (byte)(account_array.length + 1);	/* TLV length, one byte included. 1 + name length */
				for(int i=0; i<account_array.length; i++) {
					msg[23+i] = account_array[i];
				}				
				msg[account_array.length+23] = 0;					/* Null-terminated */
						
				// The password TLV starts right after the account terminator, so every later
				// offset moves with the combined account and password length.
				msg[account_array.length+24] = 15;	/* TLV type */
				msg[account_array.length+25] = (byte)(password_array.length + 1);	/* TLV length, one byte included. 1 + password length */
				for(int i=0; i<password_array.length; i++) {
					msg[account_array.length+26+i] = password_array[i];
				}
				msg[account_and_password_len+26] = 0;
				
				msg[account_and_password_len+27] 
				 = -101;			/* TLV type */
				msg[account_and_password_len+28] = 4;						/* TLV length */
				msg[account_and_password_len+29] = 0;			/* value (4 bytes) */
				msg[account_and_password_len+30] = 0;
				msg[account_and_password_len+31] = 0;
				msg[account_and_password_len+32] = 0;
						
				msg[account_and_password_len+33] 
				 = -100;			/* TLV type */
				msg[account_and_password_len+34] = 4;						/* TLV length */
				msg[account_and_password_len+35] = 0;			/* value (4 bytes) */
				msg[account_and_password_len+36] = 0;
				msg[account_and_password_len+37] = 0;
				msg[account_and_password_len+38] = 0;
						
				msg[account_and_password_len+39] 
				 = -99;		/* TLV type */
				msg[account_and_password_len+40] = 4;						/* TLV length */
				// Bytes +41 to +43 of this value are never written and stay zero, because Java
				// zero-fills a new byte array.
				msg[account_and_password_len+44] = 0;			/* value (4 bytes) */
						
				msg[account_and_password_len+45] 
				 = -98;		/* TLV type */
				msg[account_and_password_len+46] = 1;						/* TLV length */
				msg[account_and_password_len+47] = 0;			/* value (1 byte) */					
				
				msg[account_and_password_len+48] = -97;	/* TLV type */
				msg[account_and_password_len+49] = 1;   					/* TLV length */
				msg[account_and_password_len+50] = 0;       /* value (1 byte) */
				
				// This end marker sits at index pkt_len - 1, so the request exactly fills msg.
				msg[account_and_password_len+51] = -2;	/* End of TLV */
				
				InetAddress ia;
				try {
					ia = InetAddress.getByName("127.0.0.1");
					pkt = new DatagramPacket(msg, msg.length, ia, 6037);
					
					try {
						sock.send(pkt);
						byte[] rcv_msg = new byte[1514];
						
						pkt = new DatagramPacket(rcv_msg, 1514);
						
						// Blocks until a datagram arrives or the 10-second timeout fires; the
						// timeout throws SocketTimeoutException, an InterruptedIOException, so it
						// reaches the first catch, which must stay ahead of the IOException catch.
						sock.receive(pkt);
						
						sock.close();
						// Cleared so that the finally block does not close the socket a second
						// time.
						sock = null;
						
						return rcv_msg;
						
					} catch(InterruptedIOException iioe) {
						Log.i(_TAG,"sock.receive timeout!!!");					
					} catch (IOException ie) {
						Log.e(_TAG,"IOException, ie = " + ie.toString());
					}
					
				} catch (UnknownHostException uhe) {
					Log.e(_TAG,"UnknownHostException, uhe = " + uhe.toString());
				}
				
			} catch (SocketException se) {
				Log.e(_TAG,"SocketException = " + se.toString());
			}  finally {
				if (sock != null)
					sock.close();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(byte[] rcv_msg) {
			
			int failedReason;
			
			if (cancelled) return;			
			
			// The back-key path dismisses the dialog, so this check also stops the UI work when
			// the dialog is no longer showing.
			if (!dialog.isShowing()) return;
			dialog.dismiss();
			
			if (null == rcv_msg) {
				MsgDialog md = new MsgDialog(OtherSettingsinformation.this, R.string.error,  
						R.string.get_settings_failed, false, R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								finish();								
							}						
						});
				md.Show();
			} else {	
				// parseReply gives 0 on success, -1 to -3 for a bad header, or the camera's failed
				// reason; negative and unlisted values use the default message.
				failedReason = parseReply(rcv_msg);
				if (0 != failedReason) {
					int errId;
					switch(failedReason) {
						case 3: errId = R.string.lvideo_camera_offline; break;
						case 7: errId = R.string.lvideo_reject; break;
						case 2: errId = R.string.lvideo_user_full; break;
						case 1: errId = R.string.lvideo_password_error; break;
						case 15: errId = R.string.lvideo_access_denied; break;
						case 4: errId = R.string.settings_updated_failed; break;
						case 5: errId = R.string.get_settings_failed; break;
						case 8: errId = R.string.error; break;
						default: errId = R.string.getsettings_get_Other_settings_failed; break;
					}
					
					Log.e(_TAG,"Faield reason = " + failedReason + ". errId = " + errId);
					
					MsgDialog md = new MsgDialog(OtherSettingsinformation.this, R.string.error,  
							errId, false, R.string.ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int id) {
									finish();								
								}						
							});
					md.Show();
				}
				
				// Reached for every non-null reply, including right after an error dialog has been
				// shown above.
				osd_get = new OtherSettingsData();
				
				osd_get.Parse(rcv_msg);
				
				settingsData = osd_get;
				showSettings();	
			}
		}
		
		/**
		 * Checks the header, then scans the TLVs for the response code, failed reason and model
		 * ID; returns 0 only when the response code TLV holds 0, and failedReason stays 1 if no
		 * failed-reason TLV appears.
		 */
		int parseReply(byte[] pkt) {
			int modelID = 0;
			int failedReason = 1;
			int responseCode = 1;
			
			int tlvIterator = 6;
			int pkt_len;
			
			
			if ((pkt[0] != -85) || (pkt[1] != -51)) {
				Log.e(_TAG,String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				return -1;
			}
			
			if (1 != pkt[4]) {
				Log.e(_TAG,String.format("message format version %d incorrect", pkt[4]));
				return -2;
			}		
			
			if (Enumerations.GSS_MSG_GET_CAM_INFO_REP != pkt[5]) {
				Log.e(_TAG,String.format("message type %d isn't GSS_MSG_GET_CAM_INFO_REP(%d)", pkt[5], 95));
				return -3;
			}
			
			{				
				// pkt[2] and pkt[3] are read unsigned, so a low byte of 0xC8 adds 200; the
				// length is capped at pkt.length on the next line.
				pkt_len = ((pkt[2] & 0xff) << 8) + (pkt[3] & 0xff);
				pkt_len = Math.min(pkt_len, pkt.length);
				
				// Each TLV is a type byte, an unsigned length byte and the value, so the next TLV
				// starts length + 2 later; e.g. a type at 6 with length 1 moves the iterator to 9.
				// The second bound keeps the value byte read below inside the array.
				for(tlvIterator=6; tlvIterator < pkt_len && tlvIterator + 2 < pkt.length; tlvIterator += (pkt[tlvIterator+1] & 0xff) + 2) { 
					switch(pkt[tlvIterator]) {
					case Enumerations.GSS_VAR_RESPONSE_CODE:
						// Only the first value byte is read, as a signed byte.
						responseCode = pkt[tlvIterator+2];
						break;
					case Enumerations.GSS_VAR_FAILED_REASON:
						failedReason = pkt[tlvIterator+2];
						break;
					case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
						modelID = pkt[tlvIterator+2];
						break;						
					default: break;
					}
				}								
				Log.d(_TAG, "Parse done!");				
				
				if (0 == responseCode) {
					Log.i(_TAG,String.format("Play success! modelID = %d", modelID));
					return 0;
				} else {
					Log.e(_TAG,String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
					return failedReason;
				}
				
			}					
		}
	}
   
}
