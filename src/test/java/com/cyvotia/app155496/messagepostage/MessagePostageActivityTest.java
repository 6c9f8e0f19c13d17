/*
 * Checks that the message section in MainActivity's drawer opens MessagePostageActivity at the
 * host's /message URL, and that sending posts the text and reports the result. send walks the
 * whole path once: it starts MainActivity, clicks list position 2, builds the new activity from
 * the intent that was started, types and sends the message, and returns TestApp.outcome(). Each
 * test first sets the TestServer's answer for /message.
 */
package com.cyvotia.app155496.messagepostage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.TestApp;
import com.cyvotia.app155496.TestServer;
import com.cyvotia.app155496.activity.MainActivity;
import com.cyvotia.app155496.cache.Result;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagePostageActivityTest {

	@Rule
	public final TestServer server = new TestServer();
	private MessagePostageActivity activity;

	/** Taps the message section in MainActivity's drawer, writes the message, sends it and returns the outcome shown. */
	private String send(String message) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs everything queued on the main looper, so work MainActivity posted during setup is
		// done before the list is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Position 2 must be the message section, and the URL it passes is the TestServer host
		// plus /message.
		assertEquals(TestServer.HOST + "/message", intent.getStringExtra("com.cyvotia.app155496.UiExtra.URL"));

		activity = Robolectric.buildActivity(MessagePostageActivity.class, intent).setup().get();
		EditText field = (EditText) activity.findViewById(R.id.message_postage_activity_message_field);
		Button button = (Button) activity.findViewById(R.id.message_postage_activity_send_button);
		// Blank text keeps the send button disabled; only the non-blank message enables it.
		field.setText("  ");
		assertFalse(button.isEnabled());
		field.setText(message);
		assertTrue(button.isEnabled());
		button.performClick();

		return TestApp.outcome();
	}

	@Test
	public void messageSectionPostsTheMessageAndTellsSuccess() throws Exception {
		server.answer("/message", 200, "{\"received\":true}");
		String outcome = send("Hello there");
		// The form body encodes the space as '+'.
		assertEquals("message=Hello+there", server.posted.get("/message"));
		assertEquals(activity.getString(R.string.message_postage_activity_success_notification), outcome);
		// On success the message field is emptied.
		assertEquals("", ((EditText) activity.findViewById(R.id.message_postage_activity_message_field)).getText().toString());
	}

	@Test
	public void serverErrorIsToldAsFailure() throws Exception {
		server.answer("/message", 500, "");
		String outcome = send("Hello");
		// A 500 is reported through the failure text, filled with the description of
		// RESULT_FAIL_UNKNOWN.
		assertEquals(activity.getString(R.string.message_postage_activity_failure_notification,
				Result.getResultDescription(activity, Result.RESULT_FAIL_UNKNOWN)), outcome);
	}
}
