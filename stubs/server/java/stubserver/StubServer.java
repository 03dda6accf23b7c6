package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The seller app's backend for this machine: the state lives in memory, seeded from seed.json at
 * start, and every answer is computed from that state and the request. Answers are
 * {"success", "error_code", "msg", "result"}; a refusal is success false with a msg saying why.
 * POST (or GET) /api/..., /version/check; GET /kaptcha.jsp and /images/&lt;path&gt;.
 */
public class StubServer {

	private static final Gson GSON = new Gson();
	private static final String[] SCOPES = {"餐饮快跑", "超市购物", "水果生鲜", "清真外卖", "送药上门", "鲜花蛋糕", "茶水甜品", "我跑生活"};
	private static final Map<String, String> STATE_NAMES = new HashMap<String, String>();
	static {
		String[] names = {"1", "待接单", "2", "已接单", "3", "已拒绝接单", "4", "配送员已接单", "5", "配送员已拒绝",
				"6", "正在配送", "7", "已完成", "8", "客户已拒收", "11", "被催单"};
		for (int i = 0; i < names.length; i += 2) STATE_NAMES.put(names[i], names[i + 1]);
	}
	private static final Comparator<JsonObject> NEWEST_FIRST = new Comparator<JsonObject>() {
		public int compare(JsonObject a, JsonObject b) {
			return s(b, "addTime").compareTo(s(a, "addTime"));
		}
	};

	private final HttpServer http;
	private final JsonObject db;
	/** Uploaded files by their path under /images/. */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Random random = new Random();

