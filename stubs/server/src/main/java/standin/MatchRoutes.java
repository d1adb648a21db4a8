/*
 * The constructor reads the seed once, sorts the matches by start time and then id, and gives each
 * a week name and a serial counted per day and sport, with basketball serials starting after 300.
 * It also orders the seeded chat by time before numbering it, then registers its handlers in the
 * server's route and page maps. A Match is never changed after loading: its status, minute, score,
 * quarter points, events, text live and odds rows are recomputed from the server's now() on each
 * call, so moving that clock changes every answer. Follows are kept in the Store, while chat
 * messages live only in this object's list; their ids rise with each message, and refreshChat
 * filters on those ids. The static pricing helpers do not use the clock and read at most a match's
 * xg or pts.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Matches (stands in for the backend's ScoreBroadcast live-score endpoints, the match odds lists,
 * follows and the match chat room): football and basketball matches dated relative to the start
 * day, their state, score, events and text live worked out from the clock, odds by company with
 * their history, standings and recent results, intelligence and chat. It also holds the odds
 * model (Poisson goals for football, normal margins for basketball) that other areas price from.
 * Seed: data/matches.json.
 */
public class MatchRoutes {

	/** One match of the seed. */
	public static class Match {
		int id;
		int type;
		long start;
		String league;
		String host;
		String visitor;
		double[] xg;
		int[] pts;
		double[][] asia;
		double[][] dx;
		List<JSONArray> events = new ArrayList<>();
		int[][] quarters;
		JSONArray live;
		boolean broadcast;
		String week;
		String sn;
	}

	static class Chat {
		int id;
		int matchId;
		int userId;
		String content;
		long time;
	}

	private final StandInServer s;
	private final Store store;
	final List<Match> list = new ArrayList<>();
	private final Map<Integer, Match> byId = new HashMap<>();
	private final Map<String, Integer> teamIds = new HashMap<>();
	private final Map<String, String> teamLeagues = new HashMap<>();
	private final JSONArray companies;
	private final JSONObject standings;
	private final JSONArray results;
	private final JSONObject intell;
	private final List<Chat> chats = new ArrayList<>();
	private int nextChatId = 1;

	MatchRoutes(StandInServer s) {
		this.s = s;
		this.store = s.store;
		JSONObject seed = s.seed("matches.json");
		companies = seed.getJSONArray("companies");
		standings = seed.getJSONObject("standings");
		results = seed.getJSONArray("results");
		intell = seed.getJSONObject("intell");
		JSONArray teams = seed.getJSONArray("teams");
		for (int i = 0; i < teams.length(); i++) {
			teamIds.put(teams.getJSONArray(i).getString(0), i + 1);
			teamLeagues.put(teams.getJSONArray(i).getString(0), teams.getJSONArray(i).getString(1));
		}
		JSONArray ms = seed.getJSONArray("matches");
		for (int i = 0; i < ms.length(); i++) {
			list.add(load(ms.getJSONObject(i)));
		}
		list.sort(Comparator.comparingLong((Match m) -> m.start).thenComparingInt(m -> m.id));
		Map<String, Integer> seq = new HashMap<>();
		for (Match m : list) {
			byId.put(m.id, m);
			LocalDate d = StandInServer.dateOf(m.start);
			int n = seq.merge(d + " " + m.type, 1, Integer::sum);
			m.week = StandInServer.weekName(d);
			m.sn = String.format("%03d", (m.type == 2 ? 300 : 0) + n);
		}
		JSONObject chat = seed.getJSONObject("chat");
		List<Chat> seeded = new ArrayList<>();
		for (String key : chat.keySet()) {
			JSONArray rows = chat.getJSONArray(key);
			for (int i = 0; i < rows.length(); i++) {
				Chat c = new Chat();
				c.matchId = Integer.parseInt(key);
				c.time = s.startTime + rows.getJSONArray(i).getLong(0) * 60;
				c.userId = rows.getJSONArray(i).getInt(1);
				c.content = rows.getJSONArray(i).getString(2);
				seeded.add(c);
			}
		}
		seeded.sort(Comparator.comparingLong(c -> c.time));
		for (Chat c : seeded) {
			c.id = nextChatId++;
			chats.add(c);
		}
		s.routes.put("ScoreBroadcast/careBalls", this::careBalls);
		s.routes.put("ScoreBroadcast/footBallEventHeader", this::footballHeader);
		s.routes.put("ScoreBroadcast/basketBallLiveHeader", this::basketballHeader);
		s.routes.put("ScoreBroadcast/footBallEvent", this::events);
		s.routes.put("ScoreBroadcast/footBallWordLive", this::textLive);
		s.routes.put("ScoreBroadcast/basketBallLive", this::basketballLive);
		s.routes.put("ScoreBroadcast/intell", this::intelligence);
		s.routes.put("ScoreBroadcast/footRecent", this::recent);
		s.routes.put("Lottery/footballAsia", req -> companyOdds(req, true));
		s.routes.put("Lottery/footballDx", req -> companyOdds(req, false));
		s.routes.put("Lottery/footAsiaDetail", req -> oddsHistory(req, true));
		s.routes.put("Lottery/footDxDetail", req -> oddsHistory(req, false));
		s.routes.put("User/careMatch", req -> follow(req, true));
		s.routes.put("User/unfollowMatch", req -> follow(req, false));
		s.routes.put("Affair/getChat", this::getChat);
		s.routes.put("Affair/refreshChat", this::refreshChat);
		s.routes.put("User/sentChat", this::sendChat);
		s.pages.put("WapPage/live", this::livePage);
	}

