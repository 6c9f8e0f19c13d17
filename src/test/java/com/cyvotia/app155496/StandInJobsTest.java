/*
 * Robolectric tests that drive the app's activities and check how they hand off to PhoneGap pages,
 * ad views, the Flurry and Crittercism reporting classes and Socialize. Each test starts from the
 * config that the TestServer rule answers for LIVE. The ad and Socialize tests swap one setting in
 * the shipped config text, then reload it through TestApp.reset and SystemManager.onCreate.
 * tapSection is the shared way to pick a section from any activity's section list.
 */
package com.cyvotia.app155496;

import static com.cyvotia.app155496.config.LiveJSONConfigLoaderTest.LIVE;
import static com.cyvotia.app155496.config.LiveJSONConfigLoaderTest.shipped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.cyvotia.app155496.activity.AlbumImageActivity;
import com.cyvotia.app155496.activity.MainActivity;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.feed.FeedJobsTest;
import com.cyvotia.app155496.phonegap.PhoneGapActivity;
import com.cyvotia.app155496.phonegap.PhoneGapActivityGroup;
import com.cyvotia.app155496.phonegap.PhoneGapTabActivity;
import com.cyvotia.app155496.socialize.CyvoTiaEntityLoader;
import com.flurry.android.FlurryAgent;
import com.socialize.ConfigUtils;
import com.socialize.config.SocializeConfig;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 15, 16, 18 and 19: the app's joins to PhoneGap, the ad networks, Flurry/Crittercism and Socialize. */
@RunWith(RobolectricTestRunner.class)
public class StandInJobsTest {

	/**
	 * The asset page that the About section is expected to load in its WebView.
	 */
	private static final String ABOUT_PAGE = "file:///android_asset/www/8f7f4c1ce7a4f933663d10543562b096/index.html";

