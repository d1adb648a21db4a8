/*
 * Loads the forecast for one match and shows it in three sections: win, draw and loss predictions,
 * three ring gauges, and a detail chart. setIds stores the ids, which are kept in saved state and
 * restored in onCreate. onCreateView sets up the EasyLayerFrameLayout and then sends ball_id
 * through loadForecast. onSuccess passes the reply to parseForecast, which fills a MatchStats from
 * separate tolerant blocks, and then to showForecast, which hides each section that has no values.
 * The empty page appears only when all three sections are hidden.
 */
package com.solrinex.analyse.activity.match.details;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.MatchStats;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.ForecastRingOddsView;
import com.solrinex.analyse.customview.ForecastRingThreeOddsView;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.FormatUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import org.json.JSONObject;

public class MatchForecastFragment extends Fragment implements HttpSender.ResultCallback {

    /**
     * Used to send the request and, in onSuccess, to recognise its reply by a substring match.
     */
    private String forecastUrl = "/Forecast/MatchForecastDetail.html";

    private View rootView;
    private EasyLayerFrameLayout layerFrame;

    private int matchId;
    private int ballId;

    private HttpSender requestHelper;

    /**
     * Cached in onCreateView so that showForecast can read the highlight colours.
     */
    private Resources resources;

    public MatchForecastFragment(){
        requestHelper = new HttpSender(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_matchdetails_analyse_forecast,null);
        resources = rootView.getContext().getResources();
        initViews();
        loadForecast();
        return rootView;
    }

