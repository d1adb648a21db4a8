/*
 * Shows the paid analysis plans for one match and lets the user open or buy them. onCreateView
 * hands the shared ployMessages list to a RecommendAdapter, then loadPloyList posts the ball type
 * and id. onSuccess parses the reply, adds an optional web recommendation header and refills that
 * same list in place. Taps come back through onItemAction: action 0 opens the plan details, and
 * action 1 checks login, asks for confirmation and buys through PloyBuyer, whose result updates
 * the chosen plan in place. EasyLayerFrameLayout switches between loading, content, empty and
 * error states, and its error views repeat the same request.
 */
package com.solrinex.analyse.activity.match.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_NetStationActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_RecommendDetailsActivity;
import com.solrinex.analyse.adapter2.RecommendAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Ananlyst;
import com.solrinex.analyse.bean.GameTeams;
import com.solrinex.analyse.bean.PloyMessage;
import com.solrinex.analyse.bean.RecommendDetails;
import com.solrinex.analyse.bean.WebMatchRecommendContent;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.dialog.ConfirmDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.PloyBuyer;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchAnalyseFragment extends Fragment implements OnItemActionListener,
        PloyBuyer.PloyBuyListener, HttpSender.ResultCallback {

    /**
     * Used to send the list request and, in onSuccess, to recognise its reply by a substring match
     * on the request URL.
     */
    private String matchPloyUrl = "/ScoreBroadcast/matchPloy.html";

    private View rootView;
    private RecommendAdapter adapter;
    /**
     * This list is shared with the adapter and is cleared and refilled rather than replaced, so
     * the adapter keeps reading the same object.
     */
    private ArrayList<PloyMessage> ployMessages;

    private ListView listView;
    private EasyLayerFrameLayout layerFrame;
    private Intent intent;
    private int ballType;
    private int ballId;

    /**
     * Set when the user confirms a purchase. onSuccess(int) updates it only when its plan id
     * equals the id the buyer reports back.
     */
    private PloyMessage selectedPloy;

    private HttpSender requestHelper;

    /**
     * Filled by parsePloyList from extra.ploy_self. onSuccess reads it to decide whether to add a
     * header and whether an empty list still counts as content.
     */
    private WebMatchRecommendContent headContent;

    /**
     * The list and the request helper are created here, so the list exists before onCreateView
     * gives it to the adapter, and replies are routed back to this fragment.
     */
    public MatchAnalyseFragment() {
        ployMessages = new ArrayList<>();
        requestHelper = new HttpSender(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // initViews must run before loadPloyList, because the request first calls
        // layerFrame.showLoading().
        rootView = inflater.inflate(R.layout.fragment_matchdetails_analymessage, null);
        initViews();
        adapter = new RecommendAdapter(ployMessages,rootView.getContext(),this, true);
        listView.setAdapter(adapter);
        loadPloyList();
        return rootView;
    }

    /**
     * Stores the values that loadPloyList sends. They are not kept in saved state, so they must be
     * set before the view is created.
     */
    public void setBallInfo(int ballType, int ballId) {
        this.ballType = ballType;
        this.ballId = ballId;
    }

    private void initViews() {
        listView = rootView.findViewById(R.id.lv_analyer);

        layerFrame = rootView.findViewById(R.id.easyLayout_match);

        // Both the network error view and the data error view retry by reloading the whole list.
        layerFrame.setNetWorkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPloyList();
            }
        });
        layerFrame.setGetDataErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPloyList();
            }
        });
        layerFrame.setNoDataShowView(createNoDataView());
    }

    /**
     * Builds the list header for the site's own pick. The HTML title is rendered only when it is
     * non-empty, and the chance is a double joined with "%", so 62.5 shows as "62.5%" and 62.0 as
     * "62.0%".
     */
    private View createWebRecommendView(final WebMatchRecommendContent content) {
        View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.headview_matchdetails_analyrecommend_webrecommend, null);
        if (!TextUtils.isEmpty(content.getContent())) {
            ((TextView) view.findViewById(R.id.tv_webContent)).setText(Html.fromHtml(content.getContent()));
        }
        ((TextView) view.findViewById(R.id.tv_chance)).setText(content.getTotalChance() + "%");
        view.findViewById(R.id.btn_goToWeb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(rootView.getContext(), RecommendPage_NetStationActivity.class);
                // The id is turned into a String before it goes into the "id" extra.
                intent.putExtra("id", "" + content.getId());
                rootView.getContext().startActivity(intent);
            }
        });
        return view;
    }

    private View createNoDataView() {
        // The local rootView shadows the field; the field, reached through this.rootView, supplies
        // the context and the colour.
        View rootView = LayoutInflater.from(this.rootView.getContext()).inflate(R.layout.view_recommend_page_nodate, null);
        TextView tv = rootView.findViewById(R.id.tv_noDate_text);
        tv.setTextColor(this.rootView. getContext().getResources().getColor(R.color.black_999fc4));
        tv.setText("暂无推荐分析");
        return rootView;
    }

    /**
     * Posts the token, check_type 1, ball_type and ball_id. The reply arrives in onSuccess or
     * onFailure on this fragment.
     */
    private void loadPloyList() {
        layerFrame.showLoading();
        ArrayMap<String, Object> param = new ArrayMap<>(4);
        param.put("token", AppApplication.consumer.getToken());
        param.put("check_type",1);
        param.put("ball_type", ballType);
        param.put("ball_id", ballId);
        requestHelper.sendPost(matchPloyUrl, param);
    }

    @Override
    public void onItemAction(int action, final int position) {
        // Action 0 opens the details and action 1 starts a purchase. Other action values do
        // nothing.
        switch (action) {
            case 0: {//推荐详情
                intent = new Intent();
                RecommendDetails details = new RecommendDetails();
                // Only the plan id is put into the RecommendDetails passed to the details screen.
                details.setRecommendId(ployMessages.get(position).getPlanId());
                intent.putExtra("RecommendDetails", details);
                intent.setClass(rootView.getContext(), RecommendPage_RecommendDetailsActivity.class);
                rootView.getContext().startActivity(intent);
                break;
            }
            case 1: {//购买
                // A user id of 0 gets the login prompt, a positive id gets the purchase
                // confirmation, and a negative id goes straight to LoginActivity.
                if (AppApplication.consumer.getUserId() == 0) {
                    AppUtils.showLoginDialog(rootView.getContext(), "你还没有登录呢，是否前往登录？", 20);
                    return;
                }
                if (AppApplication.consumer.getUserId() > 0) {
                    final ConfirmDialog dialog = new ConfirmDialog(rootView.getContext());
                    dialog.setTitle((String) null);
                    dialog.setMessageColor(R.color.black_191a1f);
                    dialog.setMessage("确定购买该推荐吗?");
                    dialog.setRightTextColor(R.color.green_47c881);
                    dialog.setRightText("确定");
                    dialog.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // The position captured by the click is read against the list at click
                            // time, and the plan is remembered so that the buy result can update
                            // it.
                            selectedPloy = ployMessages.get(position);
                            int planId = ployMessages.get(position).getPlanId();
                            requestBuy(planId);
                        }
                    });
                    dialog.show();
                    return;
                } else {
                    intent = new Intent();
                    intent.setClass(rootView.getContext(), LoginActivity.class);
                    rootView.getContext().startActivity(intent);
                }
                break;
            }
        }

    }

    private void requestBuy(int planId) {
        // A new buyer is made for each purchase, and its result arrives through onSuccess(int) and
        // onError2.
        PloyBuyer buyer = new PloyBuyer(rootView.getContext());
        buyer.setListener(this);
        buyer.buy(AppApplication.consumer.getToken(), planId);
    }

    @Override
    public void onSuccess(String tag, String requestUrl, String response) {
        // Any result code other than 1 shows the server message and the data error state. This
        // check runs before the URL check, so it covers every request made through this helper.
        int result = ResponseHandler.handleResultCode(rootView.getContext(), response);
        if (result != 1) {
            ToastUtils.showToast(ResponseHandler.getErrorMessage(response));
            layerFrame.showDataError();
            return;
        }
        if (requestUrl.contains(matchPloyUrl)) {
            ArrayList<PloyMessage> ployMessages = parsePloyList(response);
            // The header is added before the list state is chosen, so it appears even when the
            // list comes back empty.
            if (headContent != null) {
                listView.addHeaderView(createWebRecommendView(headContent));
            }

            // When a header exists, an empty plan list still shows content instead of the empty
            // view.
            if (ployMessages == null || ployMessages.isEmpty()) {
                if (headContent == null) {
                    layerFrame.showNoData();
                } else {
                    layerFrame.showContent();
                }
            } else {
                layerFrame.showContent();
                this.ployMessages.clear();
                this.ployMessages.addAll(ployMessages);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(String tag, String requestUrl, RequestFailureCode errorCode) {
        // A connection failure shows the network error view, and every other failure code shows
        // the data error view; both views retry.
        AppUtils.showRequestError(errorCode);
        switch (errorCode) {
            case NETWORK_CONNECT_FAILURE:
                layerFrame.showNetworkError();
                break;
            default:
                layerFrame.showDataError();
                break;
        }
    }

    /**
     * 解析数据
     */
    private ArrayList<PloyMessage> parsePloyList(String result) {
        // The list is created before any JSON is read, so the result is never null. If any entry
        // is missing a key, the entries parsed before it are returned and the extra block is not
        // read. For example, if the third entry lacks "teams", two plans come back and headContent
        // is left as it was.
        ArrayList<PloyMessage> ployMessages = null;
        JSONObject jsonObject;
        try {
            ployMessages = new ArrayList<PloyMessage>();
            //把Json字符串解析成一个JsonObject对象
            jsonObject = new JSONObject(result);
            JSONArray ployMessageJsonArray = jsonObject.getJSONArray("list");
            //遍历JsonArray对象
            for (int i = 0; i < ployMessageJsonArray.length(); i++) {
                PloyMessage ploy = new PloyMessage();
                JSONObject jsonObjectTemp = ployMessageJsonArray.getJSONObject(i);
                //向集合中添加值
                ploy.setPlanId(jsonObjectTemp.getInt("ploy_id"));//推荐id
                ploy.setUserId(jsonObjectTemp.getInt("user_id"));
                ploy.setPrice(jsonObjectTemp.getDouble("ploy_price")); // 价格
                ploy.setOrderId(jsonObjectTemp.getInt("order_id"));
                ploy.setSellTotal(jsonObjectTemp.getInt("ploy_sell_total")); // 购买人数
                ploy.setPlanName(jsonObjectTemp.getString("ploy_title"));// 推荐名称
                ploy.setBallDateTime(jsonObjectTemp.getLong("ball_date_time"));
                ploy.setPloyType(jsonObjectTemp.getInt("ploy_type"));
                ploy.setBuyStatus(jsonObjectTemp.getInt("team_status"));
                ploy.setHitState(jsonObjectTemp.getInt("is_hit"));
                // getJSONObject throws when "user_info" is absent, which ends the parse as
                // described above.
                JSONObject userInfoJsonObject = jsonObjectTemp.getJSONObject("user_info");
                Ananlyst ananlyst = new Ananlyst();
                ananlyst.setId(userInfoJsonObject.getInt("user_id"));
                ananlyst.setName(userInfoJsonObject.getString("user_real_name"));
                ananlyst.setPhoto(userInfoJsonObject.getString("user_avatar"));
                ananlyst.setUserScore(userInfoJsonObject.getString("user_score"));
                ploy.setAnalyst(ananlyst);
                // 获取球队信息.
                List<GameTeams> teamsList = new ArrayList<GameTeams>();
                JSONArray jsonArrayTemp = jsonObjectTemp.getJSONArray("teams");
                // getJSONArray throws when "teams" is absent rather than returning null, so this
                // check only guards against an empty array.
                if (jsonArrayTemp != null && jsonArrayTemp.length() > 0) {
                    for (int j = 0; j < jsonArrayTemp.length(); j++) {
                        JSONObject jsonObjectTemp1 = jsonArrayTemp.getJSONObject(j);
                        GameTeams teams = new GameTeams();
                        teams.setBallId(jsonObjectTemp1.getInt("ball_id"));
                        teams.setVisitor(jsonObjectTemp1.getString("ball_visitor"));// 客队名称.
                        teams.setBallType(jsonObjectTemp1.getInt("ball_type"));
                        teams.setHost(jsonObjectTemp1.getString("ball_host"));
                        teams.setLeague(jsonObjectTemp1.getString("ball_league"));// 赛事名称.
                        teamsList.add(teams);
                    }
                }
                ploy.setTeams(teamsList);
                ployMessages.add(ploy);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ployMessages;
        }
        // The extra block is optional and its errors are ignored. headContent is assigned before
        // its fields are read, so if a later key is missing it stays set with only the fields read
        // so far.
        try {
            JSONObject extraJSONObject = jsonObject.getJSONObject("extra");
            JSONObject ployselfJSONObject = extraJSONObject.getJSONObject("ploy_self");
            headContent = new WebMatchRecommendContent();
            headContent.setId(ployselfJSONObject.getInt("id"));
            headContent.setTotalChance(ployselfJSONObject.getDouble("total_chance"));
            headContent.setContent(ployselfJSONObject.getString("title"));
        } catch (Exception e) {
        }
        return ployMessages;
    }

    /**
     * On a successful purchase of the remembered plan, its order id is set to 100 and its buyer
     * count goes up by one, and the adapter is refreshed to redraw the row.
     */
    @Override
    public void onSuccess(int ployId) {
        ToastUtils.showToast("购买成功");
        BaseActivity.statsEnabled = true;
        if (selectedPloy != null
                && selectedPloy.getPlanId() == ployId) {
            selectedPloy.setOrderId(100);
            selectedPloy.setSellTotal(selectedPloy.getSellTotal() + 1);//购买人数+1
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError2(int errorCode, String strMsg) {
        // A failed purchase only shows the message; the list is not changed.
        ToastUtils.showToast(strMsg);
    }

}