	private Match load(JSONObject o) {
		Match m = new Match();
		m.id = o.getInt("id");
		m.type = o.getInt("type");
		if (o.has("min")) {
			m.start = s.startTime + o.getLong("min") * 60;
		} else {
			LocalTime at = LocalTime.parse(o.getString("at"));
			m.start = s.startDay.plusDays(o.getInt("day")).atTime(at).atZone(ZoneId.systemDefault()).toEpochSecond();
		}
		m.league = o.getString("league");
		m.host = o.getString("host");
		m.visitor = o.getString("visitor");
		if (m.type == 1) {
			m.xg = new double[] {o.getJSONArray("xg").getDouble(0), o.getJSONArray("xg").getDouble(1)};
			m.asia = pairs(o.getJSONArray("asia"));
			m.dx = pairs(o.getJSONArray("dx"));
			JSONArray ev = o.optJSONArray("events");
			for (int i = 0; ev != null && i < ev.length(); i++) {
				m.events.add(ev.getJSONArray(i));
			}
		} else {
			m.pts = new int[] {o.getJSONArray("pts").getInt(0), o.getJSONArray("pts").getInt(1)};
			m.quarters = new int[4][2];
			JSONArray q = o.optJSONArray("q");
			for (int i = 0; i < 4; i++) {
				// A match without quarter scores (not played at the start) plays out its expected points.
				m.quarters[i][0] = q != null ? q.getJSONArray(i).getInt(0) : m.pts[0] / 4 + (m.id + i) % 5 - 2;
				m.quarters[i][1] = q != null ? q.getJSONArray(i).getInt(1) : m.pts[1] / 4 + (m.id + 2 * i) % 5 - 2;
			}
		}
		m.live = o.optJSONArray("live");
		m.broadcast = o.optInt("broadcast") == 1;
		return m;
	}

	private static double[][] pairs(JSONArray a) {
		double[][] r = new double[a.length()][];
		for (int i = 0; i < a.length(); i++) {
			JSONArray row = a.getJSONArray(i);
			r[i] = new double[] {row.getDouble(0), row.getDouble(1), row.getDouble(2)};
		}
		return r;
	}

	/*------------------------------ state from the clock ------------------------------*/

	Match match(int id) {
		return byId.get(id);
	}

	Match needMatch(Req req) {
		Match m = byId.get(req.intParam("ball_id", 0));
		if (m == null) {
			throw StandInServer.answer(0, "赛事不存在", "unknown ball_id " + req.param("ball_id"));
		}
		return m;
	}

	/** 1 not started, 2 live, 3 finished (football lasts 115 minutes with the break, basketball 140). */
	int status(Match m) {
		long now = s.now();
		if (now < m.start) {
			return 1;
		}
		return now - m.start < (m.type == 1 ? 115 : 140) * 60 ? 2 : 3;
	}

	/** The match minute as the app shows it (FormatUtils.getClampedMinutes). */
	int minute(Match m) {
		int st = status(m);
		if (st == 1) {
			return 0;
		}
		if (st == 3) {
			return 90;
		}
		int min = (int) ((s.now() - m.start) / 60);
		if (min <= 45) {
			return min;
		}
		return min < 60 ? 45 : min <= 105 ? min - 15 : 90;
	}

	/** Football events up to the current minute. */
	List<JSONArray> eventsSoFar(Match m) {
		List<JSONArray> r = new ArrayList<>();
		if (status(m) == 1) {
			return r;
		}
		int min = minute(m);
		for (JSONArray e : m.events) {
			if (status(m) == 3 || e.getInt(0) <= min) {
				r.add(e);
			}
		}
		return r;
	}

	/** {host, visitor, host at half time, visitor at half time}; basketball: the points so far. */
	int[] score(Match m) {
		int[] sc = new int[4];
		if (m.type == 2) {
			int[][] q = quartersSoFar(m);
			for (int[] row : q) {
				sc[0] += row[0];
				sc[1] += row[1];
			}
			return sc;
		}
		for (JSONArray e : eventsSoFar(m)) {
			int type = e.getInt(1);
			if (type < 1 || type > 3) {
				continue;
			}
			// An own goal (3) counts for the other side.
			boolean forHost = (e.getInt(2) == 1) != (type == 3);
			sc[forHost ? 0 : 1]++;
			if (e.getInt(0) <= 45) {
				sc[forHost ? 2 : 3]++;
			}
		}
		return sc;
	}

