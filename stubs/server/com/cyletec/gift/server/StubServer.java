/*
 * The backend's small working replacement (see README, "The stub server"): an in-memory HTTP
 * server on 127.0.0.1 that serves every path the app calls, as ../shared/API.md lists them.
 * Replies use the app's envelope {status, info, data}; nothing is canned: users, tokens, SMS
 * codes and everything else are kept in memory and checked for real.
 */
package com.cyletec.gift.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

	/** 10003: the name (or phone) is taken; 201: the token is unknown */
	public static final int TAKEN = 10003;
	public static final int BAD_TOKEN = 201;

	/** A request: its form fields and, for multipart, its files. */
	public static class Req {
		public final Map<String, String> fields = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		public User user;

		public String get(String name) {
			String v = fields.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	/** A refusal: becomes {status, info}. */
	public static class Refusal extends RuntimeException {
		final int status;

		public Refusal(int status, String info) {
			super(info);
			this.status = status;
		}
	}

	public interface Handler {
		Object handle(Req req);
	}

	/** How many items of one kind are new for a user since a time (Account/unread). */
	public interface Counter {
		int count(User user, String since);
	}

	public static class User {
		public int mid;
		public String username = "";
		public String phone = "";
		public String avatarUrl = "";
		String passwordHash;
		public int medalNum;

		public Map<String, Object> json() {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("mid", mid);
			m.put("username", username);
			m.put("avatar_url", avatarUrl);
			m.put("phone", phone);
			m.put("medal_num", medalNum);
			return m;
		}
	}

	private final HttpServer http;
	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, Handler> authRoutes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final AtomicInteger ids = new AtomicInteger(100);

	public final Map<Integer, User> users = new LinkedHashMap<>();
	public final Map<String, Integer> tokens = new HashMap<>();
	/** phone → the last SMS code sent to it */
	public final Map<String, String> smsCodes = new HashMap<>();
	/** uploaded images, served back at /uploads/NAME */
	private final Map<String, byte[]> uploads = new HashMap<>();
	/** the latest app version on offer (androidVersion.json) */
	public String version = "1.0";
	public final List<Map<String, Object>> feedbacks = new ArrayList<>();
	/** every path asked for, in order (a test reads what the app sent) */
	public final List<String> requestLog = new ArrayList<>();
	/** Account/unread: count name (notice, friend_apply, …) → its counter */
	public final Map<String, Counter> unreadCounters = new LinkedHashMap<>();

	public StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		AccountApi.register(this);
	}

	public StubServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	/** the value for the setting gift.server */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** A path answered without a token. */
	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** A path that needs the field token of a signed-in user. */
	public void authRoute(String path, Handler handler) {
		authRoutes.put(path, handler);
	}

	// ---------------------------------------------------------------- data helpers

	public synchronized User createUser(String username, String phone, String password) {
		for (User u : users.values()) {
			if (u.username.equals(username) || (!phone.isEmpty() && u.phone.equals(phone))) {
				throw new Refusal(TAKEN, "用户名或手机号已被注册");
			}
		}
		User u = new User();
		u.mid = nextId();
		if (u.mid == 2000 || u.mid == 2001) { // the app uses these two mids for its share entries
			u.mid = nextId() + 2;
		}
		u.username = username;
		u.phone = phone;
		u.passwordHash = hash(password);
		users.put(u.mid, u);
		return u;
	}

	public synchronized User findUser(String key, String value) {
		for (User u : users.values()) {
			if (("phone".equals(key) ? u.phone : u.username).equals(value)) {
				return u;
			}
		}
		return null;
	}

	public User user(int mid) {
		User u = users.get(mid);
		if (u == null) {
			throw new Refusal(404, "用户不存在");
		}
		return u;
	}

	public boolean checkPassword(User u, String password) {
		return u.passwordHash.equals(hash(password));
	}

	public void setPassword(User u, String password) {
		u.passwordHash = hash(password);
	}

	public synchronized String issueToken(User u) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(token, u.mid);
		return token;
	}

	public int nextId() {
		return ids.incrementAndGet();
	}

	/** Keeps an uploaded image and gives the URL that serves it back. */
	public synchronized String keepUpload(byte[] data) {
		String name = Long.toHexString(random.nextLong()) + ".png";
		uploads.put(name, data);
		return url() + "uploads/" + name;
	}

	public String newSmsCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		return code;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	static String hash(String password) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			if (path.startsWith("uploads/")) {
				byte[] img = uploads.get(path.substring("uploads/".length()));
				send(ex, img == null ? 404 : 200, "image/png", img == null ? new byte[0] : img);
				return;
			}
			if (path.equals("androidVersion.json")) {
				// a static file: no charset, as the app re-decodes its info text
				String body = Json.write(map("status", 200, "info", "新版本", "version", version,
						"download", url() + "download/gift-" + version + ".apk"));
				send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith("download/")) {
				send(ex, 200, "application/vnd.android.package-archive",
						("apk " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req req = parse(ex);
			synchronized (this) {
				requestLog.add(path);
			}
			Object data;
			synchronized (this) {
				Handler h = routes.get(path);
				if (h == null) {
					h = authRoutes.get(path);
					if (h == null) {
						send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
						return;
					}
					Integer mid = tokens.get(req.get("token"));
					if (mid == null) {
						throw new Refusal(BAD_TOKEN, "登录已失效，请重新登录");
					}
					req.user = users.get(mid);
				}
				data = h.handle(req);
			}
			reply(ex, data instanceof Map && ((Map<?, ?>) data).containsKey("status")
					? (Map<?, ?>) data : map("status", 200, "info", "成功", "data", data));
		} catch (Refusal r) {
			if ("multipart".equals(ex.getAttribute("form"))) {
				// the app reads a multipart reply without its status: refuse with an HTTP error
				send(ex, 400, "text/plain", r.getMessage().getBytes(StandardCharsets.UTF_8));
				return;
			}
			reply(ex, map("status", r.status, "info", r.getMessage()));
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void reply(HttpExchange ex, Map<?, ?> body) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req req = new Req();
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (ex.getRequestURI().getRawQuery() != null) {
			parseForm(ex.getRequestURI().getRawQuery(), req);
		}
		if (type != null && type.startsWith("multipart/form-data")) {
			ex.setAttribute("form", "multipart");
			Multipart.parse(body, type, req);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), req);
		}
		return req;
	}

	private static void parseForm(String s, Req req) {
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				req.fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Starts the server: java StubServer [port]; prints its URL. */
	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765).start();
		System.out.println("stub server at " + s.url());
	}
}
