/*
 * Starts and ends MainActivity against a TestServer that answers the two analytics paths with
 * chosen statuses, to check how session records are sent and stored. run starts the app and polls
 * the recorded requests until enough analytics calls have arrived. It then ends the activity and
 * clears the log, so each run sees only its own requests. records lists the session_ files in the
 * app's files folder. Together they check that a failed send leaves its file, that a later start
 * resends it with the new session, and that the download session is sent only once.
 */
package com.cyvotia.app155496.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvotia.app155496.TestApp;
import com.cyvotia.app155496.TestServer;
import com.cyvotia.app155496.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 17: the download and open sessions, sent to the host's analytics urls, kept until sent. */
@RunWith(RobolectricTestRunner.class)
public class SessionSystemTest {

	private static final String DOWNLOAD = "/analytics/log_application_new_user";
	private static final String OPEN = "/analytics/log_application_session";

	@Rule
	public final TestServer server = new TestServer();
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
	}

	/** Starts and ends the app once; returns the analytics paths it called. */
	private List<String> run(int atLeast) throws Exception {
		TestApp.reset();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < 500 && paths.size() < atLeast; i++) {
			// Waits 500 ms before the first look and 20 ms after that, so up to about 10.5 s in
			// all. The list is rebuilt from all the requests so far on each pass.
			Thread.sleep(i == 0 ? 500 : 20);
			paths.clear();
			synchronized (server) {
				for (String request : server.requests) {
					if (request.contains("/analytics/")) {
						// Every analytics call must carry udid, app, build and k in its query, in
						// that order.
						assertTrue(request, request.contains("?udid=") && request.contains("&app=155496&build=155496&k="));
						// Keeps the text from the fifth character up to '?', which must equal
						// DOWNLOAD or OPEN for the checks below.
						paths.add(request.substring(4, request.indexOf('?')));
					}
				}
			}
		}
		// The extra wait lets requests still in flight arrive before the activity ends and the log
		// is cleared.
		Thread.sleep(200);
		main.pause().stop().destroy();
		synchronized (server) {
			server.requests.clear();
		}
		return paths;
	}

	private String records() {
		TreeSet<String> names = new TreeSet<String>();
		for (String name : app.getFilesDir().list()) {
			if (name.startsWith("session_")) {
				// Digits are stripped, and the TreeSet removes duplicates and sorts, so several
				// open-session files show as one session_open.
				names.add(name.replaceAll("[0-9]", ""));
			}
		}
		return names.toString();
	}

	@Test
	public void sessionsAreKeptUntilSentAndTheDownloadIsSentOnce() throws Exception {
		server.answer(DOWNLOAD, 500, "").answer(OPEN, 500, "");
		List<String> paths = run(2);
		assertTrue(paths.toString(), paths.contains(DOWNLOAD) && paths.contains(OPEN));
		assertEquals("[session_download, session_open]", records());

		// next start: the unsent open session is restored and sent with the new one, then deleted
		server.answer(DOWNLOAD, 200, "").answer(OPEN, 200, "");
		paths = run(2);
		// The last OPEN comes after the first only if OPEN was sent at least twice: once for the
		// restored session and once for the new one.
		assertTrue(paths.toString(), paths.lastIndexOf(OPEN) > paths.indexOf(OPEN));
		// The download record stays after a successful send, while the open record is gone.
		assertEquals("[session_download]", records());

		paths = run(1);
		// Only OPEN is sent on the third start, so the download goes out once.
		assertEquals("[" + OPEN + "]", paths.toString());
		assertEquals("[session_download]", records());

		// a download marked sent reads back as sent
		new NewDownload().destroy(app);
		NewDownload download = new NewDownload();
		download.restore(app);
		assertFalse(download.shouldSend());
	}

	@Test
	public void eachUnsentSessionReachesTheHostOnce() throws Exception {
		server.answer(DOWNLOAD, 500, "").answer(OPEN, 500, "");
		run(2);
		run(2);
		server.answer(OPEN, 200, "");
		TestApp.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Polls for up to about 10 s until only the download record is left.
		for (int i = 0; i < 500 && !records().equals("[session_download]"); i++) {
			Thread.sleep(20);
		}
		int sent = 0;
		synchronized (server) {
			for (String request : server.requests) {
				sent += request.contains(OPEN) ? 1 : 0;
			}
		}
		// Three OPEN calls: the two sessions left unsent by the failed starts plus the new one,
		// each sent once. The count covers only this start because run cleared the log.
		assertEquals(3, sent);
	}
}

