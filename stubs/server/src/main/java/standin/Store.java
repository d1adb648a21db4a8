package standin;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state the stand-in server keeps while it runs, shared by all areas: accounts and their
 * tokens, SMS codes, follows, subscriptions, purchases, coin flow, payment orders, comments and
 * feedback. Nothing is written to disk; a new process starts from the seed files again.
 * The server runs every request while holding this object's lock.
 */
public class Store {

	public static class User {
		int id;
		String phone;
		String password;
		String nick;
		/** A path on this server (/img/... or /uploads/...). */
		String avatar;
		int coins;
	}

	public static class Session {
		String token;
		int userId;
	}

	public static class Purchase {
		int orderId;
		int userId;
		/** "ploy" or "forecast". */
		String kind;
		int itemId;
		int price;
		long time;
	}

	/** One line of the coin flow; type 1 ploy bought, 2 forecast bought, 5 recharge. */
	public static class Flow {
		String title;
		int amount;
		int type;
		int itemId;
		long time;
	}

	public static class Order {
		String no;
		int userId;
		String payType;
		double money;
		int coins;
		boolean paid;
		long time;
	}

	public static class Comment {
		int id;
		/** "information" or "note". */
		String kind;
		int targetId;
		int userId;
		String content;
		long time;
		Comment father;
	}

	final Map<Integer, User> users = new HashMap<>();
	final Map<String, User> byPhone = new HashMap<>();
	final Map<String, Session> sessions = new HashMap<>();
	/** phone + " " + action -> code and expiry (seconds). */
	final Map<String, String[]> smsCodes = new HashMap<>();
	final Map<Integer, Set<Integer>> follows = new HashMap<>();
	final Map<Integer, Set<Integer>> subscriptions = new HashMap<>();
	final List<Purchase> purchases = new ArrayList<>();
	final Map<Integer, List<Flow>> flows = new HashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final List<Comment> comments = new ArrayList<>();
	final List<String> feedback = new ArrayList<>();

	private final SecureRandom random = new SecureRandom();
	private int nextUserId = 10001;
	private int nextOrderId = 1001;
	private int nextCommentId = 1;

	String newToken() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			sb.append(String.format("%02x", random.nextInt(256)));
		}
		Session s = new Session();
		s.token = sb.toString();
		sessions.put(s.token, s);
		return s.token;
	}

	String newSmsCode(String phone, String action, long now) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone + " " + action, new String[] {code, String.valueOf(now + 600)});
		return code;
	}

	/** True when the code is the last one sent for this phone and action and is not older than 10 minutes; it is used up then. */
	boolean useSmsCode(String phone, String action, String code, long now) {
		String[] sent = smsCodes.get(phone + " " + action);
		if (sent == null || !sent[0].equals(code) || Long.parseLong(sent[1]) < now) {
			return false;
		}
		smsCodes.remove(phone + " " + action);
		return true;
	}

	User addUser(int id, String phone, String password, String nick, String avatar) {
		User u = new User();
		u.id = id > 0 ? id : nextUserId++;
		u.phone = phone;
		u.password = password;
		u.nick = nick;
		u.avatar = avatar != null ? avatar : "/img/user/" + u.id + ".png";
		users.put(u.id, u);
		if (phone != null) {
			byPhone.put(phone, u);
		}
		return u;
	}

	/** user_id, user_nick_name and user_avatar of anyone who writes comments or chat. */
	JSONObject userInfo(int userId, Req req) {
		User u = users.get(userId);
		return new JSONObject().put("user_id", userId)
				.put("user_nick_name", u == null ? "" : u.nick)
				.put("user_avatar", u == null ? "" : req.url(u.avatar));
	}

	/*------------------------------ follows and subscriptions ------------------------------*/

	Set<Integer> follows(int userId) {
		return follows.computeIfAbsent(userId, k -> new HashSet<>());
	}

	Set<Integer> subscriptions(int userId) {
		return subscriptions.computeIfAbsent(userId, k -> new HashSet<>());
	}

	int subscriberCount(int analystId) {
		int n = 0;
		for (Set<Integer> s : subscriptions.values()) {
			if (s.contains(analystId)) {
				n++;
			}
		}
		return n;
	}

	/*------------------------------ coins and purchases ------------------------------*/

	Purchase purchase(int userId, String kind, int itemId) {
		for (Purchase p : purchases) {
			if (p.userId == userId && p.kind.equals(kind) && p.itemId == itemId) {
				return p;
			}
		}
		return null;
	}

	int purchaseCount(String kind, int itemId) {
		int n = 0;
		for (Purchase p : purchases) {
			if (p.kind.equals(kind) && p.itemId == itemId) {
				n++;
			}
		}
		return n;
	}

	/** Deducts the price and records the purchase; null when the balance is short. */
	Purchase buy(User u, String kind, int itemId, int price, String title, long now) {
		if (u.coins < price) {
			return null;
		}
		u.coins -= price;
		Purchase p = new Purchase();
		p.orderId = nextOrderId++;
		p.userId = u.id;
		p.kind = kind;
		p.itemId = itemId;
		p.price = price;
		p.time = now;
		purchases.add(p);
		addFlow(u.id, title, -price, kind.equals("ploy") ? 1 : 2, itemId, now);
		return p;
	}

	void addFlow(int userId, String title, int amount, int type, int itemId, long now) {
		Flow f = new Flow();
		f.title = title;
		f.amount = amount;
		f.type = type;
		f.itemId = itemId;
		f.time = now;
		flows.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, f);
	}

	/*------------------------------ comments ------------------------------*/

	Comment addComment(String kind, int targetId, int userId, String content, long time, Comment father) {
		Comment c = new Comment();
		c.id = nextCommentId++;
		c.kind = kind;
		c.targetId = targetId;
		c.userId = userId;
		c.content = content;
		c.time = time;
		c.father = father;
		comments.add(c);
		return c;
	}

	Comment comment(int id) {
		for (Comment c : comments) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/** Newest first. */
	List<Comment> comments(String kind, int targetId) {
		List<Comment> list = new ArrayList<>();
		for (Comment c : comments) {
			if (c.kind.equals(kind) && c.targetId == targetId) {
				list.add(c);
			}
		}
		list.sort((a, b) -> Long.compare(b.time, a.time) != 0 ? Long.compare(b.time, a.time) : b.id - a.id);
		return list;
	}

	/** The comment as both comment lists read it, with the comment it answers under father_info. */
	JSONObject commentJson(Comment c, Req req) {
		JSONObject o = new JSONObject().put("id", c.id).put("add_time", c.time).put("user_id", c.userId)
				.put("content", c.content).put("user_info", userInfo(c.userId, req));
		if (c.father != null) {
			o.put("father_info", new JSONObject().put("add_time", c.father.time).put("user_id", c.father.userId)
					.put("content", c.father.content).put("user_info", userInfo(c.father.userId, req)));
		}
		return o;
	}
}
