package com.cydenex.utility;

import android.os.Environment;

public class Utility {
 
    static public int toUnsigned(byte b)
    	   {
    	       return (b & 0x80) + (b & 0x7F);
    	   }
	
	 /* Checks if external storage is available for read and write */
    static public boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) 
        {
            return true;
        }
        return false;
    }

    /* Checks if external storage is mounted read-only */
    static public boolean isExternalStorageReadOnly() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
        {
            	return true;
        }
        else
        {
        	return false;
        }
    }

    
}
