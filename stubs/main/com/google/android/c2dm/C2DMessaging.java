/*
 * Stand-in for the C2DM helper library (com.google.android.c2dm), which can't be had.
 * Only the members that the app calls. The push service itself is the Android host's part.
 */
package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class C2DMessaging {
	public static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";
	static final String PREFERENCE = "com.google.android.c2dm";
	static final String KEY = "dm_registration";

	/** The id of the latest registration, "" until one has come back. */
	public static String first_registerID = "";

	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return prefs.getString(KEY, "");
	}

	/** Keeps the id that a registration brought (see C2DMBaseReceiver). */
	static void setRegistrationId(Context context, String registrationId) {
		first_registerID = registrationId;
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		prefs.edit().putString(KEY, registrationId).commit();
	}

	/** Asks the push service for a registration; the answer comes back as a REGISTRATION broadcast. */
	public static void register(Context context, String senderId) {
		Intent intent = new Intent(REQUEST_REGISTRATION_INTENT);
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("sender", senderId);
		intent.putExtra("app", context.getPackageName());
		context.startService(intent);
	}
}
