/*
 * Helpers shared by the tests. reset() clears the app's process-wide singletons before each test.
 * outcome() pumps the main looper until the latest alert dialog is a result rather than a progress
 * dialog.
 */
package com.cyvotia.app155496;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.cyvotia.app155496.orm.SingletonOpenHelperManager;
import com.cyvotia.app155496.systems.AnalyticsSystem;
import com.cyvotia.app155496.systems.BaseSystem;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app keeps its systems in JVM-wide singletons, as one Android process would; Robolectric
 * runs many tests in one JVM, so each test starts the app afresh through reset().
 */
public final class TestApp {

	public static void reset() throws Exception {
		// Clearing SystemManager's static instance by reflection makes the next getInstance()
		// build new systems. The analytics singleton outlives this, so its created flag is set
		// back to false. The database helper is released so the next test opens its own.
		Field instance = SystemManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Field created = BaseSystem.class.getDeclaredField("created");
		created.setAccessible(true);
		created.set(AnalyticsSystem.getInstance(), false);
		SingletonOpenHelperManager.getInstance().release();
	}

	/**
	 * Runs the main looper until an outcome dialog (not a progress dialog) shows, and returns its
	 * message.
	 */
	public static String outcome() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so the progress shown while work runs would
		// otherwise be returned. The loop waits up to 10 s, idling every 20 ms.
		while ((dialog == null || dialog instanceof ProgressDialog) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getMessage().toString();
	}
}
