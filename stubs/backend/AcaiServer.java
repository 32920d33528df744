/*
 * 后端服务器的替身（stand-in）：阿菜客户端所调用的后台接口的一个小型可运行替代品。
 * 基于 JDK 的 com.sun.net.httpserver 与 fastjson；每个接口的路径就是 Constant 中字段的名字（如 POST /LoginUrl），
 * 请求是 UTF-8 表单，回复是 UTF-8 的 JSON。状态都在内存中，启动时从旁边的 seed.json（类路径 /backend/seed.json）读入，
 * 用户、购物车、订单、地址、默认店铺、推送编号与标签由客户端自己的调用产生。
 * 另有：POST /smsCode（短信服务替身用来签发验证码，验证码打印在标准输出上）、GET /img/<名字>.png（生成的纯色图片）、
 * GET /download/acaiclient.apk（新版本下载，支持 Range；内容是确定生成的字节，并不是真正的安装包）。
 */
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class AcaiServer implements HttpHandler {
	/** 每页条数：店铺列表（含搜索）、商品列表、其他列表 */
	static final int SHOP_PAGE = 5, GOODS_PAGE = 20, LIST_PAGE = 10;
	static final String APK = "download/acaiclient.apk";

	/** 一个接口：收到表单字段，返回要写成 JSON 的回复 */
	interface Call {
		Object run(Map<String, String> p);
	}

	private HttpServer server;
	private ExecutorService pool;
	private String base;
	private final Map<String, Call> calls = new HashMap<String, Call>();
	private final AtomicInteger seq = new AtomicInteger(1000);
	private final Random random = new Random();
	private final byte[] apk = new byte[48 * 1024];
	private volatile String latestVersion;

	// 种子数据
	private final Map<String, JSONObject> shops = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> goods = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> cookMethods = new ArrayList<JSONObject>();
	private final List<JSONObject> evaluations = new ArrayList<JSONObject>();
	private final List<JSONObject> banners = new ArrayList<JSONObject>();
	private final List<JSONObject> notices = new ArrayList<JSONObject>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();

	// 客户端调用产生的状态（测试可读；读时请 synchronized (server)）
	/** userId → {userId, phoneNum, password, nickName, email, sex, picUrl} */
	public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** userId → 购物车行 {shoppingCartDetailsId, goodsId, goodsName, purchaseQuantity, price, shopId, shopName, ...} */
	public final Map<String, List<JSONObject>> carts = new HashMap<String, List<JSONObject>>();
	/** 订单 {orderId, userId, shopId, addressId, orderStatus(int), ..., lines:[{goodsId, goodsName, purchaseQuantity, price, imgUrl}]} */
	public final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** 地址 {addressId, userId, province, city, district, detail, longitude, latitude} */
	public final List<JSONObject> addresses = new ArrayList<JSONObject>();
	/** userId → shopId */
	public final Map<String, String> defaultShops = new HashMap<String, String>();
	/** userId → 推送 clientId */
	public final Map<String, String> clientIds = new HashMap<String, String>();
	/** userId → 标签 */
	public final Map<String, Set<String>> tags = new HashMap<String, Set<String>>();

	public static AcaiServer start(int port) {
		AcaiServer s = new AcaiServer();
		try {
			s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("cannot bind port " + port, e);
		}
		s.base = "http://127.0.0.1:" + s.server.getAddress().getPort() + "/";
		s.load();
		s.register();
		s.server.createContext("/", s);
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "acai-backend");
			t.setDaemon(true);
			return t;
		});
		s.server.setExecutor(s.pool);
		s.server.start();
		return s;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("acai.port", 8080);
		System.out.println(start(port).getBaseUrl());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return base;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** 该号码最近一次签发的短信验证码，没有则为 null */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** 最新的客户端版本号 */
	public void setLatestVersion(String v) {
		latestVersion = v;
	}

	// ---------------------------------------------------------------- 种子数据

	private void load() {
		JSONObject seed;
		try (InputStream in = AcaiServer.class.getResourceAsStream("/backend/seed.json")) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;)
				buf.write(b, 0, n);
			seed = JSON.parseObject(new String(buf.toByteArray(), "UTF-8"), Feature.OrderedField);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read /backend/seed.json", e);
		}
		latestVersion = seed.getString("latestVersion");
		for (JSONObject s : list(seed, "shops")) {
			s.put("imgUrl", img("shop" + s.getString("shopId")));
			shops.put(s.getString("shopId"), s);
		}
		for (JSONObject g : list(seed, "goods")) {
			String shopName = shops.get(g.getString("shopId")).getString("shopName");
			def(g, "isRecommend", 0);
			def(g, "recommendPrice", g.getDoubleValue("goodsPrice"));
			def(g, "grade", 5);
			def(g, "leastWeight", 1);
			def(g, "singleFlag", 0);
			def(g, "goodsState", "1");
			def(g, "suppliers", shopName);
			def(g, "productPlace", "辽宁大连");
			def(g, "deliverDate", "当日送达");
			def(g, "goodsDes", g.getString("goodsName") + "，" + shopName + "每日新鲜直供。");
			def(g, "nutrientValueDes", "");
			g.put("imgUrl", img("goods" + g.getString("goodsId")));
			goods.put(g.getString("goodsId"), g);
		}
		cookMethods.addAll(list(seed, "cookMethods"));
		for (JSONObject c : cookMethods)
			c.put("imgUrl", img("cook" + c.getString("cookingMethodId")));
		evaluations.addAll(list(seed, "evaluations"));
		for (JSONObject b : list(seed, "banners")) {
			b.put("imgUrl", img("banner" + b.getString("bannerId")));
			banners.add(b);
		}
		notices.addAll(list(seed, "notices"));
		for (JSONObject u : list(seed, "users")) {
			u.put("picUrl", img("user" + u.getString("userId")));
			users.put(u.getString("userId"), u);
		}
		addresses.addAll(list(seed, "addresses"));
		for (JSONObject o : list(seed, "orders")) {
			JSONObject lines = o.getJSONObject("lines");
			List<String[]> items = new ArrayList<String[]>();
			for (String id : lines.keySet()) {
				JSONObject g = goods.get(id);
				items.add(new String[] { id, price(g) + "", lines.getString(id), g.getString("goodsName") });
			}
			JSONObject made = newOrder(o.getString("orderId"), o.getString("userId"), o.getString("addressId"),
					o.getString("mark"), shops.get(o.getString("shopId")), items, Long.parseLong(o.getString("orderDate")));
			int status = o.getIntValue("orderStatus");
			made.put("orderStatus", status);
			made.put("senderName", o.containsKey("senderName") ? o.getString("senderName") : "");
			made.put("senderPhone", o.containsKey("senderPhone") ? o.getString("senderPhone") : "");
			long date = Long.parseLong(made.getString("orderDate"));
			if (status >= 3 && status != 6)
				made.put("startTime", (date + 1800000L) + "");
			if (status == 4)
				made.put("endTime", (date + 5400000L) + "");
			orders.add(made);
		}
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) (i * 31 + (i >> 8) * 7);
	}

	private static List<JSONObject> list(JSONObject o, String key) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = o.getJSONArray(key);
		if (a != null)
			for (int i = 0; i < a.size(); i++)
				l.add(a.getJSONObject(i));
		return l;
	}

	private static void def(JSONObject o, String key, Object value) {
		if (!o.containsKey(key))
			o.put(key, value);
	}

	private String img(String name) {
		return base + "img/" + name + ".png";
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			if (path.startsWith("img/")) {
				image(ex, path.substring(4));
				return;
			}
			if (path.equals(APK)) {
				download(ex);
				return;
			}
			Call call = calls.get(path);
			if (call == null) {
				send(ex, 404, "text/plain", "no such call: /" + path);
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), p);
			form(new String(readAll(ex.getRequestBody()), "UTF-8"), p);
			Object reply;
			synchronized (this) {
				reply = call.run(p);
			}
			send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	/** 解析 urlencoded 表单；没有 "=" 的字段值为空串 */
	static void form(String s, Map<String, String> into) throws IOException {
		if (s == null || s.length() == 0)
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		return buf.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes("UTF-8"), 0, body.getBytes("UTF-8").length);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b, int off, int len) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		if (head)
			ex.getResponseHeaders().set("Content-Length", len + "");
		ex.sendResponseHeaders(status, head ? -1 : len == 0 ? -1 : len);
		if (!head && len > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(b, off, len);
			out.close();
		}
	}

	/** 纯色 PNG，颜色由名字决定 */
	private void image(HttpExchange ex, String file) throws IOException {
		Matcher m = Pattern.compile("([A-Za-z0-9_-]+)\\.png").matcher(file);
		if (!m.matches()) {
			send(ex, 404, "text/plain", "no such image");
			return;
		}
		String name = m.group(1);
		boolean banner = name.startsWith("banner");
		BufferedImage im = new BufferedImage(banner ? 640 : 200, banner ? 240 : 200, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
		for (int y = 0; y < im.getHeight(); y++)
			for (int x = 0; x < im.getWidth(); x++)
				im.setRGB(x, y, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(im, "png", png);
		byte[] b = png.toByteArray();
		send(ex, 200, "image/png", b, 0, b.length);
	}

	/** 新版本下载，支持 "bytes=a-b"、"bytes=a-"、"bytes=-n" */
	private void download(HttpExchange ex) throws IOException {
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null) {
			send(ex, 200, "application/vnd.android.package-archive", apk, 0, apk.length);
			return;
		}
		Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
		long from = -1, to = apk.length - 1;
		if (m.matches() && m.group(1).length() > 0) {
			from = Long.parseLong(m.group(1));
			if (m.group(2).length() > 0)
				to = Math.min(Long.parseLong(m.group(2)), apk.length - 1);
		} else if (m.matches() && m.group(2).length() > 0) {
			from = Math.max(0, apk.length - Long.parseLong(m.group(2)));
		}
		if (from < 0 || from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
			send(ex, 416, "text/plain", "bad range");
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
		send(ex, 206, "application/vnd.android.package-archive", apk, (int) from, (int) (to - from + 1));
	}

	// ---------------------------------------------------------------- 回复与小工具

	static JSONObject o(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject ok(Object result) {
		return o("code", "0", "result", result);
	}

	/** 结果是文本的拒绝（LoginBean 形状） */
	static JSONObject no(String code, String message) {
		return o("code", code, "result", message);
	}

	/** 结果是列表或对象的拒绝（带 errMsg） */
	static JSONObject err(String message) {
		return o("code", "1", "errMsg", message);
	}

	static String s(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	/** pageSize 是从 1 开始的页码；小于 1 或超出末页得到空列表 */
	static <T> List<T> page(List<T> all, String pageNo, int size) {
		int n;
		try {
			n = Integer.parseInt(pageNo.trim());
		} catch (Exception e) {
			n = 1;
		}
		int from = (n - 1) * size;
		return from < 0 || from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static Double num(String s) {
		try {
			return Double.valueOf(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/** 整数不带小数点，如 2.0 → "2" */
	static String fmt(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	static double price(JSONObject g) {
		return g.getIntValue("isRecommend") != 0 ? g.getDoubleValue("recommendPrice") : g.getDoubleValue("goodsPrice");
	}

	/** 两点间的整米数（球面距离） */
	static long metres(double lat1, double lon1, double lat2, double lon2) {
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lon2 - lon1) * r / 2);
		double h = a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b;
		return Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/** 从 (lat, lon) 到店铺的距离，坐标无效时为 -1 */
	static long distance(JSONObject shop, Double lat, Double lon) {
		return lat == null || lon == null ? -1 : metres(lat, lon, shop.getDoubleValue("latitude"), shop.getDoubleValue("longitude"));
	}

	static boolean sameCity(String a, String b) {
		return a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
	}

	private List<JSONObject> goodsOf(String shopId) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject g : goods.values())
			if (g.getString("shopId").equals(shopId))
				l.add(g);
		return l;
	}

	private long salesOf(String shopId) {
		double sum = 0;
		for (JSONObject g : goodsOf(shopId))
			sum += g.getDoubleValue("salesVolume");
		return Math.round(sum);
	}

	/** 店铺列表项（ShopSonBean / SearchShopSonBean 的字段） */
	private JSONObject shopView(JSONObject s, long dist) {
		JSONObject v = o("shopId", s.getString("shopId"), "shopName", s.getString("shopName"), "contactNum", s.getString("contactNum"),
				"linkMan", s.getString("linkMan"), "distance", dist < 0 ? "" : dist + "", "distributionMode", s.getString("distributionMode"),
				"shopState", s.getString("shopState"), "imgUrl", s.getString("imgUrl"), "lastWeekCjl", salesOf(s.getString("shopId")) + "",
				"todayRecommend", "", "oldPrice", "", "nowPrice", "", "salesType", "0");
		for (JSONObject g : goodsOf(s.getString("shopId")))
			if (g.getIntValue("isRecommend") != 0) {
				v.put("todayRecommend", g.getString("goodsName"));
				v.put("oldPrice", fmt(g.getDoubleValue("goodsPrice")));
				v.put("nowPrice", fmt(g.getDoubleValue("recommendPrice")));
				v.put("salesType", g.getString("salesType"));
				break;
			}
		return v;
	}

	/** 按距离排好的店铺；坐标无效时按编号 */
	private List<JSONObject> shopsByDistance(final Double lat, final Double lon) {
		List<JSONObject> l = new ArrayList<JSONObject>(shops.values());
		if (lat != null && lon != null)
			Collections.sort(l, Comparator.comparingLong((JSONObject s) -> distance(s, lat, lon)));
		return l;
	}

	private JSONObject user(Map<String, String> p) {
		return users.get(s(p, "userId"));
	}

	private JSONObject userByPhone(String phone) {
		for (JSONObject u : users.values())
			if (u.getString("phoneNum").equals(phone))
				return u;
		return null;
	}

	// ---------------------------------------------------------------- 接口

	private void register() {
		// 账户
		calls.put("smsCode", this::issueSms);
		calls.put("LoginUrl", this::login);
		calls.put("user_phoneVerify", p -> o("code", userByPhone(s(p, "phonenumber")) != null ? "1" : "0"));
		calls.put("VerificationCode", p -> verify(p, false));
		calls.put("findPw", p -> verify(p, true));
		calls.put("changePersonalPw", this::changePw);
		calls.put("getPersonalInfo", this::personalInfo);
		calls.put("changePersonalInfo", this::changeInfo);
		calls.put("setClientId", this::setClientId);
		calls.put("SetTag", this::setTag);
		calls.put("checkVersion", this::checkVersion);
		// 店铺与商品
		calls.put("getBannerArray", p -> ok(page(banners, s(p, "pageSize"), SHOP_PAGE)));
		calls.put("getAllShopList", this::allShops);
		calls.put("getGoodsTypeArr", this::goodsTypes);
		calls.put("getGoodsList", this::goodsList);
		calls.put("getGoodsDetails", this::goodsDetails);
		calls.put("getEvaluationList", this::evaluationList);
		calls.put("setDefaultShop", this::setDefaultShop);
		calls.put("shopSearch", this::shopSearch);
		calls.put("goodsSearch", this::goodsSearch);
		// 购物车、订单、地址、消息
		calls.put("insertShopCart", this::insertCart);
		calls.put("getShopCartList", this::cartList);
		calls.put("deleteShopCartList", this::deleteCart);
		calls.put("madeOrderByGoodsArrayId", p -> makeOrders(p, s(p, "dataArray")));
		calls.put("madeOrderByGoodsId", p -> makeOrders(p, s(p, "goodsId") + ":" + s(p, "goodsPrice") + ":" + s(p, "count")));
		calls.put("userGetOrderListByUndone", p -> orderList(p, false));
		calls.put("userGetOrderListByDone", p -> orderList(p, true));
		calls.put("getOrderDeatil", this::orderDetail);
		calls.put("CancleOrderByUserId", this::cancelOrder);
		calls.put("getAddressArray", this::addressList);
		calls.put("addAddress", this::addAddress);
		calls.put("delAddress", this::delAddress);
		calls.put("getUserNotifyList", this::notices);
	}

	/** 短信服务替身签发验证码（不是 Constant 中的接口） */
	private Object issueSms(Map<String, String> p) {
		String phone = s(p, "phonenumber");
		if (phone.length() == 0)
			return no("1", "手机号为空");
		String code = String.format("%04d", random.nextInt(10000));
		smsCodes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return o("code", "0");
	}

	private Object login(Map<String, String> p) {
		JSONObject u = userByPhone(s(p, "username"));
		if (u == null)
			return no("2002", "用户不存在");
		if (!u.getString("password").equals(s(p, "password")))
			return no("2003", "密码错误");
		return no("2001", u.getString("userId"));
	}

	/** 注册（reset=false）或找回密码（reset=true），核对签发给该号码的短信验证码 */
	private Object verify(Map<String, String> p, boolean reset) {
		String phone = s(p, "phonenumber"), pw = s(p, "password");
		JSONObject u = userByPhone(phone);
		if (!phone.matches("1\\d{10}") || (u == null) == reset)
			return o("code", 518, "userId", "");
		String code = smsCodes.get(phone);
		if (code == null || !code.equals(s(p, "codenumber")))
			return o("code", 520, "userId", "");
		if (pw.length() == 0)
			return o("code", 517, "userId", "");
		if (reset) {
			u.put("password", pw);
		} else {
			String id = seq.incrementAndGet() + "";
			u = o("userId", id, "phoneNum", phone, "password", pw, "nickName", phone, "email", "", "sex", "", "picUrl", img("user" + id));
			users.put(id, u);
		}
		return o("code", 200, "userId", u.getString("userId"));
	}

	private Object changePw(Map<String, String> p) {
		JSONObject u = user(p);
		if (u == null)
			return no("1", "用户不存在");
		if (!u.getString("password").equals(s(p, "oldPw")))
			return no("1", "原密码错误");
		if (s(p, "newPw").length() == 0)
			return no("1", "新密码不能为空");
		u.put("password", s(p, "newPw"));
		return no("0", "修改成功");
	}

	private Object personalInfo(Map<String, String> p) {
		JSONObject u = user(p);
		if (u == null)
			return err("用户不存在");
		return ok(o("picUrl", u.getString("picUrl"), "nickName", u.getString("nickName"), "phoneNum", u.getString("phoneNum"),
				"email", u.getString("email"), "sex", u.getString("sex")));
	}

	private Object changeInfo(Map<String, String> p) {
		JSONObject u = user(p);
		if (u == null)
			return no("1", "用户不存在");
		for (String k : new String[] { "nickName", "email", "sex" })
			if (p.containsKey(k))
				u.put(k, s(p, k));
		return no("0", "修改成功");
	}

	private Object setClientId(Map<String, String> p) {
		if (user(p) == null)
			return no("1", "用户不存在");
		if (s(p, "clientId").length() == 0)
			return no("1", "clientId 为空");
		clientIds.put(s(p, "userId"), s(p, "clientId"));
		return no("0", "设置成功");
	}

	/** 推送接收器把 clientId 也发到这里 */
	private Object setTag(Map<String, String> p) {
		if (user(p) == null)
			return no("1", "用户不存在");
		if (s(p, "tag").length() == 0 && s(p, "clientId").length() == 0)
			return no("1", "标签为空");
		if (s(p, "clientId").length() > 0)
			clientIds.put(s(p, "userId"), s(p, "clientId"));
		if (s(p, "tag").length() > 0) {
			if (!tags.containsKey(s(p, "userId")))
				tags.put(s(p, "userId"), new LinkedHashSet<String>());
			tags.get(s(p, "userId")).add(s(p, "tag"));
		}
		return no("0", "设置成功");
	}

	/** 比较 "1.10" 与 "1.9" 这样的版本号 */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			Double u = i < x.length ? num(x[i]) : Double.valueOf(0), v = i < y.length ? num(y[i]) : Double.valueOf(0);
			int c = Double.compare(u == null ? 0 : u, v == null ? 0 : v);
			if (c != 0)
				return c;
		}
		return 0;
	}

	private Object checkVersion(Map<String, String> p) {
		if (compareVersions(latestVersion, s(p, "deviceVersion")) > 0)
			return ok(base + APK);
		return no("1", "已是最新版本");
	}

	private Object allShops(Map<String, String> p) {
		String city = s(p, "city");
		List<JSONObject> l = shopsByDistance(num(s(p, "latitude")), num(s(p, "lontitude")));
		for (Iterator<JSONObject> it = l.iterator(); it.hasNext();) {
			String c = it.next().getString("city");
			if (city.length() > 0 && !sameCity(city, c))
				it.remove();
		}
		// 登录用户的默认店铺排在最前
		String def = "1".equals(s(p, "type")) ? defaultShops.get(s(p, "userId")) : null;
		for (JSONObject sh : new ArrayList<JSONObject>(l))
			if (sh.getString("shopId").equals(def)) {
				l.remove(sh);
				l.add(0, sh);
			}
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject sh : page(l, s(p, "pageSize"), SHOP_PAGE))
			r.add(shopView(sh, distance(sh, num(s(p, "latitude")), num(s(p, "lontitude")))));
		return ok(r);
	}

	private Object goodsTypes(Map<String, String> p) {
		if (!shops.containsKey(s(p, "shopId")))
			return no("1", "店铺不存在");
		Set<Integer> types = new TreeSet<Integer>();
		for (JSONObject g : goodsOf(s(p, "shopId")))
			types.add(g.getIntValue("goodsType"));
		if (types.isEmpty())
			return no("1002", "该店铺暂无在售商品");
		List<String> r = new ArrayList<String>();
		for (Integer t : types)
			r.add(t + "");
		return ok(r);
	}

	private Object goodsList(Map<String, String> p) {
		if (!shops.containsKey(s(p, "shopId")))
			return o("code", 1, "errMsg", "店铺不存在");
		String type = s(p, "goodsType");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject g : goodsOf(s(p, "shopId")))
			if (type.length() == 0 || type.equals("0") || type.equals(g.getString("goodsType")))
				l.add(g);
		return o("code", 0, "result", page(l, s(p, "pageSize"), GOODS_PAGE));
	}

	/** 某商品的评价，新的在前 */
	private List<JSONObject> evaluationsOf(String goodsId) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject e : evaluations)
			if (e.getString("goodsId").equals(goodsId))
				l.add(e);
		Collections.sort(l, Comparator.comparing((JSONObject e) -> e.getString("evaluationDate")).reversed());
		return l;
	}

	/** cookMethod 与 lastEvaluation 都是文本（NewGoodsDetailS） */
	private Object goodsDetails(Map<String, String> p) {
		JSONObject g = goods.get(s(p, "goodsId"));
		if (g == null)
			return err("商品不存在");
		JSONObject r = (JSONObject) g.clone();
		r.put("goosId", g.getString("goodsId"));
		r.put("saleType", g.getIntValue("salesType"));
		String cook = "";
		for (JSONObject c : cookMethods)
			if (c.getString("goodsId").equals(g.getString("goodsId"))) {
				cook = c.getString("cookingMethodName") + "：" + c.getString("cookingMethodDes");
				break;
			}
		List<JSONObject> ev = evaluationsOf(g.getString("goodsId"));
		r.put("cookMethod", cook);
		r.put("lastEvaluation", ev.isEmpty() ? "" : ev.get(0).getString("evaluationContent"));
		return ok(r);
	}

	private Object evaluationList(Map<String, String> p) {
		if (!goods.containsKey(s(p, "goodsId")))
			return o("code", 1, "errMsg", "商品不存在");
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject e : page(evaluationsOf(s(p, "goodsId")), s(p, "pageSize"), LIST_PAGE))
			r.add(o("userName", e.getString("userName"), "evaluationDate", e.getString("evaluationDate"), "evaluationContent", e.getString("evaluationContent")));
		return o("code", 0, "result", r);
	}

	private Object setDefaultShop(Map<String, String> p) {
		if (user(p) == null)
			return no("1001", "用户不存在");
		JSONObject sh = shops.get(s(p, "shopId"));
		if (sh == null)
			return no("1001", "店铺不存在");
		defaultShops.put(s(p, "userId"), sh.getString("shopId"));
		return no("0", "已将" + sh.getString("shopName") + "设为默认店铺");
	}

	private Object shopSearch(Map<String, String> p) {
		String key = s(p, "shopName"), city = s(p, "city"), open = s(p, "isOpen"), mode = s(p, "distributionModeFlag");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject sh : shops.values())
			if (sh.getString("shopName").contains(key) && (city.length() == 0 || sameCity(city, sh.getString("city")))
					&& (!open.matches("[01]") || open.equals(sh.getString("shopState")))
					&& (!mode.matches("[01]") || mode.equals(sh.getString("distributionMode"))))
				l.add(sh);
		// 1：销量从高到低；2：销量从低到高
		String order = s(p, "orderTypeString");
		if (order.equals("1") || order.equals("2")) {
			Comparator<JSONObject> c = Comparator.comparingLong((JSONObject sh) -> salesOf(sh.getString("shopId")));
			Collections.sort(l, order.equals("1") ? c.reversed() : c);
		}
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject sh : page(l, s(p, "pageSize"), SHOP_PAGE)) {
			JSONObject v = shopView(sh, -1);
			v.remove("distance");
			r.add(v);
		}
		return o("code", 0, "result", r);
	}

	/** 按店铺分组的商品；一页 SHOP_PAGE 个店铺。没有数据时 result 是文本，好让客户端按 SearchGoodsNoData 解析 */
	private Object goodsSearch(Map<String, String> p) {
		String key = s(p, "goodsName"), type = s(p, "goodsTypeId"), shopId = s(p, "shopId");
		Double lat = num(s(p, "latitude")), lon = num(s(p, "lontitude"));
		final int dir = "2".equals(s(p, "priceType")) ? -1 : 1;
		List<JSONObject> groups = new ArrayList<JSONObject>();
		for (JSONObject sh : shopsByDistance(lat, lon)) {
			if (shopId.length() > 0 && !shopId.equals(sh.getString("shopId")))
				continue;
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject g : goodsOf(sh.getString("shopId")))
				if (g.getString("goodsName").contains(key) && (type.length() == 0 || type.equals("0") || type.equals(g.getString("goodsType"))))
					found.add(g);
			if (found.isEmpty())
				continue;
			// priceType 1：价格从低到高
			Collections.sort(found, (a, b) -> dir * Double.compare(price(a), price(b)));
			long d = distance(sh, lat, lon);
			JSONObject v = o("shopId", sh.getString("shopId"), "shopName", sh.getString("shopName"), "contactNum", sh.getString("contactNum"),
					"linkMan", sh.getString("linkMan"), "distributionMode", sh.getString("distributionMode"), "shopState", sh.getString("shopState"),
					"imgUrl", sh.getString("imgUrl"), "cjl", salesOf(sh.getString("shopId")), "goods", found);
			if (d >= 0)
				v.put("distance", d);
			groups.add(v);
		}
		List<JSONObject> r = page(groups, s(p, "pageSize"), SHOP_PAGE);
		return r.isEmpty() ? o("code", 0, "result", "没有找到相关商品") : o("code", 0, "result", r);
	}

	private Object insertCart(Map<String, String> p) {
		if (user(p) == null)
			return no("1", "请先登录");
		JSONObject g = goods.get(s(p, "goodsId"));
		if (g == null)
			return no("1", "商品不存在");
		Double n = num(s(p, "purchaseQuantity")), price = num(s(p, "price"));
		if (n == null || n <= 0)
			return no("1", "购买数量有误");
		if (price == null)
			price = price(g);
		List<JSONObject> cart = carts.get(s(p, "userId"));
		if (cart == null)
			carts.put(s(p, "userId"), cart = new ArrayList<JSONObject>());
		for (JSONObject line : cart)
			if (line.getString("goodsId").equals(g.getString("goodsId"))) {
				line.put("purchaseQuantity", fmt(num(line.getString("purchaseQuantity")) + n));
				line.put("price", fmt(price));
				return no("0", "已加入购物车");
			}
		JSONObject sh = shops.get(g.getString("shopId"));
		cart.add(o("shoppingCartDetailsId", seq.incrementAndGet() + "", "goodsId", g.getString("goodsId"), "goodsName", g.getString("goodsName"),
				"purchaseQuantity", fmt(n), "price", fmt(price), "shopId", sh.getString("shopId"), "shopName", sh.getString("shopName"),
				"distributionMode", sh.getString("distributionMode"), "salesType", g.getString("salesType"), "imgUrl", g.getString("imgUrl")));
		return no("0", "已加入购物车");
	}

	private Object cartList(Map<String, String> p) {
		if (user(p) == null)
			return err("用户不存在");
		List<JSONObject> cart = carts.get(s(p, "userId"));
		return ok(cart == null ? new ArrayList<JSONObject>() : cart);
	}

	private Object deleteCart(Map<String, String> p) {
		if (user(p) == null)
			return no("1", "用户不存在");
		List<JSONObject> cart = carts.get(s(p, "userId"));
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : s(p, "shoppingCartDetailsIdArray").split("-"))
			ids.add(id.trim());
		int removed = 0;
		if (cart != null)
			for (Iterator<JSONObject> it = cart.iterator(); it.hasNext();)
				if (ids.contains(it.next().getString("shoppingCartDetailsId"))) {
					it.remove();
					removed++;
				}
		return removed == 0 ? no("1", "购物车中没有这些商品") : no("0", "删除成功");
	}

	/** 一个店铺的订单；items 为 {goodsId, price, num, goodsName} */
	private JSONObject newOrder(String id, String userId, String addressId, String mark, JSONObject shop, List<String[]> items, long date) {
		List<JSONObject> lines = new ArrayList<JSONObject>();
		double sum = 0;
		for (String[] it : items) {
			sum += Double.parseDouble(it[1]) * Double.parseDouble(it[2]);
			lines.add(o("goodsId", it[0], "goodsName", it[3], "purchaseQuantity", fmt(Double.parseDouble(it[2])), "price", fmt(Double.parseDouble(it[1])),
					"imgUrl", goods.get(it[0]).getString("imgUrl")));
		}
		return o("orderId", id, "orderNo", new SimpleDateFormat("yyyyMMdd").format(new Date(date)) + String.format("%06d", Integer.parseInt(id)),
				"userId", userId, "addressId", addressId, "shopId", shop.getString("shopId"), "shopName", shop.getString("shopName"),
				"contactNum", shop.getString("contactNum"), "orderStatus", 1, "orderDate", date + "", "payCode", String.format("%06d", random.nextInt(1000000)),
				"senderName", "", "senderPhone", "", "accountPaid", String.format("%.2f", sum), "mark", mark, "startTime", "", "endTime", "", "lines", lines);
	}

	/** dataArray：goodsId:price:num[:goodsName]，以 "@" 连接，商品名取自商品本身；每个店铺一张订单，下单的商品从购物车移除 */
	private Object makeOrders(Map<String, String> p, String dataArray) {
		String userId = s(p, "userId");
		if (user(p) == null)
			return no("1", "用户不存在");
		boolean hasAddress = false;
		for (JSONObject a : addresses)
			hasAddress |= a.getString("addressId").equals(s(p, "addressId")) && a.getString("userId").equals(userId);
		if (!hasAddress)
			return no("1", "收货地址不存在");
		Map<String, List<String[]>> byShop = new LinkedHashMap<String, List<String[]>>();
		for (String item : dataArray.split("@")) {
			String[] f = item.split(":", 4);
			if (f.length < 3 || num(f[1]) == null || num(f[2]) == null || num(f[2]) <= 0)
				return no("1", "商品信息有误");
			JSONObject g = goods.get(f[0].trim());
			if (g == null)
				return no("1", "商品不存在");
			JSONObject sh = shops.get(g.getString("shopId"));
			if (!"1".equals(sh.getString("shopState")))
				return no("1", sh.getString("shopName") + "休息中，暂不接单");
			if (!byShop.containsKey(sh.getString("shopId")))
				byShop.put(sh.getString("shopId"), new ArrayList<String[]>());
			byShop.get(sh.getString("shopId")).add(new String[] { g.getString("goodsId"), f[1].trim(), f[2].trim(), g.getString("goodsName") });
		}
		Set<String> ordered = new LinkedHashSet<String>();
		for (Map.Entry<String, List<String[]>> e : byShop.entrySet()) {
			orders.add(newOrder(seq.incrementAndGet() + "", userId, s(p, "addressId"), s(p, "mark"), shops.get(e.getKey()), e.getValue(), System.currentTimeMillis()));
			for (String[] it : e.getValue())
				ordered.add(it[0]);
		}
		List<JSONObject> cart = carts.get(userId);
		if (cart != null)
			for (Iterator<JSONObject> it = cart.iterator(); it.hasNext();)
				if (ordered.contains(it.next().getString("goodsId")))
					it.remove();
		return no("0", "下单成功，共" + byShop.size() + "张订单");
	}

	/** 未完成：状态 1-3；已完成：4-7。新的在前 */
	private Object orderList(Map<String, String> p, boolean done) {
		if (user(p) == null)
			return err("用户不存在");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject od : orders)
			if (od.getString("userId").equals(s(p, "userId")) && (od.getIntValue("orderStatus") > 3) == done)
				l.add(od);
		Collections.sort(l, Comparator.comparingLong((JSONObject od) -> Long.parseLong(od.getString("orderDate"))).reversed());
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject od : page(l, s(p, "pageSize"), LIST_PAGE)) {
			JSONObject v = o();
			for (String k : new String[] { "orderId", "orderNo", "orderStatus", "orderDate", "payCode", "senderName", "senderPhone", "shopName", "accountPaid", "contactNum" })
				v.put(k, od.get(k));
			r.add(v);
		}
		return ok(r);
	}

	private JSONObject order(String id) {
		for (JSONObject od : orders)
			if (od.getString("orderId").equals(id))
				return od;
		return null;
	}

	private Object orderDetail(Map<String, String> p) {
		JSONObject od = order(s(p, "orderId"));
		if (od == null)
			return err("订单不存在");
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (Object x : page(od.getJSONArray("lines"), s(p, "pageSize"), LIST_PAGE)) {
			JSONObject v = (JSONObject) ((JSONObject) x).clone();
			for (String k : new String[] { "senderName", "senderPhone", "startTime", "endTime", "mark" })
				v.put(k, od.get(k));
			r.add(v);
		}
		return ok(r);
	}

	private Object cancelOrder(Map<String, String> p) {
		JSONObject od = order(s(p, "orderId"));
		if (od == null)
			return no("1", "订单不存在");
		if (od.getIntValue("orderStatus") > 3)
			return no("2", "订单已结束，不能取消");
		od.put("orderStatus", 6);
		return no("0", "订单已取消");
	}

	private Object addressList(Map<String, String> p) {
		if (user(p) == null)
			return err("用户不存在");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject a : addresses)
			if (a.getString("userId").equals(s(p, "userId")))
				l.add(a);
		return ok(page(l, s(p, "pageSize"), LIST_PAGE));
	}

	/** 省、市、区从地址文本中取出（如 "辽宁省大连市中山区人民路"），其余为 detail */
	private Object addAddress(Map<String, String> p) {
		if (user(p) == null)
			return err("用户不存在");
		String text = s(p, "addressDetail");
		if (text.length() == 0)
			return err("地址不能为空");
		Matcher m = Pattern.compile("([^省]*省)?([^市]*市)?([^区县]*[区县])?(.*)").matcher(text);
		m.matches();
		String id = seq.incrementAndGet() + "";
		addresses.add(o("addressId", id, "userId", s(p, "userId"), "province", m.group(1) == null ? "" : m.group(1), "city", m.group(2) == null ? "" : m.group(2),
				"district", m.group(3) == null ? "" : m.group(3), "detail", m.group(4).length() == 0 ? text : m.group(4),
				"longitude", s(p, "longitude"), "latitude", s(p, "latitude")));
		return ok(id);
	}

	private Object delAddress(Map<String, String> p) {
		for (Iterator<JSONObject> it = addresses.iterator(); it.hasNext();) {
			JSONObject a = it.next();
			if (a.getString("addressId").equals(s(p, "addressId")) && a.getString("userId").equals(s(p, "userId"))) {
				it.remove();
				return no("0", "删除成功");
			}
		}
		return no("1", "地址不存在");
	}

	private Object notices(Map<String, String> p) {
		List<JSONObject> l = new ArrayList<JSONObject>(notices);
		Collections.sort(l, Comparator.comparingLong((JSONObject n) -> Long.parseLong(n.getString("date"))).reversed());
		return ok(page(l, s(p, "pageSize"), LIST_PAGE));
	}
}
