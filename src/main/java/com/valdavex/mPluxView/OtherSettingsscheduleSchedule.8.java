/*
 * Builds one binary request carrying a camera id, the admin account and password and twelve
 * schedule entries. It sends the request as a single UDP datagram to port 6037 on the loopback
 * address and waits up to twenty seconds for one reply. The schedule values live in sixty int
 * fields on the activity, and the count lives in lastItem. The background task reads all of these
 * when it runs, so they and Admin_data must be filled before the task is executed. The task
 * converts each value with toByteArray or htonl, copies chosen bytes into a buffer sized exactly
 * to the packet, and hands back the raw reply array or null.
 */
package com.valdavex.mPluxView;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.AbsListView;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Holds the schedule state as flat fields: entry n uses sn_action, sn_method, sn_flag,
 * sn_start_time and sn_end_time, and all twelve entries are always written by the task whatever
 * lastItem holds.
 */
public class OtherSettingsscheduleSchedule extends ListActivity implements AbsListView.OnScrollListener{
	/**
	 * Sent as the schedule count after passing through htonl; it sets that count field and does
	 * not limit how many entries are written.
	 */
	int lastItem;
	/**
	 * Each of these is serialized by the task below: action, start and end time go out as four
	 * bytes each from toByteArray, while method and flag contribute just element 3 of their
	 * arrays.
	 */
	int s10_action;
	int s10_end_time;
	int s10_flag;
	int s10_method;
	int s10_start_time;
	int s11_action;
	int s11_end_time;
	int s11_flag;
	int s11_method;
	int s11_start_time;
	int s12_action;
	int s12_end_time;
	int s12_flag;
	int s12_method;
	int s12_start_time;
	int s1_action;
	int s1_end_time;
	int s1_flag;
	int s1_method;
	int s1_start_time;
	int s2_action;
	int s2_end_time;
	int s2_flag;
	int s2_method;
	int s2_start_time;
	int s3_action;
	int s3_end_time;
	int s3_flag;
	int s3_method;
	int s3_start_time;
	int s4_action;
	int s4_end_time;
	int s4_flag;
	int s4_method;
	int s4_start_time;
	int s5_action;
	int s5_end_time;
	int s5_flag;
	int s5_method;
	int s5_start_time;
	int s6_action;
	int s6_end_time;
	int s6_flag;
	int s6_method;
	int s6_start_time;
	int s7_action;
	int s7_end_time;
	int s7_flag;
	int s7_method;
	int s7_start_time;
	int s8_action;
	int s8_end_time;
	int s8_flag;
	int s8_method;
	int s8_start_time;
	int s9_action;
	int s9_end_time;
	int s9_flag;
	int s9_method;
	int s9_start_time;
	/**
	 * Index 0 is the account name and index 1 the password; each is encoded as ASCII and written
	 * with a one-byte length that also counts a trailing zero, so each must stay under 255 bytes
	 * for length plus one to fit in that byte.
	 */
	String[] Admin_data = new String[2];

