/*
 * Checks jobs the app's systems do outside the feed. MainActivity's header follows the config,
 * showing either the title in the theme colour or a header image. EmptyActivity shows a test-only
 * text. A connectivity broadcast sets the connection state from the airplane-mode setting. The
 * push service starts only when the config carries a key. Where a test needs a second config, it
 * resets the app and registers a live-config answer, so the next activity or service created loads
 * the changed config.
 */
package com.cyvotia.app155496.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.TestApp;
import com.cyvotia.app155496.TestServer;
import com.cyvotia.app155496.systems.ConnectionSystem;
import com.cyvotia.app155496.urbanairship.SafePushService;
import com.urbanairship.push.PushService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static com.cyvotia.app155496.config.LiveJSONConfigLoaderTest.LIVE;
import static com.cyvotia.app155496.config.LiveJSONConfigLoaderTest.shipped;

/** The theme on MainActivity's header, the test screen, connectivity broadcasts and push. */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {

	@Rule
	public final TestServer server = new TestServer();
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Robolectric gives each test a fresh Application, so it is fetched per test rather than
		// held statically.
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void mainActivityShowsTheThemedTitleOrTheHeaderImage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView title = (TextView) main.findViewById(R.id.titletext);
		assertEquals("CyvoTia News", title.getText().toString());
		// The title's background must be a ColorDrawable; the cast throws otherwise.
		assertEquals(Color.parseColor("#1F3A5F"), ((ColorDrawable) title.getBackground()).getColor());
		assertEquals(View.GONE, main.findViewById(R.id.titleimage).getVisibility());

		// Without the reset, the config the first activity loaded would be kept and the new answer
		// never read.
		TestApp.reset();
		server.answer(LIVE, 200, shipped(app, "\"hasHeader\": false", "\"hasHeader\": true"));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.titleimage).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.titletext).getVisibility());
	}

	@Test
	public void emptyActivityShowsTheTestLayout() {
		EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class).setup().get();
		ViewGroup content = (ViewGroup) empty.findViewById(android.R.id.content);
		// The test layout is expected as the first child of the content frame.
		assertEquals(empty.getString(R.string.fortestsonly_text), ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void connectivityBroadcastSwitchesTheAirplaneModeState() {
		// Robolectric keeps Settings in memory for the test, so the receiver reads this value
		// through the same content resolver.
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Broadcast receivers run on the main looper, so the state changes only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ConnectionSystem.State.AIRPLANE_MODE, SystemManager.getInstance().getConnectionSystem().getConnectionState());

		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ConnectionSystem.State.CONNECTED, SystemManager.getInstance().getConnectionSystem().getConnectionState());
	}

	@Test
	public void pushServiceStartsOnlyWithTheUrbanAirshipKeys() throws Exception {
		// This first start uses the shipped config, whose key is empty, so the push service must
		// stay stopped.
		Robolectric.buildService(SafePushService.class).create().startCommand(0, 1);
		assertFalse(PushService.isStarted());

		TestApp.reset();
		server.answer(LIVE, 200, shipped(app, "\"urbanAirshipKey\": \"\"", "\"urbanAirshipKey\": \"key\""));
		// The second start command gets its own start id, 2, and the service is destroyed once the
		// check is done.
		ServiceController<SafePushService> push = Robolectric.buildService(SafePushService.class).create().startCommand(0, 2);
		assertTrue(PushService.isStarted());
		push.destroy();
	}
}
