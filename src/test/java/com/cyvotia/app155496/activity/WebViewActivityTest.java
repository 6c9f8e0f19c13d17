/*
 * Checks the entry page. Tapping a feed row opens WebViewActivity, which renders the entry as HTML
 * with custom link schemes for audio, video and maps. The page's WebViewClient routes those
 * schemes to the audio service, the video screen or the map screen, and sends other links to a
 * browser. A shared entity is loaded back into the page by the loader. An unknown entry shows its
 * caption with an error text, and Back at the task root returns to the main screen. main() waits
 * until the feed is listed, which also loads the feed the page reads its entries from.
 */
package com.cyvotia.app155496.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.TestServer;
import com.cyvotia.app155496.media.audio.AudioService;
import com.cyvotia.app155496.socialize.CyvoTiaEntityLoader;
import com.socialize.entity.Entity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	/**
	 * The feed URL stored in intents and in entity metadata; the entry URLs below are looked up in
	 * that feed.
	 */
	static final String FEED = TestServer.HOST + "/feeds/news.xml";
	static final String HARBOUR = TestServer.HOST + "/news/harbour-festival";
	static final String REPORT = TestServer.HOST + "/media/report.wav";

	@Rule
	public final TestServer server = new TestServer();
	private final Application app = RuntimeEnvironment.getApplication();

	/** The main screen once the home feed is listed. */
	private MainActivity main() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.feedview);
		long end = System.currentTimeMillis() + 10000;
		// Three rows count as a listed feed; after 10 s the wait gives up and returns the activity
		// as it is.
		while ((list.getAdapter() == null || list.getAdapter().getCount() < 3) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return main;
	}

	private static WebViewActivity open(Intent intent) {
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// Idling after setup runs the posted work that loads the entry into the WebView.
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	private static String html(WebViewActivity page) {
		// Reads the HTML last given to loadDataWithBaseURL on the entry view.
		return shadowOf((WebView) page.findViewById(R.id.entry_webview)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void feedRowTapOpensTheEntryPage() throws Exception {
		MainActivity main = main();
		ListView list = (ListView) main.findViewById(R.id.feedview);
		// Row 0 is the harbour festival entry, whose page must link audio and a map but no video.
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

		String html = html(open(intent));
		assertTrue(html, html.contains("Harbour festival opens on the quay</h2>"));
		assertTrue(html, html.contains("<p>Listen to the opening report, or see where it is on the map.</p>"));
		assertTrue(html, html.contains("href=\"playaudio://" + REPORT + "\""));
		assertTrue(html, html.contains("href=\"showmap://51.5074,-0.1278\""));
		assertFalse(html, html.contains("playvideo://"));
	}

	@Test
	public void entryLinksRouteByScheme() throws Exception {
		main();
		AudioService audio = Robolectric.setupService(AudioService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), audio.onBind(null));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(REPORT), new ShadowMediaPlayer.MediaInfo(4000, 0));
		Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", FEED).putExtra("entry_url", HARBOUR)
				.putExtra("caption", "Harbour");
		WebViewActivity page = open(intent);
		WebView view = (WebView) page.findViewById(R.id.entry_webview);
		WebViewClient client = shadowOf(view).getWebViewClient();

		// audio plays in the service, a second tap pauses it
		assertTrue(client.shouldOverrideUrlLoading(view, "playaudio://" + REPORT));
		// Playback starts through the bound service, so the looper runs before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(audio.isPlaying());
		assertEquals(REPORT, audio.getUrl());
		client.shouldOverrideUrlLoading(view, "playaudio://" + REPORT);
		assertFalse(audio.isPlaying());

		// The mixed-case scheme checks that schemes are matched regardless of case.
		client.shouldOverrideUrlLoading(view, "PlayVideo://" + TestServer.HOST + "/media/clip.mp4");
		Intent video = shadowOf(page).getNextStartedActivity();
		assertEquals(VideoViewActivityNew.class.getName(), video.getComponent().getClassName());
		assertEquals(TestServer.HOST + "/media/clip.mp4", video.getStringExtra("url"));

		// The map link gives latitude and longitude split at the comma, and the page's caption
		// extra is passed on to the map screen.
		client.shouldOverrideUrlLoading(view, "showmap://51.5074,-0.1278");
		Intent map = shadowOf(page).getNextStartedActivity();
		assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("51.5074", map.getStringExtra("lat"));
		assertEquals("-0.1278", map.getStringExtra("long"));
		assertEquals("Harbour", map.getStringExtra("caption"));

		String link = TestServer.HOST + "/about";
		// A resolvable browser activity is registered so the VIEW intent for a plain http link has
		// a target.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.applicationInfo = new ApplicationInfo();
		browser.activityInfo.packageName = browser.activityInfo.applicationInfo.packageName = "org.browser";
		browser.activityInfo.name = "org.browser.Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
		// A link without a custom scheme leaves the app as an ACTION_VIEW intent carrying the same
		// URL.
		client.shouldOverrideUrlLoading(view, link);
		Intent web = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(link, web.getDataString());
	}

	@Test
	public void sharedEntityLoadsBackIntoTheEntryPage() throws Exception {
		MainActivity main = main();
		CyvoTiaEntityLoader loader = new CyvoTiaEntityLoader();
		// The entity's key is the entry URL and its metadata is the feed URL; canLoad holds only
		// for entries found in that feed.
		Entity entity = Entity.newInstance(HARBOUR, "Harbour festival");
		entity.setMetaData(FEED);
		assertTrue(loader.canLoad(main, entity));
		Entity unknown = Entity.newInstance(TestServer.HOST + "/news/none", "None");
		unknown.setMetaData(FEED);
		assertFalse(loader.canLoad(main, unknown));

		loader.loadEntity(main, entity);
		String html = html(open(shadowOf(main).getNextStartedActivity()));
		assertTrue(html, html.contains("Harbour festival opens on the quay</h2>"));
	}

	@Test
	public void missingEntryShowsTheCaptionAndBackAtTaskRootOpensMain() throws Exception {
		// This test opens the page without main(), so it creates the systems and the database
		// itself.
		SystemManager.getInstance().onCreate(app);
		SystemManager.getInstance().getORMSystem().onCreate(app);
		Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", FEED)
				.putExtra("entry_url", TestServer.HOST + "/news/gone").putExtra("caption", "Gone & forgotten");
		WebViewActivity page = open(intent);
		String html = html(page);
		// The caption is HTML-escaped, "&" becoming "&amp;", and the not-found text follows the
		// heading.
		assertTrue(html, html.contains("Gone &amp; forgotten</h2><p>" + page.getString(R.string.entry_not_found)));

		// At the task root Back has nothing to return to, so the page opens MainActivity and
		// finishes.
		shadowOf(page).setIsTaskRoot(true);
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}
}
