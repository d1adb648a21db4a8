/*
 * Loads the lottery odds of one basketball match and fills four groups of views: win/lose,
 * handicap with its points line, over/under with its total line, and winning-margin bands for each
 * side. onCreateView builds the views, wires the two retry listeners and calls loadOdds, which
 * posts the token and match id through requester. The reply reaches onSuccess, where parseOdds
 * builds a BasketballMatchAllOdds and showOdds writes it out. setMatchData must run before the
 * view is created; otherwise loadOdds stops with a toast and the data-error state. Odds are
 * fetched only at view creation and on retry, not on each resume.
 */
package com.solrinex.analyse.activity.match.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrinex.analyse.R;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.BasketballMatch;
import com.solrinex.analyse.bean.BasketballMatchAllOdds;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.FrameSurroundKeyAndValueTextView;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import org.json.JSONObject;

/**
 * 篮球比赛详情——赔率——竞彩赔率
 */
public class BasketballOddsFragment extends Fragment implements HttpSender.ResultCallback {

    private View rootView;
    private EasyLayerFrameLayout easyLayout;

    private int matchIndex;
    private BasketballMatch match;
    /**
     * Holds the result of the most recent successful reply; it is overwritten on each such reply
     * and becomes null when parsing fails.
     */
    private BasketballMatchAllOdds odds;

    /**
     * Checked with contains against each reply's url in onSuccess, so replies for other paths
     * leave the view state untouched.
     */
    private String url = "/Lottery/basketballPlay.html";
    private HttpSender requester = new HttpSender(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_basketballmatchdetails_odds_jc, null);
        initViews();
        // initViews must come first, because loadOdds calls easyLayout even on its null-match
        // path.
        loadOdds();

