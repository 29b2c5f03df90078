/*
 * Runs as a screen-less activity after a push message arrives. It copies the message fields from
 * C2DMMessageReceiver's static fields, reads every camera row from the local SQLite database, and
 * checks whether the pushed camera is stored and which event bits it subscribes to. If the camera
 * is stored and the pushed bits overlap its stored mask, it posts a status-bar notification. If
 * the camera is stored but the bits do not overlap, it sends a PushSettings UDP packet carrying
 * the stored mask to a local port. If the camera is not stored, it sends a GetPushSettings packet
 * with an empty mask.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

/**
 * The public static fields keep the values of the most recent push after this activity finishes;
 * the instance fields live for one onCreate run only.
 */
public class check_db extends Activity {
	static final String _TAG= "check_db";
	
	/*DB*/
	static final String DATABASE_FILE_NAME="mCamView.db";
	
	/*C2DM*/
	String push_register= null;

	/**
	 * Created in onCreate, read by loadCamListFromDB2Array, and closed before finish.
	 */
	private MySQLiteOpenHelper dbHelper= null;

	/*DB*/
	private final int version= 3;									// DB version ; should up by1 while any change.
	/**
	 * Only tables[0] is queried in this class.
	 */
	private final String tables[]= {"camList"};						// Table names; should NOT remove any table name here.
	
	public static String push_camID;
	public static String msg;
	public static String camName;
	public static String show_msg;
	public static int triggerEvents;
	/**
	 * Replaced by a new list on each call to loadCamListFromDB2Array.
	 */
	public static ArrayList<CameraData> push_camDataArray = null;
	/**
	 * After loading, this holds the last row read, not necessarily the pushed camera; both UDP
	 * tasks can take their register ID from it.
	 */
	CameraData push_cd;
	String deviceId;
	/**
	 * Stays -1 (all bits set) unless a row whose camId equals push_camID copies its push_event
	 * here.
	 */
	int trigger_for_DB=-1;
	/**
	 * Set to 1 when a stored row matches push_camID; onCreate resets it to 0 after acting on it.
	 */
	public static int show_notification=-1;
	public static int push_display=-1;
	

	/**
	 * The column order must match the cursor indexes in loadCamListFromDB2Array: index 8 is the
	 * registration ID and index 9 is the push trigger mask.
	 */
	private final String fieldNames[][]= {
			{"f_camId","f_camName","f_password","f_streamingType","f_updateIcon","f_saveAdmin" ,"f_savaAccount","f_savaPassword","f_registrationId","f_push_trigger","f_support_sdCard","f_support_speaker","f_speaker_volume"}							// field names;
					};
	/**
	 * Each entry is the SQL type of the name at the same position in fieldNames, so both arrays
	 * must stay the same length.
	 */
	private final String fieldTypes[][]= {
			{"text PRIMARY KEY","text","text","integer default 0","integer default 1","integer default 0","text","text","text","integer","integer","integer","integer"},									// field types;
					};

	public static final String v1_fieldNames[][]= {
			{"f_camId","f_camName","f_password","f_streamingType","f_updateIcon"},// Version 1 field names;
			};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before loadCamListFromDB2Array, which reads nothing when dbHelper is
		// null.
		dbHelper = new MySQLiteOpenHelper (
				this,
				DATABASE_FILE_NAME,
				null /*use default*/,
				version,
				tables,
				fieldNames,
				fieldTypes);

		// Copied before the list is loaded, because each row's camId is compared with push_camID.
		msg= C2DMMessageReceiver.msg;
		push_camID= C2DMMessageReceiver.push_camID;
		
		/*C2DM event trigger*/

		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.d("C2DM deviceId ==", "deviceId = "+deviceId);
		triggerEvents= Integer.valueOf(C2DMMessageReceiver.triggerEvents);
		camName = C2DMMessageReceiver.camName;
		Log.i(_TAG, "c2dm triggerevents == "+triggerEvents);
		
