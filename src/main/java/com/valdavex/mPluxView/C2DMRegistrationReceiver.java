package com.valdavex.mPluxView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;

/** Receives the C2DM registration broadcast and keeps the registration id it carries. */
public class C2DMRegistrationReceiver extends BroadcastReceiver {
	public static String registrationId = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction()))
			return;
		// The library's C2DMReceiver service keeps the id as C2DMessaging.first_registerID.
		C2DMBaseReceiver.runIntentInService(context, intent);
		String id = intent.getStringExtra("registration_id");
		if (null == id) {
			Log.e("C2DM", "registration failed: " + intent.getStringExtra("error"));
			return;
		}
		registrationId = id;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString(MCamView.AUTH, id).commit();
		Log.d("C2DM", "registrationId = " + id);
	}
}
