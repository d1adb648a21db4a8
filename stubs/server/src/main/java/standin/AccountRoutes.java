package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Accounts and session (stands in for the backend's Token, Login and User profile endpoints,
 * FileUpload and the WapPage pages): tokens for TokenFetcher's basic credentials, SMS codes
 * (printed as "SMS phone action code" instead of sent), register, login, reset password, logout,
 * user info, password, nickname and avatar changes, image upload, feedback and the app version.
 * Seed: data/accounts.json (community users, version, agreement and help texts).
 */
public class AccountRoutes {

	private final StandInServer s;
	private final Store store;
	private final JSONObject seed;
	final JSONObject version;

	AccountRoutes(StandInServer s) {
		this.s = s;
		this.store = s.store;
		seed = s.seed("accounts.json");
		version = seed.getJSONObject("version");
		String code = StandInServer.setting("version.code", "");
		if (!code.isEmpty()) {
			version.put("v_code", Integer.parseInt(code));
		}
		String must = StandInServer.setting("version.must", "");
		if (!must.isEmpty()) {
			version.put("must_update", Integer.parseInt(must));
		}
		JSONArray users = seed.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONArray u = users.getJSONArray(i);
			store.addUser(u.getInt(0), null, null, u.getString(1), null);
		}
		s.routes.put("Login/sendCode", this::sendCode);
		s.routes.put("Login/regist", this::register);
		s.routes.put("Login/index", this::login);
		s.routes.put("Login/getPassWord", this::resetPassword);
		s.routes.put("Login/logout", this::logout);
		s.routes.put("Login/userInfo", this::userInfo);
		s.routes.put("Login/getVersion", this::getVersion);
		s.routes.put("User/changePassword", this::changePassword);
		s.routes.put("User/changeUserInfo", this::changeUserInfo);
		s.routes.put("User/sentSuggest", this::feedback);
		s.routes.put("FileUpload/index", this::upload);
		s.pages.put("WapPage/userAgreement", this::agreementPage);
		s.pages.put("WapPage/help", this::helpPage);
		s.pages.put("WapPage/download", this::downloadPage);
	}

	/**
	 * /Token/create.html: TokenFetcher's client sends the basic credentials only after a 401
	 * challenge. Right credentials get a new anonymous token under extra.sess.token.
	 */
	void createToken(HttpExchange ex, Req req) throws IOException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String expected = "Basic " + Base64.getEncoder().encodeToString(
				(s.tokenUser + ":" + s.tokenPassword).getBytes(StandardCharsets.UTF_8));
		if (!expected.equals(auth)) {
			ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"token\"");
			StandInServer.send(ex, 401, "application/json; charset=utf-8",
					StandInServer.fail(0, "认证失败", "basic credentials required").toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		String token;
		synchronized (store) {
			token = store.newToken();
		}
		JSONObject answer = StandInServer.ok().put("extra", new JSONObject().put("sess", new JSONObject().put("token", token)));
		StandInServer.send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static boolean isPhone(String phone) {
		return phone != null && phone.matches("[1][3-9]\\d{9}");
	}

	/** Signed with yzm = AppUtils.buildSign(phone, action, token); sms_reg for a new phone, sms_findpwd for a known one. */
	private JSONObject sendCode(Req req) {
		String phone = req.param("phone", "");
		String action = req.param("action", "");
		String token = req.param("token", "");
		if (!s.sign(req.param("phone"), req.param("action"), token).equals(req.param("yzm"))) {
			return StandInServer.fail(0, "签名错误", "yzm does not match the signature of phone, action and token");
		}
		if (!isPhone(phone)) {
			return StandInServer.fail(0, "手机号码格式有误!", "bad phone " + phone);
		}
		if (action.equals("sms_reg") && store.byPhone.containsKey(phone)) {
			return StandInServer.fail(0, "该手机号已注册", "phone registered");
		}
		if (action.equals("sms_findpwd") && !store.byPhone.containsKey(phone)) {
			return StandInServer.fail(0, "该手机号未注册", "phone not registered");
		}
		if (!action.equals("sms_reg") && !action.equals("sms_findpwd")) {
			return StandInServer.fail(0, "短信类型错误", "unknown action " + action);
		}
		String code = store.newSmsCode(phone, action, s.now());
		System.out.println("SMS " + phone + " " + action + " " + code);
		System.out.flush();
		return StandInServer.ok("验证码已发送");
	}

	private JSONObject userinfo(Store.User u, Req req) {
		return new JSONObject().put("user_id", u.id).put("user_real_name", u.nick).put("user_nick_name", u.nick)
				.put("user_avatar", req.url(u.avatar)).put("user_phone", u.phone);
	}

	/** A new account with no coins, logged in on this token. */
	private JSONObject register(Req req) {
		String phone = req.param("phone", "");
		String password = req.param("password", "");
		if (!isPhone(phone)) {
			return StandInServer.fail(0, "手机号码格式有误!", "bad phone " + phone);
		}
		if (store.byPhone.containsKey(phone)) {
			return StandInServer.fail(0, "该手机号已注册", "phone registered");
		}
		if (password.length() < 6) {
			return StandInServer.fail(0, "密码长度不少于6位!", "short password");
		}
		if (!store.useSmsCode(phone, "sms_reg", req.param("yzm", ""), s.now())) {
			return StandInServer.fail(0, "验证码错误或已过期", "sms code does not match");
		}
		Store.User u = store.addUser(0, phone, password, "球友" + phone.substring(7), null);
		req.session.userId = u.id;
		return StandInServer.ok("注册成功").put("extra", new JSONObject().put("userinfo", userinfo(u, req)));
	}

	private JSONObject login(Req req) {
		Store.User u = store.byPhone.get(req.param("phone", "").trim());
		if (u == null) {
			return StandInServer.fail(0, "该手机号未注册", "phone not registered");
		}
		if (!u.password.equals(req.param("password"))) {
			return StandInServer.fail(0, "密码错误", "wrong password");
		}
		req.session.userId = u.id;
		return StandInServer.ok("登录成功").put("extra", new JSONObject().put("userinfo", userinfo(u, req)));
	}

	private JSONObject resetPassword(Req req) {
		String phone = req.param("phone", "").trim();
		Store.User u = store.byPhone.get(phone);
		if (u == null) {
			return StandInServer.fail(0, "该手机号未注册", "phone not registered");
		}
		if (req.param("password", "").length() < 6) {
			return StandInServer.fail(0, "密码长度不得少于6位!", "short password");
		}
		if (!store.useSmsCode(phone, "sms_findpwd", req.param("yzm", ""), s.now())) {
			return StandInServer.fail(0, "验证码错误或已过期", "sms code does not match");
		}
		u.password = req.param("password");
		return StandInServer.ok("重置密码成功");
	}

	/** The token stays, as an anonymous one. */
	private JSONObject logout(Req req) {
		req.session.userId = 0;
		return StandInServer.ok("已退出登录");
	}

	/** Every field as a string, as MePageFragment reads them. */
	private JSONObject userInfo(Req req) {
		Store.User u = req.needUser();
		int ployCount = 0;
		for (Store.Purchase p : store.purchases) {
			if (p.userId == u.id && p.kind.equals("ploy")) {
				ployCount++;
			}
		}
		JSONObject info = new JSONObject().put("user_id", String.valueOf(u.id)).put("user_phone", u.phone)
				.put("user_nick_name", u.nick).put("user_real_name", u.nick)
				.put("user_valid_money", String.valueOf(u.coins)).put("user_avatar", req.url(u.avatar))
				.put("ploy_count", String.valueOf(ployCount));
		return StandInServer.ok().put("extra", new JSONObject().put("user_info", info));
	}

	private JSONObject getVersion(Req req) {
		JSONObject v = new JSONObject(version.toString()).put("v_path", req.url("/download/analyse.apk"));
		return StandInServer.ok().put("extra", new JSONObject().put("version", v));
	}

	private JSONObject changePassword(Req req) {
		Store.User u = req.needUser();
		if (!u.password.equals(req.param("oldPassword"))) {
			return StandInServer.fail(0, "原密码错误", "old password does not match");
		}
		if (req.param("newPassword", "").length() < 6) {
			return StandInServer.fail(0, "密码长度不得少于6位!", "short password");
		}
		u.password = req.param("newPassword");
		return StandInServer.ok("修改成功");
	}

	/** change_type 1: nick_name; 2: user_avatar, the image_name that /FileUpload/index.html answered. */
	private JSONObject changeUserInfo(Req req) {
		Store.User u = req.needUser();
		if (req.param("change_type", "").equals("1")) {
			String nick = req.param("nick_name", "").trim();
			if (nick.isEmpty() || nick.length() > 20) {
				return StandInServer.fail(0, "昵称长度应为1到20个字", "bad nick_name");
			}
			u.nick = nick;
			return StandInServer.ok("修改成功");
		}
		if (req.param("change_type", "").equals("2")) {
			String name = req.param("user_avatar", "");
			File f = new File(s.uploadDir, name);
			if (name.isEmpty() || name.contains("..") || !f.isFile()) {
				return StandInServer.fail(0, "头像不存在,请重新上传", "no uploaded image " + name);
			}
			u.avatar = "/uploads/" + name;
			return StandInServer.ok("修改成功");
		}
		return StandInServer.fail(0, "修改类型错误", "unknown change_type");
	}

	private JSONObject feedback(Req req) {
		String text = req.param("suggest", "").trim();
		if (text.isEmpty()) {
			return StandInServer.fail(20, "请输入反馈内容", "empty suggest");
		}
		store.feedback.add(req.userId() + " " + text);
		return StandInServer.ok("感谢您的反馈");
	}

	/** Stores the file part "file" under its dir and answers its URL and name. */
	private JSONObject upload(Req req) throws IOException {
		req.needUser();
		Req.Upload up = req.files.get("file");
		if (up == null || up.data.length == 0) {
			return StandInServer.fail(0, "请选择图片", "no file part named file");
		}
		String dir = req.param("dir", "image").replaceAll("[^A-Za-z0-9_]", "");
		File folder = new File(s.uploadDir, dir.isEmpty() ? "image" : dir);
		folder.mkdirs();
		String name = (dir.isEmpty() ? "image" : dir) + "/" + req.userId() + "_" + System.nanoTime() + ".jpg";
		Files.write(new File(s.uploadDir, name).toPath(), up.data);
		JSONObject file = new JSONObject().put("image_url", req.url("/uploads/" + name)).put("image_name", name);
		return StandInServer.ok("上传成功").put("extra", new JSONObject().put("file", file));
	}

	/*------------------------------ pages ------------------------------*/

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body style=\"font-family:sans-serif;color:#191a1f;padding:12px\">"
				+ "<h3>" + title + "</h3>" + body + "</body></html>";
	}

	private String agreementPage(Req req) {
		StringBuilder sb = new StringBuilder();
		JSONArray lines = seed.getJSONArray("agreement");
		for (int i = 0; i < lines.length(); i++) {
			sb.append("<p>").append(lines.getString(i)).append("</p>");
		}
		return page("用户协议", sb.toString());
	}

	private String helpPage(Req req) {
		StringBuilder sb = new StringBuilder();
		JSONArray items = seed.getJSONArray("help");
		for (int i = 0; i < items.length(); i++) {
			sb.append("<p><b>").append(items.getJSONArray(i).getString(0)).append("</b><br>")
					.append(items.getJSONArray(i).getString(1)).append("</p>");
		}
		return page("帮助中心", sb.toString());
	}

	private String downloadPage(Req req) {
		return page("下载应用", "<p>最新版本 " + version.getString("v_num") + "</p><p>"
				+ version.getString("v_content").replace("\n", "<br>") + "</p><p><a href=\""
				+ req.url("/download/analyse.apk") + "\">立即下载</a></p>");
	}
}
