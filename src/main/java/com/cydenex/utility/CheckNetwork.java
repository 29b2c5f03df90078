/*
 * Checks internet access in two stages behind one progress dialog. IsAvailable starts a thread
 * listening on UDP port 1300 and sends a check request to a local service on port 6037. If no
 * reply has set check_end by the time the send returns, it falls back to goCheck, which runs
 * CheckNetworkTask to fetch one of several sites over HTTP. Both paths record the outcome in
 * MCamView.last_network_check_success. check_end, the dialog and the handler fields are shared by
 * the listener thread, the caller and the task; url_index and last_try_failed are static, so URL
 * rotation carries across instances.
 */
package com.cydenex.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.valdavex.mPluxView.Enumerations;
import com.valdavex.mPluxView.MCamView;
import com.valdavex.mPluxView.R;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CheckNetwork {
	final static String _TAG = "mCamView-CheckNetwork";
	/**
	 * Millisecond timeouts handed to HttpConnectionParams: this one for establishing the
	 * connection, the next one for waiting on data.
	 */
	final int CONNECTION_TIMEOUT = 3000;
    final int SOCKET_TIMEOUT = 5000;

    final static String[] URL = new String[] {"http://google.com",
    										  "http://google.jp",
    										  "http://google.co.uk",
    										  "http://apple.com",
    										  "http://yahoo.com"
    										  };
    static int url_index = 0;
    static boolean last_try_failed = false;
    
    
	ProgressDialog dialog;
	/**
	 * Set by the listener thread when a reply arrives on port 1300, which also stops that thread's
	 * loop; nothing in this class sets it back to false.
	 */
	boolean check_end = false;
	Context ctx = null;
	/**
	 * When non-null, receives a message carrying what after a successful HTTP check; IsAvailable
	 * clears both fields and IsAvailableFollowUp sets them.
	 */
	Handler caller_handler = null;
	int what = 0;
	/**
	 * Listen port advertised to the local service in the request; the listener thread binds the
	 * literal 1300, so the two must agree.
	 */
	int check_port = 1300;
    public CheckNetwork(Context context) {
    	super();
    	ctx = context;
    }
    
    void goCheck() {
    	// Moves past the site that failed last time and wraps around: with five URLs, index 4
    	// becomes 5, which is not below 5, so it resets to 0.
    	if (true == last_try_failed) {
    		++url_index;
    		if (URL.length <= url_index) {
    			url_index = 0;
    		}
    	}
        Log.i(_TAG, "Try connecting to " + URL[url_index]);
        new CheckNetworkTask().execute(URL[url_index]);        
    }
    
    void GetCheckInfoTask()
	{
		byte[] message = new byte[16];
		DatagramSocket sock = null;
		
		try
		{
			sock = new DatagramSocket();
			sock.setSoTimeout(10000);
			
			message[0] = (byte) 0xAB; // magic id
			message[1] = (byte) 0xCD;
			// The length 12 counts bytes 4 through 15, everything after the two magic bytes and
			// this two-byte length field, high byte first.
			message[2] = (byte) 0; // Length
			message[3] = (byte) 12;
			message[4] = (byte) 1; // format type			
			message[5] = (byte) Enumerations.GSS_MSG_CHECK_INTERNET; // message type
			message[6] = (byte) 1; // variable1 id
			message[7] = (byte) 1; // variable1 length
			message[8] = (byte) 0; // variable1 data
			message[9] = (byte) Enumerations.GSS_VAR_AP_LISTEN_PORT; // variable2 id
			message[10] = (byte) 4; // variable2 length
			// port is written least significant byte first
			byte[] portBytes = toByteArray(check_port);
			// toByteArray(1300) returns 0x00, 0x00, 0x05, 0x14, so bytes 11 to 14 become 0x14,
			// 0x05, 0x00, 0x00.
			message[11] = portBytes[3];
			message[12] = portBytes[2];
			message[13] = portBytes[1];
			message[14] = portBytes[0];
			message[15] = (byte) Enumerations.GSS_VAR_END;
			
			try
			{
				InetAddress addr = InetAddress.getByName("127.0.0.1");
				int port = 6037;
				DatagramPacket pack = new DatagramPacket(message, message.length, addr, port);
				try
				{
					sock.send(pack);
					sock.close();
					sock = null;   
				}
				catch(InterruptedIOException iioe)
				{
					Log.i(_TAG, "sock.receive timeout!!!");
				}catch(IOException ie)
				{
					Log.e(_TAG, "IOException, ie = " + ie.toString());
				}
			}
			catch(UnknownHostException uhe)
			{
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			}

		}
		catch(SocketException se)
		{
			Log.e(_TAG, "SocketException = " + se.toString());
		}
		finally
		{
			if (sock != null)
			{
				sock.close(); 
				sock = null;
			}
		}
	}
    
    /**
     * Splits value into four bytes, most significant first, by taking the low byte and then
     * shifting right eight bits per step; -1 gives four 0xFF bytes because the shift keeps the
     * sign.
     */
    public byte[] toByteArray(int value)
	{  
	    int temp = value;  
	    byte[] b = new byte[4];  

	    for (int i = b.length - 1; i > -1; i--)   
	    {  
	        b[i] = (byte) (temp & 0xff);
	        temp = temp >> 8;  
	    }  
	    return b;  
	
	}
    public void IsAvailable()
    {
    	dialog = new ProgressDialog(ctx);
		dialog.setMessage(ctx.getString(R.string.check_network));
		// Start thread to listen on 1300 port
		new Thread() {
			// Polls with a 100 ms receive timeout so the loop can re-check check_end; any datagram
			// on port 1300 counts as success, whatever its content.
			public void run() {
				DatagramSocket sock = null;
				try
				{
					Log.i(_TAG, "Thread listen on 1300 start!");
					
					byte[] data = new byte[1514];
					sock = new DatagramSocket(1300);
			        DatagramPacket packet_rx = new DatagramPacket(data, data.length);
			        sock.setSoTimeout(100);
			        while (false == check_end)
			        {
			        	try
			        	{
			        		sock.receive(packet_rx);
			        		dialog.dismiss();
							check_end = true; // Set the flag to stop thread
							MCamView.last_network_check_success = true;
							Log.d(_TAG, "quickly check network success!!");
			        	}
			        	catch(InterruptedIOException iioe)
			        	{
			        		continue;
			        	}
			        }
				}
				catch (Exception e) 
				{
					Log.e(_TAG, "S: Error: " + e);
				} 
				finally 
				{
					if (sock != null)
					{
						sock.close(); 
						sock = null;
					}
					Log.i(_TAG, "Thread listen on 1300 ended!");
				}
			}
		}.start();
		
		dialog.show();
		// Clearing these means a success reached from this path posts no message to any handler.
		caller_handler = null;
		what = 0;
		this.GetCheckInfoTask();
		// check_end is read right after the send returns, while the listener may still be waiting;
		// a reply that arrives later still dismisses the dialog, but the HTTP check has already
		// been started.
		if (false == check_end)
		{
			goCheck();
			Log.d(_TAG, "quickly check network faile!!");
		}else
		{
			// Check success! Continue running
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
    }
    
    /**
     * The message sent on success carries msg_what.
     */
    public void IsAvailableFollowUp(Handler handler, int msg_what)
    {
    	caller_handler = handler;
    	what = msg_what;
    	goCheck();
    }
    
    /**
     * Async Task to check whether internet connection is working.
     **/
    private class CheckNetworkTask extends AsyncTask<String, Void, Boolean> {
    	@Override
        protected void onPreExecute() {
    		dialog.setMessage(ctx.getString(R.string.check_network));
    		// Consumes back key events whose repeat count is 0, so pressing back does not cancel
    		// the dialog; repeat events from a held key are not consumed.
    		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
    		    @Override
    		    public boolean onKey(DialogInterface arg0, int keyCode,
    		            KeyEvent event) {
    		    	boolean ret = false;
    		        if (KeyEvent.KEYCODE_BACK == keyCode) {
    		        	if (0 == event.getRepeatCount()) {
    		        		ret = true;
        		        	Log.d(_TAG, "recvd keycode_back, ignore it!");
    		        	}
	                }
    		        return ret;
    		    }
    		});
    		dialog.show();
        }
 
        @Override
        protected Boolean doInBackground(String... args) {
 
            String url = args[0];
            
            boolean ret = false;
            HttpGet requestForTest = new HttpGet(url);
            Log.e(_TAG,"do in background, url = " + url);
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            
            try {
            	httpClient.execute(requestForTest);
                // Any response counts as success, whatever its HTTP status, because only an
                // exception marks failure.
                ret = true;
            } catch (ClientProtocolException e) {
                Log.e(_TAG,"ClientProtocolException!");
            } catch (IOException e) {
            	try {
            		httpClient.execute(requestForTest);
                    ret = true;
                } catch (IOException e1) {
                    Log.e(_TAG,"IOException!");
                }
            }
            Log.i(_TAG,"result = " + ret);
            return ret;
        }
 
        @Override
        protected void onPostExecute(Boolean result) {
            // If the dialog is no longer showing, the result is discarded and
            // last_network_check_success, last_try_failed and the handler are left untouched.
            if(dialog.isShowing()){
                dialog.dismiss();
                MCamView.last_network_check_success = result;
               
                if(result == false){
                	// network not found...
                	last_try_failed = true;
                	MsgDialog md = new MsgDialog(ctx, R.string.error, R.string.internet_unavailable_please_enable_data_connection, false, R.string.ok, null);
                	md.Show();
                }else{
                	last_try_failed = false;
                	if (null != caller_handler) {
                		Message msg = caller_handler.obtainMessage();
                		msg.what = what;
                		msg.sendToTarget();
                	}
                }
            }
        }
    }
}
