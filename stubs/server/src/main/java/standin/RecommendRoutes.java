/*
 * Turns the seed's ploy rows into Ploy objects once, at construction, and registers its five
 * handlers in the server's shared route map. Sale state, hit state, publish time and sales are not
 * stored; each call recomputes them from the current match status, scores and odds in MatchRoutes
 * and from purchases in Store. A ploy counts as a hit only when every pick hits: a handicap (type
 * 3) or total (type 4) pick whose result lands exactly on the line is a push, so the ploy gives 3
 * when nothing misses, and any miss gives 2. Grouped lists and hot lists sort pinned ploys first.
 * The site-recommendation answer is built only after the yzm matches the server's signature of
 * phone, action and token.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Analysts' recommendations, called ploys (stands in for the backend's ScoreBroadcast subscribe,
 * ploy detail, match ploy and site recommendation endpoints): ploy lists by ball type and play
 * type, an analyst's home page, a ploy's details with its matches and odds, the ploys on a match,
 * and the site's own recommendation for a match worked out from the odds model. Sale state and
 * hits follow the matches' state and scores. Seed: data/recommend.json.
 */
public class RecommendRoutes {

	/** One ploy; picks hold {match id, pick, handicap pick}. */
	public static class Ploy {
		int id;
		int analystId;
		int type;
		int price;
		int top;
		int sell;
		int addHours;
		List<Object[]> picks = new ArrayList<>();
		String title;
		String content;
	}

	private final StandInServer s;
	private final Store store;
	private final JSONArray groups;
	final List<Ploy> ploys = new ArrayList<>();

	RecommendRoutes(StandInServer s) {
		this.s = s;
		this.store = s.store;
		JSONObject seed = s.seed("recommend.json");
		groups = seed.getJSONArray("groups");
		JSONArray ps = seed.getJSONArray("ploys");
		for (int i = 0; i < ps.length(); i++) {
			JSONObject o = ps.getJSONObject(i);
			Ploy p = new Ploy();
			p.id = o.getInt("id");
			p.analystId = o.getInt("uid");
			p.type = o.getInt("type");
			p.price = o.getInt("price");
			p.top = o.getInt("top");
			p.sell = o.getInt("sell");
			p.addHours = o.getInt("add");
			for (int j = 0; j < o.getJSONArray("m").length(); j++) {
				JSONArray pick = o.getJSONArray("m").getJSONArray(j);
				p.picks.add(new Object[] {pick.getInt(0), pick.getString(1), pick.getString(2)});
			}
			p.title = o.getString("title");
			p.content = o.getString("content");
			ploys.add(p);
		}
		s.routes.put("ScoreBroadcast/subscribePloy", this::subscribePloy);
		s.routes.put("ScoreBroadcast/subscribeHome", this::analystHome);
		s.routes.put("ScoreBroadcast/ployDetail", this::ployDetail);
		s.routes.put("ScoreBroadcast/matchPloy", this::matchPloy);
		s.routes.put("ScoreBroadcast/ourRecomDetail", this::siteRecommendation);
	}

