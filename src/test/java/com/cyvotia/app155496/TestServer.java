/*
 * Stands in for the app's host in tests. handle() records each request line and body, then answers
 * with the status and body a test registered through answer(); failing that, it serves a file from
 * stubs/data for feed and image paths; otherwise it returns 404. JUnit calls before() and after()
 * around each test, so every test gets a freshly reset app and a server bound to the port, which
 * is released afterwards.
 */
package com.cyvotia.app155496;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.rules.ExternalResource;

/**
 * The app's host as the tests see it: an HttpServer on the port the shipped config names
 * (localhost:8155). Paths answer with a status and body set by the test; other paths under
 * /feeds/ and /images/ come from stubs/data. Request bodies are kept by path. As a test rule it
 * starts the app afresh (TestApp.reset) and the server before each test, and stops it after.
 */
public class TestServer extends ExternalResource implements HttpHandler {

	public static final String HOST = "http://localhost:8155";

	private HttpServer server;
	/**
	 * Keyed by exact path without the query; calling answer() again for the same path replaces the
	 * earlier reply.
	 */
	private final Map<String, byte[]> bodies = new TreeMap<String, byte[]>();
	private final Map<String, Integer> codes = new TreeMap<String, Integer>();
	/**
	 * One entry per request in arrival order, holding the method and the full URI with its query,
	 * e.g. "GET /feeds/news.xml".
	 */
	public final List<String> requests = new ArrayList<String>();
	/**
	 * Every request writes here, so a later GET to the same path replaces a posted body with an
	 * empty string.
	 */
	public final Map<String, String> posted = new TreeMap<String, String>();

	@Override
	protected void before() throws Exception {
		TestApp.reset();
		// Backlog 0 lets the system choose its default; create throws if another process already
		// holds the port.
		server = HttpServer.create(new InetSocketAddress("localhost", 8155), 0);
		server.createContext("/", this);
		server.start();
	}

	@Override
	protected void after() {
		server.stop(0);
	}

	public TestServer answer(String path, int code, String body) {
		codes.put(path, code);
		bodies.put(path, body.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		InputStream body = exchange.getRequestBody();
		body.transferTo(in);
		posted.put(path, in.toString("UTF-8"));
		int code = 404;
		byte[] out = new byte[0];
		// Registered answers win over stub files, so a test can turn a stub image into a 404, as
		// the restart test in ImageJobsTest does. Paths containing ".." are refused, so only files
		// under stubs/data are read.
		if (codes.containsKey(path)) {
			code = codes.get(path);
			out = bodies.get(path);
		} else if ((path.startsWith("/feeds/") || path.startsWith("/images/")) && !path.contains("..")
				&& Files.exists(Paths.get("stubs/data" + path))) {
			code = 200;
			out = Files.readAllBytes(Paths.get("stubs/data" + path));
		}
		// An empty body is sent with length -1, which HttpServer takes as no body; a length of 0
		// would mean a chunked body instead.
		exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}
}
