package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Forecasts (stands in for the backend's Forecast endpoints): the model's pick for each football
 * match by lottery day (竞彩) or by period (任九), paid forecast plans made from those picks
 * (精准 the surest single matches, 高赔 the best-paying likely outcome, 连码 pairs of matches), the
 * forecast of one match, and the notes with their comments. Plans are worked out from the
 * matches when the server starts; their state and hits follow the scores.
 * Seed: data/forecast.json (plan tags and prices, notes and comments).
 */
public class ForecastRoutes {

	/** One forecast plan; picks hold "1" host wins, "3" draw, "2" visitor wins, one per match. */
	public static class Plan {
		int id;
		/** 1 lottery day, 2 period. */
		int type;
		/** The day (yyyy-MM-dd) or the period number. */
		String key;
		int tag;
		int price;
		String title;
		String sn;
		List<MatchRoutes.Match> matches = new ArrayList<>();
		List<String> picks = new ArrayList<>();
	}

	private final StandInServer s;
	private final Store store;
	private final JSONArray tags;
	private final JSONArray notes;
	/** Lottery days and periods with their football matches, in order. */
	private final Map<String, List<MatchRoutes.Match>> days = new LinkedHashMap<>();
	private final Map<String, List<MatchRoutes.Match>> periods = new LinkedHashMap<>();
	private final String currentPeriod;
	final List<Plan> plans = new ArrayList<>();

	ForecastRoutes(StandInServer s) {
		this.s = s;
		this.store = s.store;
		JSONObject seed = s.seed("forecast.json");
		tags = seed.getJSONArray("tags");
		notes = seed.getJSONArray("notes");
		// periods of the pick-nine game: the two days before, the start day, the two days after
		int base = (s.startDay.getYear() % 100) * 1000 + s.startDay.getDayOfYear();
		currentPeriod = String.valueOf(base);
		for (int d = -2; d <= 2; d++) {
			days.put(s.startDay.plusDays(d).toString(), new ArrayList<>());
			periods.putIfAbsent(String.valueOf(base + Integer.signum(d)), new ArrayList<>());
		}
		for (MatchRoutes.Match m : s.matches.list) {
			LocalDate d = StandInServer.dateOf(m.start);
			int offset = (int) (d.toEpochDay() - s.startDay.toEpochDay());
			if (m.type != 1 || Math.abs(offset) > 2) {
				continue;
			}
			days.get(d.toString()).add(m);
			periods.get(String.valueOf(base + Integer.signum(offset))).add(m);
		}
		for (Map.Entry<String, List<MatchRoutes.Match>> e : days.entrySet()) {
			makePlans(1, e.getKey(), e.getValue());
		}
		for (Map.Entry<String, List<MatchRoutes.Match>> e : periods.entrySet()) {
			makePlans(2, e.getKey(), e.getValue());
		}
		for (int i = 0; i < notes.length(); i++) {
			JSONObject n = notes.getJSONObject(i);
			JSONArray cs = n.getJSONArray("comments");
			List<Store.Comment> made = new ArrayList<>();
			for (int j = 0; j < cs.length(); j++) {
				JSONArray c = cs.getJSONArray(j);
				Store.Comment father = c.isNull(3) ? null : made.get(c.getInt(3) - 1);
				made.add(store.addComment("note", n.getInt("id"), c.getInt(0), c.getString(2), s.startTime - c.getLong(1) * 3600, father));
			}
		}
		s.routes.put("Forecast/GetTimeType", this::timeTypes);
		s.routes.put("Forecast/ForecastAllList", this::allList);
		s.routes.put("Forecast/ForecastTypeList", this::typeList);
		s.routes.put("Forecast/ForecastDetail", this::detail);
		s.routes.put("Forecast/MatchForecastDetail", this::matchForecast);
		s.routes.put("Forecast/NoteDetail", this::noteDetail);
		s.routes.put("Forecast/NoteComment", this::noteComment);
		s.routes.put("Forecast/CommentList", this::commentList);
		s.pages.put("WapPage/note", this::notePage);
	}

	/*------------------------------ the model's picks ------------------------------*/

	private static final String DIGITS = "132";

	/** The likeliest outcome, with the second one when it is within five points. */
	static String pick(MatchRoutes.Match m) {
		double[] p = MatchRoutes.spfProb(m, 0);
		int first = p[0] >= p[1] && p[0] >= p[2] ? 0 : p[2] >= p[1] ? 2 : 1;
		int second = -1;
		for (int i = 0; i < 3; i++) {
			if (i != first && (second < 0 || p[i] > p[second])) {
				second = i;
			}
		}
		return "" + DIGITS.charAt(first) + (p[second] >= p[first] - 0.05 ? DIGITS.charAt(second) : "");
	}

	static double chance(MatchRoutes.Match m, String pick) {
		double[] p = MatchRoutes.spfProb(m, 0);
		double sum = 0;
		for (char c : pick.toCharArray()) {
			sum += p[DIGITS.indexOf(c)];
		}
		return sum;
	}

	static String words(String pick) {
		StringBuilder sb = new StringBuilder();
		for (char c : pick.toCharArray()) {
			sb.append(sb.length() > 0 ? "、" : "").append(c == '1' ? "主胜" : c == '3' ? "平局" : "客胜");
		}
		return sb.toString();
	}

	private void makePlans(int type, String key, List<MatchRoutes.Match> ms) {
		int[] made = new int[4];
		for (int i = 0; i < ms.size(); i++) {
			MatchRoutes.Match m = ms.get(i);
			double[] p = MatchRoutes.spfProb(m, 0);
			String top = pick(m).substring(0, 1);
			if (p[DIGITS.indexOf(top)] >= 0.45) {
				addPlan(type, key, 1, made[1]++, List.of(m), List.of(top));
			}
			int value = -1;
			for (int k = 0; k < 3; k++) {
				if (p[k] >= 0.25 && (value < 0 || p[k] < p[value])) {
					value = k;
				}
			}
			if (MatchRoutes.price(p[value]) >= 2.5) {
				addPlan(type, key, 2, made[2]++, List.of(m), List.of(String.valueOf(DIGITS.charAt(value))));
			}
			if (i % 2 == 1) {
				addPlan(type, key, 3, made[3]++, List.of(ms.get(i - 1), m), List.of(pick(ms.get(i - 1)), pick(m)));
			}
		}
	}

	private void addPlan(int type, String key, int tag, int index, List<MatchRoutes.Match> ms, List<String> picks) {
		JSONArray t = tags.getJSONArray(tag - 1);
		Plan p = new Plan();
		p.type = type;
		p.key = key;
		p.tag = tag;
		p.price = t.getInt(2);
		String code = type == 1 ? LocalDate.parse(key).format(DateTimeFormatter.ofPattern("yyMMdd")) : key;
		p.id = (type == 1 ? 0 : 900000000) + Integer.parseInt(code) * 1000 + tag * 100 + index;
		p.sn = (type == 1 ? "竞彩" : "任九") + code + "-" + tag + String.format("%02d", index + 1);
		StringBuilder games = new StringBuilder();
		for (MatchRoutes.Match m : ms) {
			games.append(games.length() > 0 ? " + " : "").append(m.host).append("vs").append(m.visitor);
		}
		p.title = ms.get(0).week + t.getString(1) + "：" + games;
		p.matches.addAll(ms);
		p.picks.addAll(picks);
		plans.add(p);
	}

	Plan plan(int id) {
		for (Plan p : plans) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	/** 1 no match started, 3 all finished, 2 otherwise. */
	int status(Plan p) {
		boolean allNew = true;
		boolean allDone = true;
		for (MatchRoutes.Match m : p.matches) {
			allNew &= s.matches.status(m) == 1;
			allDone &= s.matches.status(m) == 3;
		}
		return allNew ? 1 : allDone ? 3 : 2;
	}

	/** How many of the plan's finished matches it picked right. */
	int hits(Plan p) {
		int n = 0;
		for (int i = 0; i < p.matches.size(); i++) {
			String r = s.matches.result(p.matches.get(i));
			if (!r.isEmpty() && p.picks.get(i).contains(r)) {
				n++;
			}
		}
		return n;
	}

	private String content(Plan p) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < p.matches.size(); i++) {
			MatchRoutes.Match m = p.matches.get(i);
			sb.append("<p>").append(m.week).append(m.sn).append(" ").append(m.league).append(" ").append(m.host).append(" vs ")
					.append(m.visitor).append("：预测<b>").append(words(p.picks.get(i))).append("</b>（概率")
					.append(Math.round(chance(m, p.picks.get(i)) * 100)).append("%）</p>");
		}
		return sb.toString();
	}

	/** A match as the forecast lists read it, with the given pick. */
	private JSONObject matchItem(MatchRoutes.Match m, String pick, int type, String period, int index, Req req) {
		int[] sc = s.matches.score(m);
		JSONObject o = s.matches.base(m, req).put("probability_rate", Math.round(chance(m, pick) * 100)).put("forecasted", pick)
				.put("period", type == 2 ? Integer.parseInt(period) : 0).put("period_num", String.valueOf(index + 1))
				.put("ball_result_host_up", sc[2]).put("ball_result_host_down", sc[0])
				.put("ball_result_visitor_up", sc[3]).put("ball_result_visitor_down", sc[1])
				.put("spf", MatchRoutes.spfJson(MatchRoutes.spfProb(m, 0)));
		String r = s.matches.result(m);
		if (!r.isEmpty()) {
			o.put("ball_result_spf", Integer.parseInt(r));
		}
		return o;
	}

	/*------------------------------ endpoints ------------------------------*/

	private JSONObject timeTypes(Req req) {
		// newest first: the app's "back" button steps to the next entry
		List<String> dates = new ArrayList<>();
		List<String> periodArr = new ArrayList<>(periods.keySet());
		for (String d : days.keySet()) {
			dates.add(d + " " + StandInServer.weekName(LocalDate.parse(d)));
		}
		Collections.reverse(dates);
		Collections.reverse(periodArr);
		JSONObject list = new JSONObject().put("date_arr", new JSONArray(dates)).put("this_date", s.startDay.toString())
				.put("period_arr", new JSONArray(periodArr)).put("this_period", currentPeriod);
		JSONObject last = notes.getJSONObject(notes.length() - 1);
		return StandInServer.ok().put("list", list)
				.put("extra", new JSONObject().put("note", new JSONObject().put("note_id", last.getInt("id")).put("note_title", last.getString("title"))));
	}

	/** ploy_play_type 1: the day's matches (date_period yyyy-MM-dd); 2: the period's (date_period its number). */
	private JSONObject allList(Req req) {
		int type = req.intParam("ploy_play_type", 1);
		String key = req.param("date_period", type == 1 ? s.startDay.toString() : currentPeriod).trim();
		List<MatchRoutes.Match> ms = (type == 1 ? days : periods).getOrDefault(key, new ArrayList<>());
		JSONArray list = new JSONArray();
		for (int i = 0; i < ms.size(); i++) {
			list.put(matchItem(ms.get(i), pick(ms.get(i)), type, key, i, req));
		}
		return StandInServer.ok().put("list", list).put("extra", new JSONObject().put("time", s.now()));
	}

	/** The plans of one day or period and one tag, with the tag's record over the finished plans. */
	private JSONObject typeList(Req req) {
		int type = req.intParam("play_type", 1);
		String key = req.param("play_period", "").trim();
		int tag = req.intParam("play_tag", 1);
		JSONArray list = new JSONArray();
		int count = 0;
		int countHit = 0;
		for (Plan p : plans) {
			if (p.type != type || p.tag != tag) {
				continue;
			}
			int st = status(p);
			if (st == 3) {
				count++;
				countHit += hits(p) == p.matches.size() ? 1 : 0;
			}
			if (!p.key.equals(key)) {
				continue;
			}
			JSONObject o = new JSONObject().put("ploy_id", p.id).put("ploy_sn", p.sn).put("ploy_price", (double) p.price)
					.put("ploy_title", p.title).put("ball_status", st).put("is_count", p.matches.size())
					.put("is_buy", store.purchase(req.userId(), "forecast", p.id) != null ? 1 : 0);
			if (st == 3) {
				o.put("is_hit", hits(p));
			}
			list.put(o);
		}
		JSONObject extra = new JSONObject().put("count", count).put("count_hit", countHit)
				.put("hit_rate", count == 0 ? 0.0 : StandInServer.round2((double) countHit / count))
				.put("str", tags.getJSONArray(tag - 1).getString(3));
		return StandInServer.ok().put("list", list).put("extra", extra);
	}

	/** A plan's content and matches, for free plans and for those the user bought. */
	private JSONObject detail(Req req) {
		Plan p = plan(req.intParam("ploy_id", 0));
		if (p == null) {
			return StandInServer.fail(0, "预测方案不存在", "unknown ploy_id");
		}
		if (p.price > 0 && store.purchase(req.userId(), "forecast", p.id) == null) {
			return StandInServer.fail(0, "请先购买该预测方案", "forecast " + p.id + " not bought");
		}
		JSONArray ms = new JSONArray();
		for (int i = 0; i < p.matches.size(); i++) {
			MatchRoutes.Match m = p.matches.get(i);
			List<MatchRoutes.Match> group = (p.type == 1 ? days : periods).get(p.key);
			ms.put(matchItem(m, p.picks.get(i), p.type, p.key, group.indexOf(m), req));
		}
		JSONObject list = new JSONObject().put("ploy_sn", p.sn).put("ploy_title", p.title).put("ploy_play_type", p.type)
				.put("ploy_content", content(p)).put("list", ms);
		return StandInServer.ok().put("list", list).put("extra", new JSONObject().put("time", s.now()));
	}

	/** The forecast of one match: pick and odds, four factors, the data behind it and the chances. */
	private JSONObject matchForecast(Req req) {
		MatchRoutes.Match m = s.matches.needMatch(req);
		JSONObject list = new JSONObject();
		if (m.type == 2) {
			double w = MatchRoutes.hostWins(m, 0);
			long pw = Math.round(w * 100);
			return StandInServer.ok().put("list", list.put("forecasted", w >= 0.5 ? "1" : "2")
					.put("spf", new JSONObject().put("sheng", MatchRoutes.price(w)).put("ping", 0.0).put("fu", MatchRoutes.price(1 - w)))
					.put("forecast_rate", pw + ",0," + (100 - pw)));
		}
		double[] p = MatchRoutes.spfProb(m, 0);
		String pick = pick(m);
		int[] host = s.matches.standing(m.host);
		int[] visitor = s.matches.standing(m.visitor);
		int h2h = 0;
		int h2hPoints = 0;
		for (Object[] g : s.matches.pastGames()) {
			if ((g[2].equals(m.host) && g[3].equals(m.visitor)) || (g[2].equals(m.visitor) && g[3].equals(m.host))) {
				int mine = g[2].equals(m.host) ? (Integer) g[4] : (Integer) g[5];
				int theirs = g[2].equals(m.host) ? (Integer) g[5] : (Integer) g[4];
				h2h++;
				h2hPoints += mine > theirs ? 3 : mine == theirs ? 1 : 0;
			}
		}
		int history = h2h == 0 ? 50 : Math.round(100f * h2hPoints / (3 * h2h));
		int rank = Math.max(5, Math.min(95, 50 + (visitor[2] - host[2]) * 8));
		int ability = (int) Math.round(100 * m.xg[0] / (m.xg[0] + m.xg[1]));
		list.put("forecasted", pick).put("spf", MatchRoutes.spfJson(p))
				.put("currency_mode", history + "," + rank + "," + ability + "," + Math.abs(host[1] - visitor[1]))
				.put("forecast_rate", Math.round(p[0] * 100) + "," + Math.round(p[1] * 100) + "," + Math.round(p[2] * 100));
		int samples = (host[0] + visitor[0]) * 6000 + h2h * 2000;
		int models = 60 * 5 + (m.asia[0][0] != m.asia[1][0] ? 90 : 30);
		int changes = (int) Math.round(Math.abs(m.asia[1][1] - m.asia[0][1]) * 100000) + (m.asia[0][0] != m.asia[1][0] ? 10000 : 0);
		String move = m.asia[0][0] != m.asia[1][0]
				? "亚盘由" + MatchRoutes.handicapName(m.asia[0][0]) + "调整为" + MatchRoutes.handicapName(m.asia[1][0])
				: "亚盘维持" + MatchRoutes.handicapName(m.asia[1][0]);
		list.put("big_data_mode", samples + "," + models + "," + changes)
				.put("str", "大数据显示：" + words(pick) + "的概率为" + Math.round(chance(m, pick) * 100) + "%，" + move + "。");
		return StandInServer.ok().put("list", list);
	}

	private JSONObject note(int id) {
		for (int i = 0; i < notes.length(); i++) {
			if (notes.getJSONObject(i).getInt("id") == id) {
				return notes.getJSONObject(i);
			}
		}
		throw StandInServer.answer(0, "文章不存在", "unknown note id " + id);
	}

	private JSONObject noteDetail(Req req) {
		JSONObject n = note(req.intParam("id", 0));
		JSONObject one = new JSONObject().put("note_id", n.getInt("id"))
				.put("url", req.url("/" + req.version + "/WapPage/note.html?id=" + n.getInt("id")))
				.put("count", store.comments("note", n.getInt("id")).size());
		return StandInServer.ok().put("extra", new JSONObject().put("one", one));
	}

	private JSONObject noteComment(Req req) {
		return s.postComment(req, "note", note(req.intParam("note_id", 0)).getInt("id"));
	}

	/** Comments of a note, newest first; the page comes as p. */
	private JSONObject commentList(Req req) {
		JSONObject n = note(req.intParam("note_id", 0));
		List<JSONObject> items = new ArrayList<>();
		for (Store.Comment c : store.comments("note", n.getInt("id"))) {
			items.add(store.commentJson(c, req));
		}
		return StandInServer.paged(StandInServer.ok(), items, req.intParam("p", req.intParam("page", 1)), 10);
	}

	private String notePage(Req req) {
		JSONObject n = note(req.intParam("id", 0));
		StringBuilder sb = new StringBuilder("<p style=\"color:#999\">" + s.startDay.plusDays(n.getInt("days")) + "</p>");
		for (int i = 0; i < n.getJSONArray("body").length(); i++) {
			sb.append("<p>").append(n.getJSONArray("body").getString(i)).append("</p>");
		}
		return AccountRoutes.page(n.getString("title"), sb.toString());
	}
}
