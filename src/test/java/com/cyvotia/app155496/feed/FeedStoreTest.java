/*
 * Covers FeedManager.updateFeed merging a served RSS feed into the ORM store, FeedEntryPurger
 * trimming old entries, and how FeedAdapter, FeedListScrollListener and FeedListRefreshHandler
 * hold reloads back during a scroll. update() builds the RSS from short item specs, serves it and
 * runs the update synchronously. stored() then lists the feed's entries from the database in their
 * stored order. A recording callback collects the progress messages and errors that updateFeed
 * reports.
 */
package com.cyvotia.app155496.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DataSetObserver;
import android.os.Message;
import android.widget.AbsListView;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.TestServer;
import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.feed.components.Entity;
import com.cyvotia.app155496.feed.components.Feed;
import com.cyvotia.app155496.feed.handler.FeedListRefreshHandler;
import com.cyvotia.app155496.feed.provider.FeedProviderResult;
import com.cyvotia.app155496.image.callback.ThumbnailLoadCallBack;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How downloaded feeds are merged into the DB, how the DB is purged, and list reloads while scrolling. */
@RunWith(RobolectricTestRunner.class)
public class FeedStoreTest {

	/**
	 * The feed's address on the test server; update() serves the same path.
	 */
	private static final String URL = TestServer.HOST + "/feeds/test.xml";

	@Rule
	public final TestServer server = new TestServer();
	private Application app;
	private final List<String> messages = new ArrayList<String>();
	/**
	 * Records progress text and error codes in order; completion calls are ignored.
	 */
	private final ICallback<Feed> callback = new ICallback<Feed>() {
		public void onMessage(String s) {
			messages.add(s);
		}

		public void onCompleteUI(Feed feed, Integer result) {
		}

		public void onCompleteImmediate(Feed feed, Integer result) {
		}

		public void onError(Exception e, Integer result) {
			messages.add("error " + result);
		}
	};

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// SystemManager is created before its ORM system, which the feed store reads and writes.
		SystemManager.getInstance().onCreate(app);
		SystemManager.getInstance().getORMSystem().onCreate(app);
	}

	/** Serves a feed of items "guid:title:day of June 2025", then downloads and stores it. */
	private FeedProviderResult update(String... items) {
		// Each spec splits on ':'. For example "a:A:01" becomes guid urn:a, title A, pubDate 01
		// Jun 2025 10:00 GMT; the guid later serves as the entry's url.
		StringBuilder rss = new StringBuilder("<rss version='2.0'><channel><title>Test</title>");
		for (String item : items) {
			String[] parts = item.split(":");
			rss.append("<item><guid>urn:").append(parts[0]).append("</guid><title>").append(parts[1])
					.append("</title><pubDate>Mon, ").append(parts[2]).append(" Jun 2025 10:00:00 GMT</pubDate></item>");
		}
		server.answer("/feeds/test.xml", 200, rss.append("</channel></rss>").toString());
		return FeedManager.getInstance().updateFeed(app, URL, callback);
	}

	private String stored() throws Exception {
		StringBuilder titles = new StringBuilder();
		// Lists "url=title " for the entries linked to the feed, newest first, as the assertions
		// show.
		for (Entity entry : FeedManager.getInstance().loadByFeed(FeedManager.getInstance().loadFeedByUrl(URL))) {
			titles.append(entry.getUrl()).append('=').append(entry.getTitle()).append(' ');
		}
		return titles.toString();
	}

	@Test
	public void mergeCreatesNewUpdatesKnownAndUnlinksDroppedEntries() throws Exception {
		FeedProviderResult result = update("a:A:01", "b:B:02", "c:C:03");
		assertEquals(Result.RESULT_SUCCESS, result.getResult());
		assertEquals(3, result.getData().getEntries().size());
		// The stored order follows the dates (03, 02, 01), not the order in the document.
		assertEquals("urn:c=C urn:b=B urn:a=A ", stored());
		assertEquals("Updating...100%", messages.get(messages.size() - 1));

		messages.clear();
		// b gets a new title, d is new and a is no longer served: b is updated in place, d is
		// added and a is unlinked.
		update("b:B2:02", "c:C:03", "d:D:04");
		assertEquals("urn:d=D urn:c=C urn:b=B2 ", stored());
		// 3 entries + 1 to unlink: each step reports its share
		assertTrue(messages.toString(), messages.toString().endsWith(" Updating...25%, Updating...50%, Updating...75%, Updating...100%]"));
		// unlinked from the feed, still stored until purged
		assertEquals("A", FeedManager.getInstance().loadEntryByUrl("urn:a").getTitle());

		server.answer("/feeds/test.xml", 404, "");
		// A 404 returns the not-found code and leaves the stored entries unchanged.
		assertEquals(Result.RESULT_FAIL_NOT_FOUND, FeedManager.getInstance().updateFeed(app, URL, callback).getResult());
		assertEquals("urn:d=D urn:c=C urn:b=B2 ", stored());
	}

	@Test
	public void purgeKeepsOnlyTheNewestEntries() throws Exception {
		update("a:A:01", "b:B:02", "c:C:03", "d:D:04");
		// purge(2) keeps the two newest entries, d and c, and deletes b from the database
		// entirely, not just from the feed.
		new FeedEntryPurger(app).purge(2);
		assertEquals("urn:d=D urn:c=C ", stored());
		assertNull(FeedManager.getInstance().loadEntryByUrl("urn:b"));
	}

	@Test
	public void scrollingHoldsListReloadsUntilItStops() {
		FeedAdapter adapter = new FeedAdapter(app, new ThumbnailLoadCallBack(app));
		// A one-element array lets the anonymous observer change the count.
		final int[] reloads = new int[1];
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				reloads[0]++;
			}
		});
		FeedListScrollListener scroll = new FeedListScrollListener(adapter);
		FeedListRefreshHandler refresh = new FeedListRefreshHandler(adapter);

		// While a touch scroll is running, a refresh message only marks a reload as pending.
		scroll.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		refresh.handleMessage(null, new Message());
		assertEquals(0, reloads[0]);
		assertTrue(adapter.isPendingReload());

		// Going idle runs the held reload once and clears the flag; a message after that reloads
		// at once.
		scroll.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, reloads[0]);
		assertFalse(adapter.isPendingReload());
		refresh.handleMessage(null, new Message());
		assertEquals(2, reloads[0]);
	}
}
