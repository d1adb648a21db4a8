package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * News (stands in for the backend's Lottery information endpoints and the comment posting on
 * them): the article list, newest first and paged, an article's page, and its comments with
 * replies. Seed: data/information.json (articles dated relative to the start day, comments).
 */
public class InformationRoutes {

	private final StandInServer s;
	private final Store store;
	private final List<JSONObject> articles = new ArrayList<>();

	InformationRoutes(StandInServer s) {
		this.s = s;
		this.store = s.store;
		JSONArray as = s.seed("information.json").getJSONArray("articles");
		for (int i = 0; i < as.length(); i++) {
			JSONObject a = as.getJSONObject(i);
			articles.add(a);
			JSONArray cs = a.getJSONArray("comments");
			List<Store.Comment> made = new ArrayList<>();
			for (int j = 0; j < cs.length(); j++) {
				JSONArray c = cs.getJSONArray(j);
				Store.Comment father = c.isNull(3) ? null : made.get(c.getInt(3) - 1);
				made.add(store.addComment("information", a.getInt("id"), c.getInt(0), c.getString(2), s.startTime - c.getLong(1) * 3600, father));
			}
		}
		articles.sort(Comparator.comparingInt((JSONObject a) -> -a.getInt("days")).thenComparingInt(a -> -a.getInt("id")));
		s.routes.put("Lottery/informationList", this::list);
		s.routes.put("Lottery/informationDetail", this::detail);
		s.routes.put("Lottery/informationComment", this::comments);
		s.routes.put("User/addComment", this::addComment);
		s.pages.put("WapPage/information", this::page);
	}

	private JSONObject article(int id) {
		for (JSONObject a : articles) {
			if (a.getInt("id") == id) {
				return a;
			}
		}
		throw StandInServer.answer(0, "资讯不存在", "unknown information id " + id);
	}

	private JSONObject item(JSONObject a, Req req) {
		return new JSONObject().put("id", a.getInt("id")).put("comments", store.comments("information", a.getInt("id")).size())
				.put("title", a.getString("title")).put("title_img", req.url("/img/news/" + a.getInt("id") + ".png"))
				.put("author", a.getString("author"));
	}

	/** The newest n articles, for the home page. */
	JSONArray latest(int n, Req req) {
		JSONArray r = new JSONArray();
		for (int i = 0; i < Math.min(n, articles.size()); i++) {
			r.put(item(articles.get(i), req));
		}
		return r;
	}

	/** Articles about either team, for a match's events page. */
	JSONArray aboutTeams(String host, String visitor, Req req) {
		JSONArray r = new JSONArray();
		for (JSONObject a : articles) {
			JSONArray teams = a.getJSONArray("teams");
			for (int i = 0; i < teams.length(); i++) {
				if (teams.getString(i).equals(host) || teams.getString(i).equals(visitor)) {
					r.put(item(a, req));
					break;
				}
			}
		}
		return r;
	}

	private JSONObject list(Req req) {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject a : articles) {
			items.add(item(a, req));
		}
		return StandInServer.paged(StandInServer.ok(), items, req.intParam("page", 1), 10);
	}

	private JSONObject detail(Req req) {
		JSONObject a = article(req.intParam("id", 0));
		JSONObject info = item(a, req).put("url", req.url("/" + req.version + "/WapPage/information.html?id=" + a.getInt("id")));
		return StandInServer.ok().put("extra", new JSONObject().put("information", info));
	}

	private JSONObject comments(Req req) {
		JSONObject a = article(req.intParam("information_id", 0));
		List<JSONObject> items = new ArrayList<>();
		for (Store.Comment c : store.comments("information", a.getInt("id"))) {
			items.add(store.commentJson(c, req));
		}
		return StandInServer.paged(StandInServer.ok(), items, req.intParam("page", 1), 10);
	}

	/** A comment, or with father_id a reply, from the logged-in user; answered under extra.one. */
	private JSONObject addComment(Req req) {
		return s.postComment(req, "information", article(req.intParam("information_id", 0)).getInt("id"));
	}

	private String page(Req req) {
		JSONObject a = article(req.intParam("id", 0));
		StringBuilder sb = new StringBuilder("<p style=\"color:#999\">" + a.getString("author") + " "
				+ s.startDay.plusDays(a.getInt("days")) + "</p><img src=\"" + req.url("/img/news/" + a.getInt("id") + ".png")
				+ "\" style=\"width:100%\">");
		for (int i = 0; i < a.getJSONArray("body").length(); i++) {
			sb.append("<p>").append(a.getJSONArray("body").getString(i)).append("</p>");
		}
		return AccountRoutes.page(a.getString("title"), sb.toString());
	}
}
