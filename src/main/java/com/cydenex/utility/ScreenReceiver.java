package com.cydenex.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Keeps track of whether the screen is on, from the SCREEN_ON and SCREEN_OFF broadcasts. */
public class ScreenReceiver extends BroadcastReceiver {
	public static boolean wasScreenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			wasScreenOn = false;
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			wasScreenOn = true;
		}
	}
}
