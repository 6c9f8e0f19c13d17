/*
 * Exercises LoginActivity under Robolectric against the TestServer rule, where server.answer sets
 * the status and body returned for a path and server.posted records the posted form bodies. setUp
 * builds a fresh, resumed activity for each test, with the login URL from the app config in its
 * intent. submit fills both fields and clicks the button. Notifications are read back through
 * TestApp.outcome(), and the screen started next through SplashActivityTest.next. The tests cover
 * when submitting is allowed, success, rotation while a request is pending, and how rejections,
 * unparsable bodies and error statuses are reported.
 */
package com.cyvotia.app155496.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.TestApp;
import com.cyvotia.app155496.TestServer;
import com.cyvotia.app155496.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.cyvotia.app155496.activity.SplashActivityTest.next;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public final TestServer server = new TestServer();
	/**
	 * Kept beside the activity so a test can drive lifecycle changes, such as configurationChange,
	 * on this same instance.
	 */
	private ActivityController<LoginActivity> controller;
	private LoginActivity activity;

	@Before
	public void setUp() throws Exception {
		// SystemManager is started on the test application first, because the next lines read the
		// login URL from its config system.
		SystemManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		// The activity gets its target URL through this extra. The tests only answer "/login" on
		// the TestServer, so the configured login URL must lead there for them to pass.
		intent.putExtra("com.cyvotia.app155496.UiExtra.URL",
				SystemManager.getInstance().getConfigSystem().getAppConfig().getLoginUrl());
		// setup() runs create, start and resume, so the views exist and their listeners are
		// attached before any test touches them.
		controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
		activity = controller.get();
	}

	private EditText field(int id) {
		return (EditText) activity.findViewById(id);
	}

	/**
	 * Both fields are set before the click because the button is enabled only once both hold
	 * non-blank text.
	 */
	private void submit(String username, String password) {
		field(R.id.login_activity_username_field).setText(username);
		field(R.id.login_activity_password_field).setText(password);
		activity.findViewById(R.id.login_activity_submission_button).performClick();
	}

	/**
	 * Enablement is checked again on every text change and ignores blank text. Two spaces in the
	 * password still leave the button off, and clearing the username after both fields were filled
	 * turns it off again.
	 */
	@Test
	public void submitIsEnabledOnlyWithBothFieldsFilled() {
		Button submit = (Button) activity.findViewById(R.id.login_activity_submission_button);
		assertFalse(submit.isEnabled());
		field(R.id.login_activity_username_field).setText("ann");
		assertFalse(submit.isEnabled());
		field(R.id.login_activity_password_field).setText("  ");
		assertFalse(submit.isEnabled());
		field(R.id.login_activity_password_field).setText("secret");
		assertTrue(submit.isEnabled());
		field(R.id.login_activity_username_field).setText("");
		assertFalse(submit.isEnabled());
	}

	@Test
	public void authenticatedLoginOpensMain() throws Exception {
		server.answer("/login", 200, "{\"authenticated\":true}");
		submit("ann", "secret");
		assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
		// The form body is URL-encoded with username before password; these plain values need no
		// escaping.
		assertEquals("username=ann&password=secret", server.posted.get("/login"));
	}

	@Test
	public void rotationDuringLoginKeepsTheScreenThatGetsTheResult() throws Exception {
		server.answer("/login", 200, "{\"authenticated\":true}");
		// Copies the current configuration and changes only the orientation, so the activity sees
		// a pure rotation.
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// the server answers once the screen has turned
		synchronized (server) {
			submit("ann", "secret");
			controller.configurationChange(landscape);
		}
		// configurationChange keeps the same instance only when the activity handles the
		// orientation change itself instead of being recreated. A recreated activity would fail
		// this check, and the pending login result would go to the old screen.
		assertSame(activity, controller.get());
		assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
	}

	@Test
	public void rejectedCredentialsClearThePassword() throws Exception {
		server.answer("/login", 200, "{\"authenticated\":false}");
		submit("ann", "wrong");
		// A well-formed {"authenticated":false} counts as bad credentials, not as a server error,
		// and the password field is emptied for retyping.
		assertEquals(activity.getString(R.string.login_activity_invalid_credentials_error_notification), TestApp.outcome());
		assertEquals("", field(R.id.login_activity_password_field).getText().toString());
	}

	@Test
	public void badJsonIsAServerError() throws Exception {
		server.answer("/login", 200, "<html>sign in</html>");
		submit("ann", "secret");
		// A 200 whose body is not JSON is reported as a server error, and unlike a rejection it
		// keeps the typed password.
		assertEquals(activity.getString(R.string.login_activity_server_error_notification), TestApp.outcome());
		assertEquals("secret", field(R.id.login_activity_password_field).getText().toString());
	}

	@Test
	public void errorStatusAfterARejectionIsAServerError() throws Exception {
		server.answer("/login", 200, "{\"authenticated\":false}");
		submit("ann", "wrong");
		// The first outcome is read and discarded, then ShadowAlertDialog.reset() drops
		// Robolectric's record of the latest dialog, so the earlier rejection cannot be read as
		// the second outcome.
		TestApp.outcome();
		ShadowAlertDialog.reset();
		server.answer("/login", 500, "");
		submit("ann", "secret");
		// A 500 with an empty body after a rejection still shows the server error, so the earlier
		// false answer has no effect on how this attempt is reported.
		assertEquals(activity.getString(R.string.login_activity_server_error_notification), TestApp.outcome());
	}
}
