package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Home page and analysts (stands in for the backend's Lottery index, analyst list and lottery
 * odds endpoints, and analyst subscriptions): banners, hot ploys, top football and basketball
 * analysts, coming matches and news on the home page; analysts by ball type, sorted by view type
 * or searched by name; the lottery odds of coming matches and every play of one match, priced
 * from the matches' odds model.
 * Seed: data/home.json (banners, analysts with their record).
 */
public class HomeRoutes {

	/** One analyst; hist holds {ploys, hits, return %} over 7, 15 and 30 days. */
	public static class Analyst {
		int id;
		String name;
		int ball;
		String desc;
		int type;
		int care;
		int streak;
		int[] hist = new int[9];
	}

	private final StandInServer s;
	private final Store store;
	private final JSONArray banners;
	final List<Analyst> analysts = new ArrayList<>();

	HomeRoutes(StandInServer s) {
		this.s = s;
		this.store = s.store;
		JSONObject seed = s.seed("home.json");
		banners = seed.getJSONArray("banners");
		JSONArray as = seed.getJSONArray("analysts");
		for (int i = 0; i < as.length(); i++) {
			JSONArray a = as.getJSONArray(i);
			Analyst an = new Analyst();
			an.id = a.getInt(0);
			an.name = a.getString(1);
			an.ball = a.getInt(2);
			an.desc = a.getString(3);
			an.type = a.getInt(4);
			an.care = a.getInt(5);
			an.streak = a.getInt(6);
			for (int j = 0; j < 9; j++) {
				an.hist[j] = a.getJSONArray(7).getInt(j);
			}
			analysts.add(an);
		}
		s.routes.put("Lottery/index", this::index);
		s.routes.put("Lottery/analystsList", this::analystsList);
		s.routes.put("User/subscribeAnalyst", req -> subscribe(req, true));
		s.routes.put("User/unSubscribeAnalyst", req -> subscribe(req, false));
		s.routes.put("Lottery/footballOdds", this::footballOdds);
		s.routes.put("Lottery/basketballOdds", this::basketballOdds);
		s.routes.put("Lottery/footballPlay", this::footballPlay);
		s.routes.put("Lottery/basketballPlay", this::basketballPlay);
	}

