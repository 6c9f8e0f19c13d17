/*
 * Contract for resolving the directory where the app caches files.
 */
package com.cyvotia.app155496.storage;

import android.content.Context;

import java.io.File;

public interface IStorageManager {

	File getAppStoragePath(Context context);
	
}
