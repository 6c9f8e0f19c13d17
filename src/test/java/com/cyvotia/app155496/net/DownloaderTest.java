/*
 * Runs HttpClientDownloader and URLDownloader against a local JDK HttpServer to check the contract
 * they share through IDownloader. Under that contract, get writes the body to the given stream and
 * returns a Result code naming success or the kind of failure. setUp starts a fresh server for
 * each test and tearDown stops it. Further tests cover the size limit, a missing network, and how
 * FallbackDownloader handles a first downloader that fails after writing.
 */
package com.cyvotia.app155496.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.event.ICallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

	private HttpServer server;
	private String host;
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Port 0 lets the system choose a free port, which is read back below to build host, so
		// tests never clash over a fixed port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				boolean found = exchange.getRequestURI().getPath().equals("/feed.xml");
				byte[] body = "<rss>0123456789</rss>".getBytes("UTF-8");
				// Only /feed.xml gets 200 with the 21-byte body. Any other path gets 404 with -1,
				// which tells HttpServer there is no body.
				exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
				OutputStream os = exchange.getResponseBody();
				if (found) {
					os.write(body);
				}
				os.close();
			}
		});
		server.start();
		host = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void downloadersWriteTheBodyOrReportWhyNot() {
		HttpClientDownloader http = new HttpClientDownloader(context);
		URLDownloader plain = new URLDownloader(context);
		for (IDownloader downloader : new IDownloader[] { http, plain }) {
			downloader.init(context);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			assertEquals(Result.RESULT_SUCCESS, downloader.get(host + "/feed.xml", out, null));
			assertEquals("<rss>0123456789</rss>", out.toString());
			assertEquals(Result.RESULT_FAIL_NOT_FOUND, downloader.get(host + "/missing.xml", new ByteArrayOutputStream(), null));
			// A string that is not a URL must give INVALID_URL rather than an I/O failure.
			assertEquals(Result.RESULT_FAIL_INVALID_URL, downloader.get("not a url", new ByteArrayOutputStream(), null));
			downloader.destroy(context);
		}
		// A 10-byte limit is below the 21-byte body, so both downloaders must refuse it with
		// DATA_TOO_LARGE.
		http.setMaxDataSizeBytes(10);
		plain.setMaxDataSizeBytes(10);
		assertEquals(Result.RESULT_FAIL_DATA_TOO_LARGE, http.get(host + "/feed.xml", new ByteArrayOutputStream(), null));
		assertEquals(Result.RESULT_FAIL_DATA_TOO_LARGE, plain.get(host + "/feed.xml", new ByteArrayOutputStream(), null));
	}

	@Test
	public void withoutNetworkNothingIsRequested() {
		// With no active network, get must return NO_CONNECTION.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(Result.RESULT_FAIL_NO_CONNECTION,
				new HttpClientDownloader(context).get(host + "/feed.xml", new ByteArrayOutputStream(), null));
	}

	@Test
	public void fallbackKeepsOnlyTheSecondDownloadersBodyWhenTheFirstFails() {
		// Writes "partial" into the caller's stream and then fails, to see whether those bytes
		// survive the fallback.
		IDownloader failing = new IDownloader() {
			public void init(Context context) {
			}

			public int get(String url, OutputStream out, ICallback<?> callback) {
				try {
					out.write("partial".getBytes());
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				return Result.RESULT_FAIL_IO_ERROR;
			}

			public void destroy(Context context) {
			}
		};
		FallbackDownloader downloader = new FallbackDownloader(failing, new URLDownloader(context));
		downloader.init(context);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(Result.RESULT_SUCCESS, downloader.get(host + "/feed.xml", out, null));
		// Only the second downloader's body is left, with no "partial" before it, so
		// FallbackDownloader keeps the first attempt's output out of the caller's stream.
		assertEquals("<rss>0123456789</rss>", out.toString());
	}
}
