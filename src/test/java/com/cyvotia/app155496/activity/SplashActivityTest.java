/*
 * Checks where the splash screen leads. With the shipped config it loads the home feed and opens
 * the main screen after at least half a second. With login switched on in the live config it opens
 * the login screen, carrying the host's login URL. next() pumps the main looper until the given
 * activity starts another one.
 */
package com.cyvotia.app155496.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvotia.app155496.TestServer;
import com.cyvotia.app155496.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.cyvotia.app155496.config.LiveJSONConfigLoaderTest.LIVE;
import static com.cyvotia.app155496.config.LiveJSONConfigLoaderTest.shipped;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Rule
	public final TestServer server = new TestServer();

	/** Runs the main looper until the activity opens the next one (at most 10 s). */
	public static Intent next(Activity activity) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		Intent next = null;
		// Each round waits 20 ms before idling, so background loads can post their results to the
		// main looper.
		while (next == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void splashPreloadsTheHomeFeedAndOpensMainAfterTheMinimumTime() throws Exception {
		// The clock starts before the activity is built, so the measured time covers the whole
		// splash, creation included.
		long start = System.currentTimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = next(splash);
		long shown = System.currentTimeMillis() - start;
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(server.requests.contains("GET /feeds/news.xml"));
		// The lower bound checks that the splash is held at least 500 ms even when the feed loads
		// faster; the upper bound of 5 s leaves room for a slow load.
		assertTrue("shown " + shown + " ms", shown >= 500 && shown < 5000);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void loginConfigOpensLoginWithTheLoginUrl() throws Exception {
		// The live config path answers with the shipped config, with login switched on and every
		// other setting as shipped.
		server.answer(LIVE, 200, shipped(RuntimeEnvironment.getApplication(), "\"login\": false", "\"login\": true"));
		Intent next = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(TestServer.HOST + "/login", next.getStringExtra("com.cyvotia.app155496.UiExtra.URL"));
	}
}
