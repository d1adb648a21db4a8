package com.solrinex.analyse.coins;

import com.solrinex.analyse.TestHost;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Test fixtures on the stand-in: items on sale, and purchases made directly (as another client would). */
final class Shop {

    private Shop() {
    }

    /** Football ploys on sale (no match started) with a price. */
    static List<Integer> ploysOnSale() throws Exception {
        List<Integer> ids = new ArrayList<>();
        JSONArray groups = TestHost.ask("/ScoreBroadcast/subscribePloy.html", "ball_type=1&ploy_type=0")
                .getJSONObject("extra").getJSONArray("ploy");
        for (int g = 0; g < groups.length(); g++) {
            JSONArray data = groups.getJSONObject(g).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject p = data.getJSONObject(i);
                if (p.getInt("team_status") == 1 && p.getDouble("ploy_price") > 0) {
                    ids.add(p.getInt("ploy_id"));
                }
            }
        }
        return ids;
    }

    /** Forecasts on sale: play type 1 (days) or 2 (periods), of one tag, over the days or periods offered. */
    static List<Integer> forecastsOnSale(int type, int tag) throws Exception {
        JSONArray keys = TestHost.ask("/Forecast/GetTimeType.html", "").getJSONObject("list").getJSONArray(type == 1 ? "date_arr" : "period_arr");
        List<Integer> ids = new ArrayList<>();
        for (int k = 0; k < keys.length(); k++) {
            JSONArray list = TestHost.ask("/Forecast/ForecastTypeList.html", "play_type=" + type + "&play_tag=" + tag
                    + "&play_period=" + keys.getString(k).split(" ")[0]).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getInt("ball_status") == 1) {
                    ids.add(list.getJSONObject(i).getInt("ploy_id"));
                }
            }
        }
        return ids;
    }

    /** Buys directly on the stand-in: path /User/buyPloy.html or /User/buyForecast.html. */
    static void buy(String path, int id) throws Exception {
        JSONObject answer = TestHost.ask(path, "ploy_id=" + id);
        if (answer.getInt("code") != 1) {
            throw new AssertionError(answer.toString());
        }
    }
}
