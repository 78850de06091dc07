// A stand-in for the shop's web API, which cannot be had. One HTTPS server on 127.0.0.1:443 answers for
// every host the app calls (stubs/hosts maps them here, stubs/stub.p12 is the certificate) and serves the
// endpoints the app's code calls, from the data in stubs/server/data.json. It checks each signature the
// way the app computes it, issues TACs and keys per user, keeps balances, vouchers, transactions, trail
// logs, uploads and SIM registrations in memory. TACs, which a phone would get by SMS, are printed on
// System.out and given to tests by tac(phone).
// Tests start it with start() (loaded through the system class loader, so all state is static here).
// Alone, from the project folder (paths in data.json are relative to it; port 443 needs root):
//   AA=~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
//   javac -cp $AA -d target/stub-classes stubs/server/stubserver/*.java
//   java -cp target/stub-classes:$AA stubserver.StubServer     (-Dstubserver.data=FILE for another data file)
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String[] PREFIXES = {"/mapi/api/", "/shopapi/api/", "/storeapi/api/", "/service/api/", "/api/api/", "/api/"};
	static final SecureRandom RANDOM = new SecureRandom();

	static HttpsServer server;
	static JSONObject settings;
	static String apiUser;
	static File imagesDir, uploadDir;
	static final Map<String, JSONObject> users = new LinkedHashMap<>();
	static final Map<String, JSONObject> offers = new LinkedHashMap<>();
	static JSONArray banners, categories, products, ansarDenoms, ocrDocuments;
	static String voucherImage;
	static final Map<String, String[]> tacs = new HashMap<>();   // phone -> {TAC, issued millis}
	static final Map<String, String> keys = new HashMap<>();     // phone -> last key issued, unused
	static final List<JSONObject> vouchers = new ArrayList<>(), reloads = new ArrayList<>(), successTrans = new ArrayList<>(),
			glEntries = new ArrayList<>(), trail = new ArrayList<>(), registrations = new ArrayList<>();
	static final Map<String, File> uploads = new HashMap<>();
	static int nextTrans = 100001, nextLog = 1;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(
					new File(System.getProperty("stubserver.data", "stubs/server/data.json")).toPath()), StandardCharsets.UTF_8));
			load(data);
			KeyStore ks = KeyStore.getInstance("PKCS12");
			char[] pass = settings.getString("keyStorePassword").toCharArray();
			try (InputStream in = new FileInputStream(settings.getString("keyStore"))) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			ssl.createSSLEngine(); // sets up TLS now, before a Robolectric sandbox puts Conscrypt first among the providers
			HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(ssl));
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
			System.out.println("Stub server: https://127.0.0.1:443 for the shop's hosts");
		} catch (Exception e) {
			throw new RuntimeException("stub server could not start", e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	/** The last TAC issued for this phone (a phone gets it by SMS), or null. */
	public static String tac(String phone) {
		synchronized (users) {
			String[] t = tacs.get(phone);
			return t == null ? null : t[0];
		}
	}

	static void load(JSONObject data) throws JSONException {
		settings = data.getJSONObject("settings");
		apiUser = settings.getString("apiUser");
		imagesDir = new File(settings.getString("imagesDir"));
		uploadDir = new File(settings.getString("uploadDir"));
		JSONArray u = data.getJSONArray("users");
		for (int i = 0; i < u.length(); i++) {
			users.put(u.getJSONObject(i).getString("Phone"), u.getJSONObject(i));
		}
		JSONArray o = data.getJSONArray("offers");
		for (int i = 0; i < o.length(); i++) {
			offers.put(o.getJSONObject(i).getString("OfferID"), o.getJSONObject(i));
		}
		banners = data.getJSONArray("banners");
		categories = data.getJSONArray("categories");
		products = data.getJSONArray("products");
		ansarDenoms = data.getJSONArray("ansarDenoms");
		ocrDocuments = data.getJSONArray("ocrDocuments");
		voucherImage = data.getString("voucherImage");
		JSONArray v = data.getJSONArray("vouchers");
		for (int i = 0; i < v.length(); i++) {
			vouchers.add(v.getJSONObject(i));
		}
		seed(data, "trail", trail);
		seed(data, "glEntries", glEntries);
		seed(data, "successTrans", successTrans);
	}

	/** Records of earlier days (optional in data.json): each one's "DaysAgo" becomes its Date, at this hour. */
	static void seed(JSONObject data, String key, List<JSONObject> records) throws JSONException {
		JSONArray a = data.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject t = a.getJSONObject(i);
			t.put("Date", LocalDateTime.now().minusDays(t.getInt("DaysAgo")).format(TIME));
			t.remove("DaysAgo");
			records.add(t);
		}
	}

	// ---------------------------------------------------------------- HTTP

	/** One request: endpoint name, path parameters (decoded), body, and what the trail log needs. */
	static class Req {
		String method, host, name;
		String[] p;
		byte[] body;
		String contentType, phone, transId;

		String p(int i) {
			return i < p.length ? p[i] : "";
		}

		JSONObject json() throws JSONException {
			return new JSONObject(new String(body, StandardCharsets.UTF_8));
		}
	}

	static void handle(HttpExchange ex) {
		try {
			String raw = ex.getRequestURI().getRawPath();
			if (raw.startsWith("/images/") && ex.getRequestMethod().equals("GET")) {
				File f = new File(imagesDir, decode(raw.substring(8)));
				if (f.isFile() && f.getParentFile().getCanonicalFile().equals(imagesDir.getCanonicalFile())) {
					send(ex, 200, f.getName().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f.toPath()));
				} else {
					send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			Req r = new Req();
			r.method = ex.getRequestMethod();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.host = host == null ? "" : host.replaceAll(":\\d+$", "");
			r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
			try (InputStream in = ex.getRequestBody()) {
				r.body = readAll(in);
			}
			Object out = null;
			for (String prefix : PREFIXES) {
				if (raw.startsWith(prefix)) {
					String[] seg = raw.substring(prefix.length()).split("/", -1);
					for (int i = 0; i < seg.length; i++) {
						seg[i] = decode(seg[i]);
					}
					r.name = seg[0];
					r.p = Arrays.copyOfRange(seg, 1, seg.length);
					synchronized (users) {
						out = route(r);
						if (out != null && r.phone != null && users.containsKey(r.phone)) {
							log(r, out);
						}
					}
					break;
				}
			}
			if (out == null) {
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	static String decode(String s) throws java.io.UnsupportedEncodingException {
		return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
	}

	/** Answers the endpoint, or null for an unknown endpoint or wrong method. */
	static Object route(Req r) throws Exception {
		boolean post = r.method.equals("POST");
		switch (r.name) {
			case "UserLogin": return post ? null : userLogin(r);
			case "CheckMVNO": return post ? null : checkMvno(r);
			case "GetISIEmail": return post ? null : isiEmail(r);
			case "isfirsttimelogin": return post ? null : firstTimeLogin(r);
			case "GetAppHome": return post ? null : banners;
			case "GetSearchCategory": return post ? null : searchCategory();
			case "GetSearchCategoryType": return post ? null : categoryTypes(r);
			case "GetSearchCategoryTag": return post ? null : categoryTags(r.p(1), r.p(2));
			case "GetSearchType": return post ? null : allTypes();
			case "GetSearchTag": return post ? null : categoryTags(r.p(1), null);
			case "GetSearchCategoryOfferByTag": return post ? null : offersByTag(r);
			case "GetSearchAdvanceCategory": return post ? advanceSearch(r) : null;
			case "GetSearchDetail": return post ? null : offerDetail(r.p(1));
			case "GetTACv2": return post ? null : voucherTac(r);
			case "GetKey": return post ? null : voucherKey(r);
			case "UpdateEmail": return post ? updateEmail(r) : null;
			case "PurchaseV2": return post ? purchase(r) : null;
			case "GetSearchVoucher": return post ? null : myVouchers(r);
			case "OGetProduct": return post ? null : productList(r.p(0));
			case "OGetProductAmountDisplay": return post ? null : productAmounts(r.p(0));
			case "GetAnsarDenom": return post ? null : ansarDenoms;
			case "OGetTAC": return post ? null : reloadTac(r);
			case "OGetKey": return post ? null : reloadKey(r);
			case "OReloadwithTAC": return post ? reload(r) : null;
			case "OReloadResult": return post ? null : reloadResult(r);
			case "OChangeSecurityPIN": return post ? changePin(r) : null;
			case "OGetAppTrans": return post ? null : report(r, "Tab1.appPassword", trail);
			case "OGetGLEntry": return post ? null : report(r, "Tab2.appPassword", glEntries);
			case "GetSuccessTrans": return post ? null : report(r, "Tab3.appPassword", successTrans);
			case "Post": return post ? upload(r) : null;
			case "CheckOCR": return post ? ocr(r) : null;
			case "AnsarRegisterAppsMaxisAPI": return post ? register(r) : null;
			case "AnsarRegCheckHistory": return post ? null : registrationHistory(r);
			default: return null;
		}
	}

	// ---------------------------------------------------------------- helpers

	static String md5(String s) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(s.getBytes(), 0, s.length());
		return String.format("%1$032X", new BigInteger(1, digest.digest()));
	}

	static String pw(String caller) throws JSONException {
		return settings.getJSONObject("passwords").getString(caller);
	}

	static JSONObject o(Object... kv) throws JSONException {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			j.put((String) kv[i], kv[i + 1]);
		}
		return j;
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String money(BigDecimal d) {
		return d.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	static BigDecimal isi(JSONObject u) throws JSONException {
		return new BigDecimal(u.getString("ISI"));
	}

	static String newKey(String phone) {
		String key = String.format("%016X", RANDOM.nextLong());
		keys.put(phone, key);
		return key;
	}

	/** Takes the key issued to this phone: true once for the key last issued. */
	static boolean useKey(String phone, String key) {
		if (key == null || key.isEmpty() || !key.equals(keys.get(phone))) {
			return false;
		}
		keys.remove(phone);
		return true;
	}

	static String newTac(String phone) {
		String tac = String.format("%06d", RANDOM.nextInt(1000000));
		tacs.put(phone, new String[]{tac, String.valueOf(System.currentTimeMillis())});
		System.out.println("TAC for " + phone + ": " + tac);
		return tac;
	}

	static boolean tacOk(String phone, String tac) throws JSONException {
		String[] t = tacs.get(phone);
		return t != null && t[0].equals(tac)
				&& System.currentTimeMillis() - Long.parseLong(t[1]) <= settings.getInt("tacMinutes") * 60000L;
	}

	static String transId() {
		return "T" + (nextTrans++);
	}

	/** Deducts from the balance and records the balance entry and the successful transaction. */
	static void charge(JSONObject u, String id, String item, String desc, BigDecimal amount, String receiver, String contact,
			String details) throws JSONException {
		BigDecimal balance = isi(u).subtract(amount);
		u.put("ISI", money(balance));
		String phone = u.getString("Phone");
		glEntries.add(o("Phone", phone, "Date", now(), "TransID", id, "Item", item, "Description", desc,
				"Amount", "-" + money(amount), "EA", money(balance)));
		successTrans.add(o("Phone", phone, "Date", now(), "Product", item, "Amount", money(amount), "Receiver", receiver,
				"Status", "Successful", "ContactNo", contact, "Details", details, "Method", "ISI", "TransID", id));
	}

	/** Trail log of a request that named a user: endpoint, non-secret parameters and its answer's status. */
	static void log(Req r, Object out) throws JSONException {
		StringBuilder param = new StringBuilder();
		if (r.method.equals("GET")) {
			for (String s : r.p) {
				if (!s.matches("[0-9A-Fa-f]{32}|[0-9A-F]{16}")) {
					param.append(param.length() > 0 ? "/" : "").append(s);
				}
			}
		} else if (r.contentType != null && r.contentType.startsWith("application/json")) {
			JSONObject b = r.json();
			for (java.util.Iterator<String> it = b.keys(); it.hasNext(); ) {
				String k = it.next();
				if (!k.matches("(?i).*(sign|pin|tac|key).*")) {
					param.append(param.length() > 0 ? ", " : "").append(k).append("=").append(b.opt(k));
				}
			}
		}
		String status = "1";
		if (out instanceof JSONObject) {
			JSONObject j = (JSONObject) out;
			status = j.has("RetValue") ? j.optString("RetValue") : j.optString("Status", "1");
		}
		trail.add(o("Phone", r.phone, "Date", now(), "Param", param.toString(), "Status", status,
				"TransID", r.transId != null ? r.transId : "L" + (nextLog++), "WS", r.name));
	}

	// ---------------------------------------------------------------- login family (mapi, storeapi)

	static Object userLogin(Req r) throws Exception {
		String phone = r.p(2);
		r.phone = phone;
		JSONObject u = users.get(phone);
		JSONObject res = o("Name", "", "RetValue", "0");
		if (!apiUser.equals(r.p(0)) || !md5(apiUser + pw("Login.apiPassword") + phone).equals(r.p(1))) {
			return res.put("ResString", "Invalid API signature.");
		}
		if (u == null) {
			return res.put("ResString", "Invalid User ID.");
		}
		if (!md5(apiUser + pw("Login.apiPassword") + phone + u.getString("PIN")).equals(r.p(3))) {
			return res.put("ResString", "Invalid Security PIN. Please try again.");
		}
		return o("Name", u.getString("Name"), "RetValue", "1", "ResString", "Login successful.");
	}

	static Object checkMvno(Req r) throws JSONException {
		r.phone = r.p(0);
		JSONObject u = users.get(r.p(0));
		if (u == null) {
			return o("Status", "0", "StatusMsg", "Invalid User ID.");
		}
		return o("Status", u.getString("MVNOStatus"), "StatusMsg", u.getString("MVNOStatusMsg"));
	}

	static Object isiEmail(Req r) throws Exception {
		String[] p = r.p;
		if (p.length == 4 && p[0].isEmpty()) {
			p = Arrays.copyOfRange(p, 1, 4); // MyProfile's form: GetISIEmail//android/{sign}/{phone}
		}
		String phone = p.length > 2 ? p[2] : "";
		r.phone = phone;
		JSONObject u = users.get(phone);
		if (u == null || !apiUser.equals(p[0]) || !md5(apiUser + pw("Login.apiPassword") + phone).equals(p[1])) {
			return o("ISI", "0.00", "Email", "", "RetValue", "0", "ResString", u == null ? "Invalid User ID." : "Invalid API signature.");
		}
		return o("ISI", u.getString("ISI"), "Email", u.getString("Email"), "RetValue", "1", "ResString", "Success");
	}

	static Object firstTimeLogin(Req r) throws JSONException {
		r.phone = r.p(0);
		JSONObject u = users.get(r.p(0));
		boolean first = u != null && u.getBoolean("FirstLogin");
		return o("Status", first ? "1" : "0", "StatusMsg", first ? "Please change your Security PIN." : "");
	}

	// ---------------------------------------------------------------- banners, categories, offers

	static JSONObject category(String catId) throws JSONException {
		for (int i = 0; i < categories.length(); i++) {
			if (String.valueOf(categories.getJSONObject(i).getInt("CatID")).equals(catId)) {
				return categories.getJSONObject(i);
			}
		}
		return null;
	}

	static Object searchCategory() throws JSONException {
		JSONArray a = new JSONArray();
		for (int i = 0; i < categories.length(); i++) {
			JSONObject c = categories.getJSONObject(i);
			a.put(o("CatID", c.getInt("CatID"), "CatDescription", c.getString("CatDescription")));
		}
		return a;
	}

	static Object categoryTypes(Req r) throws JSONException {
		JSONArray a = new JSONArray();
		JSONObject c = category(r.p(1));
		if (c != null) {
			for (int i = 0; i < c.getJSONArray("Types").length(); i++) {
				a.put(c.getJSONArray("Types").getJSONObject(i).getString("Type"));
			}
		}
		return a;
	}

	/** The tags of one type in one category, or (catId null) in every category. */
	static Object categoryTags(String type, String catId) throws JSONException {
		List<String> tags = new ArrayList<>();
		for (int i = 0; i < categories.length(); i++) {
			JSONObject c = categories.getJSONObject(i);
			if (catId != null && !String.valueOf(c.getInt("CatID")).equals(catId)) {
				continue;
			}
			JSONArray types = c.getJSONArray("Types");
			for (int j = 0; j < types.length(); j++) {
				if (types.getJSONObject(j).getString("Type").equals(type)) {
					JSONArray t = types.getJSONObject(j).getJSONArray("Tags");
					for (int k = 0; k < t.length(); k++) {
						if (!tags.contains(t.getString(k))) {
							tags.add(t.getString(k));
						}
					}
				}
			}
		}
		return new JSONArray(tags);
	}

	static Object allTypes() throws JSONException {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < categories.length(); i++) {
			JSONArray types = categories.getJSONObject(i).getJSONArray("Types");
			for (int j = 0; j < types.length(); j++) {
				if (!names.contains(types.getJSONObject(j).getString("Type"))) {
					names.add(types.getJSONObject(j).getString("Type"));
				}
			}
		}
		return new JSONArray(names);
	}

	static JSONObject listItem(JSONObject f) throws JSONException {
		return o("OfferID", f.getString("OfferID"), "Title", f.getString("Title"), "CoName", f.getString("CoName"),
				"Link", f.getString("Link"), "CustPrice", f.getString("CustPrice"), "FullValue", f.getString("FullValue"),
				"Bought", String.valueOf(f.getInt("Bought")));
	}

	/** Offers of a category whose tags match every "Type" -> "item" given ("ALL" matches any). */
	static JSONArray filterOffers(String catId, Map<String, String> wanted) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject f : offers.values()) {
			if (!String.valueOf(f.getInt("CatID")).equals(catId)) {
				continue;
			}
			boolean match = true;
			for (Map.Entry<String, String> w : wanted.entrySet()) {
				if (!w.getValue().equals("ALL") && !w.getValue().equals(f.getJSONObject("Tags").optString(w.getKey(), null))) {
					match = false;
				}
			}
			if (match) {
				a.put(listItem(f));
			}
		}
		return a;
	}

	static Object offersByTag(Req r) throws JSONException {
		Map<String, String> wanted = new HashMap<>();
		wanted.put("Location", r.p(1));
		return filterOffers(r.p(2), wanted);
	}

	static Object advanceSearch(Req r) throws JSONException {
		JSONObject b = r.json();
		Map<String, String> wanted = new HashMap<>();
		for (String pair : b.optString("longString", "").split(",")) {
			int dot = pair.indexOf('.');
			if (dot > 0) {
				wanted.put(pair.substring(0, dot), pair.substring(dot + 1));
			}
		}
		return filterOffers(String.valueOf(b.optInt("catID")), wanted);
	}

	static Object offerDetail(String id) throws JSONException {
		JSONObject f = offers.get(id);
		if (f == null) {
			return o("Title", "", "Link", "", "Location", "", "FeatureEnd", "", "Bought", "0", "FullValue", "0.00",
					"CustPrice", "0.00", "ShareLink", "", "Highlights", "", "FinePrint", "", "AboutDeal", "", "DaysRemain", 0,
					"PercentOff", "0", "PromoExpiry", "", "Companies", new JSONArray(), "UserReviews", new JSONArray(),
					"AboutDealJPEG", new JSONArray());
		}
		long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(),
				java.time.LocalDate.parse(f.getString("FeatureEnd")));
		return o("OfferID", id, "Title", f.getString("Title"), "Link", f.getString("Link"), "Location", f.getString("Location"),
				"FeatureEnd", f.getString("FeatureEnd"), "Bought", String.valueOf(f.getInt("Bought")),
				"FullValue", f.getString("FullValue"), "CustPrice", f.getString("CustPrice"), "ShareLink", f.getString("ShareLink"),
				"Highlights", f.getString("Highlights"), "FinePrint", f.getString("FinePrint"), "AboutDeal", f.getString("AboutDeal"),
				"DaysRemain", Math.max(0, days), "PercentOff", f.getString("PercentOff"), "PromoExpiry", f.getString("PromoExpiry"),
				"Companies", f.getJSONArray("Companies"), "UserReviews", f.getJSONArray("UserReviews"),
				"AboutDealJPEG", f.getJSONArray("AboutDealJPEG"));
	}

	// ---------------------------------------------------------------- voucher purchase (api.voucher-shop)

	static Object voucherTac(Req r) throws Exception {
		String phone = r.p(2);
		r.phone = phone;
		JSONObject u = users.get(phone);
		if (u == null) {
			return o("RetValue", "0", "ResString", "Invalid User ID.");
		}
		if (!apiUser.equals(r.p(0)) || !md5(apiUser + pw("Login.apiPassword") + phone + u.getString("PIN")).equals(r.p(1))) {
			return o("RetValue", "0", "ResString", "Invalid Security PIN. Please log in again.");
		}
		newTac(phone);
		return o("RetValue", "1", "ResString", "A TAC has been sent to " + phone + " by SMS. It is valid for "
				+ settings.getInt("tacMinutes") + " minutes.");
	}

	static Object voucherKey(Req r) throws Exception {
		String phone = r.p(2);
		r.phone = phone;
		if (!users.containsKey(phone) || !apiUser.equals(r.p(0))
				|| !md5(apiUser + pw("Login.apiPassword") + phone).equals(r.p(1))) {
			return o("RetValue", "0", "ResString", "Invalid API signature.", "Key", "");
		}
		return o("RetValue", "1", "ResString", "Success", "Key", newKey(phone));
	}

	static Object updateEmail(Req r) throws Exception {
		JSONObject b = r.json();
		String phone = b.optString("Phone");
		r.phone = phone;
		JSONObject u = users.get(phone);
		if (u == null || !apiUser.equals(b.optString("ApiUser"))
				|| !md5(apiUser + pw("Login.apiPassword") + phone).equals(b.optString("ApiSign"))) {
			return o("RetValue", "0", "ResString", "Invalid API signature.");
		}
		u.put("Email", b.optString("Email"));
		return o("RetValue", "1", "ResString", "E-mail updated.");
	}

	static Object purchase(Req r) throws Exception {
		JSONObject b = r.json();
		String phone = b.optString("Phone"), key = b.optString("Key");
		r.phone = phone;
		JSONObject u = users.get(phone);
		if (u == null || !apiUser.equals(b.optString("ApiUser"))) {
			return o("RetValue", "0", "ResString", "Invalid User ID.");
		}
		if (!useKey(phone, key)) {
			return o("RetValue", "0", "ResString", "Invalid or expired key. Please try again.");
		}
		if (!md5(apiUser + pw("m_Voucher3.apiPassword") + key + phone).equals(b.optString("ApiSign"))) {
			return o("RetValue", "0", "ResString", "Invalid API signature.");
		}
		if (!md5(phone + u.getString("PIN") + key).equals(b.optString("PhoneSign"))) {
			return o("RetValue", "0", "ResString", "Invalid Security PIN. Please try again.");
		}
		if (!tacOk(phone, b.optString("TAC"))) {
			return o("RetValue", "0", "ResString", "Invalid or expired TAC. Please request a new TAC.");
		}
		JSONObject f = offers.get(b.optString("OfferID"));
		if (f == null) {
			return o("RetValue", "0", "ResString", "This voucher is no longer available.");
		}
		int qty = Integer.parseInt(b.optString("Qtty"));
		String giftName = b.optString("GiftName"), giftPhone = b.optString("GiftPhone");
		BigDecimal total = new BigDecimal(f.getString("CustPrice")).multiply(BigDecimal.valueOf(qty));
		if (isi(u).compareTo(total) < 0) {
			return o("RetValue", "0", "ResString", "Insufficient ISI. Please top up ISI to proceed.");
		}
		tacs.remove(phone);
		String id = transId();
		r.transId = id;
		charge(u, id, f.getString("Title"), "M-Voucher x" + qty, total, giftName.isEmpty() ? u.getString("Name") : giftName,
				giftPhone.isEmpty() ? phone : giftPhone, qty + " x " + f.getString("Title") + " (" + f.getString("CoName") + ")");
		f.put("Bought", f.getInt("Bought") + qty);
		for (int i = 1; i <= qty; i++) {
			vouchers.add(o("Phone", phone, "TransID", qty == 1 ? id : id + "-" + i, "OfferID", f.getString("OfferID"),
					"GiftName", giftName, "GiftPhone", giftPhone, "StatusCode", 1, "PurchaseDate", now(), "RedeemDate", "-"));
		}
		return o("RetValue", "1", "ResString", "Your purchase is successful. Trans ID " + id + ". " + qty + " x "
				+ f.getString("Title") + " for RM" + money(total) + ". Your ISI balance is RM" + u.getString("ISI") + ".");
	}

	static final String[] VOUCHER_STATUS = {"", "Active", "Redeemed", "Expired", "Suspended"};

	static Object myVouchers(Req r) throws Exception {
		String phone = r.p(2);
		r.phone = phone;
		JSONArray a = new JSONArray();
		if (!users.containsKey(phone) || !apiUser.equals(r.p(0))
				|| !md5(apiUser + pw("Login.apiPassword") + phone).equals(r.p(1))) {
			return a;
		}
		for (JSONObject v : vouchers) {
			if (!v.getString("Phone").equals(phone)) {
				continue;
			}
			JSONObject f = offers.get(v.getString("OfferID"));
			String expiry = v.optString("PromoExpiry", f.getString("PromoExpiry"));
			int status = v.getInt("StatusCode");
			if (status == 1 && LocalDateTime.parse(expiry, TIME).isBefore(LocalDateTime.now())) {
				status = 3;
			}
			if (String.valueOf(status).equals(r.p(3))) {
				a.put(o("GiftName", v.getString("GiftName"), "GiftPhone", v.getString("GiftPhone"), "JPEGLink", voucherImage,
						"Location", f.getString("Location"), "PromoExpiry", expiry, "PurchaseDate", v.getString("PurchaseDate"),
						"RedeemDate", v.getString("RedeemDate"), "Status", VOUCHER_STATUS[status], "Title", f.getString("Title"),
						"TransID", v.getString("TransID"), "URL", voucherImage));
			}
		}
		return a;
	}

	// ---------------------------------------------------------------- reload (www.reload-shop), PIN, reports (www.shop)

	static JSONObject product(String id) throws JSONException {
		for (int i = 0; i < products.length(); i++) {
			if (products.getJSONObject(i).getString("ProductID").equals(id)) {
				return products.getJSONObject(i);
			}
		}
		return null;
	}

	static Object productList(String classType) throws JSONException {
		JSONArray a = new JSONArray();
		for (int i = 0; i < products.length(); i++) {
			JSONObject p = products.getJSONObject(i);
			if (p.getString("Class").equals(classType)) {
				a.put(o("ProductID", p.getString("ProductID"), "ProductDesc", p.getString("ProductDesc")));
			}
		}
		return a;
	}

	static Object productAmounts(String id) throws JSONException {
		JSONObject p = product(id);
		return p == null ? new JSONArray() : p.getJSONArray("Amounts");
	}

	/** The user named by an O* request when userSign = md5(password + phone) and senderSign = md5(phone + PIN). */
	static String senderCheck(Req r, String password) throws Exception {
		JSONObject u = users.get(r.p(2));
		r.phone = r.p(2);
		if (u == null || !apiUser.equals(r.p(0)) || !md5(pw(password) + r.p(2)).equals(r.p(1))) {
			return "Invalid user signature.";
		}
		if (!md5(r.p(2) + u.getString("PIN")).equals(r.p(3))) {
			return "Invalid Security PIN. Please try again.";
		}
		return null;
	}

	static Object reloadTac(Req r) throws Exception {
		String error = senderCheck(r, "JsonRequestClass.appPassword");
		if (error != null) {
			return o("Status", "0", "StatusMsg", error);
		}
		newTac(r.phone);
		return o("Status", "1", "StatusMsg", "A TAC has been sent to " + r.phone + " by SMS. It is valid for "
				+ settings.getInt("tacMinutes") + " minutes.");
	}

	static Object reloadKey(Req r) throws Exception {
		// Change PIN asks www.shop.example with its own password; the reload screens ask www.reload-shop.example.
		String error = senderCheck(r, r.host.equals("www.shop.example") ? "ChangeSecurityPin.appPassword" : "JsonRequestClass.appPassword");
		if (error != null) {
			return o("Status", "0", "StatusMsg", error);
		}
		return o("Status", "1", "StatusMsg", newKey(r.phone));
	}

	static Object reload(Req r) throws Exception {
		JSONObject b = r.json();
		String phone = b.optString("Sender"), key = b.optString("Key");
		r.phone = phone;
		JSONObject u = users.get(phone);
		if (u == null || !apiUser.equals(b.optString("UserName"))
				|| !md5(pw("JsonRequestClass.appPassword") + phone).equals(b.optString("UserSign"))) {
			return o("Status", "2", "StatusMsg", "Invalid user signature.");
		}
		if (!useKey(phone, key)) {
			return o("Status", "2", "StatusMsg", "Invalid or expired key. Please try again.");
		}
		if (!md5(phone + key + u.getString("PIN")).equals(b.optString("SenderSign"))) {
			return o("Status", "2", "StatusMsg", "Invalid Security PIN. Please try again.");
		}
		if (!tacOk(phone, b.optString("TAC"))) {
			return o("Status", "2", "StatusMsg", "Invalid or expired TAC. Please request a new TAC.");
		}
		String productId = b.optString("ProductID"), amountText = b.optString("ProductAmountDisplay"), desc;
		boolean amountOk = false;
		if (productId.equals(settings.getString("ansarProductID"))) {
			desc = "Ansar Reload";
			for (int i = 0; i < ansarDenoms.length(); i++) {
				amountOk |= ansarDenoms.getJSONObject(i).getString("Denom").equals(amountText);
			}
		} else {
			JSONObject p = product(productId);
			if (p == null) {
				return o("Status", "2", "StatusMsg", "Invalid product.");
			}
			desc = p.getString("ProductDesc");
			List<String> amounts = new ArrayList<>();
			for (int i = 0; i < p.getJSONArray("Amounts").length(); i++) {
				amounts.add(p.getJSONArray("Amounts").getString(i));
			}
			if (amounts.contains(amountText) && !amountText.equals("FLEXI")) {
				amountOk = true;
			} else if (amounts.contains("FLEXI") && amountText.matches("\\d+(\\.\\d{1,2})?")) {
				BigDecimal a = new BigDecimal(amountText);
				amountOk = a.compareTo(BigDecimal.valueOf(settings.getInt("flexiMin"))) >= 0
						&& a.compareTo(BigDecimal.valueOf(settings.getInt("flexiMax"))) <= 0;
			}
		}
		if (!amountOk) {
			return o("Status", "2", "StatusMsg", "Invalid amount.");
		}
		String dest = b.optString("Destination");
		if (!dest.matches("[0-9A-Za-z_]+")) {
			return o("Status", "2", "StatusMsg", "Invalid destination number.");
		}
		BigDecimal amount = new BigDecimal(amountText);
		if (isi(u).compareTo(amount) < 0) {
			return o("Status", "2", "StatusMsg", "Insufficient ISI. Please top up ISI to proceed.");
		}
		tacs.remove(phone);
		String id = transId();
		r.transId = id;
		charge(u, id, desc, "Reload RM" + money(amount) + " to " + dest, amount, dest, dest, desc + " RM" + money(amount));
		reloads.add(o("Phone", phone, "Key", key, "TransID", id, "Product", desc, "Destination", dest, "Amount", money(amount)));
		return o("Status", "1", "StatusMsg", "Your reload is being processed. Trans ID " + id + ".");
	}

	static Object reloadResult(Req r) throws Exception {
		String phone = r.p(2), key = r.p(4);
		r.phone = phone;
		JSONObject u = users.get(phone);
		if (u == null || !apiUser.equals(r.p(0)) || !md5(pw("JsonRequestClass.appPassword") + phone).equals(r.p(1))
				|| !md5(phone + key + u.getString("PIN")).equals(r.p(3))) {
			return o("Status", "2", "StatusMsg", "Invalid signature.");
		}
		for (JSONObject t : reloads) {
			if (t.getString("Phone").equals(phone) && t.getString("Key").equals(key)) {
				r.transId = t.getString("TransID");
				return o("Status", "1", "StatusMsg", "Reload successful. " + t.getString("Product") + " RM" + t.getString("Amount")
						+ " to " + t.getString("Destination") + ". Trans ID " + t.getString("TransID") + ". ISI balance RM"
						+ u.getString("ISI") + ".");
			}
		}
		return o("Status", "2", "StatusMsg", "Transaction not found.");
	}

	static Object changePin(Req r) throws Exception {
		JSONObject b = r.json();
		String phone = b.optString("Sender"), key = b.optString("Key");
		r.phone = phone;
		JSONObject u = users.get(phone);
		if (u == null || !apiUser.equals(b.optString("UserName"))
				|| !md5(pw("ChangeSecurityPin.appPassword") + phone).equals(b.optString("UserSign"))) {
			return o("Status", "0", "StatusMsg", "Invalid user signature.");
		}
		if (!useKey(phone, key)) {
			return o("Status", "0", "StatusMsg", "Invalid or expired key. Please try again.");
		}
		String oldPin = u.getString("PIN"), newPin = b.optString("NewPIN");
		if (!md5(phone + key + oldPin).equals(b.optString("SenderSign"))
				|| !md5(oldPin + key).equals(b.optString("OldPINSign"))) {
			return o("Status", "0", "StatusMsg", "Invalid Security PIN. Please try again.");
		}
		if (!md5(newPin + key + oldPin).equals(b.optString("NewPINSign"))) {
			return o("Status", "0", "StatusMsg", "Invalid new PIN signature.");
		}
		u.put("PIN", newPin);
		u.put("FirstLogin", false);
		return o("Status", "1", "StatusMsg", "Your Security PIN has been changed. Please log in again.");
	}

	/** The user's own records of the last 7 (period "1") or 30 (period "2") days; [] when a sign fails. */
	static Object report(Req r, String password, List<JSONObject> records) throws Exception {
		JSONArray a = new JSONArray();
		if (senderCheck(r, password) != null || !(r.p(4).equals("1") || r.p(4).equals("2"))) {
			return a;
		}
		LocalDateTime from = LocalDateTime.now().minusDays(r.p(4).equals("1") ? 7 : 30);
		for (JSONObject t : records) {
			if (t.getString("Phone").equals(r.phone) && !LocalDateTime.parse(t.getString("Date"), TIME).isBefore(from)) {
				JSONObject row = new JSONObject(t.toString());
				row.remove("Phone");
				a.put(row);
			}
		}
		return a;
	}

	// ---------------------------------------------------------------- SIM registration (www.store.example, api.reseller.example)

	static Object upload(Req r) throws Exception {
		String type = r.contentType == null ? "" : r.contentType;
		int at = type.indexOf("boundary=");
		JSONObject none = o("LocalFilePath", "null", "FileName", "null", "FileLength", "0");
		if (!type.startsWith("multipart/form-data") || at < 0) {
			return none;
		}
		String boundary = type.substring(at + 9).replace("\"", "").split(";")[0].trim();
		String text = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!head.contains("name=\"Content\"") || !m.find()) {
				continue;
			}
			String name = new File(m.group(1)).getName().replaceAll("[^0-9A-Za-z._-]", "_");
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			if (name.isEmpty()) {
				return none;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			uploadDir.mkdirs();
			File f = new File(uploadDir, name);
			Files.write(f.toPath(), bytes);
			uploads.put(name, f);
			r.phone = name.startsWith("ansarImg_") ? findPhone(name.substring(9)) : null;
			return o("LocalFilePath", f.getAbsolutePath(), "FileName", name, "FileLength", String.valueOf(bytes.length));
		}
		return none;
	}

	static String findPhone(String s) {
		for (String phone : users.keySet()) {
			if (s.startsWith(phone)) {
				return phone;
			}
		}
		return null;
	}

	static Object ocr(Req r) throws Exception {
		String name = r.json().optString("OCRFile");
		return CheckOCR.read(name, uploads.get(name), ocrDocuments);
	}

	static Object register(Req r) throws Exception {
		JSONObject b = r.json();
		String phone = b.optString("MVNOPhone");
		r.phone = phone;
		JSONObject u = users.get(phone);
		String error = null;
		if (u == null) {
			error = "Invalid User ID.";
		} else if (!u.getString("MVNOStatus").equals("1")) {
			error = u.getString("MVNOStatusMsg");
		} else if (b.optString("SerialNo").isEmpty() && (b.optString("AnsarSIMNumber").isEmpty() || b.optString("Last4Serial").isEmpty())) {
			error = "Please fill in the SIM serial number, or the SIM phone number and the last 4 digits of its serial number.";
		} else if (b.optString("FullName").trim().isEmpty()) {
			error = "Please fill in the full name.";
		} else if (!b.has("OptionID")) {
			error = "Please choose the ID type.";
		} else if (b.optString("CustomerID").trim().isEmpty()) {
			error = "Please fill in the ID number.";
		} else if (b.optString("DOB").trim().isEmpty()) {
			error = "Please fill in the date of birth.";
		} else if (b.optString("Address1").trim().isEmpty()) {
			error = "Please fill in the address.";
		} else if (b.optString("Postcode").trim().isEmpty()) {
			error = "Please fill in the postcode.";
		} else if (!b.has("GenderID") || !b.has("EthnicID") || !b.has("NationalityID")) {
			error = "Please choose gender, ethnic group and nationality.";
		}
		if (error != null) {
			return o("Status", "0", "StatusMsg", error);
		}
		String serial = b.optString("SerialNo").isEmpty() ? b.optString("Last4Serial") : b.optString("SerialNo");
		String id = transId();
		r.transId = id;
		registrations.add(o("MVNOPhone", phone, "RegDate", now(), "SIMSerial", serial, "SIMPhone", b.optString("AnsarSIMNumber"),
				"FullName", b.optString("FullName"), "RegStatus", "Received", "Remarks", "Registration " + id + " received."));
		return o("Status", "1", "StatusMsg", "The SIM registration of " + b.optString("FullName") + " has been received. Reference " + id + ".");
	}

	static Object registrationHistory(Req r) throws JSONException {
		r.phone = r.p(0);
		JSONArray a = new JSONArray();
		for (JSONObject g : registrations) {
			if (g.getString("MVNOPhone").equals(r.p(0))) {
				JSONObject row = new JSONObject(g.toString());
				row.remove("MVNOPhone");
				a.put(row);
			}
		}
		return a;
	}
}
