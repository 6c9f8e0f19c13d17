/*
 * Asks the Context for its external cache directory, creating it if it is missing, and keeps the
 * answer in the inherited field. It falls back to the parent's path-building logic when storage is
 * unavailable, when the Context returns null, or when the directory can't be created.
 */
package com.cyvotia.app155496.storage;

import android.content.Context;

import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.util.StorageUtils;

import java.io.File;

public class ExternalStorageManagerAPI8 extends ExternalStorageManager {

	@Override
	public File getAppStoragePath(Context context) {
		if (path == null) {
			if (StorageUtils.isExternalStorageAvailable()) {
				path = context.getExternalCacheDir();
				if (path != null && !path.exists()) {
					if (!path.mkdirs()) {
						LogSystem.getLogger().warn("Failed to create cache path ["+path+"]");
						// Cleared first, or the parent would return this same path.
						path = null;
						path = super.getAppStoragePath(context);
					}					
				}
				else if (path == null) {
					path = super.getAppStoragePath(context);
				}
			}
			else {
				path = super.getAppStoragePath(context);
			}
		}
		return path;
	}

}