	Analyst analyst(int id) {
		for (Analyst a : analysts) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	/** "近15中11": ploys and hits of the last 15 days. */
	static String score(Analyst a) {
		return "近" + a.hist[3] + "中" + a.hist[4];
	}

	static double hitRate(Analyst a) {
		return a.hist[6] == 0 ? 0 : (double) a.hist[7] / a.hist[6];
	}

	int careCount(Analyst a) {
		return a.care + store.subscriberCount(a.id);
	}

	int subscribed(Analyst a, Req req) {
		return store.subscriptions(req.userId()).contains(a.id) ? 1 : 2;
	}

	/** user_info as the ploy lists read it. */
	JSONObject analystJson(Analyst a, Req req) {
		return new JSONObject().put("user_id", a.id).put("user_real_name", a.name)
				.put("user_avatar", req.url("/img/user/" + a.id + ".png")).put("user_score", score(a));
	}

	private JSONObject index(Req req) {
		JSONArray banner = new JSONArray();
		for (int i = 0; i < banners.length(); i++) {
			JSONArray b = banners.getJSONArray(i);
			String link = b.getString(2).equals("information")
					? "/" + req.version + "/WapPage/information.html?id=" + b.getInt(3)
					: "/" + req.version + "/WapPage/download.html";
			banner.put(new JSONObject().put("banner_url", req.url("/img/banner/" + b.getInt(0) + ".png"))
					.put("banner_link", req.url(link)).put("banner_title", b.getString(1)));
		}
		JSONArray ploys = new JSONArray();
		for (RecommendRoutes.Ploy p : s.recommend.hotPloys(6)) {
			ploys.put(s.recommend.ployItem(p, req));
		}
		JSONArray football = bestAnalysts(1, req);
		JSONArray basketball = bestAnalysts(2, req);
		JSONArray matches = new JSONArray();
		for (MatchRoutes.Match m : s.matches.list) {
			if (matches.length() < 6 && s.matches.status(m) < 3) {
				JSONObject o = s.matches.base(m, req).put("ploy_self", s.recommend.ploySelf(m));
				if (m.type == 1) {
					double[] a = s.matches.oddsNow(m, true);
					o.put("normal", new JSONObject().put("pk", MatchRoutes.handicapName(a[0])).put("zp", a[1]).put("fp", a[2]));
				}
				matches.put(o);
			}
		}
		JSONObject extra = new JSONObject().put("banner", banner).put("ploy", ploys).put("analysts_football", football)
				.put("analysts_basketball", basketball)
				.put("match", matches).put("information", s.information.latest(4, req));
		return StandInServer.ok().put("extra", extra);
	}

	/** The 7 analysts of a ball type with the best hit rate over 30 days. */
	private JSONArray bestAnalysts(int ball, Req req) {
		List<Analyst> best = new ArrayList<>();
		for (Analyst a : analysts) {
			if (a.ball == ball) {
				best.add(a);
			}
		}
		best.sort(Comparator.comparingDouble(HomeRoutes::hitRate).reversed());
		JSONArray r = new JSONArray();
		for (int i = 0; i < Math.min(7, best.size()); i++) {
			r.put(analystJson(best.get(i), req));
		}
		return r;
	}

	/**
	 * Analysts of a ball type, sorted by view_type (0 all, 1 hit rate, 2 winning streak, 3 followers),
	 * or those whose name holds analyst_name; 10 a page.
	 */
	private JSONObject analystsList(Req req) {
		String name = req.param("analyst_name");
		int ball = req.intParam("ball_type", 1);
		int view = req.intParam("view_type", 0);
		List<Analyst> found = new ArrayList<>();
		for (Analyst a : analysts) {
			if (name != null ? a.name.contains(name.trim()) : a.ball == ball) {
				found.add(a);
			}
		}
		if (name == null && view == 1) {
			found.sort(Comparator.comparingDouble(HomeRoutes::hitRate).reversed());
		} else if (name == null && view == 2) {
			found.sort(Comparator.comparingInt((Analyst a) -> a.streak).reversed());
		} else if (name == null && view == 3) {
			found.sort(Comparator.comparingInt(this::careCount).reversed());
		}
		List<JSONObject> items = new ArrayList<>();
		for (Analyst a : found) {
			items.add(new JSONObject().put("user_id", a.id).put("user_avatar", req.url("/img/user/" + a.id + ".png"))
					.put("user_real_name", a.name).put("is_subscribe", subscribed(a, req))
					.put("ploy_count", s.recommend.onSale(a.id)).put("user_score", score(a))
					.put("red_count", a.streak).put("care_count", careCount(a)));
		}
		return StandInServer.paged(StandInServer.ok(), items, req.intParam("page", 1), 10);
	}

	private JSONObject subscribe(Req req, boolean on) {
		Store.User u = req.needUser();
		Analyst a = analyst(req.intParam("user_id", 0));
		if (a == null) {
			return StandInServer.fail(0, "分析师不存在", "unknown user_id");
		}
		if (on) {
			store.subscriptions(u.id).add(a.id);
			return StandInServer.ok("关注成功");
		}
		store.subscriptions(u.id).remove(a.id);
		return StandInServer.ok("取消关注成功");
	}

	private JSONObject oddsData(MatchRoutes.Match m) {
		return new JSONObject().put("ball_id", m.id).put("ball_week", m.week).put("ball_league", m.league).put("ball_sn", m.sn)
				.put("ball_date_time", m.start).put("ball_host", m.host).put("ball_visitor", m.visitor);
	}

	/** Lottery odds of the football matches not started yet. */
	private JSONObject footballOdds(Req req) {
		JSONArray list = new JSONArray();
		for (MatchRoutes.Match m : s.matches.list) {
			if (m.type == 1 && s.matches.status(m) == 1) {
				int let = MatchRoutes.letNum(m);
				list.put(new JSONObject().put("data", oddsData(m))
						.put("letbool", MatchRoutes.spfJson(MatchRoutes.spfProb(m, let)).put("let_num", let))
						.put("normal", MatchRoutes.spfJson(MatchRoutes.spfProb(m, 0))));
			}
		}
		return StandInServer.ok().put("list", list);
	}

	/** Lottery odds of the basketball matches not started yet: zs host wins, zf host loses. */
	private JSONObject basketballOdds(Req req) {
		JSONArray list = new JSONArray();
		for (MatchRoutes.Match m : s.matches.list) {
			if (m.type == 2 && s.matches.status(m) == 1) {
				double let = MatchRoutes.scoreLet(m);
				double p = MatchRoutes.hostWins(m, let);
				double w = MatchRoutes.hostWins(m, 0);
				list.put(new JSONObject().put("data", oddsData(m))
						.put("letbool", new JSONObject().put("score_let", let).put("zs", MatchRoutes.price(p)).put("zf", MatchRoutes.price(1 - p)))
						.put("normal", new JSONObject().put("zs", MatchRoutes.price(w)).put("zf", MatchRoutes.price(1 - w))));
			}
		}
		return StandInServer.ok().put("list", list);
	}

	/** Every lottery play of one football match; once finished, tags name the winning cell of each play. */
	private JSONObject footballPlay(Req req) {
		MatchRoutes.Match m = s.matches.needMatch(req);
		if (m.type != 1) {
			return StandInServer.fail(0, "该赛事不是足球赛事", "ball_id is basketball");
		}
		double[][] g = MatchRoutes.goals(m);
		int let = MatchRoutes.letNum(m);
		String[] listed = {"s10", "s20", "s21", "s30", "s31", "s32", "s40", "s41", "s42", "s50", "s51", "s52",
				"p00", "p11", "p22", "p33", "f01", "f02", "f12", "f03", "f13", "f23", "f04", "f14", "f24", "f05", "f15", "f25"};
		JSONObject score = new JSONObject();
		double[] other = new double[3];
		for (int i = 0; i <= 10; i++) {
			for (int j = 0; j <= 10; j++) {
				other["spf".indexOf(MatchRoutes.side(i, j))] += g[i][j];
			}
		}
		for (String k : listed) {
			double p = g[k.charAt(1) - '0'][k.charAt(2) - '0'];
			score.put(k, MatchRoutes.price(p));
			other["spf".indexOf(k.charAt(0))] -= p;
		}
		score.put("sother", MatchRoutes.price(other[0])).put("pother", MatchRoutes.price(other[1])).put("fother", MatchRoutes.price(other[2]));
		double[] total = new double[8];
		for (int i = 0; i <= 10; i++) {
			for (int j = 0; j <= 10; j++) {
				total[Math.min(7, i + j)] += g[i][j];
			}
		}
		JSONObject totals = new JSONObject();
		for (int c = 0; c < 8; c++) {
			totals.put("c" + c, MatchRoutes.price(total[c]));
		}
		JSONObject half = new JSONObject();
		double[] hf = MatchRoutes.halfFull(m);
		for (int i = 0; i < 9; i++) {
			half.put(MatchRoutes.HALF_FULL[i], MatchRoutes.price(hf[i]));
		}
		JSONObject ball = new JSONObject().put("ball_id", m.id).put("ball_host", m.host).put("ball_visitor", m.visitor);
		if (s.matches.status(m) == 3) {
			int[] sc = s.matches.score(m);
			String full = MatchRoutes.side(sc[0], sc[1]);
			String exact = full + sc[0] + sc[1];
			ball.put("tags", new JSONObject().put("ball_spf", new String[] {"sheng", "ping", "fu"}["spf".indexOf(full)])
					.put("bool_let", new String[] {"sheng", "ping", "fu"}["spf".indexOf(MatchRoutes.side(sc[0] + let, sc[1]))])
					.put("ball_score", Arrays.asList(listed).contains(exact) ? exact : full + "other")
					.put("ball_total", "c" + Math.min(7, sc[0] + sc[1]))
					.put("bqspf", MatchRoutes.side(sc[2], sc[3]) + full));
		}
		JSONObject extra = new JSONObject().put("ball", ball)
				.put("ball_spf", MatchRoutes.spfJson(MatchRoutes.spfProb(m, 0)))
				.put("bool_let", MatchRoutes.spfJson(MatchRoutes.spfProb(m, let)).put("let_num", let))
				.put("ball_score", score).put("ball_total", totals).put("bqspf", half);
		return StandInServer.ok().put("extra", extra);
	}

	/** Every lottery play of one basketball match: win, handicap, total points and winning margin. */
	private JSONObject basketballPlay(Req req) {
		MatchRoutes.Match m = s.matches.needMatch(req);
		if (m.type != 2) {
			return StandInServer.fail(0, "该赛事不是篮球赛事", "ball_id is football");
		}
		double diff = m.pts[0] - m.pts[1];
		double w = MatchRoutes.hostWins(m, 0);
		double let = MatchRoutes.scoreLet(m);
		double r = MatchRoutes.hostWins(m, let);
		double line = MatchRoutes.totalLine(m);
		double over = MatchRoutes.phi((m.pts[0] + m.pts[1] - line) / 16.0);
		JSONObject sfc = new JSONObject();
		int[][] bands = {{1, 5}, {6, 10}, {11, 15}, {16, 20}, {21, 25}, {26, 99}};
		String[] names = {"1_5", "6_10", "11_15", "16_20", "21_25", "26"};
		for (int i = 0; i < bands.length; i++) {
			double hostBy = MatchRoutes.phi((bands[i][1] + 0.5 - diff) / 12) - MatchRoutes.phi((bands[i][0] - 0.5 - diff) / 12);
			double visitorBy = MatchRoutes.phi((-bands[i][0] + 0.5 - diff) / 12) - MatchRoutes.phi((-bands[i][1] - 0.5 - diff) / 12);
			sfc.put("zs" + names[i], MatchRoutes.price(hostBy)).put("zf" + names[i], MatchRoutes.price(visitorBy));
		}
		JSONObject extra = new JSONObject()
				.put("ball", new JSONObject().put("ball_id", m.id).put("ball_host", m.host).put("ball_visitor", m.visitor))
				.put("ball_sf", new JSONObject().put("zs", MatchRoutes.price(w)).put("zf", MatchRoutes.price(1 - w)))
				.put("ball_rf", new JSONObject().put("zs", MatchRoutes.price(r)).put("zf", MatchRoutes.price(1 - r)).put("score_let", let))
				.put("ball_dx", new JSONObject().put("big", MatchRoutes.price(over)).put("small", MatchRoutes.price(1 - over)).put("score_total", line))
				.put("ball_sfc", sfc);
		return StandInServer.ok().put("extra", extra);
	}
}