	/** Quarter scores so far: a quarter takes 35 minutes of clock; the running one is filled in proportion. */
	int[][] quartersSoFar(Match m) {
		int[][] q = new int[4][2];
		int st = status(m);
		if (st == 1) {
			return q;
		}
		double elapsed = (s.now() - m.start) / 60.0;
		for (int i = 0; i < 4; i++) {
			double part = st == 3 ? 1 : Math.max(0, Math.min(1, (elapsed - i * 35) / 35));
			q[i][0] = (int) (m.quarters[i][0] * part);
			q[i][1] = (int) (m.quarters[i][1] * part);
		}
		return q;
	}

	/** ["第3节","05:12"] as text, the period and the time left in it. */
	String basketballClock(Match m) {
		int st = status(m);
		if (st == 1) {
			return "[\"未开始\",\"12:00\"]";
		}
		if (st == 3) {
			return "[\"完场\",\"00:00\"]";
		}
		double elapsed = (s.now() - m.start) / 60.0;
		int quarter = Math.min(3, (int) (elapsed / 35));
		int left = (int) (720 * (1 - Math.min(1, (elapsed - quarter * 35) / 35)));
		return "[\"第" + (quarter + 1) + "节\",\"" + String.format("%02d:%02d", left / 60, left % 60) + "\"]";
	}

	/** "1" host wins, "3" draw, "2" visitor wins; "" until finished. */
	String result(Match m) {
		if (status(m) != 3) {
			return "";
		}
		int[] sc = score(m);
		return sc[0] > sc[1] ? "1" : sc[0] == sc[1] ? "3" : "2";
	}

	boolean followed(Match m, Req req) {
		return store.follows(req.userId()).contains(m.id);
	}

	String teamImg(String team, Req req) {
		return req.url("/img/team/" + teamIds.getOrDefault(team, 0) + ".png");
	}

	/** The keys every match list shares. */
	JSONObject base(Match m, Req req) {
		return new JSONObject().put("ball_id", m.id).put("ball_type", m.type).put("ball_week", m.week)
				.put("ball_sn", m.sn).put("ball_date_time", m.start).put("ball_league", m.league)
				.put("ball_host", m.host).put("ball_visitor", m.visitor)
				.put("ball_host_img", teamImg(m.host, req)).put("ball_visitor_img", teamImg(m.visitor, req))
				.put("ball_status", status(m)).put("is_care", followed(m, req) ? 1 : 2);
	}

	/*------------------------------ odds ------------------------------*/

	static String handicapName(double line) {
		String[] names = {"平手", "平/半", "半球", "半/一", "一球", "一/球半", "球半", "球半/两", "两球", "两/两球半", "两球半", "两球半/三", "三球"};
		int i = (int) Math.round(Math.abs(line) * 4);
		String n = i < names.length ? names[i] : String.valueOf(Math.abs(line));
		return line < 0 ? "受" + n : n;
	}

	static String totalName(double line) {
		if (Math.round(line * 4) % 2 == 1) {
			return num(line - 0.25) + "/" + num(line + 0.25);
		}
		return num(line);
	}

	private static String num(double d) {
		return d == Math.floor(d) ? String.valueOf((int) d) : String.valueOf(d);
	}

	static String odds(double d) {
		return String.format("%.2f", d);
	}

	/**
	 * A company's history of one market: opening 96 hours before kick-off, a move 24 hours before
	 * and the closing line 3 hours before; only the changes made by now. Rows: {time, line, odds1, odds2}.
	 */
	List<double[]> history(Match m, boolean asia, double shift) {
		double[][] oc = asia ? m.asia : m.dx;
		double[][] rows = {
				{m.start - 96 * 3600, oc[0][0], oc[0][1] + shift, oc[0][2] - shift},
				{m.start - 24 * 3600, oc[1][0], StandInServer.round2((oc[0][1] + oc[1][1]) / 2) + shift, StandInServer.round2((oc[0][2] + oc[1][2]) / 2) - shift},
				{m.start - 3 * 3600, oc[1][0], oc[1][1] + shift, oc[1][2] - shift}};
		List<double[]> r = new ArrayList<>();
		for (double[] row : rows) {
			if (row[0] <= s.now()) {
				row[2] = StandInServer.round2(row[2]);
				row[3] = StandInServer.round2(row[3]);
				r.add(row);
			}
		}
		return r;
	}

