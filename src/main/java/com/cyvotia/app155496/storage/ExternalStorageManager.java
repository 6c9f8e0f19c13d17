/*
 * Works out the app's cache directory under the shared external storage root and keeps it in a
 * field, so later calls return it at once. If external storage is unavailable or the directory
 * can't be created, the parent class supplies the internal cache directory instead.
 */
package com.cyvotia.app155496.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.util.StorageUtils;

import java.io.File;

public class ExternalStorageManager extends InternalCacheStorageManager {

	/**
	 * Stays null until the first lookup, and subclasses read and set it too; once it is set, no
	 * check runs again.
	 */
	protected File path = null;

	@Override
	public File getAppStoragePath(Context context) {
		if (path == null) {
			if (StorageUtils.isExternalStorageAvailable()) {
				path = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/"+context.getPackageName()+"/cache/");
				if (!path.exists()) {
					if (!path.mkdirs()) {
						LogSystem.getLogger().warn("Failed to create cache path ["+path+"]");
						path = super.getAppStoragePath(context);
					}
				}
			}
			else {
				path = super.getAppStoragePath(context);
			}
		}
		return path;
	}

}