	/** Starts on 127.0.0.1:port (0 = a free port). */
	public static StubServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		return new StubServer(port);
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("Stub server at http://127.0.0.1:" + server.port() + "/");
	}

	private StubServer(int port) throws IOException {
		try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			db = GSON.fromJson(in, JsonObject.class);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The live state (the seed's layout); synchronize on it while reading or changing it. */
	public JsonObject db() {
		return db;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			// The raw target: a path starting with "//" would otherwise parse as a host name.
			String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceAll("/+", "/").replaceFirst("^/", "");
			if (path.startsWith("images/")) {
				byte[] png;
				synchronized (db) {
					png = image(path.substring("images/".length()));
				}
				if (png == null) send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, png.length > 0 && (png[0] & 0xFF) == 0xFF ? "image/jpeg" : "image/png", png);
				return;
			}
			if (path.equals("kaptcha.jsp")) {
				kaptcha(ex);
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			readParams(ex, p, files);
			JsonObject answer;
			synchronized (db) {
				answer = answer(path, p, files, ex.getRequestHeaders());
			}
			if (answer == null) send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
			else send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Query string plus the body: form-urlencoded, multipart/form-data or a JSON object. */
	private static void readParams(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
		urlDecode(ex.getRequestURI().getRawQuery(), p);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
		byte[] body = buf.toByteArray();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.toLowerCase(Locale.ROOT).startsWith("multipart/") && boundary.find()) {
			multipart(body, boundary.group(1), p, files);
			return;
		}
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.startsWith("{")) {
			for (Map.Entry<String, JsonElement> e : GSON.fromJson(text, JsonObject.class).entrySet())
				p.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
		} else {
			urlDecode(text, p);
		}
	}

	private static void urlDecode(String text, Map<String, String> p) throws IOException {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) continue;
			p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) return;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = headerAttr(head, "name");
			if (headerAttr(head, "filename") != null) files.put(name, data);
			else if (name != null) p.put(name, new String(data, StandardCharsets.UTF_8));
			at = next;
		}
	}

	private static String headerAttr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- captcha page and images ----

	/** A new captcha for the caller's session (a new session when its cookie names none). */
	private void kaptcha(HttpExchange ex) throws IOException {
		String text;
		String session;
		synchronized (db) {
			session = session(ex.getRequestHeaders());
			if (session == null) session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 4; i++) sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
			text = sb.toString();
			db.getAsJsonObject("kaptchas").addProperty(session, text);
		}
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
		String page = "<html><head><meta charset=\"utf-8\"><title>kaptcha</title></head>"
				+ "<body><span id=\"kaptcha\">" + text + "</span></body></html>";
		send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/** The known JSESSIONID among the request's cookie headers, or null. */
	private String session(Headers headers) {
		List<String> cookies = headers.get("Cookie");
		if (cookies == null) return null;
		for (String header : cookies) {
			for (String cookie : header.split("[;,]")) {
				String c = cookie.trim();
				if (c.startsWith("JSESSIONID=") && db.getAsJsonObject("kaptchas").has(c.substring(11))) return c.substring(11);
			}
		}
		return null;
	}

	/** An uploaded file, a seeded colour drawn as a PNG, or qrcode/&lt;orderUid&gt;/&lt;role&gt;.png. */
	private byte[] image(String path) throws Exception {
		if (uploads.containsKey(path)) return uploads.get(path);
		BufferedImage img = null;
		JsonObject colours = db.getAsJsonObject("images");
		Matcher qr = Pattern.compile("qrcode/([^/]+)/([^/]+)\\.png").matcher(path);
		if (colours.has(path)) {
			img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.decode(colours.get(path).getAsString()).getRGB();
			for (int y = 0; y < 160; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, rgb);
		} else if (qr.matches() && orderByUid(qr.group(1)) != null) {
			JsonObject code = new JsonObject();
			code.addProperty("orderUid", qr.group(1));
			code.addProperty("role", qr.group(2));
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.MARGIN, 2);
			BitMatrix m = new QRCodeWriter().encode(code.toString(), BarcodeFormat.QR_CODE, 300, 300, hints);
			img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
		}
		if (img == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private JsonObject orderByUid(String uid) {
		for (JsonObject shop : objs(db.getAsJsonArray("shops")))
			for (JsonObject o : objs(shop.getAsJsonArray("orders"))) if (uid.equals(s(o, "uid"))) return o;
		return null;
	}

	// ---- dispatcher ----

	private static class Refused extends RuntimeException {
		Refused(String msg) {
			super(msg);
		}
	}

	private JsonObject answer(String path, Map<String, String> p, Map<String, byte[]> files, Headers headers) {
		try {
			switch (path) {
				case "version/check": return version(p);
				case "api/shop/authorize": return authorize(p);
				case "api/shop/getVerificationCode": return verificationCode(p, headers);
				case "api/shop/checkCode": return checkCode(p);
				case "api/shop/resetPwd": return resetPwd(p);
				case "api/shop/register": return register(p, files);
				case "api/common/getAllProvince": return ok(regionList(db.getAsJsonArray("regions"), "provinceId", "provinceName"));
				case "api/common/getCityByProvinceId":
					return ok(regionList(region(db.getAsJsonArray("regions"), "provinceId", p.get("provinceId"), "省份不存在").getAsJsonArray("cities"), "cityId", "cityName"));
				case "api/common/getCountyByCityId": return ok(regionList(city(p.get("cityId")).getAsJsonArray("counties"), "countyId", "countyName"));
				default: break;
			}
			if (!path.startsWith("api/")) return null;
			JsonObject shop = loggedIn(p);
			JsonObject info = shop.getAsJsonObject("shopInfo");
			switch (path) {
				case "api/common/refreshChannelId": shop.addProperty("channelId", p.getOrDefault("channel_id", "")); return ok("");
				case "api/shop/bindPhone": return bindPhone(shop, p);
				case "api/shop/changePwd": return changePwd(shop, p);
				case "api/shop/saveOpinion": return saveOpinion(shop, p);
				case "api/shop/getShopInfo": JsonObject r = new JsonObject(); r.add("shopInfo", info.deepCopy()); return ok(r);
				case "api/shop/updateShopInfo": return updateShopInfo(shop, p, files);
				case "api/shop/order/getMyOrderList": return orderList(shop, p);
				case "api/shop/order/getOrderDetail": return orderDetail(shop, p);
				case "api/shop/order/acceptOrder": return move(shop, p, "1,11", "2", "接单", "接单成功");
				case "api/shop/order/refuseOrder": return move(shop, p, "1,11", "3", "拒单", "已拒绝接单");
				case "api/shop/order/deliverByMyself":
					if ("1".equals(s(info, "deliveryByPlatform"))) throw new Refused("本店由平台配送，不能自行配送");
					return move(shop, p, "2", "6", "配送", "已开始配送");
				case "api/shop/order/deliverSuccess": return move(shop, p, "6", "7", "确认送达", "订单已送达");
				case "api/shop/order/deleteOrder": return deleteOrder(shop, p);
				case "api/shop/order/deliverSuccessByScan": return deliverByScan(shop, p);
				case "api/shop/order/receiveOrderRemind": return receiveRemind(shop, p);
				case "api/shop/order/replyOrderRemind": return replyRemind(shop, p);
				case "api/shop/foodType/findMyFoodTypeList": return ok(shop.getAsJsonArray("foodTypes").deepCopy());
				case "api/shop/foodType/saveFoodType": return saveFoodType(shop, p);
				case "api/shop/foodType/deleteFoodType": return deleteFoodTypes(shop, p);
				case "api/shop/foodType/sortFoodType": return sortFoodTypes(shop, p);
				case "api/shop/food/getMyFoodList": return foodList(shop, p);
				case "api/shop/food/getFoodDetail": return foodDetail(shop, p);
				case "api/shop/food/saveFood": return saveFood(shop, p, files);
				case "api/shop/food/deleteFood": shop.getAsJsonArray("foods").remove(food(shop, p)); return ok("删除成功", "");
				case "api/shop/food/upDownFood": return upDownFood(shop, p);
				case "api/shop/activity/getMyActivities": return myActivities(shop);
				case "api/shop/activity/saveManJianActivity": return saveTiers(shop, p, "manJian", "cutAmount");
				case "api/shop/activity/saveManZengActivity": return saveTiers(shop, p, "manZeng", "zeng");
				case "api/shop/activity/getUseFullActivities": return usefulActivities();
				case "api/shop/activity/joinActivity": return joinActivity(shop, p);
				case "api/shop/comment/getShopComment": return shopComments(shop, p);
				case "api/shop/comment/getOrderComments": return orderComments(shop, p);
				case "api/shop/comment/replyComment": return replyComment(shop, p);
				case "api/shop/statistics/getMyStatistics": return statistics(shop, p);
				default: return null;
			}
		} catch (Refused r) {
			return envelope(false, r.getMessage(), new JsonPrimitive(""));
		}
	}

	// ---- account ----

	private JsonObject version(Map<String, String> p) {
		JsonObject v = db.getAsJsonObject("version");
		if (!s(v, "appId").equals(p.get("appId"))) throw new Refused("应用不存在");
		int no;
		try {
			no = Integer.parseInt(p.getOrDefault("versionNo", "").trim());
		} catch (NumberFormatException e) {
			throw new Refused("版本号错误");
		}
		JsonObject r = new JsonObject();
		r.addProperty("updateType", s(v, "stopped").equals("true") ? "stopUpdate" : no < v.get("minVersion").getAsInt() ? "forceUpdate"
				: no < v.get("latestVersion").getAsInt() ? "ignoreUpdate" : "noUpdate");
		JsonObject app = new JsonObject();
		app.addProperty("versionNo", v.get("latestVersion").getAsInt());
		app.addProperty("downloadUrl", s(v, "downloadUrl"));
		app.addProperty("updDesc", s(v, "updDesc"));
		r.add("appInfo", app);
		return ok(r);
	}

	private JsonObject authorize(Map<String, String> p) {
		if (!"password".equals(p.get("grant_type")) || !s(db, "clientId").equals(p.get("client_id"))
				|| !s(db, "clientSecret").equals(p.get("client_secret"))) throw new Refused("客户端认证失败");
		JsonObject shop = shopByPhone(p.get("username"));
		if (shop == null || !s(shop, "password").equals(p.get("password"))) throw new Refused("手机号或密码错误");
		String accessId = token();
		db.getAsJsonObject("logins").addProperty(accessId, s(shop, "uid"));
		JsonObject r = new JsonObject();
		r.addProperty("access_token", token());
		r.addProperty("access_id", accessId);
		r.addProperty("shopName", s(shop.getAsJsonObject("shopInfo"), "shopName"));
		r.addProperty("shopImage", s(shop.getAsJsonObject("shopInfo"), "shopImage"));
		r.addProperty("phone", s(shop, "phone"));
		return ok("登录成功", r);
	}

	private JsonObject verificationCode(Map<String, String> p, Headers headers) {
		String kaptcha = required(p, "kaptcha", "请输入图形验证码");
		String session = session(headers);
		if (session == null || !kaptcha.equalsIgnoreCase(s(db.getAsJsonObject("kaptchas"), session))) throw new Refused("图形验证码错误");
		String phone = phone(p.get("phone"));
		String type = p.getOrDefault("type", "");
		if (type.equals("register") && shopByPhone(phone) != null) throw new Refused("该手机号已注册");
		if (type.equals("forget") && shopByPhone(phone) == null) throw new Refused("该手机号未注册");
		if (!type.equals("register") && !type.equals("forget")) throw new Refused("验证码类型错误");
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		db.getAsJsonObject("codes").addProperty(phone, code);
		JsonObject r = new JsonObject();
		r.addProperty("code", code);
		return ok("验证码已发送", r);
	}

	private JsonObject checkCode(Map<String, String> p) {
		String phone = phone(p.get("phone"));
		String code = required(p, "code", "请输入验证码");
		if (!code.equals(s(db.getAsJsonObject("codes"), phone))) throw new Refused("验证码错误");
		return ok("验证成功", "");
	}

	private JsonObject resetPwd(Map<String, String> p) {
		JsonObject shop = shopByPhone(phone(p.get("phone")));
		if (shop == null) throw new Refused("该手机号未注册");
		shop.addProperty("password", required(p, "password", "请输入密码"));
		return ok("密码已重置", "");
	}

	private JsonObject register(Map<String, String> p, Map<String, byte[]> files) {
		String phone = phone(p.get("phone"));
		if (shopByPhone(phone) != null) throw new Refused("该手机号已注册");
		String password = required(p, "password", "请输入密码");
		JsonObject info = new JsonObject();
		info.addProperty("shopName", required(p, "shopName", "请输入商户名称"));
		info.addProperty("shopType", required(p, "shopType", "请选择商户类型"));
		info.addProperty("licence", required(p, "licence", "请选择营业执照类型").startsWith("有") ? "有" : "无");
		info.addProperty("legalPerson", required(p, "legalPerson", "请输入法人名称"));
		info.addProperty("telephone", required(p, "telephone", "请输入联系电话"));
		List<String> scopes = new ArrayList<String>();
		for (String n : p.getOrDefault("businessScope", "").split(",")) {
			if (n.trim().isEmpty()) continue;
			if (!n.trim().matches("[1-8]")) throw new Refused("经营范围错误");
			scopes.add(SCOPES[Integer.parseInt(n.trim()) - 1]);
		}
		if (scopes.isEmpty()) throw new Refused("请选择经营范围");
		info.addProperty("industryNames", join(scopes));
		JsonObject province = region(db.getAsJsonArray("regions"), "provinceId", p.get("provinceId"), "请选择省市区");
		JsonObject city = region(province.getAsJsonArray("cities"), "cityId", p.get("cityId"), "请选择省市区");
		JsonObject county = region(city.getAsJsonArray("counties"), "countyId", p.get("countyId"), "请选择省市区");
		info.addProperty("address", required(p, "address", "请输入详细地址"));
		info.addProperty("provinceName", s(province, "provinceName"));
		info.addProperty("cityName", s(city, "cityName"));
		info.addProperty("countyName", s(county, "countyName"));
		if (!files.containsKey("uploadFile")) throw new Refused("请上传图片");
		info.addProperty("shopImage", saveUpload("shop", files.get("uploadFile")));
		info.addProperty("shopDesc", "");
		info.addProperty("money", "0.00");
		info.addProperty("open", "0");
		info.addProperty("deliveryByPlatform", "0");
		JsonObject shop = new JsonObject();
		shop.addProperty("uid", nextId());
		shop.addProperty("phone", phone);
		shop.addProperty("password", password);
		for (String k : new String[]{"provinceId", "cityId", "countyId", "longitude", "latitude"}) shop.addProperty(k, p.getOrDefault(k, ""));
		shop.addProperty("channelId", "");
		shop.add("shopInfo", info);
		for (String k : new String[]{"foodTypes", "foods", "orders", "comments", "opinions"}) shop.add(k, new JsonArray());
		shop.add("manJian", new JsonObject());
		shop.add("manZeng", new JsonObject());
		db.getAsJsonArray("shops").add(shop);
		return ok("提交成功", "");
	}

	private JsonObject bindPhone(JsonObject shop, Map<String, String> p) {
		String phone = phone(p.get("phone"));
		JsonObject owner = shopByPhone(phone);
		if (owner != null && owner != shop) throw new Refused("该手机号已注册");
		shop.addProperty("phone", phone);
		return ok("绑定成功", "");
	}

	private JsonObject changePwd(JsonObject shop, Map<String, String> p) {
		if (!s(shop, "password").equals(p.get("oldPassword"))) throw new Refused("原密码错误");
		shop.addProperty("password", required(p, "newPassword", "请输入新密码"));
		return ok("密码修改成功", "");
	}

	private JsonObject saveOpinion(JsonObject shop, Map<String, String> p) {
		JsonObject o = new JsonObject();
		o.addProperty("content", required(p, "content", "请输入意见内容"));
		o.addProperty("telephone", required(p, "telephone", "请输入联系方式"));
		shop.getAsJsonArray("opinions").add(o);
		return ok("提交成功，感谢您的反馈", "");
	}

	private JsonObject updateShopInfo(JsonObject shop, Map<String, String> p, Map<String, byte[]> files) {
		JsonObject info = shop.getAsJsonObject("shopInfo");
		String type = p.getOrDefault("infoType", "");
		if (type.equals("shopImage")) {
			if (!files.containsKey("uploadFile")) throw new Refused("请上传图片");
			info.addProperty("shopImage", saveUpload("shop", files.get("uploadFile")));
		} else if (type.equals("telephone") || type.equals("shopDesc")) {
			info.addProperty(type, required(p, type, type.equals("telephone") ? "请输入联系电话" : "请输入门店简介"));
		} else if (type.equals("office")) {
			for (String k : new String[]{"officeStartTime", "officeEndTime", "startPrice", "longestDistance", "open", "deliveryFee"})
				if (p.containsKey(k)) info.addProperty(k, p.get(k).trim());
		} else {
			throw new Refused("修改类型错误");
		}
		return ok("修改成功", "");
	}

	// ---- orders ----

	private JsonObject orderList(JsonObject shop, Map<String, String> p) {
		List<String> states = Arrays.asList(p.getOrDefault("orderState", "").replace(" ", "").split(","));
		List<JsonObject> matching = new ArrayList<JsonObject>();
		double sum = 0;
		int undo = 0;
		for (JsonObject o : objs(shop.getAsJsonArray("orders"))) {
			if (s(o, "orderState").equals("1")) undo++;
			if (!p.containsKey("orderState") || states.contains(s(o, "orderState"))) {
				matching.add(o);
				sum += total(shop, o);
			}
		}
		Collections.sort(matching, NEWEST_FIRST);
		JsonArray rows = new JsonArray();
		for (JsonObject o : page(matching, p)) {
			JsonObject row = copy(o, "orderSn", "orderState", "hopeArriveTime", "address", "contact", "telephone", "payType",
					"addTime", "remindState", "remindNum", "waitTime");
			row.addProperty("totalAmount", money(total(shop, o)));
			rows.add(row);
		}
		JsonObject amount = new JsonObject();
		amount.addProperty("orderNum", String.valueOf(matching.size()));
		amount.addProperty("orderAmount", money(sum));
		JsonObject undoOrder = new JsonObject();
		undoOrder.addProperty("orderNum", undo);
		JsonObject r = new JsonObject();
		r.add("orderAmount", amount);
		r.add("undoOrder", undoOrder);
		r.add("orderList", rows);
		return ok(r);
	}

	private JsonObject orderDetail(JsonObject shop, Map<String, String> p) {
		JsonObject o = order(shop, p);
		JsonObject r = copy(o, "uid", "orderSn", "hopeArriveTime", "remark", "address", "contact", "telephone", "payType",
				"addTime", "deliveryManPhone", "remindNum");
		r.addProperty("shopOrderState", s(o, "orderState"));
		JsonArray items = new JsonArray();
		for (JsonObject item : objs(o.getAsJsonArray("orderItemList"))) {
			JsonObject i = item.deepCopy();
			i.addProperty("foodAmount", money(d(item, "foodPrice") * d(item, "foodNum")));
			items.add(i);
		}
		r.add("orderItemList", items);
		r.addProperty("deliveryFee", d(o, "deliveryFee"));
		r.addProperty("shopAmount", round2(total(shop, o) - ("1".equals(s(shop.getAsJsonObject("shopInfo"), "deliveryByPlatform")) ? d(o, "deliveryFee") : 0)));
		r.addProperty("qrcodeShop", "qrcode/" + s(o, "uid") + "/shop.png");
		return ok(r);
	}

	/** Moves an order from one of the states in from to the state to, or says why it cannot. */
	private JsonObject move(JsonObject shop, Map<String, String> p, String from, String to, String action, String done) {
		JsonObject o = order(shop, p);
		if (!Arrays.asList(from.split(",")).contains(s(o, "orderState")))
			throw new Refused("订单" + STATE_NAMES.get(s(o, "orderState")) + "，不能" + action);
		o.addProperty("orderState", to);
		return ok(done, "");
	}

	private JsonObject deleteOrder(JsonObject shop, Map<String, String> p) {
		move(shop, p, "3,7,8", "deleted", "删除", "");
		shop.getAsJsonArray("orders").remove(order(shop, p));
		return ok("删除成功", "");
	}

	private JsonObject deliverByScan(JsonObject shop, Map<String, String> p) {
		String uid = required(p, "orderUid", "二维码无效");
		required(p, "role", "二维码无效");
		for (JsonObject o : objs(shop.getAsJsonArray("orders"))) {
			if (!uid.equals(s(o, "uid"))) continue;
			if (!s(o, "orderState").equals("6")) throw new Refused("订单" + STATE_NAMES.get(s(o, "orderState")) + "，不能确认送达");
			o.addProperty("orderState", "7");
			return ok("订单" + s(o, "orderSn") + "已确认送达", "");
		}
		throw new Refused("不是本店的订单");
	}

	private JsonObject receiveRemind(JsonObject shop, Map<String, String> p) {
		JsonObject o = order(shop, p);
		if (!s(o, "orderState").equals("11")) throw new Refused("该订单没有催单");
		if (!s(o, "remindState").equals("0")) throw new Refused("该催单已确认");
		o.addProperty("remindState", "1");
		return ok("确认成功", "");
	}

	private JsonObject replyRemind(JsonObject shop, Map<String, String> p) {
		JsonObject o = order(shop, p);
		if (!s(o, "orderState").equals("11")) throw new Refused("该订单没有催单");
		o.addProperty("remindReply", required(p, "content", "请输入内容"));
		return ok("回复成功", "");
	}

	/** Items with packing plus the delivery fee. */
	private static double total(JsonObject shop, JsonObject o) {
		double sum = d(o, "deliveryFee");
		for (JsonObject i : objs(o.getAsJsonArray("orderItemList")))
			sum += d(i, "foodPrice") * d(i, "foodNum") + d(i, "packingPrice") * d(i, "packingAmount");
		return round2(sum);
	}

	private static JsonObject order(JsonObject shop, Map<String, String> p) {
		String sn = required(p, "orderSn", "缺少订单号");
		for (JsonObject o : objs(shop.getAsJsonArray("orders"))) if (sn.equals(s(o, "orderSn"))) return o;
		throw new Refused("订单不存在");
	}

	// ---- menu ----

	private JsonObject saveFoodType(JsonObject shop, Map<String, String> p) {
		String name = required(p, "name", "请输入分类");
		JsonObject type;
		if (p.containsKey("foodTypeUid") && !p.get("foodTypeUid").isEmpty()) {
			type = find(shop.getAsJsonArray("foodTypes"), p.get("foodTypeUid"), "分类不存在");
		} else {
			type = new JsonObject();
			type.addProperty("uid", nextId());
			shop.getAsJsonArray("foodTypes").add(type);
		}
		type.addProperty("name", name);
		return ok("保存成功", s(type, "uid"));
	}

	private JsonObject deleteFoodTypes(JsonObject shop, Map<String, String> p) {
		for (String uid : required(p, "foodTypeUids", "请选择分类").split(",")) {
			shop.getAsJsonArray("foodTypes").remove(find(shop.getAsJsonArray("foodTypes"), uid.trim(), "分类不存在"));
			for (JsonObject f : objs(shop.getAsJsonArray("foods")))
				if (uid.trim().equals(s(f, "foodType"))) shop.getAsJsonArray("foods").remove(f);
		}
		return ok("删除成功", "");
	}

	private JsonObject sortFoodTypes(JsonObject shop, Map<String, String> p) {
		JsonArray types = shop.getAsJsonArray("foodTypes");
		JsonArray sorted = new JsonArray();
		for (String uid : required(p, "foodTypeUids", "请选择分类").split(",")) {
			JsonObject t = find(types, uid.trim(), "分类不存在");
			types.remove(t);
			sorted.add(t);
		}
		sorted.addAll(types);
		shop.add("foodTypes", sorted);
		return ok("排序成功", "");
	}

	private JsonObject foodList(JsonObject shop, Map<String, String> p) {
		String type = required(p, "foodType", "请选择分类");
		String state = p.getOrDefault("state", "1");
		JsonArray r = new JsonArray();
		for (JsonObject f : objs(shop.getAsJsonArray("foods")))
			if (type.equals(s(f, "foodType")) && state.equals(s(f, "state"))) r.add(copy(f, "uid", "foodName", "price", "foodImg"));
		return ok(r);
	}

	private JsonObject foodDetail(JsonObject shop, Map<String, String> p) {
		return ok(copy(food(shop, p), "uid", "foodType", "foodName", "price", "packingFee", "foodNum", "foodDiscount", "foodImg", "state"));
	}

	private JsonObject saveFood(JsonObject shop, Map<String, String> p, Map<String, byte[]> files) {
		JsonObject f;
		if (p.containsKey("foodUid") && !p.get("foodUid").isEmpty()) {
			f = food(shop, p);
		} else {
			if (!files.containsKey("imagefiles")) throw new Refused("请上传图片");
			f = new JsonObject();
			f.addProperty("uid", nextId());
			f.addProperty("state", "1");
		}
		String type = required(p, "foodType", "请选择分类");
		find(shop.getAsJsonArray("foodTypes"), type, "分类不存在");
		f.addProperty("foodType", type);
		f.addProperty("foodName", required(p, "foodName", "请输入商品名称"));
		f.addProperty("price", required(p, "price", "请输入商品价格"));
		f.addProperty("packingFee", required(p, "packingFee", "请输入包装费"));
		f.addProperty("foodNum", required(p, "foodNum", "请输入商品剩余量"));
		f.addProperty("foodDiscount", p.getOrDefault("foodDiscount", "").trim());
		if (files.containsKey("imagefiles")) f.addProperty("foodImg", saveUpload("food", files.get("imagefiles")));
		if (!shop.getAsJsonArray("foods").contains(f)) shop.getAsJsonArray("foods").add(f);
		return ok("保存成功", s(f, "uid"));
	}

	private JsonObject upDownFood(JsonObject shop, Map<String, String> p) {
		JsonObject f = food(shop, p);
		boolean up = !s(f, "state").equals("1");
		f.addProperty("state", up ? "1" : "0");
		return ok(up ? "已上架" : "已下架", "");
	}

	private static JsonObject food(JsonObject shop, Map<String, String> p) {
		return find(shop.getAsJsonArray("foods"), required(p, "foodUid", "缺少商品"), "商品不存在");
	}

	// ---- promotions ----

	/** 满减 (activityType 2) and 满赠 (3) with only the tiers that are set, then the joined platform one (1). */
	private JsonObject myActivities(JsonObject shop) {
		JsonArray r = new JsonArray();
		for (String kind : new String[]{"manJian", "manZeng"}) {
			if (shop.getAsJsonObject(kind).size() == 0) continue;
			JsonObject a = new JsonObject();
			a.addProperty("activityType", kind.equals("manJian") ? 2 : 3);
			for (Map.Entry<String, JsonElement> e : shop.getAsJsonObject(kind).entrySet()) a.add(e.getKey(), e.getValue());
			r.add(a);
		}
		if (shop.has("joinedActivity")) {
			JsonObject a = find(db.getAsJsonArray("platformActivities"), s(shop, "joinedActivity"), "活动不存在").deepCopy();
			a.addProperty("activityType", 1);
			r.add(a);
		}
		return ok(r);
	}

	/** Replaces the kind's tiers with slots 1-3 as sent; a slot sent empty (or not sent) is no tier. */
	private JsonObject saveTiers(JsonObject shop, Map<String, String> p, String kind, String second) {
		JsonObject tiers = new JsonObject();
		for (int i = 1; i <= 3; i++) {
			String limit = p.getOrDefault("limitAmount" + i, "").trim();
			String value = p.getOrDefault(second + i, "").trim();
			if (limit.isEmpty() && value.isEmpty()) continue;
			if (limit.isEmpty() || value.isEmpty()) throw new Refused("第" + i + "档活动没有填写完整");
			tiers.add("limitAmount" + i, number(limit));
			tiers.add(second + i, second.equals("zeng") ? new JsonPrimitive(value) : number(value));
		}
		shop.add(kind, tiers);
		return ok("保存成功", "");
	}

	private JsonObject usefulActivities() {
		JsonArray r = new JsonArray();
		for (JsonObject a : objs(db.getAsJsonArray("platformActivities"))) r.add(copy(a, "uid", "name"));
		return ok(r);
	}

	private JsonObject joinActivity(JsonObject shop, Map<String, String> p) {
		String uid = required(p, "activityUid", "请选择活动");
		find(db.getAsJsonArray("platformActivities"), uid, "活动不存在");
		shop.addProperty("joinedActivity", uid);
		return ok("参加成功", "");
	}

	// ---- reviews and figures ----

	private JsonObject shopComments(JsonObject shop, Map<String, String> p) {
		String state = p.getOrDefault("state", "0");
		List<JsonObject> all = objs(shop.getAsJsonArray("comments"));
		List<JsonObject> matching = new ArrayList<JsonObject>();
		double service = 0, food = 0;
		for (JsonObject c : all) {
			service += d(c, "serviceStar");
			food += d(c, "foodStar");
			if (state.equals(s(c, "state"))) matching.add(c);
		}
		Collections.sort(matching, NEWEST_FIRST);
		int n = Math.max(all.size(), 1);
		JsonObject star = new JsonObject();
		star.addProperty("allStar", round1((service + food) / 2 / n));
		star.addProperty("serviceStar", round1(service / n));
		star.addProperty("foodStar", round1(food / n));
		JsonArray list = new JsonArray();
		for (JsonObject c : page(matching, p)) list.add(c.deepCopy());
		JsonObject r = new JsonObject();
		r.add("shopStar", star);
		r.add("commentList", list);
		return ok(r);
	}

	private JsonObject orderComments(JsonObject shop, Map<String, String> p) {
		String sn = required(p, "orderSn", "缺少订单号");
		JsonArray r = new JsonArray();
		for (JsonObject c : objs(shop.getAsJsonArray("comments"))) if (sn.equals(s(c, "orderSn"))) r.add(c.deepCopy());
		return ok(r);
	}

	private JsonObject replyComment(JsonObject shop, Map<String, String> p) {
		JsonObject c = find(shop.getAsJsonArray("comments"), required(p, "commentUid", "缺少评价"), "评价不存在");
		if (s(c, "state").equals("1")) throw new Refused("该评价已回复");
		c.addProperty("reply", required(p, "reply", "请输入内容"));
		c.addProperty("state", "1");
		return ok("回复成功", "");
	}

	/** Completed orders (7) per day (yyyy-MM-dd) or month (yyyy-MM), newest first. */
	private JsonObject statistics(JsonObject shop, Map<String, String> p) {
		int keyLength = "month".equals(p.get("sortType")) ? 7 : 10;
		TreeMap<String, double[]> byDate = new TreeMap<String, double[]>(Collections.<String>reverseOrder());
		for (JsonObject o : objs(shop.getAsJsonArray("orders"))) {
			if (!s(o, "orderState").equals("7")) continue;
			String key = s(o, "addTime").substring(0, keyLength);
			if (!byDate.containsKey(key)) byDate.put(key, new double[3]);
			double[] sums = byDate.get(key);
			sums[0]++;
			for (JsonObject i : objs(o.getAsJsonArray("orderItemList"))) sums[1] += d(i, "foodNum");
			sums[2] += total(shop, o);
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Map.Entry<String, double[]> e : byDate.entrySet()) {
			JsonObject row = new JsonObject();
			row.addProperty("date", e.getKey());
			row.addProperty("orderNum", String.valueOf((long) e.getValue()[0]));
			row.addProperty("foodNum", String.valueOf((long) e.getValue()[1]));
			row.addProperty("amount", money(e.getValue()[2]));
			rows.add(row);
		}
		JsonArray r = new JsonArray();
		for (JsonObject row : page(rows, p)) r.add(row);
		return ok(r);
	}

	// ---- regions ----

	private static JsonArray regionList(JsonArray regions, String idKey, String nameKey) {
		JsonArray r = new JsonArray();
		for (JsonObject o : objs(regions)) r.add(copy(o, idKey, nameKey));
		return r;
	}

	private static JsonObject region(JsonArray regions, String idKey, String id, String refusal) {
		for (JsonObject o : objs(regions)) if (s(o, idKey).equals(id)) return o;
		throw new Refused(refusal);
	}

	private JsonObject city(String cityId) {
		for (JsonObject province : objs(db.getAsJsonArray("regions")))
			for (JsonObject c : objs(province.getAsJsonArray("cities"))) if (s(c, "cityId").equals(cityId)) return c;
		throw new Refused("城市不存在");
	}

	// ---- helpers ----

	private JsonObject loggedIn(Map<String, String> p) {
		String uid = s(db.getAsJsonObject("logins"), p.getOrDefault("access_id", ""));
		for (JsonObject shop : objs(db.getAsJsonArray("shops"))) if (!uid.isEmpty() && uid.equals(s(shop, "uid"))) return shop;
		throw new Refused("登录已失效，请重新登录");
	}

	private JsonObject shopByPhone(String phone) {
		for (JsonObject shop : objs(db.getAsJsonArray("shops"))) if (s(shop, "phone").equals(phone)) return shop;
		return null;
	}

	private String saveUpload(String dir, byte[] data) {
		String path = dir + "/upload" + nextId() + ((data.length > 0 && (data[0] & 0xFF) == 0xFF) ? ".jpg" : ".png");
		uploads.put(path, data);
		return path;
	}

	private String nextId() {
		int id = db.get("nextId").getAsInt();
		db.addProperty("nextId", id + 1);
		return String.valueOf(id);
	}

	private String token() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	private static String phone(String phone) {
		if (phone == null || !phone.trim().matches("\\d{11}")) throw new Refused("请输入正确的手机号");
		return phone.trim();
	}

	private static String required(Map<String, String> p, String key, String refusal) {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty() || v.trim().equals("null")) throw new Refused(refusal);
		return v.trim();
	}

	private static JsonPrimitive number(String text) {
		try {
			BigDecimal n = new BigDecimal(text);
			return n.stripTrailingZeros().scale() <= 0 ? new JsonPrimitive(n.longValueExact()) : new JsonPrimitive(n.doubleValue());
		} catch (ArithmeticException | NumberFormatException e) {
			throw new Refused("金额格式不正确");
		}
	}

	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int number, size;
		try {
			number = Math.max(1, Integer.parseInt(p.getOrDefault("pageNumber", "1").trim()));
			size = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "10").trim()));
		} catch (NumberFormatException e) {
			throw new Refused("页码错误");
		}
		int from = Math.min(all.size(), (number - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static JsonObject find(JsonArray a, String uid, String refusal) {
		for (JsonObject o : objs(a)) if (s(o, "uid").equals(uid)) return o;
		throw new Refused(refusal);
	}

	private static List<JsonObject> objs(JsonArray a) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : a) r.add(e.getAsJsonObject());
		return r;
	}

	private static JsonObject copy(JsonObject from, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) if (from.has(k)) r.add(k, from.get(k).deepCopy());
		return r;
	}

	private static String s(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static double d(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsDouble() : 0;
	}

	private static double round2(double x) {
		return Math.round(x * 100) / 100.0;
	}

	private static double round1(double x) {
		return Math.round(x * 10) / 10.0;
	}

	private static String money(double x) {
		return String.format(Locale.ROOT, "%.2f", x);
	}

	private static String join(List<String> parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) sb.append(sb.length() > 0 ? "," : "").append(part);
		return sb.toString();
	}

	private static JsonObject ok(Object result) {
		return ok("成功", result);
	}

	private static JsonObject ok(String msg, Object result) {
		return envelope(true, msg, result instanceof JsonElement ? (JsonElement) result : new JsonPrimitive(String.valueOf(result)));
	}

	private static JsonObject envelope(boolean success, String msg, JsonElement result) {
		JsonObject r = new JsonObject();
		r.addProperty("success", success);
		r.addProperty("error_code", 0);
		r.addProperty("msg", msg);
		r.add("result", result);
		return r;
	}
}
