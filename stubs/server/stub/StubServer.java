/*
 * Stand-in for the app's backend API (NetConst.HOST /api/user.aspx, which can't be had), used by
 * the tests and the start command. One loopback HTTP server answers every host the app names (the
 * JVM's http.proxyHost/proxyPort send them here): form POSTs dispatched on "type" and answered as
 * {"result": "<JSON text or plain string>", "reason": "...", "result_code": N}; GET /img/<name>
 * serves uploaded avatars or a plain placeholder picture; /signalr goes to HubServer (hub logic in
 * Hubs). Content users don't create comes from stubs/data/stub.json (system property stub.data);
 * stub.tick sets the ms between price moves (default 1000), stub.port the port main() uses.
 * SMS codes are not sent anywhere: they are written to log() as "SMS to <phone>: <code>".
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class StubServer {
	/** Everything the API keeps; records are the JSON objects the app reads. */
	public static final class State {
		public final JsonObject data;
		/** userId -> user record (userName is the phone, password the MD5 hex, plus userNick, avatar, userSignature, type). */
		public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
		public final Map<String, Integer> points = new ConcurrentHashMap<>();
		public final Map<String, List<JsonObject>> addresses = new ConcurrentHashMap<>();
		public final Map<String, List<JsonObject>> exchanges = new ConcurrentHashMap<>();
		public final Map<String, List<String>> watch = new ConcurrentHashMap<>();
		public final Map<String, List<JsonObject>> warnings = new ConcurrentHashMap<>();
		public final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
		/** "postType:phone" -> code last sent */
		public final Map<String, String> codes = new ConcurrentHashMap<>();
		public final Set<String> guids = ConcurrentHashMap.newKeySet();
		/** liveId -> messages posted in that room, oldest first (LiveMessageEntity fields) */
		public final Map<String, List<JsonObject>> roomMessages = new ConcurrentHashMap<>();
		/** one-to-one messages stored for a receiver who was offline (MessageEntity fields), oldest first */
		public final List<JsonObject> chats = new CopyOnWriteArrayList<>();
		/** userId -> people they exchanged messages with */
		public final Map<String, Set<String>> contacts = new ConcurrentHashMap<>();
		public final Map<String, byte[]> images = new ConcurrentHashMap<>();
		/** varietyId -> price */
		public final Map<String, Market> markets = new LinkedHashMap<>();
		int seq = 5000;

		State(JsonObject data) {
			this.data = data;
			for (JsonObject u : list(data, "users")) {
				JsonObject c = u.deepCopy();
				c.addProperty("password", md5(u.get("password").getAsString()));
				c.addProperty("avatar", s(u, "avatar"));
				users.put(s(c, "userId"), c);
				points.put(s(c, "userId"), u.get("points").getAsInt());
				watch.put(s(c, "userId"), new CopyOnWriteArrayList<>(strings(data, "defaultWatch")));
			}
			long now = System.currentTimeMillis();
			for (JsonObject p : list(data, "products")) markets.put(s(p, "id"), new Market(p, RND, now));
		}
	}

	static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
	static final Object LOCK = new Object();
	private static final Random RND = new Random();
	private static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());
	private static volatile State state;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread th = new Thread(r, "stub-prices");
		th.setDaemon(true);
		return th;
	});

	private StubServer(int port) throws IOException {
		String file = System.getProperty("stub.data", "stubs/data/stub.json");
		try (InputStreamReader in = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
			state = new State(new JsonParser().parse(in).getAsJsonObject());
		}
		LOG.clear();
		Hubs.registerAll();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
		long dt = Long.getLong("stub.tick", 1000L);
		timer.scheduleAtFixedRate(() -> {
			try {
				List<String[]> moves = new ArrayList<>();
				synchronized (LOCK) {
					for (Market m : state.markets.values()) moves.add(new String[]{m.type, m.tick(System.currentTimeMillis(), dt)});
				}
				for (String[] mv : moves) HubServer.sendToGroup("moveShape", "mt4_" + mv[0], "SetMsg", mv[1]);
				Hubs.sweep();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}, dt, dt, TimeUnit.MILLISECONDS);
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		timer.shutdownNow();
		http.stop(0);
		pool.shutdownNow();
		HubServer.reset();
	}

	public static State state() {
		return state;
	}

	/** A product's (varietyId's) current price. */
	public static double price(String varietyId) {
		synchronized (LOCK) {
			return state.markets.get(varietyId).last();
		}
	}

	/** Moves a product's price to the given value now and pushes it to its hub group, like a timer move. */
	public static void setPrice(String varietyId, double price) {
		Market m = state.markets.get(varietyId);
		String msg;
		synchronized (LOCK) {
			msg = m.move(System.currentTimeMillis(), price);
		}
		HubServer.sendToGroup("moveShape", "mt4_" + m.type, "SetMsg", msg);
	}

	/** Lines like "SMS to 13800000000: 123456", oldest first. */
	public static List<String> log() {
		return LOG;
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(Integer.getInteger("stub.port", 8089));
		System.out.println("StubServer listening on 127.0.0.1:" + s.port());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/signalr")) {
			HubServer.handle(ex);
			return;
		}
		try {
			byte[] out;
			String type = "application/json; charset=utf-8";
			if (path.startsWith("/img/")) {
				out = image(path.substring(5));
				type = "image/png";
			} else {
				Map<String, String> p = form(ex.getRequestURI().getRawQuery());
				p.putAll(form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
				String host = ex.getRequestHeaders().getFirst("Host");
				JsonObject r = new JsonObject();
				try {
					Object res;
					synchronized (LOCK) {
						res = api(p.containsKey("type") ? p.get("type") : "", p, host == null ? "app.example" : host);
					}
					if (res instanceof Collection) res = new ArrayList<>((Collection<?>) res);
					r = obj("result", res instanceof String ? res : G.toJson(res), "reason", "", "result_code", 200);
				} catch (Fail f) {
					r = obj("result", "", "reason", f.getMessage(), "result_code", f.code);
				}
				out = r.toString().getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String reason) {
			super(reason);
			this.code = code;
		}
	}

	// ---- the API --------------------------------------------------------------------------------

	private Object api(String type, Map<String, String> p, String host) {
		State st = state;
		JsonObject d = st.data;
		String uid = p(p, "userId"), phone = p(p, "phoneNumber");
		switch (type) {
			case "uploadGUID":
				st.guids.add(p(p, "guid"));
				return "";
			case "identifyingCode": {
				String pt = p(p, "postType");
				if (!phone.matches("1\\d{10}") || !pt.equals("1") && byPhone(phone) == null) throw new Fail(401, "手机号码不合法");
				String code = String.format("%06d", RND.nextInt(1000000));
				st.codes.put(pt + ":" + phone, code);
				String line = "SMS to " + phone + ": " + code;
				LOG.add(line);
				System.out.println(line);
				return "{}";
			}
			case "registUser": {
				String ph = p(p, "userName"), nick = p(p, "userNick"), pw = p(p, "password");
				if (!ph.matches("1\\d{10}") || byPhone(ph) != null) throw new Fail(401, "手机号已注册");
				code("1", ph, p(p, "verifyCode"), 402);
				if (!nick.isEmpty() && byNick(nick) != null) throw new Fail(403, "用户名已被占用");
				if (pw.isEmpty() || !pw.equalsIgnoreCase(p(p, "rePassword"))) throw new Fail(405, "两次密码不一致");
				st.codes.remove("1:" + ph);
				String id = String.valueOf(++st.seq);
				JsonObject u = obj("userId", id, "userName", ph, "password", pw.toLowerCase(), "userNick", nick,
						"avatar", "", "userSignature", "", "type", "0");
				st.users.put(id, u);
				st.points.put(id, 0);
				st.watch.put(id, new CopyOnWriteArrayList<>(strings(d, "defaultWatch")));
				JsonObject r = pub(u);
				r.addProperty("phoneNumber", ph);
				return r;
			}
			case "login": {
				JsonObject u = byPhone(phone);
				if (u == null || !s(u, "password").equalsIgnoreCase(p(p, "password"))) throw new Fail(404, "用户名或密码错误");
				return pub(u);
			}
			case "logout":
				return "";
			case "changePassword": {
				JsonObject u = byPhone(phone);
				if (u == null) throw new Fail(401, "该手机号码没有注册");
				if (!s(u, "password").equalsIgnoreCase(p(p, "oldPassword"))) throw new Fail(402, "原始密码错误");
				if (!p(p, "newPassword").equalsIgnoreCase(p(p, "reNewPassword"))) throw new Fail(403, "修改密码不一致");
				code("3", phone, p(p, "validateCode"), 404);
				return setPassword(u, "3:" + phone, p(p, "newPassword"));
			}
			case "reSetPassword": {
				JsonObject u = byPhone(phone);
				if (u == null) throw new Fail(401, "该手机号码没有注册");
				code("2", phone, p(p, "validateCode"), 402);
				if (!p(p, "newPassword").equalsIgnoreCase(p(p, "reNewPassword"))) throw new Fail(403, "重置密码不一致");
				return setPassword(u, "2:" + phone, p(p, "newPassword"));
			}
			case "changeNickName": {
				JsonObject u = user(uid), o = byNick(p(p, "nickName"));
				if (o != null && o != u) throw new Fail(403, "昵称已被占用");
				u.addProperty("userNick", p(p, "nickName"));
				return "";
			}
			case "changeUserSignature":
				user(uid).addProperty("userSignature", p(p, "signature"));
				return "";
			case "uploadAvatar": {
				JsonObject u = user(uid);
				byte[] img;
				try {
					img = Base64.getMimeDecoder().decode(p(p, "avatarString"));
				} catch (IllegalArgumentException e) {
					throw new Fail(402, "图片格式错误");
				}
				if (img.length == 0) throw new Fail(402, "图片格式错误");
				String name = "avatar_" + uid + "_" + (++st.seq) + ".png", url = "http://" + host + "/img/" + name;
				st.images.put(name, img);
				u.addProperty("avatar", url);
				return obj("avatar", url);
			}
			case "getUserDeliveryAddressList":
				return mine(st.addresses, uid);
			case "addUserAeliveryAddress": {
				user(uid);
				JsonObject a = obj("deliveryId", String.valueOf(++st.seq));
				mine(st.addresses, uid).add(a);
				return address(a, p, uid);
			}
			case "updateUserDeliveryAddress":
				return address(find(mine(st.addresses, uid), "deliveryId", p(p, "deliveryId"), "地址不存在"), p, uid);
			case "deleteUserDeliveryAddress":
				mine(st.addresses, uid).remove(find(mine(st.addresses, uid), "deliveryId", p(p, "deliveryId"), "地址不存在"));
				return "";
			case "getUserPoints":
				user(uid);
				return obj("points", st.points.get(uid));
			case "userUpdatePoints":
				user(uid);
				return obj("points", st.points.merge(uid, num(p(p, "addPoints")), Integer::sum));
			case "getUserConvertPoints": {
				List<JsonObject> l = new ArrayList<>(mine(st.exchanges, uid));
				Collections.reverse(l);
				return page(l, p);
			}
			case "convertPoint": {
				user(uid);
				JsonObject g = find(list(d, "goods"), "id", p(p, "convertId"), "商品不存在");
				int cost = g.get("points").getAsInt(), have = st.points.get(uid);
				if (have < cost) throw new Fail(402, "积分不足");
				find(mine(st.addresses, uid), "deliveryId", p(p, "delivery"), "请选择收货地址");
				st.points.put(uid, have - cost);
				mine(st.exchanges, uid).add(obj("convertId", s(g, "id"), "convertImgUrl", s(g, "img"), "convertTitle", s(g, "title"),
						"convertPoints", String.valueOf(cost), "convertTime", now(), "deliveryId", p(p, "delivery")));
				return obj("points", have - cost);
			}
			case "about":
				return s(d, "about");
			case "getBanners":
				return list(d, "banners");
			case "getBannerDetails":
				return Collections.singletonList(find(list(d, "banners"), "bannerId", p(p, "bannerId"), "广告不存在"));
			case "getBannerInfo":
				return find(list(d, "banners"), "bannerId", p(p, "bannerId"), "广告不存在");
			case "marketMenus":
				return list(d, "markets");
			case "marketVarieties": {
				List<JsonObject> l = new ArrayList<>();
				for (Market m : st.markets.values())
					if (s(m.p, "market").equals(p(p, "marketId"))) l.add(m.quote(false));
				return page(l, p);
			}
			case "optionalVarities":
			case "optionalVarities_unLogin": {
				List<JsonObject> l = new ArrayList<>();
				for (String id : type.endsWith("unLogin") ? strings(d, "defaultWatch") : mine(st.watch, uid))
					if (st.markets.containsKey(id)) l.add(st.markets.get(id).quote(true));
				return l;
			}
			case "userAddVariety": {
				user(uid);
				List<String> l = mine(st.watch, uid);
				String id = p(p, "varietyId");
				if (!st.markets.containsKey(id)) throw new Fail(401, "品种不存在");
				if (l.contains(id)) return "";
				if (l.size() >= 5) throw new Fail(402, "自选产品不能超过5个");
				l.add(id);
				return "";
			}
			case "userDeleteVariety":
				mine(st.watch, uid).remove(p(p, "varietyId"));
				return "";
			case "timeLine":
				return market(p(p, "marketVarietyType")).timeLine();
			case "kLine": {
				Market m = market(p(p, "marketVarietyType"));
				JsonObject r = obj("marketVarietyType", m.type, "startTime", p(p, "startTime"), "endTime", p(p, "endTime"), "kType", p(p, "kType"));
				try {
					r.add("kline", m.kLine(p(p, "kType"), LocalDateTime.parse(p(p, "startTime"), Market.MIN), LocalDateTime.parse(p(p, "endTime"), Market.MIN)));
				} catch (RuntimeException e) {
					throw new Fail(402, "时间格式错误");
				}
				return r;
			}
			case "getRistEarlyWarning": {
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject w : mine(st.warnings, uid)) if (s(w, "varietyId").equals(p(p, "varietyId"))) l.add(w);
				return l;
			}
			case "setRistEarlyWarning":
				user(uid);
				if (!st.markets.containsKey(p(p, "varietyId"))) throw new Fail(401, "品种不存在");
				mine(st.warnings, uid).add(warning(obj("ristEarlyWarningId", String.valueOf(++st.seq), "varietyId", p(p, "varietyId")), p));
				return "";
			case "changeRistEarlyWarning":
				warning(find(mine(st.warnings, uid), "ristEarlyWarningId", p(p, "ristEarlyWarningId"), "预警不存在"), p);
				return "";
			case "deleteRistEarlyWarning":
				mine(st.warnings, uid).remove(find(mine(st.warnings, uid), "ristEarlyWarningId", p(p, "ristEarlyWarningId"), "预警不存在"));
				return "";
			case "ChangeRistEarlyState":
				find(mine(st.warnings, uid), "ristEarlyWarningId", p(p, "ristEarlyWarningId"), "预警不存在").addProperty("YuJingState", "1");
				return "";
			case "getInfomationCatagorys":
				return list(d, "newsCategories");
			case "getNewInfomationLists":
			case "getInfomationSubCatagoryLists": {
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject n : list(d, "news"))
					if (type.startsWith("getNew") || s(n, "infoPid").equals(p(p, "infoSubCatagoryId"))) l.add(n);
				l.sort((a, b) -> s(b, "infoCreateTime").compareTo(s(a, "infoCreateTime")));
				return page(l, p);
			}
			case "getInfomationDetails":
			case "getInfomationInfo":
				return Collections.singletonList(find(list(d, "news"), "infoId", p(p, "infoId"), "资讯不存在"));
			case "financialCalendarList": {
				LocalDate day;
				try {
					day = LocalDate.parse(p(p, "date"));
				} catch (RuntimeException e) {
					throw new Fail(401, "日期格式错误");
				}
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject c : list(d, "calendar"))
					if (c.get("weekday").getAsInt() == day.getDayOfWeek().getValue() % 7) {
						JsonObject e = c.deepCopy();
						e.remove("detail");
						e.addProperty("fcCreateTime", s(c, "time"));
						l.add(e);
					}
				return l;
			}
			case "financialCalendarDetial":
				return Collections.singletonList(find(list(d, "calendar"), "Guid", p(p, "calendarGuid"), "日历不存在").get("detail"));
			case "AnalystArticleList": {
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject a : list(d, "articles")) if (s(a, "analystId").equals(p(p, "analystId"))) l.add(a);
				l.sort((a, b) -> s(b, "articleCreateTime").compareTo(s(a, "articleCreateTime")));
				return page(l, p);
			}
			case "AnalystArticleDetails":
				return Collections.singletonList(find(list(d, "articles"), "articleId", p(p, "articleId"), "文章不存在"));
			case "attentionAnalyst":
				user(uid);
				analyst(p(p, "analystId"));
				set(st.follows, uid).add(p(p, "analystId"));
				return "";
			case "cancelAttentionAnalyst":
				set(st.follows, uid).remove(p(p, "analystId"));
				return "";
			case "isAttentionAnalyst":
				return obj("isAnalyst", set(st.follows, uid).contains(p(p, "analystId")));
			case "attentionAnalystList": {
				List<JsonObject> l = new ArrayList<>();
				for (String a : set(st.follows, uid)) {
					JsonObject e = obj("attentionId", uid + "_" + a);
					e.add("attentionUser", pub(analyst(a)));
					l.add(e);
				}
				return page(l, p);
			}
			case "onLiveAnalystList": {
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject r : list(d, "rooms")) l.add(room(r));
				return page(l, p);
			}
			case "analystOnLive": {
				JsonObject r = room(uid);
				return r == null ? Collections.emptyList() : Collections.singletonList(room(r));
			}
			case "updateAnalystLiveTopic": {
				JsonObject r = room(uid);
				if (r == null) throw new Fail(401, "没有直播间");
				r.addProperty("liveTopIc", p(p, "liveTopic"));
				return "";
			}
			case "getGroupOfflineNews": {
				JsonObject r = room(p(p, "groupId"));
				if (r == null) throw new Fail(401, "直播间不存在");
				return lastPage(mine(st.roomMessages, s(r, "liveId")), p);
			}
			case "CustomerSerViceDefaultNews": {
				JsonObject s = staff();
				String sid = s(s, "userId"), conn = Hubs.connectionOf(sid);
				return obj("customerServiceId", sid, "customerServiceGUID", conn == null ? "" : conn,
						"customerServicePhone", s.has("phone") ? s(s, "phone") : "", "customerServiceName", s(s, "userNick"),
						"customerServiceAvater", s(s, "avatar"), "onLine", String.valueOf(conn != null), "defaultNews", s(d, "serviceDefaultNews"));
			}
			case "customerSerViceUsers": {
				String sid = p(p, "customerId");
				Set<String> ids = new LinkedHashSet<>(set(st.contacts, sid));
				ids.addAll(Hubs.chatOnline());
				List<JsonObject> l = new ArrayList<>();
				for (String id : ids) {
					JsonObject u = st.users.get(id);
					if (u == null || id.equals(sid) || s(u, "type").contains("2")) continue;
					l.add(obj("Id", Integer.parseInt(id), "Name", s(u, "userNick").isEmpty() ? s(u, "userName") : s(u, "userNick"),
							"hend", s(u, "avatar"), "online", Hubs.connectionOf(id) != null ? "1" : "0"));
				}
				return l;
			}
			case "getOfflineNews": {
				String a = p(p, "sendId"), b = p(p, "reciverId");
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject m : st.chats)
					if (s(m, "sendId").equals(a) && s(m, "reciverId").equals(b) || s(m, "sendId").equals(b) && s(m, "reciverId").equals(a)) l.add(m);
				return lastPage(l, p);
			}
			case "sendOfflineNews": {
				JsonObject m = new JsonObject();
				for (String k : new String[]{"sendId", "sendName", "sendAvater", "sendContent", "reciverId", "reciverName",
						"reciverAvater", "dataGuid", "sendDate", "sendGuid", "reciverGuid"}) m.addProperty(k, p(p, k));
				m.addProperty("sendDate_shotr", p(p, "sendDate_short"));
				Hubs.storeChat(m, true);
				Hubs.deliver(p(p, "reciverId"), m);
				return "";
			}
			default:
				throw new Fail(500, "未知的请求类型: " + type);
		}
	}

	// ---- helpers --------------------------------------------------------------------------------

	private static String setPassword(JsonObject u, String code, String pw) {
		u.addProperty("password", pw.toLowerCase());
		state.codes.remove(code);
		return "";
	}

	private static void code(String postType, String phone, String code, int fail) {
		String c = state.codes.get(postType + ":" + phone);
		if (c == null || !c.equals(code)) throw new Fail(fail, "验证码错误");
	}

	private static String address(JsonObject a, Map<String, String> p, String uid) {
		for (String k : new String[]{"deliveryPerson", "deliveryPersonPhone", "postCode", "province", "city", "district", "detailDelivery"})
			if (p.containsKey(k)) a.addProperty(k, p.get(k));
		boolean def = "1".equals(p(p, "isDefault")) || "true".equals(p(p, "isDefault"));
		if (def) for (JsonObject o : mine(state.addresses, uid)) o.addProperty("isDefault", "false");
		a.addProperty("isDefault", String.valueOf(def));
		return "";
	}

	private static JsonObject warning(JsonObject w, Map<String, String> p) {
		try {
			w.addProperty("ristEarlyWarningPrice", Float.toString(Float.parseFloat(p(p, "ristEarlyWarningPrice"))));
		} catch (NumberFormatException e) {
			throw new Fail(402, "预警值格式错误");
		}
		w.addProperty("YuJingDate", now());
		w.addProperty("YuJingState", "0");
		return w;
	}

	private static Market market(String type) {
		for (Market m : state.markets.values()) if (m.type.equals(type)) return m;
		throw new Fail(401, "品种不存在");
	}

	static JsonObject user(String id) {
		JsonObject u = state.users.get(id);
		if (u == null) throw new Fail(401, "用户不存在");
		return u;
	}

	private static JsonObject analyst(String id) {
		JsonObject u = state.users.get(id);
		if (u == null || !s(u, "type").contains("1")) throw new Fail(401, "分析师不存在");
		return u;
	}

	private static JsonObject staff() {
		for (JsonObject u : state.users.values()) if (s(u, "type").contains("2")) return u;
		throw new Fail(401, "没有客服");
	}

	private static JsonObject byPhone(String phone) {
		for (JsonObject u : state.users.values()) if (s(u, "userName").equals(phone)) return u;
		return null;
	}

	private static JsonObject byNick(String nick) {
		for (JsonObject u : state.users.values()) if (!nick.isEmpty() && s(u, "userNick").equals(nick)) return u;
		return null;
	}

	/** The fields LoginEntity / AnalystEntity read. */
	static JsonObject pub(JsonObject u) {
		return obj("userId", s(u, "userId"), "userName", s(u, "userName"), "userNick", s(u, "userNick"),
				"avatar", s(u, "avatar"), "userSignature", s(u, "userSignature"), "type", s(u, "type"));
	}

	/** The room whose liveId or analyst's user id is key, or null. */
	static JsonObject room(String key) {
		for (JsonObject r : list(state.data, "rooms")) if (s(r, "liveId").equals(key) || s(r, "analystId").equals(key)) return r;
		return null;
	}

	private static JsonObject room(JsonObject r) {
		JsonObject e = obj("liveId", s(r, "liveId"), "liveTopIc", s(r, "liveTopIc"), "liveTime", s(r, "liveTime"),
				"liveCount", String.valueOf(Hubs.roomCount(s(r, "analystId"))));
		e.add("analyster", pub(state.users.get(s(r, "analystId"))));
		return e;
	}

	static <T> List<T> mine(Map<String, List<T>> m, String key) {
		return m.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
	}

	static Set<String> set(Map<String, Set<String>> m, String key) {
		return m.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet());
	}

	private static JsonObject find(List<JsonObject> l, String field, String value, String reason) {
		for (JsonObject o : l) if (s(o, field).equals(value)) return o;
		throw new Fail(401, reason);
	}

	/** Page "skip" (1-based; 0 counts as 1) of "pageSize" (or "pagesize") items. */
	private static <T> List<T> page(List<T> l, Map<String, String> p) {
		int size = Math.max(1, num(p.containsKey("pageSize") ? p.get("pageSize") : p.containsKey("pagesize") ? p.get("pagesize") : "10"));
		int from = Math.min(l.size(), (Math.max(1, num(p(p, "skip"))) - 1) * size);
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	/** Like page, counted from the newest end, oldest first within the page. */
	private static <T> List<T> lastPage(List<T> l, Map<String, String> p) {
		List<T> r = new ArrayList<>(l);
		Collections.reverse(r);
		r = page(r, p);
		Collections.reverse(r);
		return r;
	}

	static List<JsonObject> list(JsonObject o, String key) {
		List<JsonObject> l = new ArrayList<>();
		if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) l.add(e.getAsJsonObject());
		return l;
	}

	private static List<String> strings(JsonObject o, String key) {
		List<String> l = new ArrayList<>();
		for (JsonElement e : o.getAsJsonArray(key)) l.add(e.getAsString());
		return l;
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String p(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	private static int num(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return Market.fmt(Market.SEC, System.currentTimeMillis());
	}

	/** A JSON object from name/value pairs (strings, numbers, booleans or JSON). */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			String k = (String) kv[i];
			Object v = kv[i + 1];
			if (v instanceof Number) o.addProperty(k, (Number) v);
			else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
			else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
			else o.addProperty(k, v == null ? "" : v.toString());
		}
		return o;
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			try {
				m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return m;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int r; (r = in.read(buf)) > 0; ) b.write(buf, 0, r);
		return b.toByteArray();
	}

	/** An uploaded picture, or a plain one-colour placeholder whose colour comes from the name. */
	private static byte[] image(String name) throws IOException {
		byte[] b = state.images.get(name);
		if (b != null) return b;
		BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
		for (int y = 0; y < 64; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