	/** The latest line of the first company: {line, odds1, odds2}. */
	double[] oddsNow(Match m, boolean asia) {
		List<double[]> h = history(m, asia, companies.getJSONArray(0).getDouble(2));
		double[] last = h.get(h.size() - 1);
		return new double[] {last[1], last[2], last[3]};
	}

	/** footballAsia / footballDx: every company's opening and latest line. */
	private JSONObject companyOdds(Req req, boolean asia) {
		Match m = needMatch(req);
		if (m.type != 1) {
			return StandInServer.ok().put("list", new JSONArray());
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < companies.length(); i++) {
			JSONArray c = companies.getJSONArray(i);
			List<double[]> h = history(m, asia, c.getDouble(2));
			double[] first = h.get(0);
			double[] last = h.get(h.size() - 1);
			JSONObject o = new JSONObject().put("company_id", c.getInt(0)).put("company_name", c.getString(1))
					.put("time", (long) last[0]);
			if (asia) {
				o.put("pk", handicapName(first[1])).put("zp", odds(first[2])).put("fp", odds(first[3]))
						.put("end_pk", handicapName(last[1])).put("end_zp", odds(last[2])).put("end_fp", odds(last[3]));
			} else {
				o.put("pk", totalName(first[1])).put("dq", odds(first[2])).put("xq", odds(first[3]))
						.put("end_pk", totalName(last[1])).put("end_dq", odds(last[2])).put("end_xq", odds(last[3]));
			}
			list.put(o);
		}
		return StandInServer.ok().put("list", list);
	}

	/** footAsiaDetail / footDxDetail: one company's changes, oldest first, and the company list. */
	private JSONObject oddsHistory(Req req, boolean asia) {
		Match m = needMatch(req);
		int companyId = req.intParam("company_id", 0);
		JSONArray list = new JSONArray();
		JSONArray names = new JSONArray();
		for (int i = 0; i < companies.length(); i++) {
			JSONArray c = companies.getJSONArray(i);
			names.put(new JSONObject().put("company_id", c.getInt(0)).put("company_name", c.getString(1)));
			if (c.getInt(0) != companyId || m.type != 1) {
				continue;
			}
			for (double[] row : history(m, asia, c.getDouble(2))) {
				JSONObject o = new JSONObject().put("time", (long) row[0]);
				if (asia) {
					o.put("pk", handicapName(row[1])).put("zp", odds(row[2])).put("fp", odds(row[3]));
				} else {
					o.put("pk", totalName(row[1])).put("dq", odds(row[2])).put("xq", odds(row[3]));
				}
				list.put(o);
			}
		}
		if (list.isEmpty()) {
			return StandInServer.fail(0, "暂无该公司赔率", "no odds of company " + companyId);
		}
		return StandInServer.ok().put("list", list).put("extra", new JSONObject().put("company", names));
	}

	static double pois(int k, double l) {
		double p = Math.exp(-l);
		for (int i = 1; i <= k; i++) {
			p *= l / i;
		}
		return p;
	}

	/** P(host goals = i, visitor goals = j), goals up to 10. */
	static double[][] goals(Match m) {
		double[][] g = new double[11][11];
		for (int i = 0; i <= 10; i++) {
			for (int j = 0; j <= 10; j++) {
				g[i][j] = pois(i, m.xg[0]) * pois(j, m.xg[1]);
			}
		}
		return g;
	}

	/** "s" host ahead, "p" level, "f" visitor ahead. */
	static String side(int a, int b) {
		return a > b ? "s" : a == b ? "p" : "f";
	}

	static final String[] HALF_FULL = {"ss", "sp", "sf", "ps", "pp", "pf", "fs", "fp", "ff"};

	/** P(half-time side + full-time side) in the order of HALF_FULL; first halves score 45% of the goals. */
	static double[] halfFull(Match m) {
		double[] r = new double[9];
		for (int a = 0; a < 7; a++) {
			for (int b = 0; b < 7; b++) {
				double first = pois(a, m.xg[0] * 0.45) * pois(b, m.xg[1] * 0.45);
				for (int c = 0; c < 7; c++) {
					for (int d = 0; d < 7; d++) {
						String k = side(a, b) + side(a + c, b + d);
						r[java.util.Arrays.asList(HALF_FULL).indexOf(k)] += first * pois(c, m.xg[0] * 0.55) * pois(d, m.xg[1] * 0.55);
					}
				}
			}
		}
		return r;
	}

	/** Lottery odds with an 11% margin. */
	static double price(double p) {
		return StandInServer.round2(Math.min(500, Math.max(1.01, 0.89 / Math.max(p, 0.0001))));
	}

	/** {host win, draw, visitor win} after adding let to the host's goals. */
	static double[] spfProb(Match m, int let) {
		double[][] g = goals(m);
		double[] p = new double[3];
		for (int i = 0; i <= 10; i++) {
			for (int j = 0; j <= 10; j++) {
				int d = i + let - j;
				p[d > 0 ? 0 : d == 0 ? 1 : 2] += g[i][j];
			}
		}
		return p;
	}

