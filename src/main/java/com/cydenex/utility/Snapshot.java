package com.cydenex.utility;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/** Turns the raw RGB565 frame that NativeGSSc.saveRGB565ToDisk wrote into an image file. */
public class Snapshot {
	static final String _TAG = "mCamView-Snapshot";

	/* Returns 0 on success, -1 when the raw file is short or can't be read or written. */
	public static int RGB565ToImage(String rawPath, int srcWidth, int srcHeight, int rawSize, String dstPath,
			int dstWidth, int dstHeight, Bitmap.CompressFormat format, int quality) {
		int need = srcWidth * srcHeight * 2;
		if (rawSize < need) {
			Log.e(_TAG, "raw picture too short: " + rawSize + " < " + need);
			return -1;
		}
		byte[] raw = new byte[need];
		try {
			FileInputStream in = new FileInputStream(rawPath);
			try {
				int got = 0;
				while (got < need) {
					int n = in.read(raw, got, need - got);
					if (n < 0) break;
					got += n;
				}
				if (got < need) return -1;
			} finally {
				in.close();
			}
			Bitmap bmp = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.RGB_565);
			bmp.copyPixelsFromBuffer(ByteBuffer.wrap(raw));
			if (dstWidth != srcWidth || dstHeight != srcHeight)
				bmp = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true);
			FileOutputStream out = new FileOutputStream(dstPath);
			try {
				bmp.compress(format, quality, out);
			} finally {
				out.close();
			}
			return 0;
		} catch (IOException e) {
			Log.e(_TAG, "snapshot failed, " + e.toString());
			return -1;
		}
	}
}
