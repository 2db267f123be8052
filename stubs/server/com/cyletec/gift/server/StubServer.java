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
		/** a multipart form: its refusal is an HTTP error */
		boolean multipart;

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

	/** A whole reply, for the paths that put more than data beside the status (num, medal_total). */
	public static class Reply extends LinkedHashMap<String, Object> {
		public Reply(Object data) {
			put("status", 200);
			put("info", "成功");
			put("data", data);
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

	public static class Application {
		public final int from, to;
		public final String time = now();

		Application(int from, int to) {
			this.from = from;
			this.to = to;
		}
	}

	/** A reward item in a user's shop. */
	public static class Item {
		public int sid, owner, fuliDian, width, height;
		public String description = "", cover = "", type = "", createTime = now();
		public boolean deleted;

		public Map<String, Object> json() {
			return map("sid", String.valueOf(sid), "mid", String.valueOf(owner), "description", description,
					"cover", cover, "cover_width", String.valueOf(width), "cover_height", String.valueOf(height),
					"fuli_dian", fuliDian, "type", type, "create_time", createTime);
		}
	}

	/** One receiver's state on a task, and the reward given to them. */
	public static class Progress {
		public String state = "dairenling";
		public Item award;
	}

	public static class Task {
		public int tid, publisher;
		public String content, receive, reward, createTime = now();
		public final Map<Integer, Progress> progress = new LinkedHashMap<>();
		public final List<Map<String, Object>> comments = new ArrayList<>();

		/** the state as the viewer sees it: "wu" when the viewer has nothing to do */
		public String status(int viewer) {
			Progress p = progress.get(viewer);
			return p == null ? "wu" : p.state;
		}
	}

	public static class Notice {
		public final int nid, to, from;
		public final String title, content, action, time = now();
		public int tid, isAction;

		Notice(int nid, int to, int from, String title, String content, String action) {
			this.nid = nid;
			this.to = to;
			this.from = from;
			this.title = title;
			this.content = content;
			this.action = action;
		}
	}

	/** A medal given (to is 0 for one shared by link), or a sale (from buys item at to's shop). */
	public static class Record {
		public int id, from, to, fuliDian = 10;
		public boolean sale;
		public String medal = "", title = "", content = "", createTime = now();
		public Item item;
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
	/** friendship pair → since when */
	public final Map<Long, String> friendships = new HashMap<>();
	public final List<Application> applications = new ArrayList<>();
	/** "holder:issuer" → the points the holder can spend in the issuer's shop */
	public final Map<String, Integer> balances = new HashMap<>();
	public final Map<Integer, Item> items = new LinkedHashMap<>();
	public final Map<Integer, Task> tasks = new LinkedHashMap<>();
	public final List<Notice> notices = new ArrayList<>();
	public final List<Record> records = new ArrayList<>();
	private final Map<String, String> shares = new HashMap<>();
	/** every path asked for, in order (a test reads what the app sent) */
	public final List<String> requestLog = new ArrayList<>();
	/** Account/unread: count name (notice, friend_apply, …) → its counter */
	public final Map<String, Counter> unreadCounters = new LinkedHashMap<>();

	public StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		AccountApi.register(this);
		FriendApi.register(this);
		TaskApi.register(this);
		ShopApi.register(this);
		MedalApi.register(this);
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
		// Only stores the six-digit code in smsCodes and returns it; no message is sent, unlike
		// the backend, which delivers the code to the phone by SMS, so a caller has to read the
		// code from the return value or from smsCodes.
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		return code;
	}

	// ---------------------------------------------------------------- friends, tasks, shop

	static long pair(int a, int b) {
		return ((long) Math.min(a, b) << 32) | Math.max(a, b);
	}

	public boolean areFriends(int a, int b) {
		return friendships.containsKey(pair(a, b));
	}

	public synchronized void befriend(User a, User b) {
		friendships.put(pair(a.mid, b.mid), now());
	}

	public List<User> friendsOf(User u) {
		List<User> list = new ArrayList<>();
		for (User f : users.values()) {
			if (areFriends(u.mid, f.mid)) {
				list.add(f);
			}
		}
		return list;
	}

	public int balance(int holder, int issuer) {
		return balances.getOrDefault(holder + ":" + issuer, 0);
	}

	public void addBalance(int holder, int issuer, int points) {
		balances.put(holder + ":" + issuer, balance(holder, issuer) + points);
	}

	public synchronized Item addItem(User owner, String description, String cover) {
		Item item = new Item();
		item.sid = nextId();
		item.owner = owner.mid;
		item.description = description;
		item.cover = cover;
		items.put(item.sid, item);
		return item;
	}

	/** The user's own item sid, refused when it is gone or another user's. */
	Item ownItem(User owner, int sid) {
		Item item = items.get(sid);
		if (item == null || item.deleted || item.owner != owner.mid) {
			throw new Refusal(10001, "奖励不存在");
		}
		return item;
	}

	/** A random one of the owner's items, or null when the shop is empty. */
	Item randomItemOf(int owner) {
		List<Item> list = new ArrayList<>();
		for (Item i : items.values()) {
			if (i.owner == owner && !i.deleted) {
				list.add(i);
			}
		}
		return list.isEmpty() ? null : list.get(random.nextInt(list.size()));
	}

	/**
	 * Publishes a task to one friend's mid or to "all" friends, with reward "random" or an item's
	 * sid. Each receiver gets their own state.
	 */
	public synchronized Task publishTask(User from, String receive, String content, String reward) {
		Task t = new Task();
		t.tid = nextId();
		t.publisher = from.mid;
		t.content = content;
		t.receive = receive;
		t.reward = reward;
		if (receive.equals("all")) {
			for (User f : friendsOf(from)) {
				t.progress.put(f.mid, new Progress());
			}
		} else {
			int to;
			try {
				to = Integer.parseInt(receive);
			} catch (NumberFormatException e) {
				throw new Refusal(10001, "请选择好友");
			}
			if (!areFriends(from.mid, to)) {
				throw new Refusal(10001, "只能给好友发布任务");
			}
			t.progress.put(to, new Progress());
		}
		tasks.put(t.tid, t);
		return t;
	}

	public List<Task> tasksNewestFirst() {
		List<Task> list = new ArrayList<>(tasks.values());
		java.util.Collections.reverse(list);
		return list;
	}

	/** The publisher and the receivers see a task. */
	public boolean canSee(User u, Task t) {
		return t.publisher == u.mid || t.progress.containsKey(u.mid);
	}

	public Map<String, Object> taskJson(Task t, User viewer) {
		User p = user(t.publisher);
		Item item = t.reward.equals("random") ? null : items.get(Integer.parseInt(t.reward));
		return map("tid", String.valueOf(t.tid), "mid", String.valueOf(p.mid), "username", p.username,
				"avatar_url", p.avatarUrl, "content", t.content, "create_time", t.createTime,
				"reward_type", item == null ? "random" : "assign",
				"reward_description", item == null ? "随机奖励" : item.description,
				"reward_cover", item == null ? "" : item.cover,
				"reward_cover_width", item == null ? 0 : item.width,
				"reward_cover_height", item == null ? 0 : item.height, "status", t.status(viewer.mid));
	}

	public Map<String, Object> recordJson(Record r) {
		User from = user(r.from);
		String toName = r.to == 0 ? "" : user(r.to).username;
		Map<String, Object> m = map("msgtype", r.sale ? "sale" : "medal", "create_time", r.createTime,
				"from_id", String.valueOf(r.from), "to_id", String.valueOf(r.to), "from_username", from.username,
				"to_username", toName, "fuli_dian", r.fuliDian);
		if (r.sale) {
			m.putAll(map("slid", r.id, "sid", r.item.sid, "to_mid", r.to, "description", r.item.description,
					"type", r.item.type));
		} else {
			m.putAll(map("mdid", String.valueOf(r.id), "medal_pic", r.medal, "medal_title", r.title,
					"content", r.content));
		}
		return m;
	}

	public Notice notice(int nid) {
		for (Notice n : notices) {
			if (n.nid == nid) {
				return n;
			}
		}
		return null;
	}

	/** Keeps a public page for a share and gives its URL. */
	synchronized String keepShare(String text) {
		String id = Long.toHexString(random.nextLong());
		shares.put(id, text);
		return url() + "s/" + id;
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
		Req req = null;
		try {
			String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			synchronized (this) {
				requestLog.add(path);
			}
			if (path.startsWith("uploads/")) {
				byte[] img = uploads.get(path.substring("uploads/".length()));
				send(ex, img == null ? 404 : 200, "image/png", img == null ? new byte[0] : img);
				return;
			}
			if (path.startsWith("s/") && shares.containsKey(path.substring(2))) {
				send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + shares.get(path.substring(2))
						+ "</body></html>").getBytes(StandardCharsets.UTF_8));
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
				// The body is only the text "apk " followed by the path, not an installable
				// package, although the content type announces an Android package as the backend's
				// download would serve.
				send(ex, 200, "application/vnd.android.package-archive",
						("apk " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			req = parse(ex);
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
			reply(ex, data instanceof Reply ? (Reply) data : map("status", 200, "info", "成功", "data", data));
		} catch (Refusal r) {
			if (req != null && req.multipart) {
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
			req.multipart = true;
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
