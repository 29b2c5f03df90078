/*
 * Exposes the native GSSc library to Java: the static block loads it once when the class
 * initializes, and every method below is a native declaration implemented there. A failed load is
 * only logged, so a later call to any of these methods throws UnsatisfiedLinkError.
 */
package com.cydenex.GSSc;

import android.util.Log;

public class NativeGSSc {
	static {
		try {
			System.loadLibrary("GSSc");
			Log.i("NativeGSSc", "Load libGSSc.so successfully");
		} catch(UnsatisfiedLinkError e) {
			Log.e("NativeGSSc", "Failed to load libGSSc.so");
		}
	}
	
	public static native int entryPoint();
	public static native void stop();
	/**
	 * The only instance method here, so it needs a NativeGSSc object to be called on.
	 */
	public native int initFFmpeg();
	public static native void endThread();
	public static native int saveRGB565ToDisk(String filepath);
	public static native void native_start();
	public static native void native_end();
	public static native void native_gl_create();
	public static native int native_gl_render();
	public static native int native_get_width();
	public static native int native_get_height();
	public static native void native_gl_resize(int new_width,int new_height);
	public static native void native_gl_scale(float scale);
	public static native void native_gl_move(float x, float y);
	public static native float native_get_x_shift();
	public static native float native_get_y_shift();
}
