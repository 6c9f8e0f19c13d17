/*
 * Runs ConfigSystem and LiveJSONConfigLoader against a local test server that answers the
 * live-config path with chosen status codes and bodies. Each start() tears the config system down
 * and creates it again, so every call behaves like a fresh app start. The shipped config survives
 * a failed or malformed download. A good download replaces it and is kept for later failures. A
 * kept copy younger than its max life is used without any request.
 */
package com.cyvotia.app155496.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.TestServer;
import com.cyvotia.app155496.net.FallbackDownloader;
import com.cyvotia.app155496.net.HttpClientDownloader;
import com.cyvotia.app155496.net.URLDownloader;
import com.cyvotia.app155496.systems.ConfigSystem;
import com.cyvotia.app155496.util.IOUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ConfigSystem loading the shipped config, then the live config from the host. */
@RunWith(RobolectricTestRunner.class)
public class LiveJSONConfigLoaderTest {

	/**
	 * The path the loader requests under the host, built from the id "155496"; FeedJobsTest
	 * imports it to serve its own configs.
	 */
	public static final String LIVE = "/config/155496/config.json";

	/**
	 * The test server records each request as "METHOD path" and serves the answers set with
	 * answer().
	 */
	@Rule
	public final TestServer server = new TestServer();
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads the bundled config.json asset as UTF-8 and makes a single text replacement, so a
	 * served config differs from the shipped one only by that change.
	 */
	public static String shipped(Context context, String from, String to) throws Exception {
		return IOUtils.read(context.getAssets().open("config.json"), "UTF-8").replace(from, to);
	}

	/**
	 * Destroying before creating makes the config system load again on every call, even after an
	 * earlier test.
	 */
	private AppConfig start() throws Exception {
		ConfigSystem configs = SystemManager.getInstance().getConfigSystem();
		configs.onDestroy(context);
		configs.onCreate(context);
		return configs.getAppConfig();
	}

	@Test
	public void failedOrBadDownloadLeavesTheShippedConfig() throws Exception {
		// A 500 answer for the live config: the loader still requests it, and the shipped values
		// must remain.
		server.answer(LIVE, 500, "");
		AppConfig config = start();
		assertTrue(server.requests.contains("GET " + LIVE));
		assertEquals("CyvoTia News", config.getAppName());
		List<String> names = new ArrayList<String>();
		for (Section section : config.getSections().values()) {
			names.add(section.getSectionName() + ":" + section.getSectionType());
		}
		// Sections keep the shipped order and carry their name and type.
		assertEquals("[News:rss, Photos:album, Contact:message, About:html]", names.toString());
		assertEquals(TestServer.HOST + "/feeds/news.xml", config.getHomeSection().getUrl());
		assertEquals(Color.parseColor("#1F3A5F"), config.getTheme().getHeaderBGColor());

		// A truncated JSON body is also rejected, and the shipped name stays.
		server.answer(LIVE, 200, "{\"appName\": ");
		assertEquals("CyvoTia News", start().getAppName());
	}

	@Test
	public void liveConfigReplacesTheShippedOneAndIsKeptForLaterFailures() throws Exception {
		server.answer(LIVE, 200, shipped(context, "CyvoTia News", "Live News"));
		assertEquals("Live News", start().getAppName());
		// After one good download, a later 500 leaves the downloaded name in place, not the
		// shipped one.
		server.answer(LIVE, 500, "");
		assertEquals("Live News", start().getAppName());
	}

	@Test
	public void keptCopyIsReusedWhileYoungerThanItsMaxLife() throws Exception {
		server.answer(LIVE, 200, shipped(context, "CyvoTia News", "Live News"));
		start();
		server.answer(LIVE, 200, shipped(context, "CyvoTia News", "Newer News"));
		server.requests.clear();
		// The asset name, host and id give the same LIVE path that start() used.
		LiveJSONConfigLoader loader = new LiveJSONConfigLoader("config.json", TestServer.HOST, "155496");
		loader.init(context);
		loader.setDownloader(new FallbackDownloader(new HttpClientDownloader(context), new URLDownloader(context)));
		// The copy kept by start() a moment ago is much younger than 60 minutes, so the loader
		// returns "Live News" and never asks the server, which now serves "Newer News".
		loader.setMaxLifeMinutes(60);
		assertEquals("Live News", loader.loadConfig(context).getAppName());
		assertTrue(server.requests.isEmpty());
	}
}
