/*
 * Requests a camera's settings over UDP and shows them in a list screen. An AsyncTask puts up a
 * progress dialog that Back can cancel. On a worker thread it builds a request from the camera ID
 * and from the admin account and password read from the activity's bundle. It sends the request to
 * a local service on the loopback address and waits for one reply. Back on the UI thread the
 * reply's header and result fields are checked, and any failure shows an error dialog whose OK
 * button closes the activity. The reply bytes are then parsed into OtherSettingsscheduleingData
 * before showsettings is called.
 */
package com.valdavex.mPluxView;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.AbsListView;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsscheduleingData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import org.apache.http.util.EncodingUtils;

public class OtherSettingsscheduleSchedule extends ListActivity implements AbsListView.OnScrollListener {
    /**
     * Source of the "admin_account" and "admin_pw" values read in doInBackground, so it must be
     * non-null before the fetch task executes.
     */
    Bundle bundle;
    /**
     * Rebuilt from the reply buffer in onPostExecute, on the UI thread, each time a fetch
     * completes.
     */
    OtherSettingsscheduleingData ossd;
    /**
     * Reset to 0 at the start of every fetch.
     */
    int delete_open = 0;
    /**
     * Index 0 holds the admin account and index 1 the password; both are written on the worker
     * thread and encoded into the request in the same call.
     */
    String[] Admin_data = new String[2];

    /**
     * args[0] is the camera ID; the result is the raw 1514-byte reply buffer, or null on any
     * socket failure or timeout.
     */
    private class OtherSettingsscheduleScheduleinfoTask extends AsyncTask<String, Void, byte[]> {

	    private static final String TAG = "mCamView-OtherSettingsscheduleSchedule";

	    private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleSchedule.this);
	    /**
	     * Set by the Back handler; once true, onPostExecute does nothing, so no dialog is shown
	     * over a finished activity.
	     */
	    boolean cancelled = false;
	    