	@Rule
	public final TestServer server = new TestServer();
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Clicks the row at position through the adapter's own view, then idles the main looper so the
	 * click's posted work, such as starting an activity, has run before the caller checks
	 * anything.
	 */
	private static void tapSection(Activity activity, int position) {
		ListView sections = (ListView) activity.findViewById(R.id.section_list);
		sections.performItemClick(sections.getAdapter().getView(position, null, sections), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void htmlSectionOpensItsTabWhoseDrawerPicksTheSectionMainShows() throws Exception {
		// setup takes the activity through create, start and resume, so the section list is filled
		// before it is tapped.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Section 1 is the photo album, which main shows in place in its album view.
		tapSection(main, 1);
		FeedJobsTest.shown(main, R.id.albumview);
		// Section 3 is the HTML About section. Main does not show it itself; it starts
		// PhoneGapTabActivity for a result, carrying the section name.
		tapSection(main, 3);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(PhoneGapTabActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("About", intent.getStringExtra("section"));
		// The same intent, retargeted at PhoneGapActivity, shows which page the section loads; the
		// WebView is the first child of the content root.
		PhoneGapActivity page = Robolectric.buildActivity(PhoneGapActivity.class, new Intent(intent).setClass(app, PhoneGapActivity.class)).setup().get();
		assertEquals(ABOUT_PAGE, shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());

		PhoneGapTabActivity tab = Robolectric.buildActivity(PhoneGapTabActivity.class, intent).setup().get();
		assertEquals("About", ((TextView) tab.findViewById(R.id.slider_text)).getText().toString());
		// The section opens in the first tab, and the slider text names it.
		assertEquals(0, tab.getTabHost().getCurrentTab());
		// the tab runs PhoneGapActivityGroup with the section (Robolectric's TabHost keeps the intent; its
		// LocalActivityManager cannot start the embedded PhoneGapActivity, whose page is checked above)
		Intent group = shadowOf(shadowOf(tab.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(PhoneGapActivityGroup.class.getName(), group.getComponent().getClassName());
		assertEquals("About", group.getStringExtra("section"));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ad_marker).getVisibility());
		// back opens no section: main stays on Photos
		tab.onBackPressed();
		assertTrue(tab.isFinishing());
		// The tab's result is passed to main by hand. After a back press it must leave main's
		// history ending on Photos.
		shadowOf(main).receiveResult(intent, shadowOf(tab).getResultCode(), null);
		assertEquals("Photos", SystemManager.getInstance().getHistorySystem().getLast().section);

		// a tap on the tab's first section shows its entries in main
		tapSection(main, 3);
		intent = shadowOf(main).getNextStartedActivityForResult().intent;
		tab = Robolectric.buildActivity(PhoneGapTabActivity.class, intent).setup().get();
		// Tapping a section inside the tab finishes the tab with a result that makes main show
		// that section: here News, whose feed has three entries.
		tapSection(tab, 0);
		assertTrue(tab.isFinishing());
		shadowOf(main).receiveResult(intent, shadowOf(tab).getResultCode(), null);
		assertEquals(3, ((ListView) FeedJobsTest.shown(main, R.id.feedview)).getAdapter().getCount());
		assertEquals("News", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());

		// an ad that never arrives has no parent when the tab closes
		TestApp.reset();
		// With adType set to custom, the tab's ad is a WebView whose page is never finished in
		// this test. The check is only that destroy returns without throwing.
		server.answer(LIVE, 200, shipped(app, "\"adType\": \"debug\"", "\"adType\": \"custom\""));
		SystemManager.getInstance().onCreate(app);
		Robolectric.buildActivity(PhoneGapTabActivity.class, intent).setup().destroy();
	}

	@Test
	public void eachAdTypeShowsItsAdInTheMarkerOnceItArrives() throws Exception {
		// Each pass reloads the app with one adType, so MainActivity builds that network's ad
		// view.
		for (String type : new String[] {"debug", "custom", "adupon", "millennial"}) {
			TestApp.reset();
			server.answer(LIVE, 200, shipped(app, "\"adType\": \"debug\"", "\"adType\": \"" + type + "\""));
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			ViewGroup marker = (ViewGroup) main.findViewById(R.id.ad_marker);
			// adView is private to MainActivity, so reflection reads the ad view it built.
			Field field = MainActivity.class.getDeclaredField("adView");
			field.setAccessible(true);
			View ad = (View) field.get(main);
			// A WebView ad keeps the marker hidden until its page finishes.
			if (ad instanceof WebView) {
				// the page loads in the WebView; the ad arrives when it finishes
				WebView web = (WebView) ad;
				assertEquals(type, View.GONE, marker.getVisibility());
				// The custom type loads a fixed asset page. The other WebView type loads generated
				// HTML whose script tag points at the test server, with the 320 by 50 ad size in
				// the path.
				String url = "custom".equals(type) ? "file:///android_asset/custom_ad_tag.html" : null;
				if (url != null) {
					assertEquals(url, shadowOf(web).getLastLoadedUrl());
				} else {
					String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
					assertTrue(page, page.contains("<script src=\"" + TestServer.HOST + "/adupon/j/1/1/0/w.320/h.50/"));
				}
				// The page-finished callback is driven by hand, and that is what makes the ad
				// show.
				shadowOf(web).getWebViewClient().onPageFinished(web, url);
				if (url != null) {
					// a link that no installed app opens is reported, not thrown
					shadowOf(app).checkActivities(true);
					// checkActivities(true) makes Robolectric throw for an intent that no activity
					// resolves. A true result here shows that the client handled the link and
					// caught that failure.
					assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nosuchapp:ad"));
					shadowOf(app).checkActivities(false);
				}
			}
			// Margins are set in dp and checked in pixels; e.g. at density 1.5, 40 dp is 60 px,
			// and 40 plus 50 dp is 60 + 75 = 135 px.
			float density = main.getResources().getDisplayMetrics().density;
			// The content flipper's bottom margin holds 40 dp at all times and 50 dp more once an
			// ad shows.
			int margin = ((ViewGroup.MarginLayoutParams) main.findViewById(R.id.main_content_flipper).getLayoutParams()).bottomMargin;
			if ("millennial".equals(type)) {
				// its SDK runs only below Jelly Bean: a placeholder view, and no ad ever arrives
				assertEquals(View.GONE, marker.getVisibility());
				assertEquals(0, marker.getChildCount());
				assertEquals((int) (40 * density), margin);
				continue;
			}
			assertEquals(type, View.VISIBLE, marker.getVisibility());
			// The arrived ad is the very view MainActivity holds, placed first in the marker.
			assertSame(type, ad, marker.getChildAt(0));
			assertEquals(type, (int) (40 * density) + (int) (50 * density), margin);
			if ("adupon".equals(type)) {
				// a section tap asks for a new ad
				String before = shadowOf((WebView) ad).getLastLoadDataWithBaseURL().data;
				// Tapping section 1 must change the ad HTML, which shows that a new ad request was
				// built.
				tapSection(main, 1);
				assertNotEquals(before, shadowOf((WebView) ad).getLastLoadDataWithBaseURL().data);
			}
		}
	}

	@Test
	public void flurrySessionFollowsTheActivityAndTakesErrorsWhileOpen() throws Exception {
		// FlurryAgent's recorded events and errors are static lists, so they are cleared before
		// anything is counted.
		FlurryAgent.events.clear();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("CYVOTIA155496", FlurryAgent.sessionApiKey);
		// Exactly one event follows setup: the session start, whose text carries the app id and
		// display name.
		assertEquals(1, FlurryAgent.events.size());
		String event = FlurryAgent.events.get(0);
		assertTrue(event, event.startsWith("SESSION {") && event.contains("APP_ID=155496") && event.contains("Display name=CyvoTia News"));
		// Crittercism gets the app id, with the display name and build id as metadata.
		assertEquals("cyvotia155496", Crittercism.appId);
		assertEquals("CyvoTia News", Crittercism.metadata.getString("Display name"));
		assertEquals("155496", Crittercism.metadata.getString("BUILD_ID"));

		FlurryAgent.errors.clear();
		// While a session is open, ErrorHandler sends each exception to Flurry as text with the
		// message first and the simple class name in brackets last.
		ErrorHandler.handleException(new IllegalStateException("broken"));
		assertEquals(1, FlurryAgent.errors.size());
		String error = FlurryAgent.errors.get(0);
		assertTrue(error, error.startsWith("broken: ") && error.endsWith("(IllegalStateException)"));

		// Stopping the activity ends the session and clears its key; after that, errors are no
		// longer sent.
		controller.pause().stop();
		assertNull(FlurryAgent.sessionApiKey);
		ErrorHandler.handleException(new IllegalStateException("after"));
		assertEquals(1, FlurryAgent.errors.size());
	}

	@Test
	public void socializeActionBarNamesTheAlbumImageAboveItsView() throws Exception {
		// The album image activity takes the image url, its feed url and a caption as extras.
		Intent intent = new Intent(app, AlbumImageActivity.class).putExtra("url", TestServer.HOST + "/images/photo1.png")
				.putExtra("feed_url", TestServer.HOST + "/feeds/photos.xml").putExtra("caption", "Sunset over the bay");
		// The first launch uses the shipped config, in which Socialize is switched off.
		SystemManager.getInstance().onCreate(app);
		AlbumImageActivity image = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
		ViewGroup content = (ViewGroup) image.findViewById(android.R.id.content);
		// With Socialize off, the album flipper is the content root's first child, with no action
		// bar around it.
		assertSame(image.findViewById(R.id.album_content_flipper), content.getChildAt(0));

		TestApp.reset();
		// Socialize is switched on, with a consumer key and secret set.
		server.answer(LIVE, 200, shipped(app, "\"socializeEnabled\": false", "\"socializeEnabled\": true")
				.replace("\"socializeConsumerKey\": \"\"", "\"socializeConsumerKey\": \"key\"")
				.replace("\"socializeConsumerSecret\": \"\"", "\"socializeConsumerSecret\": \"secret\""));
		SystemManager.getInstance().onCreate(app);
		// a later launch: the properties file is there, and the pre-init config is set all the same
		app.openFileOutput("socialize.properties", 0).close();
		// Clearing the entity loader property first proves that the activity sets it again on each
		// launch, not only on the first.
		ConfigUtils.getPreInitConfig().setProperty(SocializeConfig.SOCIALIZE_ENTITY_LOADER, null);
		image = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
		assertEquals(CyvoTiaEntityLoader.class.getName(), ConfigUtils.getPreInitConfig().getProperty(SocializeConfig.SOCIALIZE_ENTITY_LOADER));
		// The action bar now wraps the content: its first child is the caption label and its
		// second is the album flipper.
		ViewGroup bar = (ViewGroup) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Sunset over the bay", ((TextView) bar.getChildAt(0)).getText().toString());
		assertSame(image.findViewById(R.id.album_content_flipper), bar.getChildAt(1));
	}
}
