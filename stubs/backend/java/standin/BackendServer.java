// Stands in for the app's HTTP backend (the server behind utils.AppConstant's URLs): a small local server
// answering /api/<AppConstant member> with the {"Code","Message","Result"} envelope and serving /files/<path>,
// with in-memory state seeded from seed.json. JDK com.sun.net.httpserver + Gson only.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

	/** One endpoint: gets the parsed request, returns the envelope. */
	public interface Api {
		Reply call(Req r) throws Exception;
	}

	/** Files under /files/<dir>/: gets the rest of the path, returns the file or null (404). */
	public interface FileSource {
		Blob get(Store st, String name) throws Exception;
	}

	/** A served file. */
	public static class Blob {
		public final String type;
		public final byte[] data;

		public Blob(String type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	static final Gson GSON = new Gson();
	private static BackendServer shared;

	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final Map<String, FileSource> files = new HashMap<String, FileSource>();
	private Store store;

	public BackendServer(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		store = Store.load();
		AccountApi.register(this);
		PracticeApi.register(this);
		FilesApi.register(this);
		PkApi.register(this);
		SocialApi.register(this);
		MeApi.register(this);
		NewsApi.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		pool = Executors.newFixedThreadPool(4);
		http.setExecutor(pool);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8808);
		System.out.println("backend stand-in at " + s.baseUrl());
	}

	/** For tests: one server per class loader on a free port; sets "arthundred.server" to its base URL. */
	public static synchronized BackendServer shared() {
		if (shared == null) {
			// started from a daemon thread, so the server's threads are daemons and never keep a test JVM alive
			final Exception[] failed = { null };
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						shared = new BackendServer(0);
					} catch (Exception e) {
						failed[0] = e;
					}
				}
			});
			t.setDaemon(true);
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			if (shared == null) {
				throw new IllegalStateException("backend stand-in did not start", failed[0]);
			}
		}
		System.setProperty("arthundred.server", shared.baseUrl());
		return shared;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Back to the seed state. */
	public synchronized void reset() {
		store = Store.load();
	}

	public void stop() {
		http.stop(0);
		pool.shutdown();
		synchronized (BackendServer.class) {
			if (shared == this) {
				shared = null;
			}
		}
	}

	/** The current state (replaced by reset()); lock the server while using it outside a request. */
	public synchronized Store store() {
		return store;
	}

	/** Registers /api/<name> (an AppConstant member name); returns the one it replaces. */
	public Api api(String name, Api api) {
		return apis.put(name, api);
	}

	/** Registers /files/<dir>/... */
	public void files(String dir, FileSource source) {
		files.put(dir, source);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/api/")) {
				Req r = new Req(path.substring(5), form(ex), ex.getRequestHeaders().getFirst("Host"));
				Api api = apis.get(r.name);
				if (api == null) {
					send(ex, 404, "application/json; charset=utf-8", envelope(Reply.fail("404", "no such api: " + r.name)));
					return;
				}
				Reply reply;
				synchronized (this) {
					r.st = store;
					reply = api.call(r);
				}
				send(ex, 200, "application/json; charset=utf-8", envelope(reply));
			} else if (path.startsWith("/files/")) {
				String rest = path.substring(7);
				int slash = rest.indexOf('/');
				FileSource src = slash > 0 ? files.get(rest.substring(0, slash)) : null;
				Blob b;
				synchronized (this) {
					b = src == null ? null : src.get(store, rest.substring(slash + 1));
				}
				if (b == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, b.type, b.data);
				}
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", envelope(Reply.fail("0", "server error: " + e)));
		}
	}

	private static byte[] envelope(Reply r) {
		JsonObject o = new JsonObject();
		o.addProperty("Code", r.code);
		o.addProperty("Message", r.message);
		JsonElement res = r.result == null ? JsonNull.INSTANCE : GSON.toJsonTree(r.result);
		o.add("Result", res);
		return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** Query string and form body (x-www-form-urlencoded, UTF-8) merged; body wins. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), m);
		parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), m);
		return m;
	}

	private static void parse(String s, Map<String, String> m) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty()) {
				m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