	/** The lottery handicap: the stronger side gives one goal, two when far stronger. */
	static int letNum(Match m) {
		double d = m.xg[0] - m.xg[1];
		return d >= 0 ? (d > 1.2 ? -2 : -1) : (d < -1.2 ? 2 : 1);
	}

	static JSONObject spfJson(double[] p) {
		return new JSONObject().put("sheng", price(p[0])).put("ping", price(p[1])).put("fu", price(p[2]));
	}

	/** {host win, visitor win} probability, margin 12 points. */
	static double hostWins(Match m, double let) {
		return phi((m.pts[0] - m.pts[1] + let) / 12.0);
	}

	static double scoreLet(Match m) {
		return -(Math.floor(m.pts[0] - m.pts[1]) + 0.5);
	}

	static double totalLine(Match m) {
		return Math.floor(m.pts[0] + m.pts[1]) + 0.5;
	}

	/** The standard normal distribution function. */
	static double phi(double x) {
		double t = 1 / (1 + 0.2316419 * Math.abs(x));
		double d = 0.3989423 * Math.exp(-x * x / 2);
		double p = d * t * (0.3193815 + t * (-0.3565638 + t * (1.781478 + t * (-1.821256 + t * 1.330274))));
		return x > 0 ? 1 - p : p;
	}

	/*------------------------------ endpoints ------------------------------*/

	/** The match list of one day: ball_type 1 football, 2 basketball, 0 the user's follows; date yyyy-MM-dd (today when absent). */
	private JSONObject careBalls(Req req) {
		int type = req.intParam("ball_type", 1);
		LocalDate day = s.startDay;
		String date = req.param("date", "");
		if (!date.isEmpty()) {
			try {
				day = LocalDate.parse(date);
			} catch (Exception e) {
				return StandInServer.fail(0, "日期格式错误", "date should be yyyy-MM-dd");
			}
		}
		Set<Integer> follows = type == 0 ? store.follows(req.needUser().id) : null;
		JSONArray items = new JSONArray();
		Set<String> leagues = new LinkedHashSet<>();
		for (Match m : list) {
			if (!StandInServer.dateOf(m.start).equals(day) || (type != 0 && m.type != type) || (type == 0 && !follows.contains(m.id))) {
				continue;
			}
			JSONObject o = base(m, req).put("ploy_count", s.recommend.ployCount(m.id));
			if (m.broadcast) {
				o.put("broadcast_url", req.url("/" + req.version + "/WapPage/live.html?id=" + m.id));
			}
			int[] sc = score(m);
			if (m.type == 1) {
				double[] a = oddsNow(m, true);
				o.put("host_full_court", sc[0]).put("guest_full_court", sc[1])
						.put("normal", new JSONObject().put("pk", handicapName(a[0])).put("zp", a[1]).put("fp", a[2]));
			} else {
				o.put("host", new JSONObject().put("s_total", sc[0]).put("match_time", basketballClock(m)))
						.put("visitor", new JSONObject().put("s_total", sc[1]));
			}
			items.put(o);
			leagues.add(m.league);
		}
		JSONObject other = new JSONObject().put("service_time", s.now())
				.put("date", day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()).put("ball_league", new JSONArray(leagues));
		return StandInServer.ok().put("list", items).put("extra", new JSONObject().put("other_info", other));
	}

	private JSONObject matchScore(Match m) {
		int[] sc = score(m);
		return new JSONObject().put("host_full_court", sc[0]).put("host_half_court", sc[2])
				.put("guest_full_court", sc[1]).put("guest_half_court", sc[3]);
	}

	private JSONObject footballHeader(Req req) {
		Match m = needMatch(req);
		JSONObject ball = base(m, req);
		if (m.broadcast) {
			ball.put("broadcast_url", req.url("/" + req.version + "/WapPage/live.html?id=" + m.id));
		}
		return StandInServer.ok().put("extra", new JSONObject().put("ball", ball)
				.put("other_info", new JSONObject().put("service_time", s.now())).put("match_score", matchScore(m)));
	}

	private JSONObject basketballHeader(Req req) {
		Match m = needMatch(req);
		int[] sc = score(m);
		// The header shows match_time as it comes ("第3节 01:31"); the list's answer sends the array text.
		String clock = basketballClock(m).replaceAll("[\\[\\]\"]", "").replace(',', ' ');
		JSONObject score = new JSONObject()
				.put("host", new JSONObject().put("s_total", sc[0]).put("match_time", clock))
				.put("guest", new JSONObject().put("s_total", sc[1]));
		return StandInServer.ok().put("extra", new JSONObject().put("ball", base(m, req))
				.put("other_info", new JSONObject().put("service_time", s.now())).put("match_score", score));
	}

