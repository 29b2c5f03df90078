package com.cydenex.utility;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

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
			// Each pixel is a little-endian RGB565 word; its 5/6/5 bits are widened to 8 each.
			int[] argb = new int[srcWidth * srcHeight];
			for (int i = 0; i < argb.length; i++) {
				int p = (raw[2 * i] & 0xFF) | (raw[2 * i + 1] & 0xFF) << 8;
				int r = p >> 11 & 0x1F, g = p >> 5 & 0x3F, b = p & 0x1F;
				argb[i] = 0xFF000000 | (r << 3 | r >> 2) << 16 | (g << 2 | g >> 4) << 8 | (b << 3 | b >> 2);
			}
			Bitmap bmp = Bitmap.createBitmap(argb, srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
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
