package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Golden coins and purchases (stands in for the backend's recharge, coin flow and buy endpoints,
 * and for the payment provider's notice to it): recharge packages, payment orders answered with
 * the Alipay order text or the WeChat pay parameters that RechargeManager parses, coins credited
 * only when /Pay/notify.html confirms an order (the billing stand-ins never pay on their own),
 * buying ploys and forecasts (code 21 when the balance is short) and the purchase lists.
 * Seed: data/coins.json (packages, pay types, merchant placeholders).
 */
public class CoinRoutes {

	private final StandInServer s;
	private final Store store;
	private final JSONObject seed;
	private int orderSeq = 1;

	CoinRoutes(StandInServer s) {
		this.s = s;
		this.store = s.store;
		seed = s.seed("coins.json");
		s.routes.put("User/rechargePage", this::rechargePage);
		s.routes.put("User/rechargeGold", this::rechargeGold);
		s.routes.put("User/myFlow", this::myFlow);
		s.routes.put("User/buyPloy", this::buyPloy);
		s.routes.put("User/buyForecast", this::buyForecast);
		s.routes.put("Forecast/PurchasedForecast", this::purchasedForecasts);
		s.openRoutes.put("Pay/notify", this::payNotify);
	}

	private JSONObject rechargePage(Req req) {
		Store.User u = req.needUser();
		JSONArray list = new JSONArray();
		JSONArray packs = seed.getJSONArray("packages");
		for (int i = 0; i < packs.length(); i++) {
			list.put(new JSONObject().put("recharge_money", packs.getJSONArray(i).getDouble(0))
					.put("goldNum", packs.getJSONArray(i).getDouble(1)));
		}
		JSONObject data = new JSONObject().put("user_valid_money", String.valueOf(u.coins))
				.put("recharge_type", seed.getJSONArray("pay_types"));
		return StandInServer.ok().put("list", list).put("extra", new JSONObject().put("data", data));
	}

	/** An unpaid order for one of the packages; zfbpay answers the order text, wxpay the pay parameters. */
	private JSONObject rechargeGold(Req req) {
		Store.User u = req.needUser();
		String type = req.param("recharge_type", "");
		double money = req.doubleParam("recharge_money", 0);
		int coins = 0;
		JSONArray packs = seed.getJSONArray("packages");
		for (int i = 0; i < packs.length(); i++) {
			if (Math.abs(packs.getJSONArray(i).getDouble(0) - money) < 0.001) {
				coins = packs.getJSONArray(i).getInt(1);
			}
		}
		if (coins == 0) {
			return StandInServer.fail(0, "充值金额无效", "no package of " + money);
		}
		if (!type.equals("zfbpay") && !type.equals("wxpay")) {
			return StandInServer.fail(0, "不支持的支付方式", "unknown recharge_type " + type);
		}
		Store.Order o = new Store.Order();
		o.no = "R" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", orderSeq++);
		o.userId = u.id;
		o.payType = type;
		o.money = money;
		o.coins = coins;
		o.time = s.now();
		store.orders.put(o.no, o);
		String notifyUrl = req.url("/" + req.version + "/Pay/notify.html");
		String fee = String.format("%.2f", money);
		if (type.equals("zfbpay")) {
			JSONObject ali = seed.getJSONObject("alipay");
			String content = "partner=\"" + ali.getString("partner") + "\"&seller_id=\"" + ali.getString("seller_id")
					+ "\"&out_trade_no=\"" + o.no + "\"&subject=\"金币充值\"&body=\"" + coins + "金币\"&total_fee=\"" + fee
					+ "\"&notify_url=\"" + notifyUrl + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
					+ "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
			String data = content + "&sign=\"" + StandInServer.md5(content + s.tokenPassword) + "\"&sign_type=\"MD5\"";
			return StandInServer.ok().put("extra", new JSONObject().put("data", data).put("order_no", o.no));
		}
		JSONObject wx = seed.getJSONObject("wxpay");
		Map<String, String> p = new TreeMap<>();
		p.put("appid", wx.getString("appid"));
		p.put("partnerid", wx.getString("partnerid"));
		// WeChat Pay issues prepay ids from its unified order call. This one is made locally from
		// the order number, so no WeChat order stands behind it.
		p.put("prepayid", "wx" + o.no);
		p.put("package", "Sign=WXPay");
		p.put("noncestr", StandInServer.md5(o.no).substring(0, 16));
		p.put("timestamp", String.valueOf(o.time));
		StringBuilder plain = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		// The sign is built the same way as WeChat Pay's MD5 sign: keys sorted by the TreeMap,
		// joined as key=value&, then key= appended and the result upper-cased. It is keyed with
		// the server's token password, where WeChat uses the merchant API key.
		p.put("sign", StandInServer.md5(plain + "key=" + s.tokenPassword).toUpperCase());
		return StandInServer.ok().put("extra", new JSONObject().put("data", new JSONObject(p)).put("order_no", o.no));
	}

	/**
	 * Stands in for the payment provider's notice (the app never calls it): out_trade_no names the
	 * order, which is marked paid and its coins credited once.
	 */
	private JSONObject payNotify(Req req) {
		// Alipay and WeChat Pay notices carry a signature and a trade status for the receiver to
		// check. This notice carries neither, so any known order number is enough to mark the
		// order paid.
		Store.Order o = store.orders.get(req.param("out_trade_no", req.param("order_no", "")));
		if (o == null) {
			return StandInServer.fail(0, "订单不存在", "unknown out_trade_no");
		}
		if (!o.paid) {
			o.paid = true;
			Store.User u = store.users.get(o.userId);
			u.coins += o.coins;
			store.addFlow(u.id, "金币充值", o.coins, 5, 0, s.now());
		}
		return StandInServer.ok("success").put("extra", new JSONObject().put("order_no", o.no).put("coins", o.coins)
				.put("paid", 1).put("user_valid_money", String.valueOf(store.users.get(o.userId).coins)));
	}

	private JSONObject myFlow(Req req) {
		Store.User u = req.needUser();
		List<JSONObject> items = new ArrayList<>();
		for (Store.Flow f : store.flows.getOrDefault(u.id, new ArrayList<>())) {
			items.add(new JSONObject().put("ploy_title", f.title).put("flow_money_ch", (f.amount > 0 ? "+" : "") + f.amount)
					.put("flow_type", f.type).put("ploy_id", f.itemId).put("flow_time", f.time));
		}
		return StandInServer.paged(StandInServer.ok(), items, req.intParam("page", 1), 10);
	}

	private JSONObject buy(Req req, String kind, int id, int price, int status, String title) {
		Store.User u = req.needUser();
		if (store.purchase(u.id, kind, id) != null) {
			return StandInServer.ok("已购买");
		}
		if (status != 1) {
			return StandInServer.fail(0, "比赛已开始,暂停购买!", "matches started");
		}
		if (store.buy(u, kind, id, price, title, s.now()) == null) {
			return StandInServer.fail(21, "您的金币不足,请先充值", "balance " + u.coins + " < price " + price);
		}
		return StandInServer.ok("购买成功").put("extra", new JSONObject().put("user_valid_money", String.valueOf(u.coins)));
	}

	private JSONObject buyPloy(Req req) {
		RecommendRoutes.Ploy p = s.recommend.ploy(req.intParam("ploy_id", 0));
		if (p == null) {
			return StandInServer.fail(0, "推荐不存在", "unknown ploy_id");
		}
		return buy(req, "ploy", p.id, p.price, s.recommend.teamStatus(p), p.title);
	}

	private JSONObject buyForecast(Req req) {
		ForecastRoutes.Plan p = s.forecast.plan(req.intParam("ploy_id", 0));
		if (p == null) {
			return StandInServer.fail(0, "预测方案不存在", "unknown ploy_id");
		}
		return buy(req, "forecast", p.id, p.price, s.forecast.status(p), p.title);
	}

	/** Bought ploys, newest purchase first (the recommend list with ball_type 10). */
	JSONObject boughtPloys(Req req) {
		Store.User u = req.needUser();
		List<JSONObject> items = new ArrayList<>();
		for (int i = store.purchases.size() - 1; i >= 0; i--) {
			Store.Purchase p = store.purchases.get(i);
			if (p.userId == u.id && p.kind.equals("ploy")) {
				items.add(s.recommend.ployItem(s.recommend.ploy(p.itemId), req).put("ploy_top", 1));
			}
		}
		JSONObject answer = StandInServer.paged(StandInServer.ok(), items, req.intParam("page", 1), 10);
		JSONArray group = new JSONArray().put(new JSONObject().put("title", "已购推荐").put("data", answer.getJSONArray("list")));
		answer.getJSONObject("extra").put("ploy", group);
		return answer;
	}

	private JSONObject purchasedForecasts(Req req) {
		Store.User u = req.needUser();
		List<JSONObject> items = new ArrayList<>();
		for (int i = store.purchases.size() - 1; i >= 0; i--) {
			Store.Purchase p = store.purchases.get(i);
			if (p.userId == u.id && p.kind.equals("forecast")) {
				ForecastRoutes.Plan plan = s.forecast.plan(p.itemId);
				int status = s.forecast.status(plan);
				// ploy_play_tag is the lottery as ploy_sn names it (1 竞彩, 3 任九), ploy_play_type the kind the
				// forecast tabs name the plan's tag (1 精准, 3 任九; none for 高赔 and 连码)
				int kind = plan.type == 1 ? (plan.tag == 1 ? 1 : 0) : (plan.tag == 1 ? 3 : plan.tag == 2 ? 1 : 0);
				JSONObject o = new JSONObject().put("ploy_id", plan.id).put("ploy_title", plan.title).put("ball_status", status)
						.put("ploy_sn", plan.sn).put("order_time", p.time).put("ploy_play_tag", plan.type == 1 ? 1 : 3)
						.put("ploy_play_type", kind);
				if (status == 3) {
					o.put("is_count", plan.matches.size()).put("is_hit", s.forecast.hits(plan));
				}
				items.add(o);
			}
		}
		return StandInServer.paged(StandInServer.ok(), items, req.intParam("page", 1), 10);
	}
}