	/** Events so far, oldest first, and the news about either team under extra.list. */
	private JSONObject events(Req req) {
		Match m = needMatch(req);
		JSONArray list = new JSONArray();
		for (JSONArray e : eventsSoFar(m)) {
			list.put(new JSONObject().put("event_time", e.getInt(0)).put("event_type", e.getInt(1))
					.put("is_host", e.getInt(2)).put("player", e.getString(3)));
		}
		return StandInServer.ok().put("list", list)
				.put("extra", new JSONObject().put("list", s.information.aboutTeams(m.host, m.visitor, req)));
	}

	/** Text live, oldest first: kick-off, the events as they happen, the seed's lines, half and full time. */
	private JSONObject textLive(Req req) {
		Match m = needMatch(req);
		List<Object[]> lines = new ArrayList<>();
		int st = status(m);
		int min = minute(m);
		if (st > 1) {
			lines.add(new Object[] {0, "比赛开始，" + m.host + "开球"});
			int h = 0;
			int v = 0;
			for (JSONArray e : eventsSoFar(m)) {
				String team = e.getInt(2) == 1 ? m.host : m.visitor;
				String text;
				switch (e.getInt(1)) {
				case 1:
				case 2:
				case 3:
					boolean forHost = (e.getInt(2) == 1) != (e.getInt(1) == 3);
					if (forHost) {
						h++;
					} else {
						v++;
					}
					String how = e.getInt(1) == 2 ? "点球命中" : e.getInt(1) == 3 ? "不慎自摆乌龙" : "破门得分";
					text = team + e.getString(3) + how + "！比分变为" + h + ":" + v;
					break;
				case 4:
					text = team + e.getString(3) + "吃到一张黄牌";
					break;
				case 5:
				case 6:
					text = team + e.getString(3) + "被红牌罚下";
					break;
				default:
					String[] names = e.getString(3).split("\\*");
					text = team + "换人：" + names[0] + (names.length > 1 ? "换下" + names[1] : "");
				}
				lines.add(new Object[] {e.getInt(0), text});
			}
			for (int i = 0; m.live != null && i < m.live.length(); i++) {
				if (st == 3 || m.live.getJSONArray(i).getInt(0) <= min) {
					lines.add(new Object[] {m.live.getJSONArray(i).getInt(0), m.live.getJSONArray(i).getString(1)});
				}
			}
			int[] sc = score(m);
			if (min >= 45) {
				lines.add(new Object[] {45, "上半场比赛结束，比分" + sc[2] + ":" + sc[3]});
			}
			if (st == 3) {
				lines.add(new Object[] {90, "全场比赛结束，" + m.host + " " + sc[0] + ":" + sc[1] + " " + m.visitor});
			}
		}
		lines.sort(Comparator.comparingInt(o -> (Integer) o[0]));
		JSONArray list = new JSONArray();
		for (Object[] l : lines) {
			list.put(new JSONObject().put("live_minute", l[0]).put("live_text", l[1]));
		}
		return StandInServer.ok().put("list", list);
	}

	private JSONObject basketballLive(Req req) {
		Match m = needMatch(req);
		int[][] q = quartersSoFar(m);
		JSONObject info = new JSONObject();
		for (int side = 0; side < 2; side++) {
			JSONObject o = new JSONObject();
			int total = 0;
			for (int i = 0; i < 4; i++) {
				o.put("s" + (i + 1), q[i][side]);
				total += q[i][side];
			}
			info.put(side == 0 ? "host" : "guest", o.put("s_total", total));
		}
		return StandInServer.ok().put("extra", new JSONObject().put("info", info));
	}

	private JSONArray intellOf(String team) {
		JSONArray groups = new JSONArray();
		JSONArray t = intell.optJSONArray(team);
		if (t != null) {
			groups.put(new JSONObject().put("title", "有利情报").put("data", t.getJSONArray(0)));
			groups.put(new JSONObject().put("title", "不利情报").put("data", t.getJSONArray(1)));
			if (t.length() > 2) {
				groups.put(new JSONObject().put("title", "中立情报").put("data", t.getJSONArray(2)));
			}
		}
		return groups;
	}

	private JSONObject intelligence(Req req) {
		Match m = needMatch(req);
		JSONObject info = new JSONObject().put("ball_host", m.host).put("ball_league", m.league).put("ball_visitor", m.visitor);
		JSONObject in = new JSONObject().put("ball_host", intellOf(m.host)).put("ball_visitor", intellOf(m.visitor));
		return StandInServer.ok().put("extra", new JSONObject().put("ball_info", info).put("intell", in));
	}

	/** The intelligence lines of a team, for other areas' explanations. */
	JSONArray intellLines(String team, boolean good) {
		JSONArray t = intell.optJSONArray(team);
		return t == null ? new JSONArray() : t.getJSONArray(good ? 0 : 1);
	}

