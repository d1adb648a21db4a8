/*
 * Fetches live per-quarter scores for one basketball match and shows them beside the team names.
 * Each onResume calls loadLiveData, which calls easyLayout.showLoading and posts the token and
 * match id through requester. The reply comes back to onSuccess or onFailure, where parseLive
 * turns the JSON into a BasketballMatch_Live and showLive fills the score views. setMatch has to
 * be called before the fragment resumes, because loadLiveData and showLive read match without a
 * null check.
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
import com.solrinex.analyse.bean.BasketballMatch_Live;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.FrameSurroundKeyAndValueTextView;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import org.json.JSONObject;

/**
 * 篮球比赛详情——比赛状态——滚球
 */
public class BasketballLiveFragment extends Fragment implements HttpSender.ResultCallback {

    private View rootView;
    private EasyLayerFrameLayout easyLayout;

    /**
     * Supplied by setMatch; its id goes into every request and its host and visitor names go into
     * showLive, so the names shown come from here rather than from the reply.
     */
    private BasketballMatch match;

    /**
     * Relative endpoint path; onSuccess checks each reply's url against it with contains, so
     * replies for other paths do not change the displayed state.
     */
    private String url = "/ScoreBroadcast/basketBallLive.html";
    /**
     * Built with this fragment as its callback, so replies to sendPost are delivered to onSuccess
     * and onFailure below.
     */
    private HttpSender requester = new HttpSender(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_basketballmatchdetails_matchstate, null);
        // Only the retry listeners are set up here; the first request waits for onResume, so
        // easyLayout already exists when loadLiveData touches it.
        initViews();
        return rootView;
    }

    public void setMatch(BasketballMatch match) {
        this.match = match;
    }

    private void initViews() {
        easyLayout = rootView.findViewById(R.id.easyLayout_match);
        // Both the network-error and data-error states retry through loadLiveData, which switches
        // back to loading itself before sending.
        easyLayout.setNetWorkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLiveData();
            }
        });
        easyLayout.setGetDataErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLiveData();
            }
        });
    }

    /**
     * 获取滚球数据
     */
    private void loadLiveData() {
        easyLayout.showLoading();
        // Only two entries are put in, so the initial capacity of 4 is never exceeded.
        ArrayMap<String, Object> params = new ArrayMap<String, Object>(4);
        params.put("token", AppApplication.consumer.getToken());
        params.put("ball_id", match.getMatchId());
        requester.sendPost(url, params);
    }

    @Override
    public void onSuccess(String methodName, String url, String jsonStr) {
        // ResponseHandler reports success as 1. Any other code shows the server's error message as
        // a toast, and shows the data-error view only if the reply belongs to this fragment's url.
        if (ResponseHandler.handleResultCode(rootView.getContext(), jsonStr) != 1) {
            ToastUtils.showToast(ResponseHandler.getErrorMessage(jsonStr));
            if (url.contains(this.url)) {
                easyLayout.showDataError();
            }
            return;
        }

        if (url.contains(this.url)) {
            // A null result means parseLive hit a missing key or a value it could not read as an
            // int; this is shown as a data error instead of partial scores.
            BasketballMatch_Live live = parseLive(jsonStr);
            if (live != null) {
                showLive(live);
                easyLayout.showContent();
            } else {
                easyLayout.showDataError();
            }
        }
    }

    @Override
    public void onFailure(String methodName, String url, RequestFailureCode failureCode) {
        // The request error is reported first. Only NETWORK_CONNECT_FAILURE then gets the
        // network-error view, and every other failure code falls through to the data-error view;
        // both views retry via loadLiveData. Unlike onSuccess, no url check is made here.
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
     * 解析滚球数据
     */
    private BasketballMatch_Live parseLive(String jsonStrBasketballMatchResult) {
        BasketballMatch_Live live = null;
        try {
            // The object is created before parsing, but any exception below resets it to null, so
            // callers never see half-filled scores. This covers a missing extra, info, host or
            // guest object, or a missing s1 to s_total field.
            live = new BasketballMatch_Live();
            JSONObject extra = new JSONObject(jsonStrBasketballMatchResult).getJSONObject("extra");
            JSONObject info = extra.getJSONObject("info");

            JSONObject host = info.getJSONObject("host");
            // getInt also accepts numeric strings, e.g. "23" gives 23; s_total is read as sent and
            // not summed from the four quarters.
            live.setHostQuarter1(host.getInt("s1"));
            live.setHostQuarter2(host.getInt("s2"));
            live.setHostQuarter3(host.getInt("s3"));
            live.setHostQuarter4(host.getInt("s4"));
            live.setHostTotal(host.getInt("s_total"));

            JSONObject guest = info.getJSONObject("guest");
            live.setGuestQuarter1(guest.getInt("s1"));
            live.setGuestQuarter2(guest.getInt("s2"));
            live.setGuestQuarter3(guest.getInt("s3"));
            live.setGuestQuarter4(guest.getInt("s4"));
            live.setGuestTotal(guest.getInt("s_total"));
        } catch (Exception e) {
            e.printStackTrace();
            live = null;
        }
        return live;
    }

    /**
     * 显示滚球数据
     */
    private void showLive(BasketballMatch_Live live) {
        ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_a_name)).setValue(match.getHostTeam());
        ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_b_name)).setValue(match.getVisitorTeam());

        ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_b_1PartScore)).setValue(live.getGuestQuarter1());
        ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_b_2PartScore)).setValue(live.getGuestQuarter2());
        ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_b_3PartScore)).setValue(live.getGuestQuarter3());
        ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_b_4PartScore)).setValue(live.getGuestQuarter4());
        ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_b_allPartScore)).setValue(live.getGuestTotal());

        ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_a_1PartScore)).setValue(live.getHostQuarter1());
        ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_a_2PartScore)).setValue(live.getHostQuarter2());
        ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_a_3PartScore)).setValue(live.getHostQuarter3());
        ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_a_4PartScore)).setValue(live.getHostQuarter4());
        ((FrameSurroundKeyAndValueTextView) rootView.findViewById(R.id.ftv_a_allPartScore)).setValue(live.getHostTotal());
    }

    /**
     * Loading here rather than in onCreateView means the scores are requested again every time the
     * fragment resumes, not just on first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadLiveData();
    }
}
