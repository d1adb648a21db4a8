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

/**
 * Shows the forecast for one match in three sections: the prediction, the data rings and the
 * forecast detail. Each section is hidden when it has no values, and the no-data view appears only
 * when all three are hidden.
 */
public class MatchForecastFragment extends Fragment implements HttpSender.ResultCallback {

    /**
     * Responses are matched by checking that the request URL contains this path.
     */
    private String forecastUrl = "/Forecast/MatchForecastDetail.html";

    private View rootView;
    private EasyLayerFrameLayout layerFrame;

    private int matchId;
    private int ballId;

    private HttpSender requestHelper;

    private Resources resources;

    public MatchForecastFragment(){
        requestHelper = new HttpSender(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_matchdetails_analyse_forecast,null);
        // Kept for the highlight colours set in showForecast.
        resources = rootView.getContext().getResources();
        initViews();
        loadForecast();
        return rootView;
    }

    /**
     * Must be called before the view is created. Only ballId is sent with the request.
     */
    public void setIds(int matchId,int ballId){
        this.matchId = matchId;
        this.ballId = ballId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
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
        layerFrame = (EasyLayerFrameLayout) rootView.findViewById(R.id.easyLayout_information);
        // Both error views retry the same request.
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
        TextView tv = (TextView) rootView.findViewById(R.id.tv_noDate_text);
        tv.setTextColor(this.rootView. getContext().getResources().getColor(R.color.black_999fc4));
        tv.setText("暂无相关预测信息");
        return rootView;
    }

    private void loadForecast(){
        layerFrame.showLoading();
        ArrayMap<String, Object> param = new ArrayMap<>(4);
        param.put("token", AppApplication.consumer.getToken());
        param.put("ball_id", ballId);
        requestHelper.sendPost(forecastUrl, param);
    }

