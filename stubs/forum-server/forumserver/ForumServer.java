package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub forum server (stubs/forum-server, see the README): stands in for the forum's own
 * server, which cannot be had. A small HTTP server on this machine; its state lives in memory,
 * seeded from seed.json beside it, and each request does the real work on that state. The app's
 * string mc_discuz_base_request_url points at it. Requests are form POSTs to /<area>/<action>
 * carrying forumKey and, once logged in, accessToken; answers are JSON with rs 1 (success) or
 * rs 0 and errcode, the name of the app's string for the error.
 */
public class ForumServer {

	public static final int DEFAULT_PORT = 18693;

	/** The forum version the server reports at login: "2.0" or "2.5". */
	public String version;
	/** The heartbeat interval the server asks for (ms). */
	public int hbTime;
	/** The seed's collections (users, messages, ...), changed by the requests. */
	public Map<String, Object> data;
	/** Where the server is reached; pictures are served below it. */
	public final String baseUrl;

	final File seed;
	private final HttpServer http;
	private final Map<String, Action> routes = new HashMap<String, Action>();
	private final Map<String, Long> tokens = new HashMap<String, Long>();
	private static ForumServer running;

	public interface Action {
		/** Returns the answer: a Map (written as JSON) or byte[] (a file). */
		Object handle(Request request) throws Exception;
	}

	public static class Request {
		public final Map<String, String> params;
		/** The logged-in user of the accessToken; 0 when there is none. */
		public final long userId;

		Request(Map<String, String> params, long userId) {
			this.params = params;
			this.userId = userId;
		}

		public String param(String name) {
			return params.get(name);
		}

		public long longParam(String name) {
			String value = params.get(name);
			return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
		}
	}

	public ForumServer(int port, String version, File seed) throws Exception {
		this.version = version;
		this.seed = seed;
		this.baseUrl = "http://127.0.0.1:" + port + "/";
		reset();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		UserApi.register(this);
		HeartApi.register(this);
		ImageApi.register(this);
		ProfileApi.register(this);
		BoardApi.register(this);
		PostsApi.register(this);
		MessageApi.register(this);
		AdApi.register(this);
	}

	/**
	 * The server for in-process tests: started once on the default port (waiting while another test
	 * run holds it), reset to its seed.
	 */
	public static synchronized ForumServer startForTests() throws Exception {
		while (running == null) {
			try {
				running = new ForumServer(DEFAULT_PORT, "2.5", new File("stubs/forum-server/seed.json"));
				running.http.start();
			} catch (java.net.BindException e) {
				Thread.sleep(1000);
			}
		}
		running.version = "2.5";
		running.reset();
		return running;
	}

	@SuppressWarnings("unchecked")
	public synchronized void reset() throws Exception {
		data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
		hbTime = (int) num(data.get("hbTime"));
		tokens.clear();
	}

	/** A path ending in "/" is a prefix: it answers every path below it, given as param "path". */
	public void route(String path, Action action) {
		routes.put(path, action);
	}

	/** A collection of the seed, e.g. "users"; created empty if the seed has none. */
	@SuppressWarnings("unchecked")
	public synchronized List<Map<String, Object>> list(String name) {
		if (!data.containsKey(name)) {
			data.put(name, new ArrayList<Object>());
		}
		return (List<Map<String, Object>>) data.get(name);
	}

	/** The first row of the collection whose field equals the value, or null. */
	public Map<String, Object> find(String name, String field, Object value) {
		for (Map<String, Object> row : list(name)) {
			if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	public synchronized String login(long userId) {
		String token = "token-" + userId + "-" + System.nanoTime();
		tokens.put(token, userId);
		return token;
	}

	public static long num(Object value) {
		return value == null ? 0 : ((Number) value).longValue();
	}

	/** Builds an answer: ok("key", value, ...) has rs 1 and the given fields. */
	public static Map<String, Object> ok(Object... fields) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("rs", 1);
		for (int i = 0; i < fields.length; i += 2) {
			answer.put((String) fields[i], fields[i + 1]);
		}
		return answer;
	}

	public static Map<String, Object> error(String errcode) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("rs", 0);
		answer.put("errcode", errcode);
		return answer;
	}

	private void serve(HttpExchange exchange) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
			String path = exchange.getRequestURI().getPath().substring(1);
			Action action = routes.get(path);
			if (action == null && path.indexOf('/') > 0) {
				action = routes.get(path.substring(0, path.indexOf('/') + 1));
				params.put("path", path.substring(path.indexOf('/') + 1));
			}
			Object answer;
			synchronized (this) {
				Long userId = tokens.get(params.get("accessToken"));
				if (action == null) {
					answer = error("mc_forum_not_found");
				} else if (!String.valueOf(data.get("forumKey")).equals(params.get("forumKey"))
						&& !"GET".equals(exchange.getRequestMethod())) {
					answer = error("mc_forum_key_error");
				} else {
					answer = action.handle(new Request(params, userId == null ? 0 : userId));
				}
			}
			byte[] body = answer instanceof byte[] ? (byte[]) answer
					: Json.write(answer).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type",
					answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static void parseForm(String form, Map<String, String> params) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** java ForumServer [--port N] [--version 2.0|2.5] */
	public static void main(String[] args) throws Exception {
		int port = DEFAULT_PORT;
		String version = "2.5";
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--port")) {
				port = Integer.parseInt(args[i + 1]);
			} else if (args[i].equals("--version")) {
				version = args[i + 1];
			}
		}
		new ForumServer(port, version, new File("stubs/forum-server/seed.json")).http.start();
		System.out.println("stub forum server on http://127.0.0.1:" + port + "/ (forum version " + version + ")");
	}
}