	/** Past games: the seed's results and the finished matches, newest first; rows {date, league, host, guest, hs, gs}. */
	List<Object[]> pastGames() {
		List<Object[]> r = new ArrayList<>();
		for (Match m : list) {
			if (m.type == 1 && status(m) == 3) {
				int[] sc = score(m);
				r.add(new Object[] {m.start, m.league, m.host, m.visitor, sc[0], sc[1]});
			}
		}
		for (int i = 0; i < results.length(); i++) {
			JSONArray a = results.getJSONArray(i);
			r.add(new Object[] {s.dayStart(-a.getInt(0)) + 20 * 3600, a.getString(1), a.getString(2), a.getString(3), a.getInt(4), a.getInt(5)});
		}
		r.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
		return r;
	}

	/** A past game from one team's side: ball_result 1 win, 2 draw, 3 loss; host_type 1 when it played at home. */
	private static JSONObject pastGame(Object[] g, String team) {
		int hs = (Integer) g[4];
		int gs = (Integer) g[5];
		boolean home = g[2].equals(team);
		int mine = home ? hs : gs;
		int theirs = home ? gs : hs;
		return new JSONObject().put("host_score", hs).put("guest_score", gs).put("this_host", g[2]).put("this_guest", g[3])
				.put("league", g[1]).put("date", (long) (Long) g[0]).put("host_type", home ? 1 : 0)
				.put("ball_result", mine > theirs ? 1 : mine == theirs ? 2 : 3);
	}

	private static JSONObject tally(JSONArray games) {
		int[] c = new int[3];
		for (int i = 0; i < games.length(); i++) {
			c[games.getJSONObject(i).getInt("ball_result") - 1]++;
		}
		return new JSONObject().put("s", c[0]).put("p", c[1]).put("f", c[2]);
	}

	/** League rank of a team by points, then goal difference. */
	private int rank(String team) {
		JSONArray me = standings.getJSONArray(team);
		int rank = 1;
		for (String other : standings.keySet()) {
			if (other.equals(team) || !teamLeagues.get(other).equals(teamLeagues.get(team))) {
				continue;
			}
			JSONArray o = standings.getJSONArray(other);
			int po = o.getInt(0) * 3 + o.getInt(1);
			int pm = me.getInt(0) * 3 + me.getInt(1);
			if (po > pm || (po == pm && o.getInt(3) - o.getInt(4) > me.getInt(3) - me.getInt(4))) {
				rank++;
			}
		}
		return rank;
	}

	/** Standings, head-to-head and recent form of both teams, and their season statistics. */
	private JSONObject recent(Req req) {
		Match m = needMatch(req);
		if (!standings.has(m.host) || !standings.has(m.visitor)) {
			return StandInServer.fail(0, "暂无数据", "no standings for basketball");
		}
		JSONArray history = new JSONArray();
		JSONArray hostRecent = new JSONArray();
		JSONArray visitorRecent = new JSONArray();
		for (Object[] g : pastGames()) {
			boolean hostIn = g[2].equals(m.host) || g[3].equals(m.host);
			boolean visitorIn = g[2].equals(m.visitor) || g[3].equals(m.visitor);
			if (hostIn && visitorIn && history.length() < 6) {
				history.put(pastGame(g, m.host));
			}
			if (hostIn && hostRecent.length() < 6) {
				hostRecent.put(pastGame(g, m.host));
			}
			if (visitorIn && visitorRecent.length() < 6) {
				visitorRecent.put(pastGame(g, m.visitor));
			}
		}
		JSONObject info = new JSONObject().put("ball_league", m.league).put("ball_host", m.host).put("ball_visitor", m.visitor)
				.put("history_score", tally(history)).put("host_score", tally(hostRecent)).put("visitor_score", tally(visitorRecent));
		JSONArray hs = standings.getJSONArray(m.host);
		JSONArray vs = standings.getJSONArray(m.visitor);
		JSONObject rank = new JSONObject()
				.put("host_score", String.valueOf(hs.getInt(0) * 3 + hs.getInt(1))).put("host_league_ranking", String.valueOf(rank(m.host)))
				.put("host_spf", hs.getInt(0) + "/" + hs.getInt(1) + "/" + hs.getInt(2))
				.put("guest_score", String.valueOf(vs.getInt(0) * 3 + vs.getInt(1))).put("guest_league_ranking", String.valueOf(rank(m.visitor)))
				.put("guest_spf", vs.getInt(0) + "/" + vs.getInt(1) + "/" + vs.getInt(2));
		JSONObject statist = new JSONObject();
		String[] segments = {"115", "1630", "3145", "4660", "6175", "7690"};
		for (int side = 0; side < 2; side++) {
			JSONArray t = side == 0 ? hs : vs;
			String p = side == 0 ? "z_" : "k_";
			double played = t.getInt(0) + t.getInt(1) + t.getInt(2);
			statist.put(p + "goal", String.format("%.1f", t.getInt(3) / played)).put(p + "fumble", String.format("%.1f", t.getInt(4) / played))
					.put(p + "shoot", String.valueOf(t.getDouble(5))).put(p + "corner", String.valueOf(t.getDouble(6)))
					.put(p + "yellow_card", String.valueOf(t.getDouble(7))).put(p + "foul", String.valueOf(t.getDouble(8)))
					.put(p + "ball_rate", t.getInt(9) + "%");
			for (int i = 0; i < 6; i++) {
				statist.put(p + "goal_rate_" + segments[i], Math.round(100.0 * t.getJSONArray(10).getInt(i) / Math.max(1, t.getInt(3))) + "%");
				statist.put(p + "fumble_rate_" + segments[i], Math.round(100.0 * t.getJSONArray(11).getInt(i) / Math.max(1, t.getInt(4))) + "%");
			}
		}
		return StandInServer.ok().put("extra", new JSONObject().put("ball_info", info).put("rank", rank)
				.put("history", history).put("host_recent", hostRecent).put("visitor_recent", visitorRecent).put("statist", statist));
	}