    /**
     * parseForecast returns a MatchStats even when every field is missing, so empty data usually
     * reaches showForecast, which decides on no-data itself.
     */
    @Override
    public void onSuccess(String tag, String requestUrl, String response) {
        int result = ResponseHandler.handleResultCode(rootView.getContext(), response);
        if (result != 1){
            ToastUtils.showToast(ResponseHandler.getErrorMessage(response));
            layerFrame.showDataError();
            return;
        }
        if (requestUrl.contains(forecastUrl)){
            MatchStats matchStats = parseForecast(response);
            if (matchStats != null){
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

    /**
     * noData stays true only when all three sections are hidden. That case overrides the
     * showContent call made before this method.
     */
    private void showForecast(MatchStats matchStats){
        // 三部分都没有数据时才显示空页面
        boolean noData = true;
        // 预测
        if (matchStats.getHomeStats() == null
                && matchStats.getAwayStats() == null
                && matchStats.getDrawStats() == null) {
            rootView.findViewById(R.id.layout_yc).setVisibility(View.GONE);
        } else {
            // 获取预测可能性
            if(matchStats.getHomeStats() == null){
                rootView.findViewById(R.id.tv_win_odds).setVisibility(View.GONE);
            }else{
                // avgScored holds the option value. When it is not positive, the layout default
                // text is kept.
                if (matchStats.getHomeStats().getAvgScored() > 0.0) {
                    ((TextView)rootView.findViewById(R.id.tv_win)).setText("主胜 "+FormatUtils.formatDecimal(matchStats.getHomeStats().getAvgScored()));
                }
                // avgConceded holds the percentage from forecast_rate. When it is not positive,
                // the percentage is hidden.
                if (matchStats.getHomeStats().getAvgConceded() > 0.0) {
                    ((TextView)rootView.findViewById(R.id.tv_win_odds)).setText(FormatUtils.formatDecimal(matchStats.getHomeStats()
                            .getAvgConceded()) + "%");
                }else{
                    rootView.findViewById(R.id.tv_win_odds).setVisibility(View.GONE);
                }
                if(matchStats.getHomeStats().getActive()){
                    ((LinearLayout)rootView.findViewById(R.id.layout_win)).setBackgroundResource(R.drawable.bg_matchdetails_analyse_forecast_hit);
                    ((TextView)rootView.findViewById(R.id.tv_win)).setTextColor(resources.getColor(R.color.black_000000));
                    ((TextView)rootView.findViewById(R.id.tv_win_odds)).setTextColor(resources.getColor(R.color.red_ff3b3b));
                }
            }

            // awayStats carries the "ping" value and is shown in the 平 row.
            if(matchStats.getAwayStats() == null){
                rootView.findViewById(R.id.tv_draw_odds).setVisibility(View.GONE);
            }else {
                if (matchStats.getAwayStats().getAvgScored() > 0.0) {
                    ((TextView)rootView.findViewById(R.id.tv_draw)).setText("平 "+FormatUtils.formatDecimal(matchStats.getAwayStats().getAvgScored()));
                }
                if (matchStats.getAwayStats().getAvgConceded() > 0.0) {
                    ((TextView)rootView.findViewById(R.id.tv_draw_odds)).setText(FormatUtils.formatDecimal(matchStats.getAwayStats()
                            .getAvgConceded()) + "%");
                }else{
                    rootView.findViewById(R.id.tv_draw_odds).setVisibility(View.GONE);
                }
                if(matchStats.getAwayStats().getActive()){
                    ((LinearLayout)rootView.findViewById(R.id.layout_draw)).setBackgroundResource(R.drawable.bg_matchdetails_analyse_forecast_hit);
                    ((TextView)rootView.findViewById(R.id.tv_draw)).setTextColor(resources.getColor(R.color.black_000000));
                    ((TextView)rootView.findViewById(R.id.tv_draw_odds)).setTextColor(resources.getColor(R.color.red_ff3b3b));
                }
            }

            // drawStats carries the "fu" value and is shown in the 客胜 row.
            if(matchStats.getDrawStats() == null){
                rootView.findViewById(R.id.tv_fail_odds).setVisibility(View.GONE);
            }else {
                if (matchStats.getDrawStats().getAvgScored() > 0.0) {
                    ((TextView)rootView.findViewById(R.id.tv_fail)).setText("客胜 "+FormatUtils.formatDecimal(matchStats.getDrawStats().getAvgScored()));
                }
                if (matchStats.getDrawStats().getAvgConceded() > 0.0) {
                    ((TextView)rootView.findViewById(R.id.tv_fail_odds)).setText(FormatUtils.formatDecimal(matchStats.getDrawStats()
                            .getAvgConceded()) + "%");
                }else{
                    rootView.findViewById(R.id.tv_fail_odds).setVisibility(View.GONE);
                }
                if(matchStats.getDrawStats().getActive()){
                    ((LinearLayout)rootView.findViewById(R.id.layout_fail)).setBackgroundResource(R.drawable.bg_matchdetails_analyse_forecast_hit);
                    ((TextView)rootView.findViewById(R.id.tv_fail)).setTextColor(resources.getColor(R.color.black_000000));
                    ((TextView)rootView.findViewById(R.id.tv_fail_odds)).setTextColor(resources.getColor(R.color.red_ff3b3b));
                }
            }
            noData = false;
        }

        // This section is hidden only when all three numbers are 0 and there is no hint text.
        if (matchStats.getPageSize() == 0
                && matchStats.getStartIndex() ==  0
                && matchStats.getEndIndex() == 0
                && matchStats.getPeriod() == null) {
            rootView.findViewById(R.id.layout_dsj).setVisibility(View.GONE);
        } else {
            ((ForecastRingOddsView)rootView.findViewById(R.id.fov_a))
                    .setData(matchStats.getStartIndex(),
                            FormatUtils.calcPercent(500000,matchStats.getStartIndex()),
                            "数据");
            ((ForecastRingOddsView)rootView.findViewById(R.id.fov_b))
                    .setData(matchStats.getEndIndex(),
                            FormatUtils.calcPercent(500,matchStats.getEndIndex()),
                            "模型");
            ((ForecastRingOddsView)rootView.findViewById(R.id.fov_c))
                    .setData(matchStats.getPageSize(),
                            FormatUtils.calcPercent(50000,matchStats.getPageSize()),
                            "变化");
            // Without hint text the rings still show, and only the hint line is hidden.
            if (matchStats.getPeriod() == null) {
                ((TextView)rootView.findViewById(R.id.tv_bigDataHint)).setVisibility(View.GONE);
            } else {
                ((TextView)rootView.findViewById(R.id.tv_bigDataHint)).setText(AppUtils.toHalfWidth(matchStats.getPeriod()));
            }
            noData = false;
        }

        // 预测明细
        if (matchStats.getHitCount() == 0
                && matchStats.getTotalCount() == 0
                && matchStats.getPageNo() == 0
                && matchStats.getMissCount() == 0) {
            rootView.findViewById(R.id.layout_ycmx).setVisibility(View.GONE);
        } else {
            ((ForecastRingThreeOddsView)rootView.findViewById(R.id.frto))
                    .setValues(matchStats.getPageNo(),matchStats.getTotalCount(),matchStats.getHitCount(),matchStats.getMissCount());
            noData = false;
        }

        if (noData){
            layerFrame.showNoData();
        }
    }

    /**
     * Each block below has its own try, so a bad field only drops its own block. A missing "list"
     * returns an empty MatchStats, which leads to the no-data view.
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
                // 主胜 row, "2" drawStats (客胜) and "3" awayStats (平). "13" highlights two rows.
                String viewHit = jsonObjectRoot.getString("forecasted");
                // This is read before the check above, so a missing "spf" drops the prediction
                // even when "forecasted" is "0".
                JSONObject jsonObjectTemp = jsonObjectRoot.getJSONObject("spf");
                if (!TextUtils.isEmpty(viewHit) && !viewHit.equals("0")) {
                    MatchStats.TeamStats homeStats = matchStats.new TeamStats();
                    homeStats.setAvgScored(jsonObjectTemp.getDouble("sheng"));
                    MatchStats.TeamStats awayStats = matchStats.new TeamStats();
                    awayStats.setAvgScored(jsonObjectTemp.getDouble("ping"));
                    MatchStats.TeamStats drawStats = matchStats.new TeamStats();
                    drawStats.setAvgScored(jsonObjectTemp.getDouble("fu"));
                    if (viewHit != null) {
                        if (viewHit.contains("1")) {
                            homeStats.setActive(true);
                        }
                        if (viewHit.contains("2")) {
                            drawStats.setActive(true);
                        }
                        if (viewHit.contains("3")) {
                            awayStats.setActive(true);
                        }
                    }
                    matchStats.setHomeStats(homeStats);
                    matchStats.setAwayStats(awayStats);
                    matchStats.setDrawStats(drawStats);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 预测明细
            try {
                // This expects at least four integers. For example, "3,10,6,4" gives pageNo 3,
                // totalCount 10, hitCount 6 and missCount 4. With fewer parts, the values already
                // parsed are kept and the rest stay 0.
                String[] currencyModes = jsonObjectRoot.getString("currency_mode").split(",");
                matchStats.setPageNo(Integer.parseInt(currencyModes[0]));
                matchStats.setTotalCount(Integer.parseInt(currencyModes[1]));
                matchStats.setHitCount(Integer.parseInt(currencyModes[2]));
                matchStats.setMissCount(Integer.parseInt(currencyModes[3]));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // "a,b,c" fills startIndex, endIndex and pageSize in that order. "str" is read
                // only after all three parse.
                String[] bigDataModes = jsonObjectRoot.getString("big_data_mode").split(",");
                matchStats.setStartIndex(Integer.parseInt(bigDataModes[0]));
                matchStats.setEndIndex(Integer.parseInt(bigDataModes[1]));
                matchStats.setPageSize(Integer.parseInt(bigDataModes[2]));
                matchStats.setPeriod(jsonObjectRoot.getString("str"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 获取预测可能性
            try {
                // This must run after the prediction block, because it writes into the stats
                // created there. When those stats are null, the rates are dropped. Only integers
                // are accepted. For example, "45,30,25" gives 45 to the 主胜 row, 30 to awayStats
                // (平) and 25 to drawStats (客胜).
                String forecastRate = jsonObjectRoot.getString("forecast_rate");
                if (forecastRate != null) {
                    String [] forecastModes = forecastRate.split(",");
                    matchStats.getHomeStats().setAvgConceded(Integer.parseInt(forecastModes[0]));
                    matchStats.getAwayStats().setAvgConceded(Integer.parseInt(forecastModes[1]));
                    matchStats.getDrawStats().setAvgConceded(Integer.parseInt(forecastModes[2]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matchStats;
    }
}