	Ploy ploy(int id) {
		for (Ploy p : ploys) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	private MatchRoutes.Match match(Object[] pick) {
		return s.matches.match((Integer) pick[0]);
	}

	/** 1 on sale (no match started), 3 all finished, 2 otherwise. */
	int teamStatus(Ploy p) {
		boolean allNew = true;
		boolean allDone = true;
		for (Object[] pick : p.picks) {
			int st = s.matches.status(match(pick));
			allNew &= st == 1;
			allDone &= st == 3;
		}
		return allNew ? 1 : allDone ? 3 : 2;
	}

	long firstStart(Ploy p) {
		long t = Long.MAX_VALUE;
		for (Object[] pick : p.picks) {
			t = Math.min(t, match(pick).start);
		}
		return t;
	}

	/** Published addHours before the first match, and never after the server started. */
	long addTime(Ploy p) {
		return Math.min(firstStart(p) - p.addHours * 3600L, s.startTime - 600);
	}

	/** 1 hit, 0 missed, 2 a push (stake back) for one pick of a finished match. */
	private int pickResult(Ploy p, Object[] pick) {
		MatchRoutes.Match m = match(pick);
		int[] sc = s.matches.score(m);
		String side = (String) pick[1];
		String letSide = (String) pick[2];
		double diff;
		if (m.type == 2) {
			String r = sc[0] > sc[1] ? "1" : "2";
			double let = MatchRoutes.scoreLet(m);
			String lr = sc[0] + let > sc[1] ? "1" : "2";
			return side.contains(r) || (!letSide.isEmpty() && letSide.contains(lr)) ? 1 : 0;
		}
		if (p.type == 3) {
			diff = sc[0] - sc[1] - m.asia[1][0];
		} else if (p.type == 4) {
			diff = sc[0] + sc[1] - m.dx[1][0];
		} else {
			int let = MatchRoutes.letNum(m);
			String lr = sc[0] + let > sc[1] ? "1" : sc[0] + let == sc[1] ? "3" : "2";
			return side.contains(s.matches.result(m)) || (!letSide.isEmpty() && letSide.contains(lr)) ? 1 : 0;
		}
		if (diff == 0) {
			return 2;
		}
		return (diff > 0) == side.equals("1") ? 1 : 0;
	}

	/** is_hit: 0 until every match is finished, then 1 hit, 2 missed, 3 stake back. */
	int isHit(Ploy p) {
		if (teamStatus(p) != 3) {
			return 0;
		}
		int hit = 1;
		for (Object[] pick : p.picks) {
			int r = pickResult(p, pick);
			if (r == 0) {
				return 2;
			}
			if (r == 2) {
				hit = 3;
			}
		}
		return hit;
	}

	int sellTotal(Ploy p) {
		return p.sell + store.purchaseCount("ploy", p.id);
	}

	int orderId(Ploy p, Req req) {
		Store.Purchase bought = store.purchase(req.userId(), "ploy", p.id);
		return bought == null ? 0 : bought.orderId;
	}

	/** A ploy as every ploy list reads it; the grouped lists add its group as ploy_top. */
	JSONObject ployItem(Ploy p, Req req) {
		JSONArray teams = new JSONArray();
		for (Object[] pick : p.picks) {
			MatchRoutes.Match m = match(pick);
			teams.put(new JSONObject().put("ball_id", m.id).put("ball_visitor", m.visitor).put("ball_type", m.type)
					.put("ball_host", m.host).put("ball_league", m.league));
		}
		return new JSONObject().put("ploy_id", p.id).put("user_id", p.analystId).put("is_hit", isHit(p))
				.put("ploy_price", (double) p.price).put("order_id", orderId(p, req)).put("ploy_sell_total", sellTotal(p))
				.put("ploy_title", p.title).put("ball_date_time", firstStart(p)).put("ploy_add_time", addTime(p))
				.put("team_status", teamStatus(p)).put("ploy_type", p.type)
				.put("user_info", s.home.analystJson(s.home.analyst(p.analystId), req)).put("teams", teams);
	}

	private int ballType(Ploy p) {
		return match(p.picks.get(0)).type;
	}

	/** On-sale ploys, pinned first, then the best sellers. */
	List<Ploy> hotPloys(int n) {
		List<Ploy> r = new ArrayList<>();
		for (Ploy p : ploys) {
			if (teamStatus(p) == 1) {
				r.add(p);
			}
		}
		r.sort(Comparator.comparingInt((Ploy p) -> -p.top).thenComparingInt(p -> -sellTotal(p)));
		return r.subList(0, Math.min(n, r.size()));
	}

	int onSale(int analystId) {
		int n = 0;
		for (Ploy p : ploys) {
			if (p.analystId == analystId && teamStatus(p) == 1) {
				n++;
			}
		}
		return n;
	}

	int ployCount(int matchId) {
		int n = 0;
		for (Ploy p : ploys) {
			for (Object[] pick : p.picks) {
				if ((Integer) pick[0] == matchId) {
					n++;
				}
			}
		}
		return n;
	}

	/**
	 * Ploy lists in groups (on sale, running, past): ball_type 1 football, 2 basketball, 0 the
	 * subscribed analysts', 10 the user's purchases; ploy_type 0 all, else 1-4.
	 */
	private JSONObject subscribePloy(Req req) {
		int ball = req.intParam("ball_type", 1);
		if (ball == 10) {
			return s.coins.boughtPloys(req);
		}
		int type = req.intParam("ploy_type", 0);
		List<List<Ploy>> byState = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			byState.add(new ArrayList<>());
		}
		for (Ploy p : ploys) {
			boolean mine = ball == 0 ? store.subscriptions(req.needUser().id).contains(p.analystId) : ballType(p) == ball;
			if (mine && (type == 0 || p.type == type)) {
				byState.get(teamStatus(p) - 1).add(p);
			}
		}
		JSONArray out = new JSONArray();
		List<JSONObject> all = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			List<Ploy> g = byState.get(i);
			g.sort(Comparator.comparingInt((Ploy p) -> -p.top).thenComparingLong(p -> -addTime(p)));
			JSONArray data = new JSONArray();
			for (Ploy p : g) {
				// ploy_top is the row's group: the app heads the first row of each value with the group's title
				JSONObject item = ployItem(p, req).put("ploy_top", i + 1);
				data.put(item);
				all.add(item);
			}
			if (!data.isEmpty()) {
				out.put(new JSONObject().put("title", groups.getString(i)).put("data", data));
			}
		}
		JSONObject answer = StandInServer.paged(StandInServer.ok(), all, req.intParam("page", 1), 10);
		answer.getJSONObject("extra").put("ploy", out);
		return answer;
	}

	private JSONObject needAnalystJson(HomeRoutes.Analyst a, Req req) {
		JSONObject score = new JSONObject();
		int[] days = {7, 15, 30};
		for (int i = 0; i < 3; i++) {
			int n = a.hist[i * 3];
			score.put("ploy_score_" + days[i], String.valueOf(n))
					.put("ploy_hit_" + days[i], String.valueOf(n == 0 ? 0 : Math.round(100.0 * a.hist[i * 3 + 1] / n)))
					.put("ploy_reward_" + days[i], String.valueOf(a.hist[i * 3 + 2]));
		}
		return new JSONObject().put("user_id", a.id).put("user_real_name", a.name)
				.put("user_avatar", req.url("/img/user/" + a.id + ".png")).put("user_score", HomeRoutes.score(a))
				.put("user_desc", a.desc).put("user_type", a.type).put("is_subscribe", s.home.subscribed(a, req))
				.put("count_user", s.home.careCount(a)).put("care_count", s.home.careCount(a)).put("analyst_score", score);
	}

	/** An analyst's page: the header and the analyst's ploys of one play type, newest first. */
	private JSONObject analystHome(Req req) {
		HomeRoutes.Analyst a = s.home.analyst(req.intParam("user_id", 0));
		if (a == null) {
			return StandInServer.fail(0, "分析师不存在", "unknown user_id");
		}
		int type = req.intParam("ploy_type", 0);
		List<Ploy> mine = new ArrayList<>();
		for (Ploy p : ploys) {
			if (p.analystId == a.id && (type == 0 || p.type == type)) {
				mine.add(p);
			}
		}
		mine.sort(Comparator.comparingLong(p -> -addTime(p)));
		JSONArray list = new JSONArray();
		for (Ploy p : mine) {
			list.put(ployItem(p, req));
		}
		return StandInServer.ok().put("list", list).put("extra", new JSONObject().put("analyst_info", needAnalystJson(a, req)));
	}

	/** The odds block of one match of a ploy, by play type. */
	private void putOdds(JSONObject item, Ploy p, MatchRoutes.Match m) {
		if (m.type == 2) {
			double let = MatchRoutes.scoreLet(m);
			double w = MatchRoutes.hostWins(m, 0);
			double r = MatchRoutes.hostWins(m, let);
			item.put("normal", new JSONObject().put("zs", MatchRoutes.price(w)).put("zf", MatchRoutes.price(1 - w)));
			item.put("letbool", new JSONObject().put("score_let", let).put("zs", MatchRoutes.price(r)).put("zf", MatchRoutes.price(1 - r)));
		} else if (p.type == 3) {
			double[] a = m.asia[1];
			item.put("normal", new JSONObject().put("pk", MatchRoutes.handicapName(a[0])).put("zp", a[1]).put("fp", a[2]));
		} else if (p.type == 4) {
			double[] d = m.dx[1];
			item.put("normal", new JSONObject().put("pk", MatchRoutes.totalName(d[0])).put("dq", d[1]).put("xq", d[2]));
		} else {
			int let = MatchRoutes.letNum(m);
			item.put("normal", MatchRoutes.spfJson(MatchRoutes.spfProb(m, 0)));
			item.put("letbool", MatchRoutes.spfJson(MatchRoutes.spfProb(m, let)).put("let_num", let));
		}
	}

	/** A ploy with its analyst and each match with its odds and picks (the app locks the content itself). */
	private JSONObject ployDetail(Req req) {
		Ploy p = ploy(req.intParam("ploy_id", 0));
		if (p == null) {
			return StandInServer.fail(0, "推荐不存在", "unknown ploy_id");
		}
		HomeRoutes.Analyst a = s.home.analyst(p.analystId);
		JSONObject ploy = new JSONObject().put("ploy_id", p.id).put("ploy_title", p.title).put("ploy_content", p.content)
				.put("user_id", p.analystId).put("is_subscribe", s.home.subscribed(a, req)).put("order_id", orderId(p, req))
				.put("ploy_type", p.type).put("ball_status", teamStatus(p)).put("ploy_price", (double) p.price)
				.put("buy_count", sellTotal(p)).put("ploy_sn", "NO." + (100000 + p.id)).put("ploy_add_time", addTime(p))
				.put("is_hit", isHit(p));
		JSONObject analyst = needAnalystJson(a, req);
		JSONObject score = analyst.getJSONObject("analyst_score");
		JSONArray info = new JSONArray();
		for (Object[] pick : p.picks) {
			MatchRoutes.Match m = match(pick);
			int[] sc = s.matches.score(m);
			JSONObject data = new JSONObject().put("ball_status", s.matches.status(m)).put("ball_type", m.type)
					.put("ball_league", m.league).put("ball_host", m.host).put("ball_visitor", m.visitor).put("ball_sn", m.sn)
					.put("ball_week", m.week).put("ball_date_time", m.start)
					.put("ball_host_img", s.matches.teamImg(m.host, req)).put("ball_visitor_img", s.matches.teamImg(m.visitor, req))
					.put("ball_result_host_down", sc[0]).put("ball_result_visitor_down", sc[1])
					.put("game_result", pick[1]).put("r_game_result", pick[2]);
			JSONObject item = new JSONObject().put("data", data);
			putOdds(item, p, m);
			info.put(item);
		}
		JSONObject extra = new JSONObject().put("ploy", ploy).put("analyst_info", analyst)
				.put("score_info", new JSONObject().put("ploy_score_7", score.getString("ploy_score_7"))
						.put("ploy_hit_7", score.getString("ploy_hit_7")).put("ploy_reward_7", score.getString("ploy_reward_7")))
				.put("other_info", new JSONObject().put("service_time", s.now())).put("info", info);
		return StandInServer.ok().put("extra", extra);
	}

	/** The analysts' ploys on one match, and the site's recommendation for it. */
	private JSONObject matchPloy(Req req) {
		MatchRoutes.Match m = s.matches.needMatch(req);
		JSONArray list = new JSONArray();
		for (Ploy p : ploys) {
			for (Object[] pick : p.picks) {
				if ((Integer) pick[0] == m.id) {
					list.put(ployItem(p, req));
				}
			}
		}
		return StandInServer.ok().put("list", list).put("extra", new JSONObject().put("ploy_self", ploySelf(m)));
	}

	/** {host win, draw, visitor win} in per cent. */
	private long[] chances(MatchRoutes.Match m) {
		if (m.type == 2) {
			long w = Math.round(MatchRoutes.hostWins(m, 0) * 100);
			return new long[] {w, 0, 100 - w};
		}
		double[] p = MatchRoutes.spfProb(m, 0);
		long a = Math.round(p[0] * 100);
		long c = Math.round(p[2] * 100);
		return new long[] {a, 100 - a - c, c};
	}

	/** The site's own pick for a match: its id (the match id), its chance and a short HTML title. */
	JSONObject ploySelf(MatchRoutes.Match m) {
		long[] c = chances(m);
		int best = c[0] >= c[1] && c[0] >= c[2] ? 0 : c[2] >= c[1] ? 2 : 1;
		String[] names = {"主胜", "平局", "客胜"};
		return new JSONObject().put("id", m.id).put("total_chance", (double) c[best])
				.put("title", "本站推荐：<font color='#df3232'>" + names[best] + "</font>");
	}

	private static JSONObject option(String label, double p, Integer let) {
		JSONObject o = new JSONObject().put("guest", label).put("chance", String.valueOf(Math.round(p * 100)))
				.put("odds", MatchRoutes.odds(MatchRoutes.price(p)));
		return let == null ? o : o.put("let_num", let);
	}

	/** The n most likely of the labelled chances. */
	private static JSONArray top(List<Object[]> options, int n) {
		options.sort((a, b) -> Double.compare((Double) b[1], (Double) a[1]));
		JSONArray r = new JSONArray();
		for (int i = 0; i < Math.min(n, options.size()); i++) {
			r.put(option((String) options.get(i)[0], (Double) options.get(i)[1], null));
		}
		return r;
	}

	private static String word(char side) {
		return side == 's' ? "胜" : side == 'p' ? "平" : "负";
	}

	private String firstLine(JSONArray lines, String fallback) {
		return lines.isEmpty() ? fallback : lines.getString(0);
	}

	/** ourRecomDetail, a signed post (yzm of phone, action and token, which here are absent). */
	private JSONObject siteRecommendation(Req req) {
		if (!s.sign(req.param("phone"), req.param("action"), req.param("token", "")).equals(req.param("yzm"))) {
			return StandInServer.fail(0, "签名错误", "yzm does not match the signature of phone, action and token");
		}
		MatchRoutes.Match m = s.matches.match(req.intParam("id", 0));
		if (m == null) {
			return StandInServer.fail(0, "推荐不存在", "unknown id");
		}
		int[] sc = s.matches.score(m);
		long[] c = chances(m);
		JSONObject ball = new JSONObject().put("ball_week", m.week).put("ball_date_time", m.start).put("ball_league", m.league)
				.put("ball_host", m.host).put("ball_visitor", m.visitor).put("ball_status", s.matches.status(m))
				.put("ball_host_img", s.matches.teamImg(m.host, req)).put("ball_visitor_img", s.matches.teamImg(m.visitor, req));
		JSONObject score = new JSONObject().put("host_full_court", String.valueOf(sc[0])).put("guest_full_court", String.valueOf(sc[1]))
				.put("host_half_court", String.valueOf(sc[2])).put("guest_half_court", String.valueOf(sc[3]));
		JSONObject recom = new JSONObject().put("ball_type", String.valueOf(m.type)).put("ball_id", String.valueOf(m.id))
				.put("title", ploySelf(m).getString("title"))
				.put("success_chance", String.valueOf(c[0])).put("equal_chance", String.valueOf(c[1])).put("fail_chance", String.valueOf(c[2]))
				.put("success_explain", m.host + "取胜的可能为" + c[0] + "%。" + firstLine(s.matches.intellLines(m.host, true), ""))
				.put("equal_explain", m.type == 1 ? "双方战平的可能为" + c[1] + "%。" : "")
				.put("fail_explain", m.visitor + "取胜的可能为" + c[2] + "%。" + firstLine(s.matches.intellLines(m.visitor, true), ""))
				.put("info_first", firstLine(s.matches.intellLines(m.host, false), m.host + "暂无伤停"))
				.put("info_second", firstLine(s.matches.intellLines(m.visitor, false), m.visitor + "暂无伤停"));
		JSONArray chance = new JSONArray();
		JSONArray play = new JSONArray();
		if (m.type == 1) {
			double[] spf = MatchRoutes.spfProb(m, 0);
			int let = MatchRoutes.letNum(m);
			double[] lp = MatchRoutes.spfProb(m, let);
			double[][] g = MatchRoutes.goals(m);
			chance.put(new JSONObject().put("title", "胜平负").put("data", new JSONArray()
					.put(option("主胜", spf[0], null)).put(option("平", spf[1], null)).put(option("客胜", spf[2], null))));
			chance.put(new JSONObject().put("title", "让球胜平负(" + let + ")").put("data", new JSONArray()
					.put(option("主胜", lp[0], let)).put(option("平", lp[1], let)).put(option("客胜", lp[2], let))));
			List<Object[]> totals = new ArrayList<>();
			List<Object[]> scores = new ArrayList<>();
			double[] t = new double[8];
			for (int i = 0; i <= 10; i++) {
				for (int j = 0; j <= 10; j++) {
					t[Math.min(7, i + j)] += g[i][j];
					if (i <= 5 && j <= 5) {
						scores.add(new Object[] {i + ":" + j, g[i][j]});
					}
				}
			}
			for (int i = 0; i < 8; i++) {
				totals.add(new Object[] {i + "球", t[i]});
			}
			chance.put(new JSONObject().put("title", "总进球").put("data", top(totals, 4)));
			chance.put(new JSONObject().put("title", "比分预测").put("data", top(scores, 4)));
			List<Object[]> halves = new ArrayList<>();
			double[] hf = MatchRoutes.halfFull(m);
			for (int i = 0; i < 9; i++) {
				String k = MatchRoutes.HALF_FULL[i];
				halves.add(new Object[] {word(k.charAt(0)) + word(k.charAt(1)), hf[i]});
			}
			chance.put(new JSONObject().put("title", "半全场").put("data", top(halves, 3)));
			double[] a = s.matches.oddsNow(m, true);
			double[] d = s.matches.oddsNow(m, false);
			play.put(new JSONObject().put("title", "亚盘").put("pk", MatchRoutes.handicapName(a[0])).put("zp", MatchRoutes.odds(a[1])).put("fp", MatchRoutes.odds(a[2])));
			play.put(new JSONObject().put("title", "大小球").put("pk", MatchRoutes.totalName(d[0])).put("zp", MatchRoutes.odds(d[1])).put("fp", MatchRoutes.odds(d[2])));
		} else {
			double w = MatchRoutes.hostWins(m, 0);
			double let = MatchRoutes.scoreLet(m);
			double r = MatchRoutes.hostWins(m, let);
			double line = MatchRoutes.totalLine(m);
			double over = MatchRoutes.phi((m.pts[0] + m.pts[1] - line) / 16.0);
			chance.put(new JSONObject().put("title", "胜负").put("data", new JSONArray().put(option("主胜", w, null)).put(option("客胜", 1 - w, null))));
			chance.put(new JSONObject().put("title", "让分胜负(" + let + ")").put("data", new JSONArray().put(option("主胜", r, null)).put(option("客胜", 1 - r, null))));
			chance.put(new JSONObject().put("title", "大小分(" + line + ")").put("data", new JSONArray().put(option("大分", over, null)).put(option("小分", 1 - over, null))));
			play.put(new JSONObject().put("title", "让分").put("pk", String.valueOf(let)).put("zp", MatchRoutes.odds(MatchRoutes.price(r))).put("fp", MatchRoutes.odds(MatchRoutes.price(1 - r))));
			play.put(new JSONObject().put("title", "大小分").put("pk", String.valueOf(line)).put("zp", MatchRoutes.odds(MatchRoutes.price(over))).put("fp", MatchRoutes.odds(MatchRoutes.price(1 - over))));
		}
		JSONObject extra = new JSONObject().put("ball", ball).put("other_info", new JSONObject().put("service_time", s.now()))
				.put("match_score", score).put("recom", recom).put("chance", chance).put("play_ball", play);
		return StandInServer.ok().put("extra", extra);
	}
}