	    // can use UI thread here
	    @Override
	    protected void onPreExecute() {
	    	
	            this.dialog.setMessage(getString(R.string.get_settings));

	            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	            @Override
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	                boolean result = false;
	                // Only the first Back event counts, so holding the key does not repeat the
	                // cancel.
	                if (keyCode == KeyEvent.KEYCODE_BACK
	                        && event.getRepeatCount() == 0) {
	                	cancelled = true;
	                    dialog.dismiss();
	                    result = true;
	                    finish();
	                }


	                return result;
	            }
	        });

			dialog.show();
	        
	    }

	    @Override
		protected byte[] doInBackground(final String... args) {
	        // A fresh zeroed buffer is made on every call, so bytes past the received reply read
	        // as 0 in parseReply.
	        byte[] message = new byte[1514];
	        DatagramSocket sock = null;
	        String account = "";
	        String password = "";
	        
			account = (String) bundle.getSerializable("admin_account");
			password = (String) bundle.getSerializable("admin_pw");
			Admin_data[0] = account;
			Admin_data[1] = password;
				
			
	    	delete_open = 0;
	    	String camid = args[0];
	        try {
	            int MAX_UDPPKT_SIZE  = 1514;
	            int port             = 6037;
	            try {
	                sock = new DatagramSocket();
	                // The receive below blocks at most 10 seconds before throwing a timeout.
	                sock.setSoTimeout(10000);
	            } catch (SocketException e) {
	                Log.e(TAG, "SocketException = " + e.toString());
	                return null;
	            }
	            // camid must encode to at least 9 ASCII bytes, because msg[11..19] copy exactly
	            // the first nine; a shorter ID throws ArrayIndexOutOfBoundsException.
	            byte[] camidBytes     = EncodingUtils.getAsciiBytes(camid);
	            byte[] adminAc        = EncodingUtils.getAsciiBytes(Admin_data[0]);
	            byte[] adminPw        = EncodingUtils.getAsciiBytes(Admin_data[1]);


	            int Userinfo_len     = 0;
	            Userinfo_len    += adminAc.length;
	            Userinfo_len    += adminPw.length;

	            // The 48 fixed bytes are 21 header bytes, a tag, length and zero terminator for
	            // each credential (6), five 4-byte groups (20) and the closing 0xFE. Example:
	            // account "admin" (5) and password "1234" (4) give 57 bytes, the last one written
	            // at index 47+5+4 = 56.
	            int UDPPacketLen = 48 + Userinfo_len;
	            byte msg[] = new byte[UDPPacketLen];
	  
	            
	            // Bytes 0-1 are the same magic value parseReply checks for. Byte 4 is format
	            // version 0x01 and byte 5 is message type 0x78 (120), while the only reply type
	            // accepted is 121.
	            msg[0]  = (byte) 0xab;
	            msg[1]  = (byte) 0xcd;
	            msg[2]  = (byte) 0;
	            // The length counts everything after the first four bytes, big-endian over bytes
	            // 2-3. Byte 2 is always 0 and the cast keeps only the low eight bits: 53 in the
	            // example above.
	            msg[3]  = (byte) (UDPPacketLen-4);
	            msg[4]  = (byte) 0x01;
	            msg[5]  = (byte) 0x78;
	            msg[6]  = (byte)1;
	            msg[7]  = (byte)1;
	            msg[8]  = (byte)1;
	            msg[9] = (byte)2;
	            msg[10] = (byte)10;
	            msg[11] = camidBytes[0];
	            msg[12] = camidBytes[1];
	            msg[13] = camidBytes[2];
	            msg[14] = camidBytes[3];
	            msg[15] = camidBytes[4];
	            msg[16] = camidBytes[5];
	            msg[17] = camidBytes[6];
	            msg[18] = camidBytes[7];
	            msg[19] = camidBytes[8];
	            msg[20] = (byte)0;
	            
	            
	            // Tag 14 carries the account; its length byte counts the ASCII bytes plus the zero
	            // terminator written after them.
	            msg[21]   = 14;
	            msg[22]   = (byte)(1+adminAc.length);
	            for(int it=0;it<adminAc.length;it++)
	            {
	               msg[it+23]  = adminAc[it];
	            }
	            // From here every field is placed relative to index, so the password's offset
	            // shifts with the account length.
	            int index = 23+adminAc.length;
	            msg[index] = 0x00;
	            
	            
	            index++;
	            // Tag 0x0F carries the password in the same tag, length, bytes, zero layout.
	            msg[index] = 0x0F;
	            index++;
	            msg[index] = (byte)(adminPw.length+1);
	            for(int it=0;it<adminPw.length;it++)
	            {
	               msg[it+index+1]  = adminPw[it];
	            }

	            
	            
	            // Skip the length byte and the password bytes to land on the password's
	            // terminator.
	            index = index+1+adminPw.length;
	            msg[index] = 0;
	            
	            index++;
	            // Five fixed fields follow, each a tag (0x6C, 0x93, 0x95, 0x9a, 0xB5) with length
	            // 2 and two zero value bytes.
	            msg[index]  = 0x6C;
	            index++;
	            msg[index]  = 2;
	            index++;
	            msg[index]  = (byte) (0);
	            index++;
	            msg[index]   = (byte) (0);
	            index++;
	            msg[index]  = (byte) 0x93;
	            index++;
	            msg[index]  = (byte) 2;
	            index++;
	            msg[index]  = (byte) (0);
	            index++;
	            msg[index]   = (byte) (0);
	            index++;
	            msg[index]  = (byte) 0x95;
	            index++;
	            msg[index]  = (byte) 2;
	            index++;
	            msg[index]  = (byte) (0);
	            index++;
	            msg[index]   = (byte) (0);
	            index++;
	            msg[index]  = (byte) 0x9a;
	            index++;
	            msg[index]  = (byte) 2;
	            index++;
	            msg[index]  = (byte) (0);
	            index++;
	            msg[index]   = (byte) (0);
	            index++;
	            msg[index]  = (byte) 0xB5;
	            index++;
	            msg[index]  = (byte) 2;
	            index++;
	            msg[index]  = (byte) (0);
	            index++;
	            msg[index]   = (byte) (0);
	            index++;
	            // 0xFE closes the message and fills the last slot of msg, at index UDPPacketLen-1.
	            msg[index]   = (byte) (0xFE);
	            

	            InetAddress  ia;
	            try {
	                // The request goes to a service on this device's loopback interface at UDP
	                // port 6037.
	                ia = InetAddress.getByName("127.0.0.1");
	            } catch (java.net.UnknownHostException uhe) {
	                Log.e(TAG, "UnknownHostException, uhe = " + uhe.toString());
	                return null;
	            }

	            DatagramPacket pkt = new DatagramPacket(msg, UDPPacketLen, ia, port);
	            try {
	                sock.send(pkt);
	            } catch (IOException e) {
	                Log.e(TAG, "IOException, ie = " + e.toString());
	                return null;
	            }

	            // The whole buffer is returned, not just the received length, so parseReply relies
	            // on the reply's own header length and on the zero padding.
	            DatagramPacket rxPkt = new DatagramPacket(message, MAX_UDPPKT_SIZE);
	            try {
	                sock.receive(rxPkt);
	                return message;
	            } catch (InterruptedIOException ioe) {
	                Log.i(TAG, "sock.receive timeout!!!");
	            } catch (IOException e) {
	                Log.e(TAG, "IOException, ie = " + e.toString());
	            }
	        } finally {
	            // Closing in finally releases the socket on every return path, including the early
	            // null returns.
	            if (null != sock) {
	                sock.close();
	            }
	        }
	        return null;
	    }

	    @Override
	    protected void onPostExecute(final byte[] rx_msg) {

	    	// Isn't it annoying when the dialog is still there (or gets put back up) after
	        // the activity is finished? This check ensures we don't try to dismiss
	        // the dialog if we have been canceled.
	    	if(!cancelled)
	    	{
		        // Also skips all work if the dialog was already dismissed some other way.
		        if (this.dialog.isShowing()) {

		        	this.dialog.dismiss(); // dismiss the dialog
		        	
		        	// Null means socket setup, send or receive failed or timed out; the dialog's
		        	// OK button finishes the activity.
		        	if(null == rx_msg)
		        	{
		        		MsgDialog md = new MsgDialog(OtherSettingsscheduleSchedule.this, R.string.error, R.string.get_settings_failed, false, R.string.ok, new DialogInterface.OnClickListener() { 
 	                        @Override
 	                        public void onClick(DialogInterface dialog, int id) {
 	                            finish();
 	                       } 
 	                   }); 
 	                   md.Show();
 	                   return;
 	               }
		        	
	                // Negative codes from the header checks, and reasons not listed, fall to the
	                // default message. Example: a reply with fields 09 01 01 0a 01 07 returns 7
	                // and shows lvideo_reject.
	                int failed_reason = parseReply(rx_msg);
	                int errId = 0;
	                if (0 != failed_reason) {
	                    switch (failed_reason) {
	                        case  7:
	                            errId = R.string.lvideo_reject;
	                            break;

	                        case 15:
	                            errId = R.string.lvideo_access_denied;
	                            break;

	                        case  1:
	                            errId = R.string.lvideo_password_error;
	                            break;

	                        case  5:
	                            errId = R.string.get_settings_failed;
	                            break;
	                        case  3:
	                            errId = R.string.lvideo_camera_offline;
	                            break;
	                            
	                        case  4:
	                            errId = R.string.settings_updated_failed;
	                            break;
	                            
	                        case  2:
	                            errId = R.string.lvideo_user_full;
	                            break;
	  
	                        case  8:
	                            errId = R.string.error;
	                            break;
	                        default:
	                            errId = R.string.getsettings_get_Other_settings_failed;
	                            break;
	                    }
	                    Log.e(TAG, "Faield reason = " + failed_reason + ". errId = " + errId);

	                    MsgDialog md = new MsgDialog(OtherSettingsscheduleSchedule.this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener() { 
	                        @Override
	                        public void onClick(DialogInterface dialog, int id) {
	                            finish();
	                       } 
	                   }); 
	                   md.Show();
	                }
	                
	                // The same reply buffer checked by parseReply is handed to
	                // OtherSettingsscheduleingData.Parse before showsettings runs.
	                ossd = new OtherSettingsscheduleingData();
	                ossd.Parse(rx_msg);
	        		showsettings();

		        }
	    	}

	    }
	    
	    /**
	     * Returns -1 for a wrong magic, -2 for a wrong format version and -3 for a wrong message
	     * type. Otherwise it returns the failed reason when the response code is nonzero, else 0.
	     */
	    int parseReply(byte[] pkt)
	    {
	        if ((byte)0xab != pkt[0] || (byte)0xcd != pkt[1])
	        {
	            Log.e(TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
	            return -1;
	        }

	        if (0x01 != pkt[4])
	        {
	            Log.e(TAG, String.format("message format version %d incorrect", pkt[4]));
	            return -2;
	        }

	        int msg_type      = Utility.toUnsigned(pkt[5]);
	        int GSS_MSG_GET_SCHEDULE_EVENTS_INFO_REP = 121;
	        if (GSS_MSG_GET_SCHEDULE_EVENTS_INFO_REP != msg_type)
	        {
	            Log.e(TAG, String.format("message type %d isn't GSS_MSG_GET_SCHEDULE_EVENTS_INFO_REP(%d)", pkt[5], GSS_MSG_GET_SCHEDULE_EVENTS_INFO_REP));
	            return -3;
	        }

	        // These defaults apply when a field is absent: a reply with no 0x09 field counts as
	        // failed with reason 1, which shows the password-error message.
	        byte responseCode = 1;
	        byte modelID      = 0;
	        byte failedReason = 1;
	        // Bytes 2-3 hold a big-endian length, and the walk below compares field offsets
	        // against it directly.
	        int pkt_len = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
	        // Walk the type/length/value fields after the header
	        for (int it = 6; it < pkt_len && it + 2 < pkt.length;) {
	            int field_len = 0;
	            // Each field is a tag, one unsigned length byte, then the value; for the known
	            // tags only the first value byte is read.
	            switch (pkt[it]) {
	                case 0x28:
	                    field_len = Utility.toUnsigned(pkt[it+1]);
	                    modelID = pkt[it+2];
	                    break;

	                case 0x09:
	                    field_len = Utility.toUnsigned(pkt[it+1]);
	                    responseCode = pkt[it+2];
	                    break;

	                case 0x0a:
	                    field_len = Utility.toUnsigned(pkt[it+1]);
	                    failedReason = pkt[it+2];
	                    break;

	                default:
	                    field_len = Utility.toUnsigned(pkt[it+1]);
	                        
	                    break;
	            }
	            // Advancing by length+2 always moves at least two bytes, so zero padding (tag 0,
	            // length 0) cannot stall the loop. The it+2 bound keeps pkt[it+2] inside the
	            // buffer.
	            it += field_len + 2;
	        }

	        Log.d(TAG, "Parse done!");
	        // Example: fields 09 01 00 set responseCode to 0, and the method returns 0 whatever
	        // failedReason holds.
	        if (0 != responseCode) {
	            Log.e(TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
	            return failedReason;
	        } else {
	            Log.i(TAG, String.format("Play success! modelID = %d", modelID));
	        }
	        return 0;
	    }
	}
	

	/**
	 * Shows the settings-updated progress dialog, with the same Back-key cancel handling as the
	 * fetch task.
	 */
	private class SetOtherSettingsScheduleSchedulingTask extends AsyncTask<String, Void, byte[]> {
	    private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleSchedule.this);
	    boolean cancelled = false;

	    // can use UI thread here
	    @Override
	    protected void onPreExecute() {
	    	
            this.dialog.setMessage(getString(R.string.settings_updated));
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    // Despite the logged text, the key is consumed: the task is marked cancelled,
                    // the dialog is dismissed and the activity is finished.
                    Log.d("xxxx", "recvd keycode_back, ignore it!");
                	cancelled = true;
                    dialog.dismiss();
                    result = true;
                    finish();
                }


                return result;
            }
        });

		dialog.show();
		
	    }

		@Override
		protected byte[] doInBackground(String... params) {
			return null;
		}


	}

}