        return rootView;
    }

    public void setMatchData(int index, BasketballMatch match) {
        this.matchIndex = index;
        this.match = match;
    }

    private void initViews() {
        easyLayout = rootView.findViewById(R.id.easyLayout_allOdds);
        easyLayout.setNetWorkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOdds();
            }
        });
        easyLayout.setGetDataErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This retry calls showLoading itself before loadOdds, while the network retry
                // relies on loadOdds to do it. With a null match, loadOdds switches straight back
                // to the data-error state either way.
                easyLayout.showLoading();
                loadOdds();
            }
        });
    }

    /**
     * 获取赔率
     */
    private void loadOdds() {
        // Without a match there is no id to send, so no request is made; tapping retry repeats the
        // same error until setMatchData supplies a match.
        if (match == null) {
            ToastUtils.showToast("获取数据失败!");
            easyLayout.showDataError();
            return;
        }
        easyLayout.showLoading();
        ArrayMap<String, Object> params = new ArrayMap<String, Object>(4);
        params.put("token", AppApplication.consumer.getToken());
        params.put("ball_id", match.getMatchId());
        requester.sendPost(url, params);
    }

    @Override
    public void onSuccess(String methodName, String url, String jsonStr) {
        // A result code other than 1 counts as a server-side failure: the message is toasted and,
        // for this fragment's url, the data-error view is shown.
        if (ResponseHandler.handleResultCode(rootView.getContext(), jsonStr) != 1) {
            ToastUtils.showToast(ResponseHandler.getErrorMessage(jsonStr));
            if (url.contains(this.url)) {
                easyLayout.showDataError();
            }
            return;
        }

        if (url.contains(this.url)) {
            // odds is assigned even when parsing returned null, so a failed parse clears the
            // previous result.
            odds = parseOdds(jsonStr);
            if (odds != null) {
                showOdds(odds);
                easyLayout.showContent();
            } else {
                easyLayout.showDataError();
            }
        }
    }

    @Override
    public void onFailure(String methodName, String url, RequestFailureCode failureCode) {
        // Only NETWORK_CONNECT_FAILURE maps to the network-error view; every other code shows the
        // data-error view, and no url check is made.
        AppUtils.showRequestError(failureCode);
        switch (failureCode) {
            case NETWORK_CONNECT_FAILURE:
                easyLayout.showNetworkError();
                break;
            default:
                easyLayout.showDataError();
                break;
        }
    }

    /**
     * 解析竞彩赔率
     */
    private BasketballMatchAllOdds parseOdds(String jsonStrBasketballMatchResult) {
        BasketballMatchAllOdds odds = null;
        try {
            // extra, ball, ball_sf, ball_rf, ball_dx, ball_sfc and every field read below are
            // required. A single missing or unreadable value throws, the catch sets odds to null,
            // and nothing from the reply is shown.
            odds = new BasketballMatchAllOdds();
            JSONObject extra = new JSONObject(jsonStrBasketballMatchResult).getJSONObject("extra");

            JSONObject obj;
            obj = extra.getJSONObject("ball");
            // The id and team names from ball are only stored on the result and showOdds takes
            // nothing from them, but a missing ball_id still fails the whole parse.
            odds.setMatchId(obj.getInt("ball_id"));
            odds.setHomeTeam(obj.getString("ball_host"));
            odds.setAwayTeam(obj.getString("ball_visitor"));

			/*胜负*/
            obj = extra.getJSONObject("ball_sf");

            //不让分赔率
            BasketballMatchAllOdds.BasketballMatchOdds_Odds fullTimeOdds = odds.new BasketballMatchOdds_Odds();
            // zs and zf are the win and lose odds, read as doubles; getDouble accepts numeric
            // strings too.
            fullTimeOdds.setWinOdds(obj.getDouble("zs"));
            fullTimeOdds.setLoseOdds(obj.getDouble("zf"));
            odds.setFullTimeOdds(fullTimeOdds);

			/*让分*/
            obj = extra.getJSONObject("ball_rf");

            //让分赔率
            BasketballMatchAllOdds.BasketballMatchOdds_Odds halfTimeOdds = odds.new BasketballMatchOdds_Odds();
            // ball_rf uses the same zs and zf keys as ball_sf, plus score_let for the points line.
            halfTimeOdds.setWinOdds(obj.getDouble("zs"));
            halfTimeOdds.setLoseOdds(obj.getDouble("zf"));
            // score_let is kept as a double and shown by showOdds, with its sign, as a "(line)"
            // prefix in front of the odds.
            halfTimeOdds.setLine(obj.getDouble("score_let"));
            odds.setHandicapOdds(halfTimeOdds);

			/*大小*/
            obj = extra.getJSONObject("ball_dx");

            //大小赔率
            BasketballMatchAllOdds.BasketballMatchOdds_dx overUnderOdds = odds.new BasketballMatchOdds_dx();
            overUnderOdds.setOverOdds(obj.getDouble("big"));
            overUnderOdds.setUnderOdds(obj.getDouble("small"));
            // score_total is the points line that showOdds puts inside both over/under labels.
            overUnderOdds.setLine(obj.getDouble("score_total"));
            odds.setOverUnderOdds(overUnderOdds);

			/*胜分差*/
            obj = extra.getJSONObject("ball_sfc");

            //胜分差赔率
            BasketballMatchAllOdds.BasketballMatchGap_Odds gapOdds = odds.new BasketballMatchGap_Odds();
            // The order here is fixed by showOdds. Handicap1–6 come from the zs keys (主胜, as in
            // ball_sf and ball_rf) and fill the masterWin views; handicap7–12 come from the zf keys
            // and fill the masterFail views, each in the same band order 1_5 … 26.
            gapOdds.setHandicap1(obj.getDouble("zs1_5"));
            gapOdds.setHandicap2(obj.getDouble("zs6_10"));
            gapOdds.setHandicap3(obj.getDouble("zs11_15"));
            gapOdds.setHandicap4(obj.getDouble("zs16_20"));
            gapOdds.setHandicap5(obj.getDouble("zs21_25"));
            gapOdds.setHandicap6(obj.getDouble("zs26"));
            gapOdds.setHandicap7(obj.getDouble("zf1_5"));
            gapOdds.setHandicap8(obj.getDouble("zf6_10"));
            gapOdds.setHandicap9(obj.getDouble("zf11_15"));
            gapOdds.setHandicap10(obj.getDouble("zf16_20"));
            gapOdds.setHandicap11(obj.getDouble("zf21_25"));
            gapOdds.setHandicap12(obj.getDouble("zf26"));
            odds.setGapOdds(gapOdds);
        } catch (Exception e) {
            e.printStackTrace();
            odds = null;
        }
        return odds;
    }

    /**
     * 显示竟彩赔率
     */
    private void showOdds(BasketballMatchAllOdds odds) {
        // Each group is guarded separately, so a null group leaves its own views as the layout
        // defines them while the other groups are still filled.
        if (odds.getFullTimeOdds() != null) {
            BasketballMatchAllOdds.BasketballMatchOdds_Odds fullTimeOdds = odds.getFullTimeOdds();
            ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_noGiveScoreFail)).setValue(fullTimeOdds.getLoseOdds());
            ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_noGiveScoreWin)).setValue(fullTimeOdds.getWinOdds());
        }
        if (odds.getHandicapOdds() != null) {
            BasketballMatchAllOdds.BasketballMatchOdds_Odds halfTimeOdds = odds.getHandicapOdds();
            ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_giveScoreFail)).setValue(halfTimeOdds.getLoseOdds());

            if (halfTimeOdds.getLine() != 0) {
                ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_giveScoreWin)).setValue("(" + halfTimeOdds.getLine() + ")" + halfTimeOdds.getWinOdds());
            } else {
                ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_giveScoreWin)).setValue(halfTimeOdds.getWinOdds());
            }
        }

        if (odds.getOverUnderOdds() != null) {
            BasketballMatchAllOdds.BasketballMatchOdds_dx overUnderOdds = odds.getOverUnderOdds();
            ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_greaterThan)).setKeyAndValue("大于(" + overUnderOdds.getLine() + ")", overUnderOdds.getOverOdds());
            ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_lessThan)).setKeyAndValue("小于(" + overUnderOdds.getLine() + ")", overUnderOdds.getUnderOdds());
        }

        // The zs26 and zf26 bands, stored as handicap6 and handicap12, feed the views whose ids
        // end in 26_more.
        if (odds.getGapOdds() != null) {
            BasketballMatchAllOdds.BasketballMatchGap_Odds handicapOdds = odds.getGapOdds();
            ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_masterWin1_5)).setValue(handicapOdds.getHandicap1());
            ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_masterWin6_10)).setValue(handicapOdds.getHandicap2());
            ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_masterWin11_15)).setValue(handicapOdds.getHandicap3());
            ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_masterWin16_20)).setValue(handicapOdds.getHandicap4());
            ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_masterWin21_25)).setValue(handicapOdds.getHandicap5());
            ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_masterWin26_more)).setValue(handicapOdds.getHandicap6());
            ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_masterFail1_5)).setValue(handicapOdds.getHandicap7());
            ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_masterFail6_10)).setValue(handicapOdds.getHandicap8());
            ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_masterFail11_15)).setValue(handicapOdds.getHandicap9());
            ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_masterFail16_20)).setValue(handicapOdds.getHandicap10());
            ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_masterFail21_25)).setValue(handicapOdds.getHandicap11());
            ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_masterFail26_more)).setValue(handicapOdds.getHandicap12());
        }
    }
}
