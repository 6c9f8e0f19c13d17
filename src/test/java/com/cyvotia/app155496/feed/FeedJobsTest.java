/*
 * Exercises MainActivity and FeedLaunchActivity end to end against the test server, which serves
 * stub feeds and configs. Background loads post their results to the main looper. shown() and
 * refreshed() therefore sleep and idle that looper in bounded loops until the view flipper shows
 * the expected page or the refresh progress disappears. The other helpers read rows through the
 * adapters, tap sections, read the latest alert dialog and switch the network off. TestApp.reset()
 * stands for a new process, and the stored feeds survive it.
 */
package com.cyvotia.app155496.feed;

import static com.cyvotia.app155496.config.LiveJSONConfigLoaderTest.LIVE;
import static com.cyvotia.app155496.config.LiveJSONConfigLoaderTest.shipped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.TestApp;
import com.cyvotia.app155496.TestServer;
import com.cyvotia.app155496.activity.FeedLaunchActivity;
import com.cyvotia.app155496.activity.MainActivity;
import com.cyvotia.app155496.activity.SplashActivityTest;
import com.cyvotia.app155496.activity.WebViewActivity;
import com.cyvotia.app155496.util.DateUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** MainActivity's feed jobs (3-7, 12, 20) and FeedLaunchActivity (13), against the test server. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

	/**
	 * The home section's feed path; its stub body is also read from stubs/data plus this path.
	 */
	private static final String NEWS = "/feeds/news.xml";

	@Rule
	public final TestServer server = new TestServer();
	private Application app;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
	}

	/** Starts MainActivity and waits until the flipper shows the view. */
	private View launch(int id) throws InterruptedException {
		// Keeps the activity in main, which the other helpers read.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return shown(main, id);
	}

	/** Runs the main looper, which the background loads post to, until the flipper shows the view. */
	public static View shown(Activity activity, int id) throws InterruptedException {
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
		// Polls up to 500 times at 20 ms, about 10 seconds, and then the assertion fails if the
		// view never appeared.
		for (int i = 0; i < 500 && flipper.getCurrentView().getId() != id; i++) {
			Thread.sleep(20);
			// Runs the tasks the background loads have posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(id, flipper.getCurrentView().getId());
		return flipper.getCurrentView();
	}

	/** Waits for the end of a refresh: the progress gives way to the refresh icon. */
	private void refreshed() throws InterruptedException {
		// Uses the same 10-second bound as shown(), but has no assertion, so on timeout the
		// caller's own checks report the failure.
		View progress = main.findViewById(R.id.slider_progress);
		for (int i = 0; i < 500 && progress.getVisibility() != View.GONE; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int visibility(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	/**
	 * Gets each row from the adapter with no reused view and joins the titles, each followed by
	 * '|', so an expected string ends with '|'.
	 */
	private static String titles(AdapterView<?> list) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.append(text(list.getAdapter().getView(i, null, list), R.id.entryTitle)).append('|');
		}
		return titles.toString();
	}

	private void tapSection(int position) {
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		// Clicks a section with its position also used as the item id.
		sections.performItemClick(sections.getAdapter().getView(position, null, sections), position, position);
	}

	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void networkOff() {
		// With no active network info, the app finds no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void homeSectionListsItsEntriesNewestFirst() throws Exception {
		ListView list = (ListView) launch(R.id.feedview);
		assertEquals("News", text(main.findViewById(R.id.slider), R.id.slider_text));
		// Entries are listed newest first by publication date.
		assertEquals("Harbour festival opens on the quay|Night train returns after ten years|"
				+ "Library extends its opening hours|", titles(list));

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Boats, music and food stalls fill the old quay this weekend.", text(row, R.id.entryDescription));
		assertEquals("anna.reed@example.com (Anna Reed)", text(row, R.id.authorName));
		// The expected date goes through the app's own formatter, so the check does not depend on
		// the default time zone.
		assertEquals(DateUtils.FEED_ENTRY_FORMATTER.format(Date.from(Instant.parse("2025-06-02T09:30:00Z"))),
				text(row, R.id.pubDate));
		// Row 0 shows audio and geo icons but no movie icon, while row 1 has a movie icon and no
		// audio icon.
		assertEquals(View.VISIBLE, visibility(row, R.id.entryAudioIcon));
		assertEquals(View.VISIBLE, visibility(row, R.id.entryGeoIcon));
		assertEquals(View.GONE, visibility(row, R.id.entryMovieIcon));
		row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, visibility(row, R.id.entryMovieIcon));
		assertEquals(View.GONE, visibility(row, R.id.entryAudioIcon));
	}

	@Test
	public void sectionTapOpensTheAlbumGrid() throws Exception {
		launch(R.id.feedview);
		// Position 1 is the Photos section, which opens as an album grid of three images.
		tapSection(1);
		AdapterView<?> grid = (AdapterView<?>) shown(main, R.id.albumview);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Photos", text(main.findViewById(R.id.slider), R.id.slider_text));
	}

	@Test
	public void backWalksTheHistoryThenEnds() throws Exception {
		launch(R.id.feedview);
		tapSection(1);
		shown(main, R.id.albumview);
		// The first back returns to News from the history; with no history left, the second back
		// finishes the activity.
		main.onBackPressed();
		shown(main, R.id.feedview);
		assertEquals("News", text(main.findViewById(R.id.slider), R.id.slider_text));
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void refreshUpdatesTheListOrShowsWhyNot() throws Exception {
		ListView list = (ListView) launch(R.id.feedview);
		String news = new String(Files.readAllBytes(Paths.get("stubs/data" + NEWS)), "UTF-8");
		// The library entry gets a new id, title and a 3 June date, so after the refresh it sorts
		// first and the old library title is gone.
		server.answer(NEWS, 200, news.replace("library-hours", "bridge").replace("Library extends its opening hours", "Bridge reopens")
				.replace("Sat, 31 May 2025 12:15:00", "Tue, 03 Jun 2025 07:00:00"));
		shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		refreshed();
		assertEquals("Bridge reopens|Harbour festival opens on the quay|Night train returns after ten years|", titles(list));

		// a touch on the refresh icon; the download fails
		server.answer(NEWS, 500, "");
		// Only an ACTION_DOWN at the refresh icon's on-screen centre is sent through the decor
		// view, and it is enough to start a refresh.
		Rect icon = new Rect();
		main.findViewById(R.id.slider_refresh).getGlobalVisibleRect(icon);
		long now = SystemClock.uptimeMillis();
		main.getWindow().getDecorView().dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
		refreshed();
		// The 500 answer comes back as the IO error text in a dialog.
		assertEquals(main.getString(R.string.RESULT_FAIL_IO_ERROR), dialogMessage());

		networkOff();
		shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		// With no network, the dialog appears without any wait for a refresh.
		assertEquals("No Internet Connection", dialogMessage());
	}

	@Test
	public void failedLoadShowsTheErrorPageWhoseButtonLeavesIt() throws Exception {
		// section 2 is an rss feed that the host does not have
		server.answer(LIVE, 200, shipped(app, "\"Contact\", \"type\": \"message\"", "\"Garbled\", \"type\": \"rss\""));
		// The home feed answers 404, so the first page shown is the error page with the not-found
		// text.
		server.answer(NEWS, 404, "");
		View error = launch(R.id.errorview);
		assertEquals(main.getString(R.string.RESULT_FAIL_NOT_FOUND), text(error, R.id.error_text));
		// The test expects the button to lead to the News feed view.
		error.findViewById(R.id.error_button).performClick();
		shown(main, R.id.feedview);
		assertEquals("News", text(main.findViewById(R.id.slider), R.id.slider_text));

		// News, then Photos, then the failing section: the button shows Photos again, then back shows News
		TestApp.reset();
		server.answer(NEWS, 200, new String(Files.readAllBytes(Paths.get("stubs/data" + NEWS)), "UTF-8"));
		launch(R.id.feedview);
		tapSection(1);
		shown(main, R.id.albumview);
		tapSection(2);
		// Section 2 fails, and its error button returns to Photos, the page shown before it; back
		// then continues through the history to News.
		shown(main, R.id.errorview).findViewById(R.id.error_button).performClick();
		shown(main, R.id.albumview);
		assertEquals("Photos", text(main.findViewById(R.id.slider), R.id.slider_text));
		main.onBackPressed();
		shown(main, R.id.feedview);
		assertEquals("News", text(main.findViewById(R.id.slider), R.id.slider_text));
	}

	@Test
	public void storedFeedShowsWithoutNetwork() throws Exception {
		// This first launch downloads and stores the home feed.
		launch(R.id.feedview);
		TestApp.reset();
		server.answer(NEWS, 500, "");
		networkOff();
		// After the reset, with the server failing and no network, the three stored entries are
		// still shown.
		ListView list = (ListView) launch(R.id.feedview);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void feedLaunchOpensTheEntryAfterLoadingItsFeed() throws Exception {
		// The feed URL and the entry id travel as the extras "url" and "id".
		Intent intent = new Intent(app, FeedLaunchActivity.class);
		intent.putExtra("url", TestServer.HOST + NEWS);
		intent.putExtra("id", TestServer.HOST + "/news/night-train");
		// Returns the intent of the next activity that FeedLaunchActivity started, once its feed
		// has loaded.
		Intent next = SplashActivityTest.next(Robolectric.buildActivity(FeedLaunchActivity.class, intent).setup().get());
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(TestServer.HOST + NEWS, next.getStringExtra("url"));
		// The entry id is passed on as "entry_url" with its value unchanged.
		assertEquals(TestServer.HOST + "/news/night-train", next.getStringExtra("entry_url"));
		assertTrue(server.requests.contains("GET " + NEWS));

		// a later process, with the feed stored
		TestApp.reset();
		// With the feed already stored, a new launch still reaches WebViewActivity.
		next = SplashActivityTest.next(Robolectric.buildActivity(FeedLaunchActivity.class, intent).setup().get());
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
	}
}
