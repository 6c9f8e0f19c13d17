/*
 * Push service wrapper that starts the push library only when the app config supplies non-empty
 * values. Any exception from config loading, startup or shutdown is logged rather than allowed to
 * crash the service.
 */
package com.cyvotia.app155496.urbanairship;

import android.content.Intent;
import android.util.Log;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.config.AppConfig;
import com.cyvotia.app155496.util.StringUtils;
import com.urbanairship.push.PushService;

@Deprecated
public class SafePushService extends PushService {

	@Override
	public void onStart(Intent intent, int startId) {
		String urbanId = null;
		String airshipKey = null;
		try {
			// The config system is initialised with this service's context first, because
			// getAppConfig is read straight afterwards and the service can start without the app
			// having run.
			SystemManager.getInstance().getConfigSystem().onCreate(this);
			AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			urbanId = config.getUrbanAirshipKey();
			airshipKey = config.getUrbanAirshipKey();
		} catch (Exception e) {
			Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
		}

		
		// Both values stay null if config loading threw, so a failed load also skips the start.
		if (!StringUtils.isEmpty(urbanId) && !StringUtils.isEmpty(airshipKey)) {
			try {
				super.onStart(intent, startId);
	
			} catch (Exception ignore) {
				Log.w("CyvoTia", "Failed to start UrbanAirship Service", ignore);
			}
		} else {
			Log.w("CyvoTia", "Skipping UrbanAirship Service start");
		}
	}

	@Override
	public void onDestroy() {
		
		// Shutdown failures are logged so destroying the service never throws.
		try {
			super.onDestroy();
		} catch (Exception ignore) {
			Log.w("CyvoTia", "Failed to destroy UrbanAirship Service", ignore);
		}
	}
	
}
