/*
 * Shows one forecast plan. The plan id from the intent is posted to the forecast-detail endpoint,
 * and the response is parsed into a header object plus a list of matches, which are then shown as
 * header text and a match list. Each match row can open that match's detail screen or toggle
 * whether the user follows it, which posts to a follow or an unfollow endpoint. One HttpSender
 * serves all three requests, and onSuccess routes each response by the relative path in the
 * request URL. currentMatch carries the tapped match from requestFollow to onSuccess so that row's
 * follow flag can be updated.
 */
package com.solrinex.analyse.activity.forecast;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.activity.match.Football_MatchDetailsActivity;
import com.solrinex.analyse.adapter.forecast.ForecastMatchAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.FootballMatch;
import com.solrinex.analyse.bean.Forecast_Match;
import com.solrinex.analyse.bean.Forecast_SingleTypeDetails;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.ScorllViewListView;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.FormatUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预测详情
 */
public class ForecastDetailsActivity extends BaseActivity implements View.OnClickListener,
        OnItemActionListener, HttpSender.ResultCallback {

    /**
     * Plan id from the intent extra "id", sent as "ploy_id"; 0 means no id was passed.
     */
    private int ployId;

    private EasyLayerFrameLayout layerLayout;
    private ScorllViewListView listView;
    private LoadingDialog loadingDialog;
    private Forecast_SingleTypeDetails details;
    /**
     * Filled by parseDetails and handed to the adapter. It is cleared at the start of each parse,
     * so a retry does not append duplicates.
     */
    private ArrayList<Forecast_Match> matches = new ArrayList<Forecast_Match>();

    /**
     * Match of the most recent follow or unfollow request. onSuccess updates this one, so if
     * requests overlap, the match tapped last is the one updated.
     */
    private Forecast_Match currentMatch;

    private ForecastMatchAdapter adapter;

    private String forecastUrl = "/Forecast/ForecastDetail.html";// 获取预测详情
    private String careUrl = "/User/careMatch.html";// 关注赛事
    private String unfollowUrl = "/User/unfollowMatch.html";// 取消赛事关注
    private HttpSender httpRequest = new HttpSender(this);

    /**
     * Play type read from "ploy_play_type". When it is not 1, each match also reads "period_num",
     * and the adapter receives the value to lay out rows.
     */
    private int playType;

    @Override
    public void onInit(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forecastdetail);

        ployId = getIntent().getIntExtra("id", 0);

        // Without an id the screen closes before any view is bound or request sent; the return
        // keeps initViews and loadDetail from running after finish.
        if (ployId == 0) {
            ToastUtils.showToast("数据异常");
            finish();
            return;
        }

        initViews();
        loadDetail();
    }

    private void initViews() {
        findViewById(R.id.btn_topTitleBack).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_topTitle)).setText("预测详情");

        listView = findViewById(R.id.lv_match);

        layerLayout = findViewById(R.id.easyLayout_detail);
        // Both error views retry the detail request, so the user can reload from either failure
        // state.
        layerLayout.setNetWorkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });
        layerLayout.setGetDataErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_topTitleBack:
            finish();
            break;

        default:
            break;
        }
    }

    private void loadDetail() {
        layerLayout.showLoading();

        ArrayMap<String, Object> params = new ArrayMap<String, Object>(2);
        params.put("token", AppApplication.consumer.getToken());
        params.put("ploy_id", ployId);

        httpRequest.sendPost(forecastUrl, params);
    }

    @Override
    public void onSuccess(String requestTag, String requestUrl, String resultJson) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // 是否请求成功
        if (ResponseHandler.handleResultCode(this, resultJson) != 1) {
            // Any result code other than 1 counts as failure for all three requests: the server
            // message is toasted and the data-error view replaces the content.
            ToastUtils.showToast(ResponseHandler.getErrorMessage(resultJson));
            layerLayout.showDataError();

        } else { // 成功
            // Routing is by path: the detail, follow and unfollow responses are each recognised by
            // their relative URL appearing in the request URL.
            if (requestUrl.contains(forecastUrl)) {
                // 预测详情
                parseDetails(resultJson);

                // details is null only when the outer parse failed, for example when "extra",
                // "list" or a plan field is missing.
                if (details != null) {
                    layerLayout.showContent();
                    showDetails(details);

                } else {
                    layerLayout.showDataError();
                }

            } else if (requestUrl.contains(careUrl)) {
                // 关注赛事
                ToastUtils.showToast("关注成功");
                // Follow flag values are 1 for followed and 2 for not followed; the adapter is
                // refreshed so the row redraws.
                currentMatch.setIsCare(1);
                adapter.notifyDataSetChanged();

            } else if (requestUrl.contains(unfollowUrl)) {
                // 取消关注赛事
                ToastUtils.showToast("取消关注成功");
                currentMatch.setIsCare(2);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(String requestTag, String requestUrl, RequestFailureCode failureCode) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        AppUtils.showRequestError(failureCode);

        switch (failureCode) {
        // Only a connection failure shows the network-error view; other codes show the data-error
        // view.
        case NETWORK_CONNECT_FAILURE:
            layerLayout.showNetworkError();
            break;

        default:
            layerLayout.showDataError();
            break;
        }
    }

    @Override
    public void onItemAction(int action, int position) {
        // Action codes come from the adapter: 0 opens the match detail, 1 toggles following, and
        // any other value does nothing.
        Intent i = null;

        switch (action) {
        case 0:
            // 查看赛事详情
            i = new Intent();
            i.setClass(this, Football_MatchDetailsActivity.class);
            // The match detail screen receives a FootballMatch carrying only the match number,
            // which is taken from the row's ball id.
            FootballMatch mInfo = new FootballMatch();
            mInfo.setMatchNo(matches.get(position).getBallId());
            i.putExtra("footballMatch", mInfo);
            startActivity(i);
            break;

        // Following needs a logged-in user, detected by a user id above 0; otherwise a login
        // dialog is shown. A match flagged 1 is unfollowed, and any other flag value requests a
        // follow.
        case 1:
            // 关注赛事
            if (AppApplication.consumer.getUserId() > 0) {
                // 已登录
                if (matches.get(position).getIsCare() == 1) {
                    // 已关注,取消关注
                    requestFollow(2, matches.get(position));

                } else {
                    // 未关注，请求关注
                    requestFollow(1, matches.get(position));
                }

            } else {
                // 未登录
                AppUtils.showLoginDialog(this, "你还没有登录呢，是否前往登录？", 20);
            }
            break;

        default:
            break;
        }
    }

    /**
     * 请求关注赛事
     * 
     * @param followType
     *            关注类型：1-关注，2-取消关注
     * @param m
     *            赛事
     */
    private void requestFollow(int followType, Forecast_Match m) {
        // A null match is ignored, so neither the dialog nor a request is started.
        if (m == null) {
            return;
        }

        // Stored before sending, so onSuccess knows which row to update when the response arrives.
        currentMatch = m;

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, false);
        }
        loadingDialog.setMessage("请稍后...");
        loadingDialog.show();

        ArrayMap<String, Object> params = new ArrayMap<String, Object>(4);
        params.put("token", AppApplication.consumer.getToken());
        params.put("ball_id", m.getBallId());
        // ball_type is fixed at 1 for every match on this screen.
        params.put("ball_type", 1);

        // Follow and unfollow send the same parameters; only the endpoint differs, and followType
        // picks it.
        if (followType == 1) {
            // 1-关注
            httpRequest.sendPost(careUrl, params);

        } else if (followType == 2) {
            // 2-取消关注
            httpRequest.sendPost(unfollowUrl, params);
        }
    }

    /**
     * Parses in three layers. A failure reading extra, list or the plan fields sets details to
     * null. A failure inside the match array stops the loop but keeps details and the matches
     * already added. A failure in one match's odds leaves that match without odds but still adds
     * it.
     */
    private void parseDetails(String resultJson) {
        try {
            details = new Forecast_SingleTypeDetails();
            matches.clear();
            JSONObject resultObj = new JSONObject(resultJson);

            JSONObject extraObj = resultObj.getJSONObject("extra");

            // The plan fields sit under the top-level "list" object, and the matches sit in a
            // nested array that is also named "list".
            JSONObject listObj = resultObj.getJSONObject("list");

            details.setPloySn(listObj.getString("ploy_sn"));
            details.setPloyTitle(listObj.getString("ploy_title"));
            playType = listObj.getInt("ploy_play_type");
            details.setPloyContent(listObj.getString("ploy_content"));

            // Server time from extra.time, used below as the current moment for each match.
            int previewTime = extraObj.getInt("time");

            try {
                JSONArray rqArr = listObj.getJSONArray("list");

                for (int index = 0; index < rqArr.length(); index++) {
                    JSONObject rqObj = rqArr.getJSONObject(index);
                    Forecast_Match match = new Forecast_Match();

                    match.setBallWeek(rqObj.getString("ball_week"));
                    match.setBallSn(rqObj.getString("ball_sn"));
                    match.setBallDateTime(rqObj.getInt("ball_date_time"));// 赛事-时间
                    match.setBallLeague(rqObj.getString("ball_league"));
                    match.setBallStatus(rqObj.getInt("ball_status"));
                    match.setBallId(rqObj.getInt("ball_id"));
                    match.setBallHost(rqObj.getString("ball_host"));
                    match.setBallVisitor(rqObj.getString("ball_visitor"));
                    match.setProbabilityRate(rqObj.getInt("probability_rate"));

                    match.setPeriod(rqObj.getInt("period"));
                    match.setIsCare(rqObj.getInt("is_care"));
                    // ball_result_spf may be missing or not an integer; a failure here is ignored
                    // and the match keeps its default.
                    try {
                        match.setBallResultSpf(rqObj.getInt("ball_result_spf"));
                    } catch (Exception e) {
                    }
                    match.setBallHostImg(rqObj.getString("ball_host_img"));
                    match.setBallVisitorImg(rqObj.getString("ball_visitor_img"));
                    match.setBallResultHostUp(rqObj.getInt("ball_result_host_up"));
                    match.setBallResultHostDown(rqObj.getInt("ball_result_host_down"));
                    match.setBallResultVisitorUp(rqObj.getInt("ball_result_visitor_up"));
                    match.setBallResultVisitorDown(rqObj.getInt("ball_result_visitor_down"));
                    match.setForecasted(rqObj.getString("forecasted"));// 预测

                    // period_num is read only for play types other than 1.
                    if (playType != 1) {
                        match.setPeriodNum(rqObj.getString("period_num"));
                    }

                    // A match still marked not started (1) whose kickoff time is at or before the
                    // server time is shown as in progress (2). For example, time 1000 and kickoff
                    // 900 turn status 1 into 2.
                    if (match.getBallStatus() == 1 && previewTime >= match.getBallDateTime()) {
                        // 将未开始改"进行中"
                        match.setBallStatus(2);
                    }

                    // 更新比赛时间
                    if (match.getBallStatus() == 2) {
                        // 比赛中时刷新赛程时间
                        int min = FormatUtils
                                .getClampedMinutes(previewTime, match.getBallDateTime());
                        // The minute count comes from FormatUtils given the server time and
                        // kickoff, and is shown with a trailing apostrophe; for example, 30
                        // becomes "30'".
                        match.setPlayingTime(FormatUtils.getClampedMinutes(previewTime, match.getBallDateTime()) + "'");

                        // 更新上下半场
                        if (min > 0) {
                            // The half follows the minute: 1 to 45 is 上半场, above 45 is 下半场, and 0
                            // or less sets no half. For example, 60 gives 下半场.
                            if (min <= 45) {
                                match.setHalf("上半场");

                            } else {
                                match.setHalf("下半场");
                            }
                        }
                    }

                    try {
                        // 胜平负
                        JSONObject spfObj = rqObj.getJSONObject("spf");
                        // MatchOdds is an inner class, so it is created through the match
                        // instance.
                        Forecast_Match.MatchOdds matchOdds = match.new MatchOdds();
                        matchOdds.setLoseOdds(spfObj.getDouble("fu"));
                        matchOdds.setDrawOdds(spfObj.getDouble("ping"));
                        matchOdds.setWinOdds(spfObj.getDouble("sheng"));

                        // Digits in forecasted mark the picks: "1" selects win, "2" selects lose
                        // and "3" selects draw. For example, "13" selects win and draw.
                        if (match.getForecasted() != null) {
                            if (match.getForecasted().contains("1")) {
                                matchOdds.setWinSelected(true);
                            }
                            if (match.getForecasted().contains("2")) {
                                matchOdds.setLoseSelected(true);
                            }
                            if (match.getForecasted().contains("3")) {
                                matchOdds.setDrawSelected(true);
                            }
                        }

                        match.setOdds(matchOdds);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Added even if the odds block failed, so the row still appears without odds.
                    matches.add(match);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            details = null;
        }

    }

    private void showDetails(Forecast_SingleTypeDetails details) {
        ((TextView) findViewById(R.id.tv_number)).setText("编号: " + details.getPloySn());
        ((TextView) findViewById(R.id.tv_content)).setText(Html.fromHtml(details.getPloyContent()));

        // An empty list hides the list view; otherwise a new adapter is built over the shared
        // matches list on each load.
        if (matches == null || matches.isEmpty()) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            adapter = new ForecastMatchAdapter(this, matches, playType, this);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
