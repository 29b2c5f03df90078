package com.cydenex.utility;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/** Asks the media scanner to add a newly saved file, so that it shows in the gallery. */
public class MediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
	private final MediaScannerConnection connection;
	private final String path;
	private final String mimeType;

	public MediaScannerNotifier(Context context, String path, String mimeType) {
		this.path = path;
		this.mimeType = mimeType;
		connection = new MediaScannerConnection(context, this);
		connection.connect();
	}

	public void onMediaScannerConnected() {
		connection.scanFile(path, mimeType);
	}

	public void onScanCompleted(String path, Uri uri) {
		Log.i("mCamView-MediaScannerNotifier", "scanned " + path + " -> " + uri);
		connection.disconnect();
	}
}
