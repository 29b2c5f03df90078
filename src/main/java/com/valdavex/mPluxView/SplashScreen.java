/*
 * The static NativeGSSc_is_running flag lets a recreated splash skip starting a second native
 * thread while one runs; the thread clears it when entryPoint returns, so a later launch starts it
 * again.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.cydenex.GSSc.NativeGSSc;

/** The launcher: shows the splash, starts the native GSSc thread and then opens MCamView. */
public class SplashScreen extends Activity {
	final static String _TAG = "mCamView-SplashScreen";
	public static volatile boolean NativeGSSc_is_running = false;
	static final int SPLASH_TIME = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// The flag is set before the thread starts, so a second onCreate right after this one
		// already finds it taken.
		if (!NativeGSSc_is_running) {
			NativeGSSc_is_running = true;
			new Thread() {
				public void run() {
					Log.i(_TAG, "starting NativeGSSc.entryPoint() by SplashScreen");
					NativeGSSc.entryPoint();
					NativeGSSc_is_running = false;
					Log.e(_TAG, "NativeGSSc.entryPoint() finished! by SplashScreen");
				}
			}.start();
		}

		// After SPLASH_TIME ms MCamView opens and the splash finishes, so Back does not come back
		// here.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(SplashScreen.this, MCamView.class));
				finish();
			}
		}, SPLASH_TIME);
	}
}