		// This sets show_notification and trigger_for_DB, and both of them choose the branch
		// below.
		loadCamListFromDB2Array();
		// Each of the five low bits is set in trigger only when it is set in both triggerEvents
		// and the stored mask. For example, triggerEvents 6 (0x4|0x2) with a stored mask of 3
		// gives trigger 2.
		int trigger=0;
		if((triggerEvents&(trigger_for_DB&0x1))>0)
			trigger+=1;
		if(((triggerEvents&0x2)&trigger_for_DB)>0)
			trigger+=2;
		if(((triggerEvents&0x4)&trigger_for_DB)>0)
			trigger+=4;
		if(((triggerEvents&0x8)&trigger_for_DB)>0)
			trigger+=8;
		if(((triggerEvents&0x10)&trigger_for_DB)>0)
			trigger+=16;
		Log.i(_TAG,"trigger ===="+trigger);
		if(show_notification==1){
			// trigger holds only bits taken from triggerEvents, so this holds whenever trigger is
			// non-zero.
			if((triggerEvents&trigger)>0){
				createNotification(this,push_camID,msg,triggerEvents,camName);
			}
			else{
				// The pushed events match none of the stored subscriptions, so the stored mask is
				// sent back to the local service.
				new SetPushSettingstatusTask().execute(push_camID);
				Log.e(_TAG,"settings not match! RESEND!!!");
			}
			// Reset so the next push does not inherit this match.
			show_notification=0;
		}
		else{
			// Reached when no stored row matched push_camID.
			new GetPushSettingstatusTask().execute(push_camID);
			Log.e(_TAG,"error.Trigger cam is null");
		}
		// The tasks started above never use dbHelper, so it can be closed while they run. finish()
		// ends the activity at once because it has no UI.
		dbHelper.close();
		finish();
	}
	
	/*C2DM Notification*/

	public void createNotification(Context context, String camID,
			String msg, int triggerEvents, String camName) {
		int icon = R.drawable.ic_launcher;
		String tickerText = context.getString(R.string.conmenu_get_alarm_notification);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;
		// Every comparison is tried in turn and the last match wins. A msg with no match shows
		// the ticker text.
		show_msg = tickerText;
		// msg must not be null, or the first equals call throws.
		if(msg.equals("alarm_triggered_mo")){
			show_msg = context.getString(R.string.alarm_triggered_mo);
		}
		if(msg.equals("alarm_triggered_mo_di")){
			show_msg = context.getString(R.string.alarm_triggered_mo_di);
		}
		if(msg.equals("alarm_triggered_mo_so")){
			show_msg = context.getString(R.string.alarm_triggered_mo_so);
		}
		if(msg.equals("alarm_triggered_mo_pi")){
			show_msg = context.getString(R.string.alarm_triggered_mo_pi);
		}
		if(msg.equals("alarm_triggered_mo_te")){
			show_msg = context.getString(R.string.alarm_triggered_mo_te);
		}
		if(msg.equals("alarm_triggered_mo_di_so")){
			show_msg = context.getString(R.string.alarm_triggered_mo_di_so);
		}
		if(msg.equals("alarm_triggered_mo_di_pi")){
			show_msg = context.getString(R.string.alarm_triggered_mo_di_pi);
		}
		if(msg.equals("alarm_triggered_mo_di_te")){
			show_msg = context.getString(R.string.alarm_triggered_mo_di_te);
		}	
		if(msg.equals("alarm_triggered_mo_so_pi")){
			show_msg = context.getString(R.string.alarm_triggered_mo_so_pi);
		}
		if(msg.equals("alarm_triggered_mo_so_te")){
			show_msg = context.getString(R.string.alarm_triggered_mo_so_te);
		}
		if(msg.equals("alarm_triggered_mo_pi_te")){
			show_msg = context.getString(R.string.alarm_triggered_mo_pi_te);
		}
		if(msg.equals("alarm_triggered_mo_di_so_pi")){
			show_msg = context.getString(R.string.alarm_triggered_mo_di_so_pi);
		}
		if(msg.equals("alarm_triggered_mo_so_pi_te")){
			show_msg = context.getString(R.string.alarm_triggered_mo_so_pi_te);
		}
		if(msg.equals("alarm_triggered_mo_di_so_pi_te")){
			show_msg = context.getString(R.string.alarm_triggered_mo_di_so_pi_te);
		}
		if(msg.equals("alarm_triggered_di")){
			show_msg = context.getString(R.string.alarm_triggered_di);
		}
		if(msg.equals("alarm_triggered_di_so")){
			show_msg = context.getString(R.string.alarm_triggered_di_so);
		}
		if(msg.equals("alarm_triggered_di_pi")){
			show_msg = context.getString(R.string.alarm_triggered_di_pi);
		}
		if(msg.equals("alarm_triggered_di_te")){
			show_msg = context.getString(R.string.alarm_triggered_di_te);
		}	
		if(msg.equals("alarm_triggered_di_so_pi")){
			show_msg = context.getString(R.string.alarm_triggered_di_so_pi);
		}
		if(msg.equals("alarm_triggered_di_so_te")){
			show_msg = context.getString(R.string.alarm_triggered_di_so_te);
		}
		if(msg.equals("alarm_triggered_di_pi_te")){
			show_msg = context.getString(R.string.alarm_triggered_di_pi_te);
		}
		if(msg.equals("alarm_triggered_di_so_pi_te")){
			show_msg = context.getString(R.string.alarm_triggered_di_so_pi_te);
		}
		if(msg.equals("alarm_triggered_so")){
			show_msg = context.getString(R.string.alarm_triggered_so);
		}
		if(msg.equals("alarm_triggered_so_pi")){
			show_msg = context.getString(R.string.alarm_triggered_so_pi);
		}
		if(msg.equals("alarm_triggered_so_te")){
			show_msg = context.getString(R.string.alarm_triggered_so_te);
		}
		if(msg.equals("alarm_triggered_so_pi_te")){
			show_msg = context.getString(R.string.alarm_triggered_so_pi_te);
		}
		if(msg.equals("alarm_triggered_pi")){
			show_msg = context.getString(R.string.alarm_triggered_pi);
		}
		if(msg.equals("alarm_triggered_pi_te")){
			show_msg = context.getString(R.string.alarm_triggered_pi_te);
		}
		if(msg.equals("alarm_triggered_te")){
			show_msg = context.getString(R.string.alarm_triggered_te);
		}
		Intent notificationIntent = new Intent(context,MessageReceivedActivity.class);
		notificationIntent.putExtra("pushCamID", camID);
		notificationIntent.putExtra("camName", camName);
		notificationIntent.putExtra("msg", msg);
		// camID must be a decimal integer string, or Integer.valueOf throws NumberFormatException.
		// As the request code, it keeps the pending intents of different cameras apart.
		PendingIntent intent = PendingIntent.getActivity(context,
				Integer.valueOf(camID).intValue(), notificationIntent, 0);
		notification.setLatestEventInfo(context, camID, show_msg, intent);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Using the camera number as the notification ID makes a new alarm replace the earlier
		// notification for the same camera.
		nm.notify(Integer.valueOf(camID).intValue(), notification);
		// Here msg is the parameter, which hides the static field, while push_camID is the static
		// field.
		Toast.makeText(this, push_camID+" "+msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * It returns silently when no default notification sound or ringtone is available.
	 */
	public static void playNotificationSound(Context context) {// audio alarm
		Uri uri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (uri != null) {
			Ringtone rt = RingtoneManager.getRingtone(context, uri);
			if (rt != null) {
				rt.setStreamType(AudioManager.STREAM_NOTIFICATION);
				rt.play();
			}
		}
	}
	/**
	 * Returns the value most significant byte first. For example, 0x01020304 gives {1, 2, 3, 4}.
	 */
	public byte [] toByteArray (int number) {
		int temp = number;
		byte [] ba = new byte [4];
		for (int i = 3; i > -1; i--) {
			ba[i] = (new Integer(temp & 0XFF)).byteValue();
			temp = (temp >> 8);
		}
		return ba;
	}

	/**
	 * Builds one datagram from push_camID, a register ID, the stored mask in trigger_for_DB and
	 * deviceId, and sends it to a port on the same device.
	 */
	private class SetPushSettingstatusTask extends
	AsyncTask<String, Void, byte[]> {
		@Override
		protected byte[] doInBackground(String... arr) {

			DatagramSocket sock = null;
			Log.i(_TAG, "push_register =====" + push_register);
			// On a first run this takes MCamView.registerId. Once push_register is set, it takes
			// the ID from push_cd, the last loaded row.
			if(push_register==null){
				push_register = MCamView.registerId;
			}else{
				push_register=push_cd.registerId;
			}
			Log.i(_TAG, "push_register=======" + push_register);
			try {
				// Create UDP socket with default protocol family and any
				// available port
				sock = new DatagramSocket();

				// This timeout limits receive calls only; send is not bounded by it.
				sock.setSoTimeout(20000); // Timeout in milliseconds

				byte[] camid_array = EncodingUtils.getAsciiBytes(push_camID);
				byte[] push_register_id_array = EncodingUtils
						.getAsciiBytes(push_register);
				int push_register_id_len = push_register_id_array.length;
				byte[] push_deviced_id_array = EncodingUtils
						.getAsciiBytes(deviceId);

				// For example, a 10-byte register ID and a 16-byte device ID give total_len 26,
				// msg_len 57 and pkt_len 53.
				int total_len = push_register_id_len
						+ push_deviced_id_array.length;
				// pkt_len counts the bytes after the 4-byte header. Only its low 8 bits fit in
				// msg[3].
				int pkt_len = 31 + total_len - 4;
				int msg_len = 31 + total_len;

				// After the header and the 2-byte message type, each field is a tag byte, a length
				// byte and the value. Lengths count a trailing zero byte, so 0x0A covers 9 ID
				// bytes plus the zero.
				byte msg[] = new byte[msg_len];
				msg[0] = (byte) 0xAB; // type
				msg[1] = (byte) 0xCD; // 171 & 205, type of this packet.
				msg[2] = (byte) 0x00;
				msg[3] = (byte) pkt_len; // total length following

				// MessageType - PushSettings = 0x0188
				msg[4] = (byte) 0x01;
				msg[5] = (byte) 0x88;

				// camID
				msg[6] = (byte) 0x02;
				msg[7] = (byte) 0x0A;

				// Only the first nine bytes of push_camID are copied; a shorter ID makes this
				// indexing throw.
				msg[8] = camid_array[0];
				msg[9] = camid_array[1];
				msg[10] = camid_array[2];
				msg[11] = camid_array[3];
				msg[12] = camid_array[4];
				msg[13] = camid_array[5];
				msg[14] = camid_array[6];
				msg[15] = camid_array[7];
				msg[16] = camid_array[8];
				msg[17] = (byte) 0x00;

				// push_register ID
				msg[18] = (byte) 0xA5; // regID
				msg[19] = (byte) (push_register_id_array.length + 1);
				for (int i = 0; i < push_register_id_array.length; i++) {
					msg[i + 20] = push_register_id_array[i];
				}
				msg[20 + push_register_id_array.length] = (byte) 0x00;

				// triggerEvents
				msg[21 + push_register_id_len] = (byte) 0xA6;
				msg[22 + push_register_id_len] = (byte) 0x04;
				// The four bytes are written in reverse order of toByteArray, so the low byte goes
				// first. A mask of 5 is sent as 05 00 00 00.
				byte push_trigger_value[]=toByteArray(trigger_for_DB);
				msg[23 + push_register_id_len] = push_trigger_value[3];
				msg[24 + push_register_id_len] = push_trigger_value[2];
				msg[25 + push_register_id_len] = push_trigger_value[1];
				msg[26 + push_register_id_len] = push_trigger_value[0];

				// deviceID
				msg[27 + push_register_id_len] = (byte) 0xD2;
				msg[28 + push_register_id_len] = (byte) (push_deviced_id_array.length + 1);
				for (int j = 0; j < push_deviced_id_array.length; j++) {
					msg[29 + push_register_id_len + j] = push_deviced_id_array[j];
				}
				// The index 29 + total_len is the byte right after the last device-ID byte.
				msg[29 + total_len] = (byte) 0x00;

				// end of packet
				msg[30 + total_len] = (byte) 0xFE;

				try {
					// The packet goes to a service listening on this device's loopback address.
					InetAddress mServerAddr = InetAddress.getByName("127.0.0.1"); // localhost
					int sServerPort = 6037;
					// Send request
					DatagramPacket packet = new DatagramPacket(msg, msg_len,
							mServerAddr, sServerPort);
					sock.send(packet);
					// sock is set to null so the finally block does not close it a second time.
					sock.close();
					sock = null;

				} catch (UnknownHostException e) {
					/* Handle exception */
					Log.e(_TAG, "UnknownHostException, uhe = " + e.toString());
				} catch (InterruptedIOException e) {
					/* Handle timeout */
					Log.i(_TAG, "sock.receive timeout!!!");
				} catch (IOException e) {
					/* Handle I/O exception */
					Log.e(_TAG, "IOException, ie = " + e.toString());
				}

			} catch (SocketException ex) {
				/* Handle creation error */
				Log.e(_TAG, "SocketException = " + ex.toString());
			} finally {
				/* Close socket */
				if (sock != null) {
					sock.close();
				}
			}

			// Nothing is returned, and no onPostExecute is defined.
			return null;
		}
	}

	/**
	 * Sends the same layout as SetPushSettingstatusTask, except for message type 0x0189 and a
	 * trigger field of four zero bytes.
	 */
	private class GetPushSettingstatusTask extends
	AsyncTask<String, Void, byte[]> {
		@Override
		protected byte[] doInBackground(String... arr) {

			DatagramSocket sock = null;
			// The register ID is chosen the same way as in SetPushSettingstatusTask, including
			// taking it from push_cd.
			if(push_register==null){
				push_register = MCamView.registerId;
			}else{
				push_register=push_cd.registerId;
			}
			Log.i(_TAG, "push_register=======" + push_register);
			try {
				// Create UDP socket with default protocol family and any
				// available port
				sock = new DatagramSocket();

				sock.setSoTimeout(20000); // Timeout in milliseconds

				byte[] camid_array = EncodingUtils.getAsciiBytes(push_camID);
				byte[] push_register_id_array = EncodingUtils
						.getAsciiBytes(push_register);
				int push_register_id_len = push_register_id_array.length;
				byte[] push_deviced_id_array = EncodingUtils
						.getAsciiBytes(deviceId);

				int total_len = push_register_id_len
						+ push_deviced_id_array.length;
				int pkt_len = 31 + total_len - 4;
				int msg_len = 31 + total_len;

				byte msg[] = new byte[msg_len];
				msg[0] = (byte) 0xAB; // type
				msg[1] = (byte) 0xCD; // 171 & 205, type of this packet.
				msg[2] = (byte) 0x00;
				msg[3] = (byte) pkt_len; // total length following

				// MessageType - GetPushSettings = 0x0189
				msg[4] = (byte) 0x01;
				msg[5] = (byte) 0x89;

				// camID
				msg[6] = (byte) 0x02;
				msg[7] = (byte) 0x0A;

				msg[8] = camid_array[0];
				msg[9] = camid_array[1];
				msg[10] = camid_array[2];
				msg[11] = camid_array[3];
				msg[12] = camid_array[4];
				msg[13] = camid_array[5];
				msg[14] = camid_array[6];
				msg[15] = camid_array[7];
				msg[16] = camid_array[8];
				msg[17] = (byte) 0x00;

				// push_register ID
				msg[18] = (byte) 0xA5; // regID
				msg[19] = (byte) (push_register_id_array.length + 1);
				for (int i = 0; i < push_register_id_array.length; i++) {
					msg[i + 20] = push_register_id_array[i];
				}
				msg[20 + push_register_id_array.length] = (byte) 0x00;

				// triggerEvents, left empty
				msg[21 + push_register_id_len] = (byte) 0xA6;
				msg[22 + push_register_id_len] = (byte) 0x04;
				msg[23 + push_register_id_len] = (byte) 0x00;
				msg[24 + push_register_id_len] = (byte) 0x00;
				msg[25 + push_register_id_len] = (byte) 0x00;
				msg[26 + push_register_id_len] = (byte) 0x00;

				// deviceID
				msg[27 + push_register_id_len] = (byte) 0xD2;
				msg[28 + push_register_id_len] = (byte) (push_deviced_id_array.length + 1);
				for (int j = 0; j < push_deviced_id_array.length; j++) {
					msg[29 + push_register_id_len + j] = push_deviced_id_array[j];
				}
				msg[29 + total_len] = (byte) 0x00;

				// end of packet
				msg[30 + total_len] = (byte) 0xFE;

				try {
					InetAddress mServerAddr = InetAddress.getByName("127.0.0.1");
					int sServerPort = 6037;
					// Send request
					DatagramPacket packet = new DatagramPacket(msg, msg_len,
							mServerAddr, sServerPort);
					sock.send(packet);
					sock.close();
					sock = null;

				} catch (UnknownHostException e) {
					/* Handle exception */
					Log.e(_TAG, "UnknownHostException, uhe = " + e.toString());
				} catch (InterruptedIOException e) {
					/* Handle timeout */
					Log.i(_TAG, "sock.receive timeout!!!");
				} catch (IOException e) {
					/* Handle I/O exception */
					Log.e(_TAG, "IOException, ie = " + e.toString());
				}

			} catch (SocketException ex) {
				/* Handle creation error */
				Log.e(_TAG, "SocketException = " + ex.toString());
			} finally {
				/* Close socket */
				if (sock != null) {
					sock.close();
				}
			}
			
			return null;
		}
	}
	/**
	 * Loads all camera rows into a new list and, when a row's camId equals push_camID, sets
	 * show_notification and copies that row's mask into trigger_for_DB.
	 */
	private void loadCamListFromDB2Array(){
		if (dbHelper != null ) {

			String[] fields= {"*"};
			Cursor c= dbHelper.select(tables[0], fields, null, null, null, null, null); 
			Log.i(_TAG, "Morgan-initCamList db count ="+c.getCount());
			push_camDataArray = new ArrayList<CameraData>();
			// The cursor indexes follow the column order of fieldNames. Columns 10 to 12 are not
			// read.
			while( c.moveToNext() ) {
				push_cd= new CameraData();
				push_cd.camId= c.getString(0);
				push_cd.name= c.getString(1);
				push_cd.password= c.getString(2);
				push_cd.streamingType= c.getInt(3);
				push_cd.updateIcon= c.getInt(4);
				push_cd.save_admin= c.getInt(5);
				push_cd.save_account= c.getString(6);
				push_cd.save_password= c.getString(7);
				push_cd.registerId=c.getString(8);
				push_cd.push_event=c.getInt(9);
				push_camDataArray.add(push_cd);
				// The path is set after add, and that still reaches the list because the list
				// holds the same object.
				push_cd.path= getFileStreamPath(push_cd.camId).toString();
				// camId is the table's primary key, so at most one row can match.
				if(push_cd.camId.equals(push_camID)){
					show_notification=1;
					trigger_for_DB = push_cd.push_event;
					Log.i(_TAG, "Trigger cam exist!");
				}	
			}
		}
		else {
			Log.e(_TAG, "initCamList, error. either dbHelper or camDataArray is null");
		}
	}
}