	/** Standing numbers {played, points, rank} for other areas; null for teams without a table. */
	int[] standing(String team) {
		JSONArray t = standings.optJSONArray(team);
		if (t == null) {
			return null;
		}
		return new int[] {t.getInt(0) + t.getInt(1) + t.getInt(2), t.getInt(0) * 3 + t.getInt(1), rank(team)};
	}

	private JSONObject follow(Req req, boolean on) {
		Store.User u = req.needUser();
		Match m = needMatch(req);
		if (req.intParam("ball_type", 0) != m.type) {
			return StandInServer.fail(0, "赛事不存在", "ball_type " + req.param("ball_type") + " is not the type of ball_id " + m.id);
		}
		if (on) {
			store.follows(u.id).add(m.id);
			return StandInServer.ok("关注成功");
		}
		store.follows(u.id).remove(m.id);
		return StandInServer.ok("取消关注成功");
	}

	/*------------------------------ chat ------------------------------*/

	private JSONObject chatJson(Chat c, Req req) {
		JSONObject u = store.userInfo(c.userId, req);
		return new JSONObject().put("id", c.id).put("add_time", c.time).put("content", c.content).put("user_id", c.userId)
				.put("ball_id", c.matchId).put("user_nick_name", u.getString("user_nick_name")).put("user_avatar", u.getString("user_avatar"));
	}

	/** The match's messages, newest first. */
	private List<JSONObject> chatOf(Match m, int afterId, Req req) {
		List<JSONObject> r = new ArrayList<>();
		for (int i = chats.size() - 1; i >= 0; i--) {
			Chat c = chats.get(i);
			if (c.matchId == m.id && c.id > afterId) {
				r.add(chatJson(c, req));
			}
		}
		return r;
	}

	private JSONObject getChat(Req req) {
		Match m = needMatch(req);
		return StandInServer.paged(StandInServer.ok(), chatOf(m, 0, req), req.intParam("page", 1), 10);
	}

	/** Messages newer than chat_id; chat_id 0 gives the newest page. */
	private JSONObject refreshChat(Req req) {
		Match m = needMatch(req);
		int after = req.intParam("chat_id", 0);
		List<JSONObject> r = chatOf(m, after, req);
		if (after == 0 && r.size() > 10) {
			r = r.subList(0, 10);
		}
		return StandInServer.ok().put("list", new JSONArray(r));
	}

	private JSONObject sendChat(Req req) {
		Store.User u = req.needUser();
		Match m = needMatch(req);
		String text = req.param("content", "").trim();
		if (text.isEmpty() || text.length() > 200) {
			return StandInServer.fail(0, "消息内容应为1到200个字", "bad content");
		}
		Chat c = new Chat();
		c.id = nextChatId++;
		c.matchId = m.id;
		c.userId = u.id;
		c.content = text;
		c.time = s.now();
		chats.add(c);
		return StandInServer.ok("发送成功");
	}

	/** The broadcast page that broadcast_url names. */
	private String livePage(Req req) {
		Match m = byId.get(req.intParam("id", 0));
		if (m == null) {
			return null;
		}
		int[] sc = score(m);
		String state = new String[] {"", "未开始", "进行中", "已完场"}[status(m)];
		return AccountRoutes.page(m.league + " 直播", "<p>" + m.host + " " + sc[0] + " : " + sc[1] + " " + m.visitor + "</p><p>" + state
				+ (m.type == 1 && status(m) == 2 ? " " + minute(m) + "'" : "") + "</p>");
	}
}
