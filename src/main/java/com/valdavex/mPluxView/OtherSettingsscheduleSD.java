/*
 * Lets the user view and change a camera's SD card recording settings by exchanging UDP request
 * packets with a service on the local host. onCreate reads the CameraData from the intent and
 * starts GetOtherSettingsSDTask. That task sends a get request with the camera id and admin
 * credentials, checks the reply with its parseReply, and on success parses the reply into ossscd
 * and calls showSettings to build the screen. The update button runs
 * SetOtherSettingsScheduleSDCardTask, which calls setSettings to turn the widget state into
 * numeric codes and sends them in a set request. Both tasks use Admin_data, which only the get
 * task fills, so a set request relies on an earlier get request.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsScheduleSdCardData;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

public class OtherSettingsscheduleSD extends Activity {
	private static final String _TAG = "mCamView-OtherSettings-Scheredule-SDCard";
	/**
	 * Settings the screen shows; null until a get reply parses successfully, after which it and
	 * ossscd_set refer to the same object.
	 */
	OtherSettingsScheduleSdCardData ossscd;
	/**
	 * Working object that the get task replaces with the parsed reply and setSettings then edits
	 * in place, so fields the screen does not edit, such as status and sizes, keep their parsed
	 * values.
	 */
	OtherSettingsScheduleSdCardData ossscd_set=new OtherSettingsScheduleSdCardData();
	/**
	 * CameraData from the intent extras; its camId is sent in both requests.
	 */
	CameraData cd;
	/**
	 * Intent extras, kept so the get task can read the admin account and password from them on its
	 * worker thread.
	 */
	Bundle bundle;
	Bundle bundle_return;
	String admin_account;
	/**
	 * Admin account at index 0 and password at index 1; the get task fills it and the set task
	 * reads it, since the set task never reads the bundle.
	 */
	String[] Admin_data=new String[2];

	 
    @Override  
    protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			MCamView.skip_check_network=true;
			// Without extras or without CameraData the activity finishes at once, because both
			// tasks need the camera id.
			bundle = this.getIntent().getExtras();
			if (bundle != null) {
					cd = (CameraData) bundle.getSerializable("CameraData");
					if (cd != null) {
						// No layout is set at this point; the screen is only built when this
						// task's reply parses successfully and showSettings calls setContentView.
						new GetOtherSettingsSDTask().execute(cd.camId);
					} else {
						Log.e(_TAG, "Error - CameraData is NULL");
						this.finish();
					}
			} else {
					Log.e(_TAG, "Error - bundle is NULL");
					this.finish();
			}	
    }
    
    /**
     * Turns the widget state into the codes the set request sends, writes them into ossscd_set and
     * points ossscd at it. It finds its views by id, so it only works after showSettings has set
     * the layout.
     */
    public void setSettings(){
    	ToggleButton sd_recording_TB=(ToggleButton)findViewById(R.id.recordingTB);
    	RadioButton schedule_recording_rb=(RadioButton)findViewById(R.id.sd_scheduel_recording);
    	RadioButton schedule_circular_record=(RadioButton)findViewById(R.id.other_schedule_circular_record_radioButton);
    	if(sd_recording_TB.isChecked()){
    		if(schedule_recording_rb.isChecked()){
    			ossscd_set.sd_recording = 1;
    			ossscd = ossscd_set;
    		}else{
    			// Any toggle-on state without the schedule radio checked yields 2, even if neither
    			// recording radio is checked.
    			ossscd_set.sd_recording = 2;
    			ossscd = ossscd_set;
    		}
    	}else{
    		ossscd_set.sd_recording = 0;
			ossscd = ossscd_set;
    	}
    	
    	// Full option is 1 when the circular radio is checked and 0 otherwise, the same codes
    	// showSettings reads back.
    	if(schedule_circular_record.isChecked()){
    		ossscd_set.sd_full_option = 1;
			ossscd = ossscd_set;
    	}else{
    		ossscd_set.sd_full_option = 0;
			ossscd = ossscd_set;
    	}	
    	
    }
    
    /**
     * Sets the layout, wires the back, update and toggle buttons, then fills the widgets from
     * ossscd. With ossscd null it logs and finishes the activity. Codes outside the switch cases
     * leave the matching widgets as the layout defines them.
     */
    public void showSettings(){
		setContentView(R.layout.other_settings_schedule_sd_card);
		final ToggleButton sd_recording_TB=(ToggleButton)findViewById(R.id.recordingTB);
		TextView sd_status=(TextView)findViewById(R.id.sd_status);
		TextView sd_recording=(TextView)findViewById(R.id.sd_recording_tx);
		TextView sd_capacity=(TextView)findViewById(R.id.sd_capacity);
		TextView sd_used=(TextView)findViewById(R.id.sd_used);
		TextView sd_available=(TextView)findViewById(R.id.sd_available);
		final RadioButton schedule_recording_rb=(RadioButton)findViewById(R.id.sd_scheduel_recording);
		final RadioButton rechrding_rb=(RadioButton)findViewById(R.id.sd_recording);
		RadioButton schedule_circular_record=(RadioButton)findViewById(R.id.other_schedule_circular_record_radioButton);
		RadioButton schedule_stop_record=(RadioButton)findViewById(R.id.other_schedule_stop_record_radioButton);
		Button back_bt=(Button)findViewById(R.id.other_settings_back);
		back_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OtherSettingsscheduleSD.this.finish();
				
			}
		});
    	
    	Button update_bt=(Button)findViewById(R.id.sd_card_update_button);
    	// Each press starts a new set task; setSettings runs inside that task, so the widget state
    	// at that moment is what gets sent.
    	update_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cd != null) {
					new SetOtherSettingsScheduleSDCardTask().execute(cd.camId);
				} else {
					Log.e(_TAG, "Error - CameraData is NULL");
				}
				
			}
		});
    	
    	 // The two recording-mode radios are visible only while the toggle is checked, matching
    	 // the hiding done for recording code 0 below.
    	 sd_recording_TB.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sd_recording_TB.isChecked()){
					schedule_recording_rb.setVisibility(View.VISIBLE);
					rechrding_rb.setVisibility(View.VISIBLE);
					
				}else{
					schedule_recording_rb.setVisibility(View.GONE);
					rechrding_rb.setVisibility(View.GONE);
				}
				
			}
		});
    	
    	if (ossscd != null) {
				switch(ossscd.sd_recording){
				case 0:
					sd_recording_TB.setChecked(false);
					schedule_recording_rb.setVisibility(View.GONE);
					rechrding_rb.setVisibility(View.GONE);
					break;
				case 1:
					sd_recording_TB.setChecked(true);
					schedule_recording_rb.setChecked(true);
					break;
				case 2:
					sd_recording_TB.setChecked(true);
					rechrding_rb.setChecked(true);
					break;
				}
				
				// Full option 0 checks the stop-recording radio and 1 the circular one;
				// setSettings maps them back the same way.
				switch(ossscd.sd_full_option){
				case 0:
					schedule_stop_record.setChecked(true);
					break;
				case 1:
					schedule_circular_record.setChecked(true);
					break;
				}
				
				// Status 2 counts as inserted and recording only when available space is non-zero;
				// with zero available it is shown the same way as a removed card.
				switch(ossscd.sd_status){
				case 0:
					sd_status.setText(R.string.schedule_sd_card_removed);
					sd_recording.setText(R.string.schedule_sd_card_removed);
					break;
				case 1:
					sd_status.setText(R.string.schedule_sd_card_inserted);
					sd_recording.setText(R.string.schedule_sd_card_not_recording);
					break;
				case 2:
					if(ossscd.sd_size_avaialble != 0){
						sd_status.setText(R.string.schedule_sd_card_inserted);
						sd_recording.setText(R.string.schedule_sd_card_recording_state);
					}else{
						sd_status.setText(R.string.schedule_sd_card_removed);
						sd_recording.setText(R.string.schedule_sd_card_removed);
					}
					
					break;
				}
				
				// Used space is derived as capacity minus available, all in MB: capacity 7580 and
				// available 2000 show 5580MB used.
				sd_used.setText((ossscd.sd_capacity - ossscd.sd_size_avaialble) + "MB");
				sd_capacity.setText(ossscd.sd_capacity+"MB");
				sd_available.setText(ossscd.sd_size_avaialble + "MB"+"");
				
    	} else {
				Log.e(_TAG, "Error - osd is NULL");
				this.finish();
    	}
    }
    
    /**
     * Fetches the current SD card settings: shows a progress dialog, sends the get request on a
     * worker thread, and back on the UI thread either shows an error dialog that finishes the
     * activity or parses and shows the settings.
     */
    private class GetOtherSettingsSDTask extends AsyncTask<String, Void, byte[]> {
			private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleSD.this);
			/**
			 * Set by the back key on the progress dialog so onPostExecute ignores the reply. The
			 * background request is not stopped and runs until a reply arrives or it times out.
			 */
			boolean cancelled = false;
			@Override
			protected void onPreExecute() {
					dialog.setMessage(getString(R.string.get_settings));
				
					dialog.setOnKeyListener(new OnKeyListener() {
			            @Override
			            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			                // Only the back key without repeats is handled here; other keys return
			                // false so the dialog processes them normally.
			                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			                	cancelled = true;
			                	dialog.dismiss();
			                	OtherSettingsscheduleSD.this.finish();
			                	return true;
			                }
			                return false;
			            }
			        });
					dialog.show();
			}
     
			@Override
			protected byte[] doInBackground(String... params) {
				// Credentials are copied into Admin_data here so the later set task can reuse them
				// without the bundle.
				String admin_account=(String)bundle.getSerializable("admin_account");
				String admin_pw=(String)bundle.getSerializable("admin_pw");
				Admin_data[0]=admin_account;
				Admin_data[1]=admin_pw;
					DatagramSocket sock = null;
					String camid=params[0];
					try {
							sock = new DatagramSocket();
							// receive blocks for at most 10 seconds; a timeout ends in the
							// InterruptedIOException handler below and yields null.
							sock.setSoTimeout(10000); //10 seconds timeout
							byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
							byte[] account_array=EncodingUtils.getAsciiBytes(Admin_data[0]);
					
							byte[] password_array=EncodingUtils.getAsciiBytes(Admin_data[1]);
							int account_password_total = account_array.length + password_array.length;
							// The packet is 58 fixed bytes plus the account and password bytes.
							// For account "admin" and password "1234" the total is 9, so msg_size
							// is 67 and the payload length byte holds 63, the count of bytes after
							// the four header bytes; byte 2 stays 0.
							int msg_size=58+account_password_total;
							byte[] msg = new byte[msg_size];

							msg[0] = (byte) 0xAB;//magic id
							msg[1] = (byte) 0xCD;//magic id
							msg[2] = 0x00;//payload len
							msg[3] = (byte)(msg_size-4);//payload len
							msg[4] = 1;//message format version
							msg[5] = Enumerations.GSS_MSG_GET_SDCARD_ALL_INFO_REQ;//message type
							
							msg[6] = 1;//type;
							msg[7] = 1;//length
							msg[8] = 1;//value
							
							// Camera id entry: its length 10 covers nine id bytes plus the
							// terminator at index 20, so camId needs at least nine characters and
							// only the first nine are sent.
							msg[9] = 2;//type
							msg[10] = (byte) 0x0A;//length
							//value: the 9 camera id bytes
							for (int i = 0; i < 9; i++) {
								msg[11+i] = camid_array[i];
							}
							
							msg[20] = 0x00;//string terminator
							// Account entry: its length counts the account bytes plus one
							// terminator, so every later offset shifts by the account length.
							msg[21] = 14;//account
							msg[22] = (byte) (account_array.length+1);
							for (int i = 0; i < account_array.length; i++) {
												msg[23 + i] = account_array[i];
								}
							
							msg[23+account_array.length] = 0x00;//string terminator
							// Password entry, built like the account entry and shifted by the
							// account length.
							msg[24+account_array.length] = 15;//password
							msg[25+account_array.length] = (byte) (password_array.length+1);
							for (int i = 0; i < password_array.length; i++) {
									    msg[26+account_array.length+i] = password_array[i];
								}
							
							
							// From here on, offsets add account_password_total because both
							// variable-length strings come first. Each of the five entries that
							// follow names one SD card variable with a type byte, a length of 4
							// and a four-byte value.
							msg[26+account_password_total] = 0x00;//string terminator
							msg[27+account_password_total] = (byte) Enumerations.GSS_VAR_SD_RECORDING;
							msg[28+account_password_total] = 4;
							msg[29+account_password_total] = 0;
							msg[30+account_password_total] = 0;
							msg[31+account_password_total] = 0;
							msg[32+account_password_total] = 0;
							
							msg[33+account_password_total] = (byte) Enumerations.GSS_VAR_SD_FULL_OPTION;
							msg[34+account_password_total] = 4;
							msg[35+account_password_total] = 0;
							msg[36+account_password_total] = 0;
							msg[37+account_password_total] = 0;
							msg[38+account_password_total] = 0;
							
							msg[39+account_password_total] = (byte) Enumerations.GSS_VAR_SD_STATUS;
							msg[40+account_password_total] = 4;
							// Value bytes not written explicitly stay zero because Java zero-fills
							// new arrays.
							msg[44+account_password_total] = 0;
							
							msg[45+account_password_total] = (byte) Enumerations.GSS_VAR_SD_SIZE_CAPACITY;
							msg[46+account_password_total] = 4;
							msg[50+account_password_total] = 0;
							
							msg[51+account_password_total] = (byte) Enumerations.GSS_VAR_SD_SIZE_AVAIALBLE;
							msg[52+account_password_total] = 4;
							msg[56+account_password_total] = 0;	
							
							// 0xFE fills the last index, 57 + account_password_total, which is
							// msg_size - 1.
							msg[57+account_password_total] =(byte) 0xFE;			
							
						
							try {
									// The request goes to port 6037 on the local host, not to an
									// address taken from the camera data.
									InetAddress deviceAddress = InetAddress.getByName("127.0.0.1");
									DatagramPacket packet = new DatagramPacket(msg, msg.length, deviceAddress, 6037);
									try {
											sock.send(packet);
											// The reply lands in a fresh 1514-byte buffer and the
											// whole buffer is returned, not just the received
											// length; bytes past the reply stay zero.
											byte[] rx_buffer = new byte[1514];
											DatagramPacket rx_packet = new DatagramPacket(rx_buffer, rx_buffer.length);
											sock.receive(rx_packet);//block mode
											return rx_buffer;//return byte[]
									} catch (InterruptedIOException e) {
										Log.i(_TAG, "sock.receive timeout!!!");
										return null;
									} catch (IOException ie) {
										Log.e(_TAG, "IOException" + ", ie = " + ie.toString());
										return null;
									}
							} catch (UnknownHostException uhe) {
									Log.e(_TAG, "UnknownHostException" + ", uhe = " + uhe.toString());
									return null;
							}
					} catch (SocketException se) {
							Log.e(_TAG, "SocketException" + " = " + se.toString());
							return null;
					} finally {
							// The socket is closed on every path, including the early returns
							// above.
							if (sock != null) {
								sock.close();
							}
					}
			}
			@Override 
			protected void onPostExecute(final byte[] result) {
					// Nothing happens if the user backed out or the dialog is no longer showing.
					if (cancelled == false) {
							if (dialog.isShowing()) {
									dialog.dismiss();
									// A null result stands for any socket error or timeout; the
									// error dialog's button finishes the activity.
									if (result == null) {
											MsgDialog md = new MsgDialog(
													OtherSettingsscheduleSD.this,
													R.string.error,
													R.string.get_settings_failed,
													false,
													R.string.ok,
													new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int id) {
																OtherSettingsscheduleSD.this.finish();
															}
													}
											);
											md.Show();
									} else {
											// A non-zero result means failure. Values without a
											// case, including the -1 to -3 header errors, use the
											// default message.
											int fail_reason = parseReply(result);		
											if (fail_reason != 0) {
													int errId;
													switch (fail_reason) {
												    case 1:
												    	errId = R.string.lvideo_password_error;
												    	break;
														case 2:
																errId=R.string.lvideo_user_full;
																break;
														case 4:
																errId=R.string.settings_updated_failed;
																break;
														case 5:
																errId=R.string.get_settings_failed;
																break;
														case 3:
																errId=R.string.lvideo_camera_offline;
																break;
														case 15:
																errId=R.string.lvideo_access_denied;
																break;
														case 7:
																errId=R.string.lvideo_reject;
																break;
														case 8:
																errId=R.string.error;
																break;
														default:
																errId=R.string.getsettings_get_Other_settings_failed;
																break;
														
													}
													Log.e(_TAG, "Faield reason = " + fail_reason + ". errId = " + errId);
													MsgDialog md = new MsgDialog(
															OtherSettingsscheduleSD.this,
															R.string.error,
															errId,
															false,
															R.string.ok,
															new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int id) {
																			OtherSettingsscheduleSD.this.finish();
																	}
															}
													);
													md.Show();	
													return;
											}
											
											// Parsing and showing the settings runs only when the
											// reply reports success.
											ossscd_set = new OtherSettingsScheduleSdCardData();
							      	// A fresh object is parsed from the full receive buffer;
							      	// ossscd and ossscd_set then share it, so later edits by
							      	// setSettings change what ossscd holds.
							      	ossscd_set.Parse(result);
							      	ossscd = ossscd_set;
							        // The screen is built only now, once the data is in place.
							        showSettings();
									}
							}
					}
			}
	
			/**
			 * Validates the reply header, then walks type-length-value entries from offset 6.
			 * Returns -1 for a wrong magic id, -2 for a format version other than 1, -3 for a
			 * wrong message type, and 0 when a response code entry holds 0. Otherwise it returns
			 * the last failed-reason value read, or 1 when there is none.
			 */
			int parseReply(byte[] reply_byte) {
					int reason = 0;
					int i;
					if (reply_byte[0] == (byte) 0xAB && reply_byte[1] == (byte) 0xCD) {
							if (1 == reply_byte[4]) {
									if (Enumerations.GSS_MSG_GET_SDCARD_ALL_INFO_REP == reply_byte[5]) {
											reason = 1;
											int responseCode = 1;
											int modelId = 0;
											// The bytes are masked as unsigned, so a low length
											// byte of 0x80 or more still counts in full.
											int payloadLen = ((reply_byte[2] & 0xff) << 8) + (reply_byte[3] & 0xff);
											// Capping end at length minus 2 keeps i + 1 and i + 2
											// inside the buffer for every entry the loop reads.
											int end = Math.min(payloadLen, reply_byte.length - 2);
											
											// Each step skips the type and length bytes plus the
											// value length. Example: a response code entry at
											// offset 6 with length 1 and value 0 sets responseCode
											// to 0, and the next entry starts at 6 + 2 + 1 = 9.
											for (i = 6; i < end; i = i + 2 + reply_byte[i + 1]) {
													// A length byte of 0x80 or more reads as negative,
													// and the walk stops there rather than stepping
													// backwards.
													if (reply_byte[i + 1] < 0) {
															break;
													}
													switch (reply_byte[i]) {
														case Enumerations.GSS_VAR_RESPONSE_CODE:
															// Only the first value byte is read, as a signed
															// number, whatever the entry's length.
															responseCode = reply_byte[i + 2];
															break;
														case Enumerations.GSS_VAR_FAILED_REASON:
															reason = reply_byte[i + 2];
															break;
														case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
															modelId = reply_byte[i + 2];
															break;
													}
											}
											Log.d(_TAG, "Parse done!");
											if (responseCode == 0) {
													reason = 0;//success
													Log.i(_TAG, String.format("Play success! modelID = %d", modelId));
											} else {
													Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, reason));
											}
									} else {
											reason = -3;
											Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_SDCARD_ALL_INFO_REP(%d)", reply_byte[5], Enumerations.GSS_MSG_GET_SDCARD_ALL_INFO_REP));
									}
							} else {
									reason = -2;
									Log.e(_TAG, String.format("message format version %d incorrect", reply_byte[4]));
							}
					} else {
							reason = -1;
							Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", reply_byte[0], reply_byte[1]));
					}
					return reason;
			}
	
	}
    
    /**
     * Sends the edited SD card settings. Unlike the get task, it keeps the progress dialog up for
     * three seconds after the reply, and on success it leaves the activity open.
     */
    private class SetOtherSettingsScheduleSDCardTask extends AsyncTask<String, Void, byte[]> {
		boolean cancelled = false;
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleSD.this);
		@Override
		protected void onPreExecute() {
				dialog.setMessage(getString(R.string.settings_updated));
				dialog.setOnKeyListener(new OnKeyListener() {
		            @Override
		            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
		                	Log.d("xxxx", "recvd keycode_back, ignore it!");
		                	// Same back-key handling as the get task: the reply is ignored, but
		                	// the request keeps running.
		                	cancelled = true;
		                	dialog.dismiss();
		                	OtherSettingsscheduleSD.this.finish();
		                	return true;
		                }
		                return false;
		            }
		        });
				dialog.show();
		}
 
		@Override
		protected byte[] doInBackground(String... params) {
			// setSettings runs first so ossscd_set holds the codes read from the widgets before
			// they are packed below.
			setSettings();
				DatagramSocket sock = null;
				String camid=params[0];
				try {
						sock = new DatagramSocket();
						// This request waits up to 20 seconds for a reply, twice the get task's
						// limit.
						sock.setSoTimeout(20000); //20 seconds timeout
						byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
						// Admin_data must already be filled. showSettings, the only place the
						// update button is wired, runs only after a successful get task, which has
						// filled it.
						byte[] account_array=EncodingUtils.getAsciiBytes(Admin_data[0]);
				
						byte[] password_array=EncodingUtils.getAsciiBytes(Admin_data[1]);
						int account_length=account_array.length;
						int password_length=password_array.length;
						int account_password_total = account_length+password_length;
						// 40 fixed bytes plus the credentials: the same header, camera id, account
						// and password entries as the get request, then two value entries and the
						// final 0xFE. With the 9-byte example total, pkt_len is 49 and the payload
						// length byte holds 45.
						int pkt_len = 40 + account_password_total;
						byte[] pkt = new byte[pkt_len];

						pkt[0] = (byte) 0xAB;//magic id
						pkt[1] = (byte) 0xCD;//magic id
						pkt[2] = 0x00;//payload len
						pkt[3] = (byte)(pkt_len-4);//payload len
						pkt[4] = 1;//message format version
						pkt[5] = Enumerations.GSS_MSG_SET_SDCARD_ALL_INFO_REQ;//message type
						
						pkt[6] = 1;
						pkt[7] = 1;
						pkt[8] = 1;
						
						
						pkt[9] = 2;
						pkt[10] = (byte) 0x0A;
						for (int i = 0; i < 9; i++) {
							pkt[11+i] = camid_array[i];
						}
						
						pkt[20] = 0x00;//string terminator
						pkt[21] = 14;//account
						pkt[22] = (byte) (account_array.length+1);
						for (int i = 0; i < account_array.length; i++) {
											pkt[23 + i] = account_array[i];
							}
						
						pkt[23+account_array.length] = 0x00;//string terminator
						pkt[24+account_array.length] = 15;//password
						pkt[25+account_array.length] = (byte) (password_array.length+1);
						for (int i = 0; i < password_array.length; i++) {
								    pkt[26+account_array.length+i] = password_array[i];
							}
						
						
						pkt[26+account_password_total] = 0x00;//string terminator
						pkt[27+account_password_total] = (byte) Enumerations.GSS_VAR_SD_RECORDING;
						pkt[28+account_password_total] = 4;
						// Values are written most significant byte first by toByteArray, so
						// sd_recording 2 becomes 00 00 00 02.
						byte[] SD_recording=toByteArray(ossscd_set.sd_recording);
						pkt[29+account_password_total] = SD_recording[0];
						pkt[30+account_password_total] = SD_recording[1];
						pkt[31+account_password_total] = SD_recording[2];
						pkt[32+account_password_total] = SD_recording[3];
						
						pkt[33+account_password_total] = (byte) Enumerations.GSS_VAR_SD_FULL_OPTION;
						pkt[34+account_password_total] = 4;
						byte[] SD_full_option=toByteArray(ossscd_set.sd_full_option);
						pkt[35+account_password_total] = SD_full_option[0];
						pkt[36+account_password_total] = SD_full_option[1];
						pkt[37+account_password_total] = SD_full_option[2];
						pkt[38+account_password_total] = SD_full_option[3];
						// Last index, 39 + account_password_total, which equals pkt_len - 1.
						pkt[39+account_password_total] = (byte) 0xFE;			
						
						
					
						try {
								InetAddress deviceAddress = InetAddress.getByName("127.0.0.1");
								DatagramPacket packet = new DatagramPacket(pkt, pkt.length, deviceAddress, 6037);
								try {
										sock.send(packet);
										byte[] rx_buffer = new byte[1514];
										DatagramPacket rx_packet = new DatagramPacket(rx_buffer, rx_buffer.length);
										sock.receive(rx_packet);//block mode
										return rx_buffer;//return byte[]
								} catch (InterruptedIOException e) {
									Log.i(_TAG, "sock.receive timeout!!!");
									return null;
								} catch (IOException ie) {
									Log.e(_TAG, "IOException" + ", ie = " + ie.toString());
									return null;
								}
						} catch (UnknownHostException uhe) {
								Log.e(_TAG, "UnknownHostException" + ", uhe = " + uhe.toString());
								return null;
						}
				} catch (SocketException se) {
						Log.e(_TAG, "SocketException" + " = " + se.toString());
						return null;
				} finally {
						if (sock != null) {
							sock.close();
						}
				}
		}
		@Override 
		protected void onPostExecute(final byte[] result) {
			if (cancelled == false) {
				if (dialog.isShowing()) {
						// The Handler is created on the UI thread and dismisses the progress
						// dialog three seconds later whatever the result; the error dialogs'
						// buttons also dismiss it before finishing the activity.
						final Handler handler = new Handler();
						final Runnable mRunnable = new Runnable() {
                                  public void run() {
                                          dialog.dismiss();
                                  }
                          };
                      handler.postDelayed(mRunnable, 3000);
				
						
						if (result == null) {
								MsgDialog md = new MsgDialog(
										OtherSettingsscheduleSD.this,
										R.string.error,
										R.string.settings_updated_failed,
										false,
										R.string.ok,
										new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													SetOtherSettingsScheduleSDCardTask.this.dialog.dismiss();
													OtherSettingsscheduleSD.this.finish();
												}
										}
								);
								md.Show();
						} else {
								// On a zero result nothing more happens: the screen stays and the
								// progress dialog goes away after the delay.
								int fail_reason = parseReply(result);		
								if (fail_reason != 0) {
										int errId;
										// Same mapping as the get task except for the default
										// message, which unmapped and header-error results use.
										switch (fail_reason) {
									    case 1:
									    	errId = R.string.lvideo_password_error;
									    	break;
											case 2:
													errId=R.string.lvideo_user_full;
													break;
											case 4:
													errId=R.string.settings_updated_failed;
													break;
											case 5:
													errId=R.string.get_settings_failed;
													break;
											case 3:
													errId=R.string.lvideo_camera_offline;
													break;
											case 15:
													errId=R.string.lvideo_access_denied;
													break;
											case 7:
													errId=R.string.lvideo_reject;
													break;
											case 8:
													errId=R.string.error;
													break;
											default:
													errId=R.string.setsettings_set_video_settings_failed;
													break;
											
										}
										Log.e(_TAG, "Faield reason = " + fail_reason + ". errId = " + errId);
										MsgDialog md = new MsgDialog(
												OtherSettingsscheduleSD.this,
												R.string.error,
												errId,
												false,
												R.string.ok,
												new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {
															SetOtherSettingsScheduleSDCardTask.this.dialog.dismiss();
															OtherSettingsscheduleSD.this.finish();
														}
												}
										);
										md.Show();
								}
						}
				}
		}
}
 
		/**
		 * Same checks, walk and return values as the get task's parseReply, but it expects the set
		 * reply message type, skips entries of type 0x01 without action and logs any other unknown
		 * type.
		 */
		int parseReply(byte[] reply_byte) {
				int reason = 0;
				int i;
				if (reply_byte[0] == (byte) 0xAB && reply_byte[1] == (byte) 0xCD) {
						if (1 == reply_byte[4]) {
								if (Enumerations.GSS_MSG_SET_SDCARD_ALL_INFO_REP == reply_byte[5]) {
										reason = 1;
										int responseCode = 1;
										int modelId = 0;
										// Example: length bytes 0x00 and 0x2D give 45, so end is
										// at most 45 even though the buffer holds 1514 bytes.
										int payloadLen = ((reply_byte[2] & 0xff) << 8) + (reply_byte[3] & 0xff);
										int end = Math.min(payloadLen, reply_byte.length - 2);
										
										// A length byte of 0 still advances i by 2, so the loop
										// always moves forward until it reaches end.
										for (i = 6; i < end; i = i + 2 + reply_byte[i + 1]) {
												if (reply_byte[i + 1] < 0) {
														break;
												}
												switch (reply_byte[i]) {
													case 0x01:
														break;
													case Enumerations.GSS_VAR_RESPONSE_CODE:
														responseCode = reply_byte[i + 2];
														break;
													case Enumerations.GSS_VAR_FAILED_REASON:
														reason = reply_byte[i + 2];
														break;
													case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
														modelId = reply_byte[i + 2];
														break;
													default:
														Log.e(_TAG, String.format("unknown variable 0x%x", reply_byte[i]));
														break;
												}
										}
										Log.d(_TAG, "Parse done!");
										if (responseCode == 0) {
												reason = 0;//success
												Log.i(_TAG, String.format("Play success! modelID = %d", modelId));
										} else {
												Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, reason));
										}
								} else {
										reason = -3;
										Log.e(_TAG, String.format("message type %d isn't GSS_MSG_SET_SDCARD_ALL_INFO_REP(%d)", reply_byte[5], Enumerations.GSS_MSG_SET_SDCARD_ALL_INFO_REP));
								}
						} else {
								reason = -2;
								Log.e(_TAG, String.format("message format version %d incorrect", reply_byte[4]));
						}
				} else {
						reason = -1;
						Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", reply_byte[0], reply_byte[1]));
				}
				return reason;
		}
		
		/**
		 * Splits an int into four bytes, most significant first, by storing the low byte into the
		 * last slot and shifting right eight bits each step. Example: 258 gives 00 00 01 02; the
		 * arithmetic shift makes -1 give FF FF FF FF.
		 */
		public byte[] toByteArray(int number){
			int temp = number;
			byte[] ba = new byte[4];
			for(int i=ba.length-1; i>-1; i--){
				ba[i]=(byte) (temp&0xff);
				temp=temp>>8;
			}
			return ba;
		}

}
 
}
