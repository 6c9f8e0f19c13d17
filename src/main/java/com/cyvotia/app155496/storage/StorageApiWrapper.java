/*
 * Uses reflection once, when the class loads, to check whether Context declares
 * getExternalFilesDir(String), and keeps the answer in a static flag. Calling prepare() does
 * nothing except force the class to load, so the check runs early. A missing Context class is
 * rethrown as a RuntimeException.
 */
package com.cyvotia.app155496.storage;

import java.lang.reflect.Method;

/**
 * Small wrapper class used to detect Android APIs for sdcard storage purposes
 */
public class StorageApiWrapper {

	private static boolean isGetExternalFilesDirMethodAvailable;
			
	static {
		try { 
			Class<?> contextClass = Class.forName("android.content.Context");
			@SuppressWarnings("unused")
			Method method = contextClass.getDeclaredMethod(
                    "getExternalFilesDir", new Class[] { String.class });
			isGetExternalFilesDirMethodAvailable = true;
		} catch (ClassNotFoundException ex) {
		    throw new RuntimeException(ex);
		} catch (NoSuchMethodException ex) {
			isGetExternalFilesDirMethodAvailable = false;
		}
	}
	
	/**
	 * Empty on purpose: the call only triggers the static initializer above.
	 */
	public static void prepare() {
		// empty
	}
	
	public static boolean isGetExternalFilesDirMethodAvailable() {
		return isGetExternalFilesDirMethodAvailable;
	}

	
	
	
}
