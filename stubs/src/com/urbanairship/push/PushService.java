// Stand-in for the Urban Airship push SDK (com.urbanairship.push); not the real library.
package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A plain Service that only notes whether it was started.
 */
public class PushService extends Service {

	private static boolean started = false;

	public static boolean isStarted() {
		return started;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Registers for no push messages, unlike the real service, and only sets the flag.
		started = true;
	}

	@Override
	public void onDestroy() {
		started = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
