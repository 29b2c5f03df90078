/*
 * Asks the user to confirm a camera reboot, then sends one UDP request with the camera id and
 * admin credentials to a service on the local device. It turns the reply into either a quiet close
 * or an error dialog. onCreate builds the confirmation dialog, and its OK button starts
 * SetOtherSettingsRebootTask with cd.camId. The task shows a progress dialog and builds and sends
 * the datagram on a worker thread. It then waits up to 20 seconds for one reply, which parseReply
 * reduces to a status that onPostExecute maps to a message. The cancelled flag set by a back press
 * decides whether any of that result is shown.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

public class OtherSettingsReboot extends Activity {
    private static final String _TAG = "mCamView-OtherSettings-admin";
    Bundle bundle;
    CameraData cd;
    /**
     * Filled by doInBackground on the worker thread, with the account at index 0 and the password
     * at index 1.
     */
    String[] Admin_data = new String[2];
    
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        
        MCamView.skip_check_network = true;
        bundle = getIntent().getExtras();
        cd = (CameraData) bundle.getSerializable("CameraData");
        
        if(bundle != null) {
       	 	if(cd != null) {
       	 		AlertDialog.Builder ab = new AlertDialog.Builder(this);
       		 	
       		 	ab.setMessage(R.string.admin_reboot_msg);
       	 		ab.setIcon(R.drawable.alert_dialog_icon);
       	 		// Being cancelable, a back press only dismisses the dialog; no cancel listener is
       	 		// set, so unlike the Cancel button it leaves this activity open.
       	 		ab.setCancelable(true);
       	 		ab.setPositiveButton(R.string.ok, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								if(cd != null) {
									// camId is the only argument; doInBackground reads the
									// credentials from the activity's bundle itself.
									new SetOtherSettingsRebootTask().execute(cd.camId);
							    } else {
							    	Log.e(_TAG, "Error - CameraData is NULL");
							    }
							} catch(Exception e) {
								Log.e(_TAG, e.toString());			
							}
						}
					}
				);  
				       				
			/* cancel button of the alert dialog */
			ab.setNegativeButton(R.string.cancel, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();			
						}
					}
			);
                        		
			AlertDialog alert = ab.create();
			alert.setTitle(R.string.admin_reboot);
			alert.show();
			  		 	
       	 	} else {
       		 	Log.e(_TAG, "Error - CameraData is NULL");
       		 	finish();
       	 	}
        } else {
       	 	Log.e(_TAG, "Error - bundle is NULL");
       	 	finish();
       	 }
    }
    
    /**
     * The result is the raw 1514-byte reply buffer, or null when the socket could not be created,
     * the send failed, or no reply arrived before the timeout.
     */
    private class SetOtherSettingsRebootTask extends AsyncTask<String, Void, byte[]> {
    	
    	private final ProgressDialog dialog = new ProgressDialog(OtherSettingsReboot.this);
    	/**
    	 * Set only by the back-key handler and read in onPostExecute, both on the UI thread; when
    	 * true the activity is already finishing, so results are ignored.
    	 */
    	boolean cancelled = false;

	    // can use UI thread here
	    protected void onPreExecute() {
	    	dialog.setMessage(getString(R.string.settings_updated));
	    	
	    	dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
	 	           @Override  
	 	           public boolean onKey(DialogInterface dialog, int keyCode,  
	 	                   KeyEvent event) {  
	 	        	   boolean result = false;
	 	        	   
	 	               // Only the first back event (repeat count 0) is acted on and consumed;
	 	               // other keys return false and get the dialog's default handling. The worker
	 	               // keeps running, and its result is just ignored.
	 	               if (keyCode == KeyEvent.KEYCODE_BACK  
	 	                       && event.getRepeatCount() == 0) {  
	 	            	   Log.d("xxxx", "recvd keycode_back, ignore it!");
	 	            	   cancelled = true;
	 	            	   
	 	            	   dialog.dismiss();
	 	            	   OtherSettingsReboot.this.finish();
	 	            	   
	 	            	   result = true;
	 	               }
	 	               
	 	               return result;
	 	           }  
	 	       });
	    	
	        dialog.show();
	    }

	    // automatically done on worker thread (separate from UI thread)
	    protected byte[] doInBackground(final String... args) {
		    String admin_account = (String) bundle.getSerializable("admin_account");
		    String admin_pw = (String) bundle.getSerializable("admin_pw");
		    
		    Admin_data[0] = admin_account;
		    Admin_data[1] = admin_pw;
		    
		    byte[] storedMsg = null;
		    
		    DatagramSocket sock = null;
		    
		    String camid = args[0];
		    try {
		    	DatagramPacket p; 
		    
		    	try {
		    		byte[] msg;
		    		
		    		sock = new DatagramSocket();
		    		// receive blocks at most 20 s, then throws SocketTimeoutException, a subclass
		    		// of InterruptedIOException caught below, leaving storedMsg null.
		    		sock.setSoTimeout(20000);
		    	
		    		// camid must give at least nine ASCII bytes; only the first nine are copied,
		    		// and fewer throws ArrayIndexOutOfBoundsException, which none of the catch
		    		// blocks below handle.
		    		byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
		    		byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);   
		    		byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
		    		
					int account_array_len = account_array.length;
					int password_array_len = password_array.length;
					int account_plus_password_len = account_array_len + password_array_len;
					// 34 fixed bytes: 10 of header, 11 for the camera-id entry, two tag/length
					// pairs plus two terminators (6), and the 7-byte trailing entry. Example:
					// account "admin" (5) and password "1234" (4) give pkt_len 43, with the
					// password tag at index 29 and the last byte at 42.
					int pkt_len = account_plus_password_len + 4 + 30;

					msg = new byte[pkt_len];
		    		/*** packet header ***/
		    		msg[0] = (byte)0xab;
		    		msg[1] = (byte)0xcd;
		    		msg[2] = (byte)0x00;  					
		    		// Counts the bytes after the first four (43 gives 39); the cast keeps only the
		    		// low 8 bits, and msg[2] is always 0.
		    		msg[3] = (byte)(pkt_len-4);
					    	
		    		msg[4] = 1;
		    		msg[5] = (byte) Enumerations.GSS_MSG_REBOOT_DEVICE_REQ;
		    		
		    		msg[6] = 1;
		    		msg[7] = 1;
		    		msg[8] = 1;
		    		msg[9] = 2;
		    		
		    		// Tag byte, then nine id bytes and a 0 terminator at index 20; the entries
		    		// after it carry a length byte.
		    		msg[10] = 0x0a;	// camera id
					msg[11] = camid_array[0];
					msg[12] = camid_array[1];
					msg[13] = camid_array[2];
					msg[14] = camid_array[3];
					msg[15] = camid_array[4];
					msg[16] = camid_array[5];
					msg[17] = camid_array[6];
					msg[18] = camid_array[7];
					msg[19] = camid_array[8];
					msg[20] = 0;
					
					msg[21] = 0x0e;	// login account
					
					// The length includes the 0 terminator written after the text, so "admin"
					// gives 6.
					msg[22] = (byte) (account_array.length + 1);
					for(int i=0; i < account_array.length; i++)
						msg[23+i] = account_array[i];				
					msg[23 + account_array.length ] = 0;
					
					msg[24 + account_array.length ] = 0x0f;	// password
					msg[25 + account_array.length ] = (byte) (password_array.length + 1);
					for(int i=0; i < password_array.length; i++)
						msg[26 + account_array.length + i] = password_array[i];				
					msg[26 + account_array.length + password_array.length] = 0;
					
					// Fixed trailing entry: tag 0x6f, length 4, four zero bytes, then 0xfe as the
					// packet's last byte at pkt_len - 1.
					msg[27 + account_array.length + password_array.length] = 0x6f;
					msg[28 + account_array.length + password_array.length] = (byte) (0x4);
					msg[29 + account_array.length + password_array.length] = (byte) (0x0);
					msg[30 + account_array.length + password_array.length] = (byte) (0x0);
					msg[31 + account_array.length + password_array.length] = (byte) (0x0);
					msg[32 + account_array.length + password_array.length] = (byte) (0x0);
					msg[33 + account_array.length + password_array.length] = (byte) (0xfe);
		    		
		    		try {
		    			// The request goes to a service on this device's loopback interface at
		    			// port 6037, not to the camera directly.
		    			InetAddress local = InetAddress.getByName("127.0.0.1");
		    			int serverPort = 6037;
		    			p = new DatagramPacket(msg, pkt_len, local, serverPort);
		    			try {
		    				sock.send(p);
		    				
		    				byte[] rx_msg = new byte[1514];
		    				
		    				p = new DatagramPacket(rx_msg, rx_msg.length);
		    				// Only one reply is read; a longer datagram is cut to the 1514-byte
		    				// buffer.
		    				sock.receive(p);
		    					
		    				// The whole buffer is kept, not just p.getLength() bytes; unused tail
		    				// bytes stay 0, and parseReply bounds its walk with the header field
		    				// instead.
		    				storedMsg = rx_msg;
		    			} catch(InterruptedIOException ex) {
		    				Log.i(_TAG, "sock.receive timeout!!!");
		    			} catch (IOException ie) {
		    				Log.e(_TAG, "IOException, ie = " + ie.toString());
		    			}
		    		} catch (UnknownHostException uhe) {
		    			Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
		    		}
		    	} catch (SocketException ex) {
		    		Log.e(_TAG, "SocketException = " + ex.toString());		    		
		    	}
		    } finally {
		    	// Closes the socket on every path, including timeouts and unchecked exceptions.
		    	if (null != sock)
					sock.close();
		    }
			
		    return storedMsg;
	    }

	    // can use UI thread here
	    protected void onPostExecute(final byte[] rx_msg) {
	    	if(cancelled == false) {
	    		if (dialog.isShowing()) {
	    			// Bound to the UI thread, this keeps the progress dialog up for 30 s on every
	    			// outcome, including success, then dismisses it and finishes; error dialogs
	    			// appear over it in the meantime, and their OK dismisses it at once.
	    			Handler handler = new Handler();
	    			handler.postDelayed(new Runnable() {
	    				public void run() {
							dialog.dismiss();

							OtherSettingsReboot.this.finish();
	    				};
	    			}, 30000);
	    			
	    			// null means the socket failed or no reply arrived in time.
	    			if(rx_msg == null) {
	    				MsgDialog		md;
	    				
	    				md = new MsgDialog(OtherSettingsReboot.this, R.string.error, R.string.settings_updated_failed,
	    						false, R.string.ok,
	    						new DialogInterface.OnClickListener() {
	    					public void onClick(DialogInterface dialog, int id) {
							SetOtherSettingsRebootTask.this.dialog.dismiss();
							OtherSettingsReboot.this.finish();
	    					}
	    				});
	    				md.Show();
	    			} else {
	    				// 0 is success and shows nothing further; negative malformed-reply
	    				// statuses fall to the default message.
	    				int reason = parseReply(rx_msg);
	    				
	    				if(reason != 0) {
	    					int errId;
	    					
	    					switch(reason) {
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
	    	    					
	    	    				case 8:
	    	    					errId = R.string.error;
	    	    					break;	
	    	    					
	    	    				case 7:
	    	    					errId = R.string.lvideo_reject;
	    	    					break;
	    	    					
	    	    				case 15:
	    	    					errId = R.string.lvideo_access_denied;
	    	    					break;
	    	    
	    	    				// Any other code, including 6, 9 to 14 and every negative status,
	    	    				// gets the generic failure text.
	    	    				default:
	    	    					errId = R.string.getsettings_get_Other_settings_failed;
	    	    					break;
	    					}
	    					
	    					Log.e(_TAG, "Faield reason = " + reason + ". errId = " + errId);
	    					
	    					MsgDialog		md;
	    								
	    					md = new MsgDialog(OtherSettingsReboot.this, R.string.error, errId, 
	    							false, R.string.ok, new DialogInterface.OnClickListener() {
	    						public void onClick(DialogInterface dialog, int id) {
	    								SetOtherSettingsRebootTask.this.dialog.dismiss();
	    								OtherSettingsReboot.this.finish();
	    							}
	    						}
	    					);
	    								
	    					md.Show();
	    				} // if(reason != 0)
	    			}
	    		}  
	    	}
	    }

	    // returns 0 on success, a negative value for a malformed reply, otherwise the failed reason
	    int parseReply(byte[] msg) {
    		// Both codes start at 1, so a reply with no 0x09 entry counts as failed, and one with
    		// no 0x0a entry reports reason 1 (password error).
    		int status = -1, index = 0, entry_len = 0;
    		byte modelID = 0, responseCode = 1, failedReason = 1;
    		
    		if( (msg[0] != (byte)0xab) || (msg[1] != (byte)0xcd) ) {
    			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", msg[0], msg[1]));
    			status = -1;
    		} else if(msg[4] != 1) {
    			Log.e(_TAG, String.format("message format version %d incorrect", msg[4]));
    			status = -2;
    		} else if(Utility.toUnsigned(msg[5]) != Enumerations.GSS_MSG_REBOOT_DEVICE_REP) {
    			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_REBOOT_DEVICE_REP(%d)", msg[5], 133));
    			status = -3;
    		} else {    			
    			// Bytes 2 and 3 are read big-endian, and despite the name the value bounds the
    			// walk as a byte index: a header of 0x00 0x27 stops parsing at index 39.
    			int entry_num = (((msg[2] & 0xff) << 8) + (msg[3] & 0xff)), oi;
    			
    			// start parsing GSS_MSG_REBOOT_DEVICE_REP
        		
    			/*** skip magic id, length, format version and message id ***/
	    		index = 6;
	    		
	    		// index + 2 < msg.length keeps the value read at index + 2 inside the buffer.
	    		while(index < entry_num && index + 2 < msg.length) {
		    		oi = msg[index];
		    		// The length is read unsigned, but the value bytes below are signed, so a
		    		// value of 0x80 or above becomes negative.
		    		entry_len = msg[index + 1] & 0xff;
		    		
		    		switch(oi) {
		    			case Enumerations.GSS_VAR_RESPONSE_CODE:
	            			responseCode = msg[index + 2];
	            			break;
	            			
		    			case Enumerations.GSS_VAR_FAILED_REASON:
		    				failedReason = msg[index + 2];
		    				break;
		    				
		    			case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
		    				modelID = msg[index + 2];
		    				break;
	    					
	    				default:
	    					break;
		    		}
		    		
		    		// Each entry is tag, length, value. For example, 0x09, 0x01, 0x00 at index 6
		    		// sets responseCode to 0 and moves index to 9.
		    		index += (entry_len + 2);
	    		}
	    		
	    		Log.d(_TAG, "Parse done!");
    			
	    		if (responseCode == 0) {
	    			status = 0;
	    			
	    			Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
	    		} else {
	    			// A failedReason of 0x80 or above gives a negative status, the same range as
	    			// the malformed-reply codes.
	    			status = failedReason;
	    			
	    			Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
	    		}
	    		
    		}	
    		
	    	return status;
    	}
	}
}
