package com.valdavex.mPluxView;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;

public class C2DMReceiver extends C2DMBaseReceiver {
	public C2DMReceiver() {
		// The sender account is read from MCamView.account when this receiver is constructed, so
		// it has to be set before then.
		super(MCamView.account);
	}

	/**
	 * Called when a registration token has been received.
	 *
	 * @param context application's context.
	 * @param registrationId registration id.
	 */
	public void onRegistrered(Context context, String registrationId) {
		Log.i("GenericNotify", "registered and got key: " + registrationId);
	}
	
	/**
	 * Called on registration error.
	 *
	 * This is called in the context of a Service - no dialog or UI.
	 * @param context application's context.
	 * @param errorId error id.
	 */
	@Override
	public void onError(Context context, String errorId) {
	}
	
	/**
	 * Called when a cloud message has been received.
	 *
	 * @param context application's context.
	 * @param intent intent containing the message payload as extras.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("GenericNotifier","onMessage called");
		// getExtras() returns null when the intent carries no extras, and the cast fails if
		// "message" is not a String.
		String extra = (String) intent.getExtras().get("message");
		if (extra != null) { 
			Log.i("GenericNotifier", extra);
		}
	}
}