    /**
     * Must be called before the view is created, because loadForecast reads ballId. Both ids are
     * then written in onSaveInstanceState.
     */
    public void setIds(int matchId,int ballId){
        this.matchId = matchId;
        this.ballId = ballId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Each value falls back to the current field when the key is absent.
            matchId = savedInstanceState.getInt("matchId", matchId);
            ballId = savedInstanceState.getInt("ballId", ballId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("matchId", matchId);
        outState.putInt("ballId", ballId);
    }

    private void initViews(){
        layerFrame = rootView.findViewById(R.id.easyLayout_information);
        // Both error views retry by sending the same forecast request again.
        layerFrame.setNetWorkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadForecast();
            }
        });
        layerFrame.setGetDataErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadForecast();
            }
        });
        layerFrame.setNoDataShowView(createNoDataView());
    }

    private View createNoDataView() {
        View rootView = LayoutInflater.from(this.rootView.getContext()).inflate(R.layout.view_recommend_page_nodate, null);
        TextView tv = rootView.findViewById(R.id.tv_noDate_text);
        tv.setTextColor(this.rootView. getContext().getResources().getColor(R.color.black_999fc4));
        tv.setText("暂无相关预测信息");
        return rootView;
    }

    /**
     * Only the token and ball_id are sent.
     */
    private void loadForecast(){
        layerFrame.showLoading();
        ArrayMap<String, Object> param = new ArrayMap<>(4);
        param.put("token", AppApplication.consumer.getToken());
        param.put("ball_id", ballId);
        requestHelper.sendPost(forecastUrl, param);
    }

    @Override
    public void onSuccess(String tag, String requestUrl, String response) {
        // A result code other than 1 shows the server message and the data error state, whichever
        // request it answers.
        int result = ResponseHandler.handleResultCode(rootView.getContext(), response);
        if (result != 1){
            ToastUtils.showToast(ResponseHandler.getErrorMessage(response));
            layerFrame.showDataError();
            return;
        }
        if (requestUrl.contains(forecastUrl)){
            MatchStats matchStats = parseForecast(response);
            // parseForecast creates its MatchStats before any JSON step, so a bad reply still
            // gives a non-null object with default fields. The empty page is then chosen in
            // showForecast instead.
            if (matchStats != null){
                // Content is shown first; showForecast may still switch the frame to the empty
                // view.
                layerFrame.showContent();
                showForecast(matchStats);
            } else {
                layerFrame.showNoData();
            }
        }
    }

    @Override
    public void onFailure(String tag, String requestUrl, RequestFailureCode errorCode) {
        AppUtils.showRequestError(errorCode);
        switch (errorCode){
            case NETWORK_CONNECT_FAILURE:
                layerFrame.showNetworkError();
                break;
            default:
                layerFrame.showDataError();
                break;
        }
    }

    private void showForecast(MatchStats matchStats){
        // 三部分都没有数据时才显示空页面
        boolean noData = true;
        // 预测
        if (matchStats.getWinStats() == null
                && matchStats.getDrawStats() == null
                && matchStats.getLossStats() == null) {
            // All three stats are null when "forecasted" was empty or "0", or when "spf" could not
            // be read.
            rootView.findViewById(R.id.layout_yc).setVisibility(View.GONE);
        } else {
            // 获取预测可能性
            if(matchStats.getWinStats() == null){
                // Only the percentage view is hidden here, so the row keeps its layout default
                // label.
                rootView.findViewById(R.id.tv_win_odds).setVisibility(View.GONE);
            }else{
                // odds holds the option value. When it is not positive, the layout default
                // text is kept.
                if (matchStats.getWinStats().getOdds() > 0.0) {
                    ((TextView)rootView.findViewById(R.id.tv_win)).setText("主胜 "+FormatUtils.formatDecimal(matchStats.getWinStats().getOdds()));
                }
                // rate holds the percentage from forecast_rate. When it is not positive,
                // the percentage is hidden.
                if (matchStats.getWinStats().getRate() > 0.0) {
                    ((TextView)rootView.findViewById(R.id.tv_win_odds)).setText(FormatUtils.formatDecimal(matchStats.getWinStats()
                            .getRate()) + "%");
                }else{
                    rootView.findViewById(R.id.tv_win_odds).setVisibility(View.GONE);
                }
                // An active row gets the hit background, black label text and red percentage text.
                if(matchStats.getWinStats().getActive()){
                    ((LinearLayout)rootView.findViewById(R.id.layout_win)).setBackgroundResource(R.drawable.bg_matchdetails_analyse_forecast_hit);
                    ((TextView)rootView.findViewById(R.id.tv_win)).setTextColor(resources.getColor(R.color.black_000000));
                    ((TextView)rootView.findViewById(R.id.tv_win_odds)).setTextColor(resources.getColor(R.color.red_ff3b3b));
                }
            }

            // drawStats carries the "ping" value and is shown in the 平 row.
            if(matchStats.getDrawStats() == null){
                rootView.findViewById(R.id.tv_draw_odds).setVisibility(View.GONE);
            }else {
                if (matchStats.getDrawStats().getOdds() > 0.0) {
                    ((TextView)rootView.findViewById(R.id.tv_draw)).setText("平 "+FormatUtils.formatDecimal(matchStats.getDrawStats().getOdds()));
                }
                if (matchStats.getDrawStats().getRate() > 0.0) {
                    ((TextView)rootView.findViewById(R.id.tv_draw_odds)).setText(FormatUtils.formatDecimal(matchStats.getDrawStats()
                            .getRate()) + "%");
                }else{
                    rootView.findViewById(R.id.tv_draw_odds).setVisibility(View.GONE);
                }
                if(matchStats.getDrawStats().getActive()){
                    ((LinearLayout)rootView.findViewById(R.id.layout_draw)).setBackgroundResource(R.drawable.bg_matchdetails_analyse_forecast_hit);
                    ((TextView)rootView.findViewById(R.id.tv_draw)).setTextColor(resources.getColor(R.color.black_000000));
                    ((TextView)rootView.findViewById(R.id.tv_draw_odds)).setTextColor(resources.getColor(R.color.red_ff3b3b));
                }
            }

            // lossStats carries the "fu" value and is shown in the 客胜 row.
            if(matchStats.getLossStats() == null){
                rootView.findViewById(R.id.tv_fail_odds).setVisibility(View.GONE);
            }else {
                if (matchStats.getLossStats().getOdds() > 0.0) {
                    ((TextView)rootView.findViewById(R.id.tv_fail)).setText("客胜 "+FormatUtils.formatDecimal(matchStats.getLossStats().getOdds()));
                }
                if (matchStats.getLossStats().getRate() > 0.0) {
                    ((TextView)rootView.findViewById(R.id.tv_fail_odds)).setText(FormatUtils.formatDecimal(matchStats.getLossStats()
                            .getRate()) + "%");
                }else{
                    rootView.findViewById(R.id.tv_fail_odds).setVisibility(View.GONE);
                }
                if(matchStats.getLossStats().getActive()){
                    ((LinearLayout)rootView.findViewById(R.id.layout_fail)).setBackgroundResource(R.drawable.bg_matchdetails_analyse_forecast_hit);
                    ((TextView)rootView.findViewById(R.id.tv_fail)).setTextColor(resources.getColor(R.color.black_000000));
                    ((TextView)rootView.findViewById(R.id.tv_fail_odds)).setTextColor(resources.getColor(R.color.red_ff3b3b));
                }
            }
            noData = false;
        }

        // This section is hidden only when all three ring values are 0 and there is no hint. A
        // hint alone still shows all three rings.
        if (matchStats.getChangeValue() == 0
                && matchStats.getDataValue() ==  0
                && matchStats.getModelValue() == 0
                && matchStats.getBigDataHint() == null) {
            rootView.findViewById(R.id.layout_dsj).setVisibility(View.GONE);
        } else {
            ((ForecastRingOddsView)rootView.findViewById(R.id.fov_a))
                    .setData(matchStats.getDataValue(),
                            FormatUtils.calcPercent(500000,matchStats.getDataValue()),
                            "数据");
            ((ForecastRingOddsView)rootView.findViewById(R.id.fov_b))
                    .setData(matchStats.getModelValue(),
                            FormatUtils.calcPercent(500,matchStats.getModelValue()),
                            "模型");
            ((ForecastRingOddsView)rootView.findViewById(R.id.fov_c))
                    .setData(matchStats.getChangeValue(),
                            FormatUtils.calcPercent(50000,matchStats.getChangeValue()),
                            "变化");
            // The hint is passed through AppUtils.toHalfWidth before display, or the hint view is
            // hidden when the value is null.
            if (matchStats.getBigDataHint() == null) {
                ((TextView)rootView.findViewById(R.id.tv_bigDataHint)).setVisibility(View.GONE);
            } else {
                ((TextView)rootView.findViewById(R.id.tv_bigDataHint)).setText(AppUtils.toHalfWidth(matchStats.getBigDataHint()));
            }
            noData = false;
        }

        // 预测明细
        if (matchStats.getAbilityValue() == 0
                && matchStats.getRankValue() == 0
                && matchStats.getHistoryValue() == 0
                && matchStats.getPosDiffValue() == 0) {
            // Hidden only when all four detail values are 0, which is also the result when
            // "currency_mode" could not be parsed.
            rootView.findViewById(R.id.layout_ycmx).setVisibility(View.GONE);
        } else {
            ((ForecastRingThreeOddsView)rootView.findViewById(R.id.frto))
                    .setValues(matchStats.getHistoryValue(),matchStats.getRankValue(),matchStats.getAbilityValue(),matchStats.getPosDiffValue());
            noData = false;
        }

        // Reached only when every section above was hidden; this replaces the content state set in
        // onSuccess.
        if (noData){
            layerFrame.showNoData();
        }
    }

    /**
     * Each key is read in its own try block, so a missing or malformed key only leaves its own
     * section at defaults. The outer catch is reached when "list" itself is missing, and the
     * returned stats then have every section empty.
     */
    private MatchStats parseForecast(String result){
        MatchStats matchStats = null;
        try {
            matchStats = new MatchStats();
            // 解析JSON报文.
            JSONObject jsonObjectRoot = new JSONObject(result).getJSONObject("list");
            // 获取预测可能性
            try {
                // When "forecasted" is empty or "0", no stats are created and the prediction
                // section is hidden. Otherwise each digit it contains highlights one row: "1" the
                // 主胜 row, "2" lossStats (客胜) and "3" drawStats (平). "13" highlights two rows.
                String viewHit = jsonObjectRoot.getString("forecasted");
                // "spf" is read before "forecasted" is checked, so a missing "spf" leaves all
                // prediction stats null, even when a row is marked as hit.
                JSONObject jsonObjectTemp = jsonObjectRoot.getJSONObject("spf");
                if (!TextUtils.isEmpty(viewHit) && !viewHit.equals("0")) {
                    // MatchStats.TeamStats is an inner class, so each instance is created through
                    // the outer matchStats object.
                    MatchStats.TeamStats winStats = matchStats.new TeamStats();
                    winStats.setOdds(jsonObjectTemp.getDouble("sheng"));
                    MatchStats.TeamStats drawStats = matchStats.new TeamStats();
                    drawStats.setOdds(jsonObjectTemp.getDouble("ping"));
                    MatchStats.TeamStats lossStats = matchStats.new TeamStats();
                    lossStats.setOdds(jsonObjectTemp.getDouble("fu"));
                    // viewHit cannot be null here, because the check above already passed.
                    if (viewHit != null) {
                        if (viewHit.contains("1")) {
                            winStats.setActive(true);
                        }
                        if (viewHit.contains("2")) {
                            lossStats.setActive(true);
                        }
                        if (viewHit.contains("3")) {
                            drawStats.setActive(true);
                        }
                    }
                    matchStats.setWinStats(winStats);
                    matchStats.setDrawStats(drawStats);
                    matchStats.setLossStats(lossStats);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 预测明细
            try {
                // This expects at least four integers. For example, "3,10,6,4" gives historyValue 3,
                // rankValue 10, abilityValue 6 and posDiffValue 4. With fewer parts, the values already
                // parsed are kept and the rest stay 0.
                String[] currencyModes = jsonObjectRoot.getString("currency_mode").split(",");
                matchStats.setHistoryValue(Integer.parseInt(currencyModes[0]));
                matchStats.setRankValue(Integer.parseInt(currencyModes[1]));
                matchStats.setAbilityValue(Integer.parseInt(currencyModes[2]));
                matchStats.setPosDiffValue(Integer.parseInt(currencyModes[3]));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // "a,b,c" fills dataValue, modelValue and changeValue in that order. "str" is read
                // only after all three parse.
                String[] bigDataModes = jsonObjectRoot.getString("big_data_mode").split(",");
                matchStats.setDataValue(Integer.parseInt(bigDataModes[0]));
                matchStats.setModelValue(Integer.parseInt(bigDataModes[1]));
                matchStats.setChangeValue(Integer.parseInt(bigDataModes[2]));
                matchStats.setBigDataHint(jsonObjectRoot.getString("str"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 获取预测可能性
            try {
                // This must run after the prediction block, because it writes into the stats
                // created there. When those stats are null, the rates are dropped. Only integers
                // are accepted. For example, "45,30,25" gives 45 to the 主胜 row, 30 to drawStats
                // (平) and 25 to lossStats (客胜).
                String forecastRate = jsonObjectRoot.getString("forecast_rate");
                // getString throws for a missing key instead of returning null, so that case goes
                // to the catch below.
                if (forecastRate != null) {
                    String [] forecastModes = forecastRate.split(",");
                    matchStats.getWinStats().setRate(Integer.parseInt(forecastModes[0]));
                    matchStats.getDrawStats().setRate(Integer.parseInt(forecastModes[1]));
                    matchStats.getLossStats().setRate(Integer.parseInt(forecastModes[2]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // The partly filled MatchStats is still returned after this catch.
            e.printStackTrace();
        }
        return matchStats;
    }
}
