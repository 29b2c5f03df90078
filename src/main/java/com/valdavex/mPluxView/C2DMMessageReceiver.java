/*
 * Receives broadcasts and, when the action is the C2DM RECEIVE intent, copies the camID, msg,
 * triggerEvents and camName extras into public static fields, so the values outlive this
 * short-lived receiver instance. Whatever the action, it then launches the check_db activity.
 */
package com.valdavex.mPluxView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class C2DMMessageReceiver extends BroadcastReceiver {
	static final String _TAG = "mCamView-C2DMMessageReceiver";
	public static String msg = null;
	public static String camName = null;
	public static String triggerEvents = null;
	public static int pushState = 0;
	public static String push_camID;
	CameraData push_cd;
	public static String show_msg = null;

	@Override
	public void onReceive(Context context, Intent intent) {		
		String action = intent.getAction();
		Log.w("C2DM", "Message Receiver called === "+action);
		if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			Log.w("C2DM", "Received message");			

			push_camID = intent.getStringExtra("camID");
			Log.d("C2DM", "dmControl: camID = " + push_camID);
	        msg = intent.getStringExtra("msg");
			Log.d("C2DM", "dmControl: msg = " + msg);
	        triggerEvents = intent.getStringExtra("triggerEvents");
			Log.d("C2DM", "dmControl: triggerEvents = " + triggerEvents);
			camName = intent.getStringExtra("camName");
	        Log.d("C2DM", "dmControl: camName = " + camName);
	        			    
		}
		// This runs for every action, not only RECEIVE. FLAG_ACTIVITY_NEW_TASK is required because
		// a receiver's context is not an Activity, and Android refuses startActivity from such a
		// context without it.
		Intent start_intent = new Intent(context, check_db.class);
		start_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(start_intent);
	}
}
