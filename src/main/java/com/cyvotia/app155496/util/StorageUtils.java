/*
 * Reports whether external storage is currently mounted.
 */
package com.cyvotia.app155496.util;

import android.os.Environment;

public final class StorageUtils {
	
	
	public static final boolean isExternalStorageAvailable() {
		boolean mExternalStorageAvailable;
	    String state = Environment.getExternalStorageState();

	    // Any other state, including read-only, counts as unavailable.
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	                // We can read and write the media
	        mExternalStorageAvailable = true;
	    } else {
	        mExternalStorageAvailable = false;
	    }
	    
	    return mExternalStorageAvailable;
	}
	
}
