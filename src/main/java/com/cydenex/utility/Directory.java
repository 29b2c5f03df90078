package com.cydenex.utility;

import java.io.File;

public class Directory {
	/** Deletes a file, or a folder with everything in it. Returns true when nothing is left. */
	public static boolean remove(File f) {
		if (null == f || !f.exists())
			return true;
		File[] children = f.listFiles();
		if (null != children) {
			for (File child : children)
				remove(child);
		}
		return f.delete();
	}
}
