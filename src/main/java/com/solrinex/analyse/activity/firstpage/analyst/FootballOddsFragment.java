/*
 * Loads the football match odds list in a single request and shows it behind a layer that switches
 * between loading, content, no-data and error states. onCreateView finds the views, wires the
 * adapter to oddsList and calls requestOdds. onSuccess parses each entry into a FootballMatchOdds
 * with three-way handicap and full-time odds and replaces the whole list, while onFailure picks
 * the network-error or data-error layer from the failure code. There is no paging: each successful
 * non-empty response replaces every row. Tapping a row with action 1 opens the football match
 * detail screen for that row.
 */
package com.solrinex.analyse.activity.firstpage.analyst;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.firstpage.AllPlayActionDetails_FootballMatchActivity;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.adapter.FootballMatchAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.FootballMatchAllOdds;
import com.solrinex.analyse.bean.FootballMatchOdds;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 足球盘赔
 */
public class FootballOddsFragment extends Fragment implements OnItemActionListener, HttpSender.ResultCallback {

    private View rootView;

    // 自定义网络请求空白视图
    private EasyLayerFrameLayout emptyLayer;

    private String oddsUrl = "/Lottery/footballOdds.html";
    // 网络请求类
    private HttpSender requestHelper = new HttpSender(this);
    // 定义ListView要显示的数据
    private ArrayList<FootballMatchOdds> oddsList = new ArrayList<FootballMatchOdds>();
    // 定义listView控件
    private ListView listView;
    // 定义datas数据适配器
    private FootballMatchAdapter adapter;
    /**
     * Holds only the last Intent built in onItemAction.
     */
    private Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view is not attached here; the fragment manager
        // adds the returned view.
        rootView = inflater.inflate(R.layout.fragment_matchodds_footballmatch, null);
        initViews();
        // 给listView控件添加适配器
        adapter = new FootballMatchAdapter(oddsList, rootView.getContext(), this);
        listView.setAdapter(adapter);
        // A request is sent each time the view is created.
        requestOdds();
        return rootView;
    }

    private void initViews() {
        listView = rootView.findViewById(R.id.lv_match);
        emptyLayer = rootView.findViewById(R.id.easyLayout_match);

        // 设置无网络时点击事件监听器
        emptyLayer.setNetWorkErrorView(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                requestOdds();
            }
        });

        // 设置获取数据失败时点击事件监听器
        emptyLayer.setGetDataErrorView(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                emptyLayer.showLoading();
                requestOdds();
            }
        });
    }

    // 请求盘赔列表  
    private void requestOdds() {
        // requestOdds shows the loading layer itself, so both retry listeners end in the loading
        // state before the new response arrives.
        emptyLayer.showLoading();
        ArrayMap<String, Object> params = new ArrayMap<String, Object>(4);
        params.put("token", AppApplication.consumer.getToken());
        requestHelper.sendPost(oddsUrl, params);
    }

    @Override
    public void onItemAction(int which, int position) {
        // Only action 1 is handled; position indexes oddsList, the same list the adapter draws.
        switch (which) {
            case 1:
                intent = new Intent();
                FootballMatchAllOdds allOdds = new FootballMatchAllOdds();
                // The detail screen gets the match id and the two team names under the extra key
                // "allOdds", not "odds" as in the basketball list.
                allOdds.setMatchId(oddsList.get(position).getMatchId());
                allOdds.setHost(oddsList.get(position).getHost());
                allOdds.setVisitor(oddsList.get(position).getVisitor());
                intent.putExtra("allOdds", allOdds);
                intent.setClass(rootView.getContext(), AllPlayActionDetails_FootballMatchActivity.class);
                // The activity is started through the view's context rather than the fragment.
                rootView.getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String tag, String url, String msg) {
        // A result code of 1 is treated as success; other codes toast the server message and, for
        // the odds request, show the data-error layer.
        int code = ResponseHandler.handleResultCode(rootView.getContext(), msg);
        if (code != 1) {

            ToastUtils.showToast(ResponseHandler.getErrorMessage(msg));
            if (url.contains(oddsUrl)) {
                emptyLayer.showDataError();
            }
        } else {
            if (url.contains(oddsUrl)) {
                ArrayList<FootballMatchOdds> tempDatas = parseOdds(msg);
                // An empty result shows the no-data layer and returns before the clear, so the
                // previous rows stay in oddsList behind that layer.
                if (tempDatas == null || tempDatas.isEmpty()) {
                    emptyLayer.showNoData();
                    return;
                } else {
                    emptyLayer.showContent();
                }
                // Clearing first makes each success a full replacement rather than an append.
                oddsList.clear();
                oddsList.addAll(tempDatas);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(String tag, String url, RequestFailureCode status) {
        AppUtils.showRequestError(status);
        // Only a connection failure shows the network-error layer; every other failure code shows
        // the data-error layer.
        switch (status) {
            case NETWORK_CONNECT_FAILURE:
                emptyLayer.showNetworkError();
                break;
            default:
                emptyLayer.showDataError();
                break;
        }
    }

    /**
     * 解析盘赔列表
     */
    private ArrayList<FootballMatchOdds> parseOdds(String json) {
        // The list is created first, so a list object is returned even when parsing fails. Each
        // entry needs a data, a letbool and a normal object. A missing key throws and is caught,
        // so the result stops at the failing entry: if the second entry lacks normal, one row
        // comes back.
        ArrayList<FootballMatchOdds> dataList = null;
        try {
            dataList = new ArrayList<FootballMatchOdds>();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("list");

            for (int i = 0; i < jsonArray.length(); i++) {
                FootballMatchOdds odds = new FootballMatchOdds();

                //取出每一组数据
                JSONObject tempData1 = jsonArray.getJSONObject(i);
                //取出每一组里面的data
                JSONObject tempData2 = tempData1.getJSONObject("data");

                //设置比赛ID
                odds.setMatchId(tempData2.getInt("ball_id"));
                //设置场次
                odds.setBallWeek(tempData2.getString("ball_week"));
                //设置联赛
                odds.setLeague(tempData2.getString("ball_league"));
                //设置编号
                odds.setBallSn(tempData2.getString("ball_sn"));
                //设置比赛时间
                odds.setBallDateTime(tempData2.getInt("ball_date_time"));
                //设置主队
                odds.setHost(tempData2.getString("ball_host"));
                //设置客队
                odds.setVisitor(tempData2.getString("ball_visitor"));
                //创建让球盘赔对象用来保存让球盘赔
                FootballMatchOdds.FootballMatchOdds_Odds handicapOdds = odds.new FootballMatchOdds_Odds();

                //取letbool
                JSONObject tempData2_1 = tempData1.getJSONObject("letbool");
                //设置让球数
                odds.setLetNum(tempData2_1.getInt("let_num"));
                //设置让球盘赔--负
                handicapOdds.setLose(tempData2_1.getDouble("fu"));
                //设置让球盘赔--胜
                handicapOdds.setWin(tempData2_1.getDouble("sheng"));
                //设置让球盘赔--平
                handicapOdds.setDraw(tempData2_1.getDouble("ping"));
                //将让球盘赔设置到FootballMatchOdds中
                odds.setHandicapOdds(handicapOdds);

                //创建全场赔率对象用来保存全场赔率
                FootballMatchOdds.FootballMatchOdds_Odds fullTimeOdds = odds.new FootballMatchOdds_Odds();
                //取normal
                JSONObject tempData2_2 = tempData1.getJSONObject("normal");
                //设置全场赔率--负
                fullTimeOdds.setLose(tempData2_2.getDouble("fu"));
                //设置全场赔率--胜
                fullTimeOdds.setWin(tempData2_2.getDouble("sheng"));
                //设置全场赔率--平
                fullTimeOdds.setDraw(tempData2_2.getDouble("ping"));
                //将全场赔率放入MatchOdds中
                odds.setFullTimeOdds(fullTimeOdds);

                //将MatchOdds放入list
                dataList.add(odds);
            }

        } catch (Exception e) {
            // The exception is only printed; an empty result leads onSuccess to the no-data layer.
            e.printStackTrace();
        }
        return dataList;
    }

}
