package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend server (AppUtils.baseUrl and AppUtils.serviceUrl, a placeholder
 * host that can't be had). It listens on 127.0.0.1 only and answers
 * /&lt;apiVersion&gt;/&lt;Controller&gt;/&lt;action&gt;.html with the JSON envelope the app parses
 * (code, msg, detail, list, extra), /&lt;apiVersion&gt;/WapPage/*.html with plain HTML pages, and
 * serves the pictures and the APK its answers point at. Its data comes from the seed files in
 * data/ and from the state it keeps while it runs (Store).
 *
 * Start: java -cp "stubs/server/target/classes:stubs/server/target/lib/*" standin.StandInServer PORT [key=value ...]
 * (port 0 picks a free port). It prints "READY &lt;port&gt;" once it listens, and one line
 * "SMS &lt;phone&gt; &lt;action&gt; &lt;code&gt;" per SMS code it would have sent.
 *
 * Settings (system properties, or key=value arguments after the port), defaults as the app sends:
 * token.user=admin, token.password=YOUR_PASSWORD (TokenFetcher), sign.salt=YOUR_SIGN_SALT
 * (AppUtils.buildSign), data.dir=stubs/server/data, upload.dir=a temporary folder,
 * apk.file=none (a small generated package is served), version.code=the seed's v_code (2; the app
 * is 1, so it offers the update), log=false (one line per request on stderr).
 */
public class StandInServer {

	/** One JSON endpoint. */
	public interface Route {
		JSONObject handle(Req req) throws Exception;
	}

	/** One HTML page under WapPage. */
	public interface Page {
		String handle(Req req) throws Exception;
	}

	/** Thrown by a handler to answer at once with an error envelope. */
	public static class Answer extends RuntimeException {
		final JSONObject body;

		Answer(JSONObject body) {
			super(body.optString("msg"));
			this.body = body;
		}
	}

	final Map<String, Route> routes = new HashMap<>();
	/** Routes that answer without a token (the payment provider's notice). */
	final Map<String, Route> openRoutes = new HashMap<>();
	final Map<String, Page> pages = new HashMap<>();
	final Store store = new Store();
	final File dataDir;
	final File uploadDir;
	final String tokenUser = setting("token.user", "admin");
	final String tokenPassword = setting("token.password", "YOUR_PASSWORD");
	final String signSalt = setting("sign.salt", "YOUR_SIGN_SALT");
	final boolean log = Boolean.parseBoolean(setting("log", "false"));
	/** Seconds; the seed dates are relative to this moment and to its day. */
	final long startTime = System.currentTimeMillis() / 1000;
	final LocalDate startDay = LocalDate.now();

	final AccountRoutes accounts;
	final CoinRoutes coins;
	final MatchRoutes matches;
	final HomeRoutes home;
	final RecommendRoutes recommend;
	final ForecastRoutes forecast;
	final InformationRoutes information;

	private HttpServer server;

	public static void main(String[] args) throws Exception {
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if (eq > 0) {
				System.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
			}
		}
		int port = Integer.parseInt(args.length > 0 ? args[0] : setting("port", "0"));
		StandInServer s = new StandInServer();
		System.out.println("READY " + s.start(port));
		System.out.flush();
	}

	public StandInServer() throws IOException {
		dataDir = new File(setting("data.dir", defaultDataDir()));
		String up = setting("upload.dir", "");
		uploadDir = up.isEmpty() ? Files.createTempDirectory("standin-upload").toFile() : new File(up);
		uploadDir.mkdirs();
		// Order matters: later areas read the earlier ones' data.
		accounts = new AccountRoutes(this);
		coins = new CoinRoutes(this);
		matches = new MatchRoutes(this);
		home = new HomeRoutes(this);
		recommend = new RecommendRoutes(this);
		forecast = new ForecastRoutes(this);
		information = new InformationRoutes(this);
	}

	/** Listens on 127.0.0.1 and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	static String setting(String key, String def) {
		return System.getProperty(key, def);
	}

	/** stubs/server/data, found from where the classes were loaded (target/classes). */
	private static String defaultDataDir() {
		try {
			File classes = new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return new File(classes.getParentFile().getParentFile(), "data").getPath();
		} catch (Exception e) {
			return "stubs/server/data";
		}
	}

	/** Reads one seed file of data/. */
	JSONObject seed(String name) {
		try {
			return new JSONObject(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("seed file " + name + " not readable in " + dataDir, e);
		}
	}

	/*------------------------------ time ------------------------------*/

	/** A comment on one item of this kind, or with father_id a reply, from the logged-in user; answered under extra.one. */
	JSONObject postComment(Req req, String kind, int id) {
		Store.User u = req.needUser();
		String text = req.param("content", "").trim();
		if (text.isEmpty() || text.length() > 300) {
			return fail(0, "评论内容应为1到300个字", "bad content");
		}
		Store.Comment father = store.comment(req.intParam("father_id", 0));
		Store.Comment c = store.addComment(kind, id, u.id, text, now(), father);
		return ok("评论成功").put("extra", new JSONObject().put("one", store.commentJson(c, req)));
	}

	long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Unix seconds of 00:00 on the start day plus the given days. */
	long dayStart(int days) {
		return startDay.plusDays(days).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
	}

	static LocalDate dateOf(long seconds) {
		return java.time.Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	static String weekName(LocalDate d) {
		return "周" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1);
	}

	/*------------------------------ answers ------------------------------*/

	static JSONObject ok() {
		return new JSONObject().put("code", 1).put("msg", "成功").put("detail", "");
	}

	static JSONObject ok(String msg) {
		return ok().put("msg", msg);
	}

	static JSONObject fail(int code, String msg, String detail) {
		return new JSONObject().put("code", code).put("msg", msg).put("detail", detail);
	}

	static Answer answer(int code, String msg, String detail) {
		return new Answer(fail(code, msg, detail));
	}

	/** Puts one page of items under "list" and the paging under extra.pagination. */
	static JSONObject paged(JSONObject answer, List<JSONObject> items, int page, int size) {
		if (page < 1) {
			page = 1;
		}
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
			list.put(items.get(i));
		}
		JSONObject extra = answer.optJSONObject("extra");
		if (extra == null) {
			extra = new JSONObject();
			answer.put("extra", extra);
		}
		extra.put("pagination", new JSONObject().put("total", items.size()).put("size", size).put("page", page));
		return answer.put("list", list);
	}

	static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The yzm of AppUtils.buildSign; a missing value is "null" there too. */
	String sign(String phone, String action, String token) {
		String first = "user_phone=\"" + phone + "\",sms_type=\"" + action + "\",token=\"" + token + "\"";
		String second = phone + signSalt + action + "v_1" + token;
		return md5(md5(first) + md5(second));
	}

	/*------------------------------ serving ------------------------------*/

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", picture(path));
			} else if (path.startsWith("/uploads/")) {
				File f = new File(uploadDir, path.substring("/uploads/".length()));
				if (f.isFile() && f.getCanonicalPath().startsWith(uploadDir.getCanonicalPath())) {
					send(ex, 200, "image/jpeg", Files.readAllBytes(f.toPath()));
				} else {
					send(ex, 404, "text/plain", "not found".getBytes());
				}
			} else if (path.startsWith("/download/")) {
				send(ex, 200, "application/vnd.android.package-archive", apk());
			} else {
				api(ex, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, String path) throws IOException {
		String[] parts = path.split("/");
		Req req = new Req(ex, this);
		JSONObject answer;
		if (parts.length != 4 || !parts[3].endsWith(".html")) {
			answer = fail(0, "接口不存在", "no route for " + path);
		} else {
			String key = parts[2] + "/" + parts[3].substring(0, parts[3].length() - 5);
			if (key.equals("Token/create")) {
				accounts.createToken(ex, req);
				return;
			}
			if (parts[2].equals("WapPage")) {
				Page page = pages.get(key);
				synchronized (store) {
					String html = page == null ? null : run(page, req);
					send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
							(html == null ? "<html><body>页面不存在</body></html>" : html).getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			Route route = routes.get(key);
			Route open = openRoutes.get(key);
			synchronized (store) {
				if (route == null && open == null) {
					answer = fail(0, "接口不存在", "no route for " + key);
				} else if (open != null) {
					answer = run(open, req);
				} else {
					String token = req.param("token", "");
					req.session = store.sessions.get(token);
					if (req.session == null) {
						answer = fail(2, "登录状态已失效,请重新登录", "token '" + token + "' 无效或已过期");
					} else {
						answer = run(route, req);
					}
				}
			}
		}
		if (log) {
			System.err.println(ex.getRequestMethod() + " " + path + " " + req.params + " -> " + answer.opt("code"));
		}
		send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject run(Route route, Req req) {
		try {
			return route.handle(req);
		} catch (Answer a) {
			return a.body;
		} catch (Exception e) {
			e.printStackTrace();
			return fail(0, "服务器繁忙,请稍后再试", String.valueOf(e));
		}
	}

	private String run(Page page, Req req) {
		try {
			return page.handle(req);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A plain square in a colour taken from the name: team logos, avatars, banners, news pictures. */
	private static byte[] picture(String path) throws IOException {
		int h = path.hashCode();
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x40 + (h & 0x7f), 0x40 + ((h >> 8) & 0x7f), 0x40 + ((h >> 16) & 0x7f)));
		g.fillRect(0, 0, 96, 96);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The APK that getVersion's v_path names: apk.file when set, else a small package with the version notes. */
	private byte[] apk() throws IOException {
		String file = setting("apk.file", "");
		if (!file.isEmpty() && new File(file).isFile()) {
			return Files.readAllBytes(new File(file).toPath());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("assets/version.txt"));
			zip.write(accounts.version.toString().getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}
}