	// Sends the twelve schedule entries together with the admin credentials to the
	// local service over UDP and returns the raw reply, or null on failure.
	private class SetOtherSettingsScheduleSchedulingTask extends AsyncTask<String, Void, byte[]> 
	{
        /**
         * Runs off the UI thread; params[0] is the camera id and any further parameters are
         * ignored. Every failure path logs and returns null, so a null result means no reply was
         * obtained.
         */
        @Override
        protected byte[] doInBackground(String... params) 
        {
        	DatagramSocket sock = null;
			int server_port = 6037;
			
			String camid = params[0];
			
			try 
			{
				//  Send user name and password
				try {
					sock = new DatagramSocket();
					// Twenty-second limit on receive; when it expires, receive throws an
					// InterruptedIOException subclass, which is handled below as a timeout.
					sock.setSoTimeout(20000);
					int i;
					
					// The camera id must encode to at least nine bytes, because the first nine are
					// copied without a check; a shorter id throws ArrayIndexOutOfBoundsException,
					// which no catch here handles, and bytes past the ninth are dropped.
					byte[] camid_array = org.apache.http.util.EncodingUtils.getAsciiBytes(camid);					
					
					byte[] account  = org.apache.http.util.EncodingUtils.getAsciiBytes(Admin_data[0]);
					byte[] password = org.apache.http.util.EncodingUtils.getAsciiBytes(Admin_data[1]);
					
					int len_account = account.length;
					int len_password = password.length;
					
					byte[] s1action = toByteArray(s1_action);
					byte[] s1_method_v = toByteArray(s1_method);
					byte[] s1_flag_v = toByteArray(s1_flag);
					byte[] s1start = toByteArray(s1_start_time);
					byte[] s1end = toByteArray(s1_end_time);
					
					byte[] s2action = toByteArray(s2_action);
					byte[] s2_method_v = toByteArray(s2_method);
					byte[] s2_flag_v = toByteArray(s2_flag);
					byte[] s2start = toByteArray(s2_start_time);
					byte[] s2end = toByteArray(s2_end_time);
					
					byte[] s3action = toByteArray(s3_action);
					byte[] s3_method_v = toByteArray(s3_method);
					byte[] s3_flag_v = toByteArray(s3_flag);
					byte[] s3start = toByteArray(s3_start_time);
					byte[] s3end = toByteArray(s3_end_time);
					
					byte[] s4action = toByteArray(s4_action);
					byte[] s4_method_v = toByteArray(s4_method);
					byte[] s4_flag_v = toByteArray(s4_flag);
					byte[] s4start = toByteArray(s4_start_time);
					byte[] s4end = toByteArray(s4_end_time);
					
					byte[] s5action = toByteArray(s5_action);
					byte[] s5_method_v = toByteArray(s5_method);
					byte[] s5_flag_v = toByteArray(s5_flag);
					byte[] s5start = toByteArray(s5_start_time);
					byte[] s5end = toByteArray(s5_end_time);
					
					byte[] s6action = toByteArray(s6_action);
					byte[] s6_method_v = toByteArray(s6_method);
					byte[] s6_flag_v = toByteArray(s6_flag);
					byte[] s6start = toByteArray(s6_start_time);
					byte[] s6end = toByteArray(s6_end_time);
					
					byte[] s7action = toByteArray(s7_action);
					byte[] s7_method_v = toByteArray(s7_method);
					byte[] s7_flag_v = toByteArray(s7_flag);
					byte[] s7start = toByteArray(s7_start_time);
					byte[] s7end = toByteArray(s7_end_time);
					
					byte[] s8action = toByteArray(s8_action);
					byte[] s8_method_v = toByteArray(s8_method);
					byte[] s8_flag_v = toByteArray(s8_flag);
					byte[] s8start = toByteArray(s8_start_time);
					byte[] s8end = toByteArray(s8_end_time);
					
					byte[] s9action = toByteArray(s9_action);
					byte[] s9_method_v = toByteArray(s9_method);
					byte[] s9_flag_v = toByteArray(s9_flag);
					byte[] s9start = toByteArray(s9_start_time);
					byte[] s9end = toByteArray(s9_end_time);
					
					byte[] s10action = toByteArray(s10_action);
					byte[] s10_method_v = toByteArray(s10_method);
					byte[] s10_flag_v = toByteArray(s10_flag);
					byte[] s10start = toByteArray(s10_start_time);
					byte[] s10end = toByteArray(s10_end_time);
					
					byte[] s11action = toByteArray(s11_action);
					byte[] s11_method_v = toByteArray(s11_method);
					byte[] s11_flag_v = toByteArray(s11_flag);
					byte[] s11start = toByteArray(s11_start_time);
					byte[] s11end = toByteArray(s11_end_time);
					
					byte[] s12action = toByteArray(s12_action);
					byte[] s12_method_v = toByteArray(s12_method);
					byte[] s12_flag_v = toByteArray(s12_flag);
					byte[] s12start = toByteArray(s12_start_time);
					byte[] s12end = toByteArray(s12_end_time);
					
					byte[] schedule_conunts = htonl(lastItem);
					
					// The fixed part is 226 bytes: 10 header bytes, 10 camera bytes, 1 zero, 3
					// framing bytes each around the account and the password, 2 tag bytes, 4 count
					// bytes, 12 entries of 16 bytes and the 0xFE end byte. For example, a 5-byte
					// account and an 8-byte password give a 239-byte packet.
					int send_total_len = 226 + len_account  + len_password;
					byte[] data = new byte[send_total_len];
					
					i =0;

					data[i++] = (byte)0xAB;
					data[i++] = (byte)0xCD;
					data[i++] = (byte)0x00;
					// Length of everything after these four header bytes; for the 239-byte example
					// this is 235. The cast keeps only the low eight bits of the value.
					data[i++] = (byte)(send_total_len - 4);
					
					data[i++] = (byte)0x01;
					data[i++] = (byte)0x7A;
					
					data[i++] = (byte)0x01;
					data[i++] = (byte)0x01;
					data[i++] = (byte)0x01;
				
					data[i++] = (byte)0x02;
					
				/* Camera id record */
					data[i++] = (byte)0x0A; // tag
					data[i++] = (byte)(camid_array[0]);
					data[i++] = (byte)(camid_array[1]);
					data[i++] = (byte)(camid_array[2]);
					data[i++] = (byte)(camid_array[3]);
					data[i++] = (byte)(camid_array[4]);
					data[i++] = (byte)(camid_array[5]);
					data[i++] = (byte)(camid_array[6]);
					data[i++] = (byte)(camid_array[7]);
					data[i++] = (byte)(camid_array[8]);
					
				/* account record */
					data[i++] = (byte)0x00;
					
					// account name length
					data[i++] = (byte)0x0E; // tag
					// The length counts the zero terminator written after the name, so a 5-byte
					// name is sent with length 6.
					data[i++] = (byte)(len_account + 1); // tag length
					for (int x = 0; x < len_account; x++)
						data[i++] = account[x];
					data[i++] = (byte)0x00;
					
				/* password record */
					// password name length
					data[i++] = (byte)0x0F; // tag
					// Same layout as the account record: tag, length including the terminator, the
					// bytes, then a zero.
					data[i++] = (byte)(len_password + 1); // tag length
					for (int x = 0; x < len_password; x++)
						data[i++] = password[x];
					data[i++] = (byte)0x00;//set end of string		
					
				/* Schedule configuration record */
					data[i++] = (byte)0x9A; // tag
					data[i++] = (byte)0xc4; // tag

					// count
					data[i++] = (byte)schedule_conunts[3];
					// Bytes of the htonl result are written from index 3 down to 0, the reverse of
					// the index order used for the toByteArray fields below.
					data[i++] = (byte)schedule_conunts[2];
					data[i++] = (byte)schedule_conunts[1];
					data[i++] = (byte)schedule_conunts[0];
					
					//s1 schedule entry
					data[i++] = (byte)s1action[0];//action
					// Each entry is 16 bytes: four action bytes, two zero bytes, one method byte,
					// one flag byte, then four start bytes and four end bytes, copied in index
					// order 0 to 3.
					data[i++] = (byte)s1action[1];
					data[i++] = (byte)s1action[2];
					data[i++] = (byte)s1action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					// Only element 3 of the method and flag arrays is sent, so just one byte of
					// each of those ints reaches the packet.
					data[i++] = (byte)s1_method_v[3];
					data[i++] = (byte)s1_flag_v[3];//Flags
					
					data[i++] = (byte)s1start[0];
					data[i++] = (byte)s1start[1];
					data[i++] = (byte)s1start[2];
					data[i++] = (byte)s1start[3];//Start
					
					data[i++] = (byte)s1end[0];
					data[i++] = (byte)s1end[1];
					data[i++] = (byte)s1end[2];
					data[i++] = (byte)s1end[3];//End
					
					//s2 schedule entry
					data[i++] = (byte)s2action[0];//action
					data[i++] = (byte)s2action[1];
					data[i++] = (byte)s2action[2];
					data[i++] = (byte)s2action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s2_method_v[3];
					data[i++] = (byte)s2_flag_v[3];//Flags
					
					data[i++] = (byte)s2start[0];
					data[i++] = (byte)s2start[1];
					data[i++] = (byte)s2start[2];
					data[i++] = (byte)s2start[3];//Start
					
					data[i++] = (byte)s2end[0];
					data[i++] = (byte)s2end[1];
					data[i++] = (byte)s2end[2];
					data[i++] = (byte)s2end[3];//End
					
					//s3 schedule entry
					data[i++] = (byte)s3action[0];//action
					data[i++] = (byte)s3action[1];
					data[i++] = (byte)s3action[2];
					data[i++] = (byte)s3action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s3_method_v[3];
					data[i++] = (byte)s3_flag_v[3];//Flags
					
					data[i++] = (byte)s3start[0];
					data[i++] = (byte)s3start[1];
					data[i++] = (byte)s3start[2];
					data[i++] = (byte)s3start[3];//Start
					
					data[i++] = (byte)s3end[0];
					data[i++] = (byte)s3end[1];
					data[i++] = (byte)s3end[2];
					data[i++] = (byte)s3end[3];//End
					
					//s4 schedule entry
					data[i++] = (byte)s4action[0];//action
					data[i++] = (byte)s4action[1];
					data[i++] = (byte)s4action[2];
					data[i++] = (byte)s4action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s4_method_v[3];
					data[i++] = (byte)s4_flag_v[3];//Flags
					
					data[i++] = (byte)s4start[0];
					data[i++] = (byte)s4start[1];
					data[i++] = (byte)s4start[2];
					data[i++] = (byte)s4start[3];//Start
					
					data[i++] = (byte)s4end[0];
					data[i++] = (byte)s4end[1];
					data[i++] = (byte)s4end[2];
					data[i++] = (byte)s4end[3];//End
					
					//s5 schedule entry
					data[i++] = (byte)s5action[0];//action
					data[i++] = (byte)s5action[1];
					data[i++] = (byte)s5action[2];
					data[i++] = (byte)s5action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s5_method_v[3];
					data[i++] = (byte)s5_flag_v[3];//Flags
					
					data[i++] = (byte)s5start[0];
					data[i++] = (byte)s5start[1];
					data[i++] = (byte)s5start[2];
					data[i++] = (byte)s5start[3];//Start
					
					data[i++] = (byte)s5end[0];
					data[i++] = (byte)s5end[1];
					data[i++] = (byte)s5end[2];
					data[i++] = (byte)s5end[3];//End
					
					//s6 schedule entry
					data[i++] = (byte)s6action[0];//action
					data[i++] = (byte)s6action[1];
					data[i++] = (byte)s6action[2];
					data[i++] = (byte)s6action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s6_method_v[3];
					data[i++] = (byte)s6_flag_v[3];//Flags
					
					data[i++] = (byte)s6start[0];
					data[i++] = (byte)s6start[1];
					data[i++] = (byte)s6start[2];
					data[i++] = (byte)s6start[3];//Start
					
					data[i++] = (byte)s6end[0];
					data[i++] = (byte)s6end[1];
					data[i++] = (byte)s6end[2];
					data[i++] = (byte)s6end[3];//End
					
					//s7 schedule entry
					data[i++] = (byte)s7action[0];//action
					data[i++] = (byte)s7action[1];
					data[i++] = (byte)s7action[2];
					data[i++] = (byte)s7action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s7_method_v[3];
					data[i++] = (byte)s7_flag_v[3];//Flags
					
					data[i++] = (byte)s7start[0];
					data[i++] = (byte)s7start[1];
					data[i++] = (byte)s7start[2];
					data[i++] = (byte)s7start[3];//Start
					
					data[i++] = (byte)s7end[0];
					data[i++] = (byte)s7end[1];
					data[i++] = (byte)s7end[2];
					data[i++] = (byte)s7end[3];//End
					
					//s8 schedule entry
					data[i++] = (byte)s8action[0];//action
					data[i++] = (byte)s8action[1];
					data[i++] = (byte)s8action[2];
					data[i++] = (byte)s8action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s8_method_v[3];
					data[i++] = (byte)s8_flag_v[3];//Flags
					
					data[i++] = (byte)s8start[0];
					data[i++] = (byte)s8start[1];
					data[i++] = (byte)s8start[2];
					data[i++] = (byte)s8start[3];//Start
					
					data[i++] = (byte)s8end[0];
					data[i++] = (byte)s8end[1];
					data[i++] = (byte)s8end[2];
					data[i++] = (byte)s8end[3];//End
					
					//s9 schedule entry
					data[i++] = (byte)s9action[0];//action
					data[i++] = (byte)s9action[1];
					data[i++] = (byte)s9action[2];
					data[i++] = (byte)s9action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s9_method_v[3];
					data[i++] = (byte)s9_flag_v[3];//Flags
					
					data[i++] = (byte)s9start[0];
					data[i++] = (byte)s9start[1];
					data[i++] = (byte)s9start[2];
					data[i++] = (byte)s9start[3];//Start
					
					data[i++] = (byte)s9end[0];
					data[i++] = (byte)s9end[1];
					data[i++] = (byte)s9end[2];
					data[i++] = (byte)s9end[3];//End
					
					//s10 schedule entry
					data[i++] = (byte)s10action[0];//action
					data[i++] = (byte)s10action[1];
					data[i++] = (byte)s10action[2];
					data[i++] = (byte)s10action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s10_method_v[3];
					data[i++] = (byte)s10_flag_v[3];//Flags
					
					data[i++] = (byte)s10start[0];
					data[i++] = (byte)s10start[1];
					data[i++] = (byte)s10start[2];
					data[i++] = (byte)s10start[3];//Start
					
					data[i++] = (byte)s10end[0];
					data[i++] = (byte)s10end[1];
					data[i++] = (byte)s10end[2];
					data[i++] = (byte)s10end[3];//End
					
					//s11 schedule entry
					data[i++] = (byte)s11action[0];//action
					data[i++] = (byte)s11action[1];
					data[i++] = (byte)s11action[2];
					data[i++] = (byte)s11action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s11_method_v[3];
					data[i++] = (byte)s11_flag_v[3];//Flags
					
					data[i++] = (byte)s11start[0];
					data[i++] = (byte)s11start[1];
					data[i++] = (byte)s11start[2];
					data[i++] = (byte)s11start[3];//Start
					
					data[i++] = (byte)s11end[0];
					data[i++] = (byte)s11end[1];
					data[i++] = (byte)s11end[2];
					data[i++] = (byte)s11end[3];//End
					
					//s12 schedule entry
					data[i++] = (byte)s12action[0];//action
					data[i++] = (byte)s12action[1];
					data[i++] = (byte)s12action[2];
					data[i++] = (byte)s12action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s12_method_v[3];
					data[i++] = (byte)s12_flag_v[3];//Flags
					
					data[i++] = (byte)s12start[0];
					data[i++] = (byte)s12start[1];
					data[i++] = (byte)s12start[2];
					data[i++] = (byte)s12start[3];//Start
					
					data[i++] = (byte)s12end[0];
					data[i++] = (byte)s12end[1];
					data[i++] = (byte)s12end[2];
					data[i++] = (byte)s12end[3];//End

					// Trailing end marker; after it, i equals send_total_len, so the buffer is
					// filled exactly with no unused bytes.
					data[i++] = (byte)0xFE;
					
					// Given as a literal address, so no name lookup is made, and the datagram goes
					// to a process on the same device listening on server_port.
					InetAddress destinationAddress = InetAddress.getByName("127.0.0.1");
					DatagramPacket packet = new DatagramPacket(data, send_total_len, destinationAddress, server_port);
					
					try
					{
						sock.send(packet);
						// Bounds the reply size; receive truncates a longer datagram to fit this
						// buffer.
						int buffer_len = 1514;
						// Setup buffer to receive incoming datagram
						byte[] receiveBuffer = new byte[buffer_len];
						DatagramPacket receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
						sock.receive(receivePacket);
						sock.close();					
						// Returns the whole 1514-byte array rather than receivePacket.getLength()
						// bytes, so bytes past the reply stay zero and the reply length is not
						// carried with the array.
						return receiveBuffer;						
					}
					catch (InterruptedIOException iie) 
					{
						// Reached when no reply arrives within the 20-second timeout.
						Log.i("mCamView-OtherSettingsscheduleSchedule", "sock.receive timeout!!!");	
						if (sock != null)
							sock.close();	
						return null;
					} 
					catch (IOException ie) 
					{
						// Covers send and receive errors other than a timeout; a SocketException
						// thrown inside this inner try also lands here, not in the outer catch.
						Log.e("mCamView-OtherSettingsscheduleSchedule", "IOException, ie = " + ie.toString());
						if (sock != null)
							sock.close();	
						return null;						
					}
					
				} catch (SocketException e) {
					// Catches failures from socket creation or setSoTimeout; execution then falls
					// through the finally block to the last return null.
					Log.e("mCamView-OtherSettingsscheduleSchedule", "SocketException = " + e.toString());
				}
				finally
				{
					// Closes the socket on every exit path; on paths that already closed it this
					// is a repeat call, which DatagramSocket allows.
					if (sock != null)
						sock.close();
				}
			} catch (UnknownHostException uhe) {
				// Thrown by getByName; it is not a SocketException, so it passes the inner catch
				// and ends here.
				Log.e("mCamView-OtherSettingsscheduleSchedule", "UnknownHostException, uhe = " + uhe.toString());
			}
			// Reached only after one of the outer catches has logged its error.
			return null;					
        }
	}
}
