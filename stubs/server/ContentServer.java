// Stand-in for the CyvoTia content host (not the real server): serves the app's feeds, images,
// media, live config and AdUpon ad page from stubs/data, checks logins against
// stubs/data/accounts.properties, and logs posted messages and session analytics to stdout.
// Run from the project root (JDK 17, no dependencies):
//   java stubs/server/ContentServer.java [port]
// The port comes from the argument, else -Dport, else "port" in stubs/server/server.properties,
// else 8155; the data folder from -Ddata.dir, else "data.dir" there, else stubs/data.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer implements HttpHandler {

	private static final Pattern CONFIG_PATH = Pattern.compile("/config/([^/]+)/config\\.json");
	private static final Pattern ADUPON_PATH = Pattern.compile("/adupon/([fj])/.*");

	private final Path data;

	public ContentServer(Path data) {
		this.data = data.toAbsolutePath().normalize();
	}

	public static void main(String[] args) throws IOException {
		Properties settings = new Properties();
		Path file = Path.of("stubs/server/server.properties");
		if (Files.exists(file)) {
			try (Reader in = Files.newBufferedReader(file)) {
				settings.load(in);
			}
		}
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", settings.getProperty("port", "8155")));
		Path data = Path.of(System.getProperty("data.dir", settings.getProperty("data.dir", "stubs/data")));

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new ContentServer(data));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("ContentServer serving " + data.toAbsolutePath() + " on http://localhost:" + port + "/");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		try {
			Matcher config = CONFIG_PATH.matcher(path);
			Matcher adupon = ADUPON_PATH.matcher(path);
			if (path.equals("/login") && method.equals("POST")) {
				login(exchange);
			} else if (path.equals("/message") && method.equals("POST")) {
				String message = form(exchange).get("message");
				log(exchange, "message posted: " + message);
				send(exchange, 200, "text/plain; charset=utf-8", ("Received " + (message == null ? 0 : message.length()) + " characters").getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/analytics/")) {
				log(exchange, "session logged: " + params(exchange.getRequestURI().getRawQuery()));
				send(exchange, 200, "text/plain; charset=utf-8", "OK".getBytes(StandardCharsets.UTF_8));
			} else if (adupon.matches()) {
				ad(exchange, adupon.group(1).equals("j"));
			} else if (config.matches()) {
				serveFile(exchange, "config/" + config.group(1) + ".json");
			} else {
				serveFile(exchange, path.equals("/about") ? "about.html" : path.substring(1));
			}
		} catch (RuntimeException e) {
			log(exchange, "failed: " + e);
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/** POST username/password; answers {"authenticated":true} when accounts.properties holds that pair. */
	private void login(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		Properties accounts = new Properties();
		try (Reader in = Files.newBufferedReader(data.resolve("accounts.properties"))) {
			accounts.load(in);
		}
		String username = form.get("username");
		String password = form.get("password");
		boolean authenticated = username != null && password != null && password.equals(accounts.getProperty(username));
		log(exchange, "login " + username + " authenticated=" + authenticated);
		send(exchange, 200, "application/json", ("{\"authenticated\":" + authenticated + "}").getBytes(StandardCharsets.UTF_8));
	}

	/** The ad page adupon.html, as a page (f/) or as a script writing it (j/). */
	private void ad(HttpExchange exchange, boolean script) throws IOException {
		String page = Files.readString(data.resolve("adupon.html"));
		log(exchange, script ? "ad script" : "ad page");
		if (script) {
			String js = page.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "").replace("\n", "\\n");
			send(exchange, 200, "application/javascript; charset=utf-8", ("document.write(\"" + js + "\");").getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void serveFile(HttpExchange exchange, String name) throws IOException {
		Path file = data.resolve(name).normalize();
		if (!exchange.getRequestMethod().equals("GET") || !file.startsWith(data) || !Files.isRegularFile(file)) {
			log(exchange, "not found");
			send(exchange, 404, "text/plain", ("Not found: " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		log(exchange, "200 " + data.relativize(file));
		send(exchange, 200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
	}

	private static String contentType(String name) {
		String extension = name.substring(name.lastIndexOf('.') + 1);
		switch (extension) {
		case "xml": return "application/rss+xml; charset=utf-8";
		case "json": return "application/json; charset=utf-8";
		case "html": return "text/html; charset=utf-8";
		case "png": return "image/png";
		case "wav": return "audio/wav";
		case "mp4": return "video/mp4";
		default: return "application/octet-stream";
		}
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			return params(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> params(String encoded) {
		Map<String, String> params = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void log(HttpExchange exchange, String what) {
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + what);
	}
}
