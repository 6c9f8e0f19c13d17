/*
 * Converts a dp count to pixels using the device display density.
 */
package com.cyvotia.app155496.util;

import com.cyvotia.app155496.SystemManager;

public class DisplayUtils {
	/**
	 * The result is truncated, so 3 dp at density 1.5 gives 4.
	 */
	public static int getDIP(int pixels) {
		return pixels != 0 ? 
		(int)(pixels * SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density) : pixels;
	}
}
