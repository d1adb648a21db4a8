/*
 * Shows one recommendation for a single football or basketball match: it posts a signed request
 * for the recommendation id passed in the launching intent, then fills the page from the JSON
 * reply. onInit binds the views before requestData runs, because the request puts easyLayout into
 * its loading state. The HttpSender callbacks onSuccess and onFailure later switch easyLayout to
 * content, data error or network error. onSuccess parses the match header, the outcome chances
 * (turned into proportional bar weights), the lead messages, the grouped guess options for the
 * expandable list and the play_ball rows, and marks the options that agree with the final score
 * once the match has finished. Tapping the data block opens match details for the match id stored
 * from the reply.
 */
package com.solrinex.analyse.activity.recommend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.adapter.me.RecommendAdapter;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.activity.match.Football_MatchDetailsActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.FootballMatch;
import com.solrinex.analyse.bean.RecommendResponse;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.ScorllExpandableListView;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.DensityUtils;
import com.solrinex.analyse.util.FormatUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendPage_NetStationActivity extends BaseActivity implements View.OnClickListener,OnItemActionListener,HttpSender.ResultCallback{

    private EasyLayerFrameLayout easyLayout;
    /**
     * Request path for the detail call; onSuccess and onFailure compare the callback URL against
     * it with contains, so that only this request drives the error views of easyLayout.
     */
    private String detailUrl="/ScoreBroadcast/ourRecomDetail.html";
    /**
     * Built with this activity, which implements HttpSender.ResultCallback, so replies to
     * sendSignedPost come back to onSuccess or onFailure below.
     */
    private HttpSender httpSender = new HttpSender(this);
    private LoadingDialog loadingDialog;
    private String recommendId;
    private int recommendType = 1;//1为足球，2为篮球
    private SimpleDraweeView hostIv;
    private SimpleDraweeView guestIv;
    private TextView hostTeamName;
    private TextView guestTeamName;
    private TextView gameNameTv;
    private TextView gameTimeTv;
    private TextView gameDateTv;
    private TextView footballWinPer;
    private TextView footballTiePer;
    private TextView footballLossPer;
    private TextView basketballWinPer;
    private TextView basketballLossPer;
    private LinearLayout dataView;
    private TextView footballDataItem1Name1;
    private TextView footballDataItem1Name2;
    private TextView footballDataItem2Name1;
    private TextView footballDataItem2Name2;
    private TextView footballDataItem1Per1;
    private TextView footballDataItem1Per2;
    private TextView footballDataItem2Per1;
    private TextView footballDataItem2Per2;
    private TextView footballTiePerTv;
    private TextView footballTieWordsTv;
    private TextView winPerTv;
    private TextView winWordsTv;
    private TextView lossPerTv;
    private TextView lossWordsTv;
    private TextView hostMessageTv;
    private TextView guestMessageTv;
    /**
     * Holds the ball_id string from the reply's recom object; it stays "0" until a successful
     * reply is parsed, and onClick parses it to an int for the match-details screen.
     */
    private String matchId = "0";

    private ScorllExpandableListView guessListView;
    private RecommendAdapter adapter;

    /**
     * The same list instance is handed to RecommendAdapter, so onSuccess only appends groups to it
     * and then calls notifyDataSetChanged for the list to show them.
     */
    private List<RecommendResponse.RecommendData.RecommendItem> recommendItems = new ArrayList<>();

    private LinearLayout footballLayout;
    private LinearLayout basketballLayout;
    private LinearLayout footballDataLayout;
    private LinearLayout footballDataItem1Layout;
    private LinearLayout footballDataItem2Layout;
    private TextView footballWinTv;
    private TextView footballTieTv;
    private TextView footballLossTv;
    private TextView basketballWinTv;
    private TextView basketballLossTv;
    private LinearLayout footballTiePossibleLayout;
    private LinearLayout footballWinView;
    private LinearLayout footballTieView;
    private LinearLayout footballLossView;
    private LinearLayout basketballWinView;
    private LinearLayout basketballLossView;
    /**
     * Layout weights for the outcome bars and their labels, set in onSuccess before
     * setFootballLayoutParams or setBasketballLayoutParams reads them; a weight of 0 also hides
     * the matching bar.
     */
    private float footballWinWeight;
    private float footballTieWeight;
    private float footballLossWeight;
    private float basketballWinWeight;
    private float basketballLossWeight;

    @Override
    public void onInit(Bundle savedInstanceState) {
        setStatusBarColor(R.color.red_df3232);
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(R.layout.activity_recommend_page_net_station);
        loadingDialog = new LoadingDialog(this, false);


        // A missing or empty "id" extra falls back to the fixed id "32" rather than sending an
        // empty id.
        if (getIntent()!=null && !TextUtils.isEmpty(getIntent().getStringExtra("id"))){
            recommendId=getIntent().getStringExtra("id");
        }else {
            recommendId="32";
        }

        // initViews has to run before requestData, because requestData calls
        // easyLayout.showLoading and easyLayout is only assigned inside initViews.
        initViews();

        requestData();
    }

    /**
     * Switches the page to its loading state and posts the token and recommendation id; the result
     * arrives later through onSuccess or onFailure, which replace the loading state.
     */
    private void requestData(){
        easyLayout.showLoading();

        ArrayMap<String, Object> params = new ArrayMap<>();
        // The token comes from the application-wide consumer object, so that object must already
        // exist when this page opens.
        params.put("token", AppApplication.consumer.getToken());
        params.put("id", recommendId);
        httpSender.sendSignedPost(detailUrl, params);

    }

    private void initViews(){
        easyLayout=findViewById(R.id.easyLayout_ployDetails);
        findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_topTitle)).setText("网站推荐");

        guessListView = findViewById(R.id.recommend_net_station_guess_listView);
        // The adapter is given the shared recommendItems list and the list view itself, and this
        // activity as its item-action listener.
        adapter = new RecommendAdapter(recommendItems,guessListView,this);
        guessListView.setAdapter(adapter);
        guessListView.setGroupIndicator(null);
        // Returning true consumes every group click, so tapping a header cannot collapse a group
        // once onSuccess has expanded it.
        guessListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });

        basketballLayout = findViewById(R.id.recommend_net_station_basketball);
        footballLayout = findViewById(R.id.recommend_net_station_football);
        footballDataLayout = findViewById(R.id.recommend_net_station_football_data);
        footballDataItem1Layout = findViewById(R.id.football_data_item1);
        footballDataItem2Layout = findViewById(R.id.football_data_item2);
        footballTiePossibleLayout = findViewById(R.id.recommend_net_station_football_tie_possible);
        footballWinTv = findViewById(R.id.football_win_tv);
        footballTieTv = findViewById(R.id.football_tie_tv);
        footballLossTv = findViewById(R.id.football_loss_tv);
        footballWinView = findViewById(R.id.football_win_view);
        footballTieView = findViewById(R.id.football_tie_view);
        footballLossView = findViewById(R.id.football_loss_view);
        basketballWinTv = findViewById(R.id.basketball_win_tv);
        basketballLossTv = findViewById(R.id.basketball_loss_tv);
        basketballWinView = findViewById(R.id.basketball_win_view);
        basketballLossView = findViewById(R.id.basketball_loss_view);

        hostIv = findViewById(R.id.recommend_net_station_host_iv);
        guestIv = findViewById(R.id.recommend_net_station_guest_iv);
        hostTeamName = findViewById(R.id.recommend_net_station_host_team_name);
        guestTeamName = findViewById(R.id.recommend_net_station_guest_team_name);
        gameNameTv = findViewById(R.id.recommend_net_station_game_name_tv);
        gameTimeTv = findViewById(R.id.recommend_net_station_game_time_tv);
        gameDateTv = findViewById(R.id.recommend_net_station_game_date_tv);
        footballWinPer = findViewById(R.id.football_win_per);
        footballTiePer = findViewById(R.id.football_tie_per);
        footballLossPer = findViewById(R.id.football_loss_per);
        basketballWinPer = findViewById(R.id.basketball_win_per);
        basketballLossPer = findViewById(R.id.basketball_loss_per);
        dataView = findViewById(R.id.recommend_net_station_data_view);
        // Only the data block is clickable among the content views; onClick uses it to open the
        // match-details screen.
        dataView.setOnClickListener(this);
        footballDataItem1Name1 = findViewById(R.id.recommend_net_station_football_data_item1_name1);
        footballDataItem1Name2 = findViewById(R.id.recommend_net_station_football_data_item1_name2);
        footballDataItem2Name1 = findViewById(R.id.recommend_net_station_football_data_item2_name1);
        footballDataItem2Name2 = findViewById(R.id.recommend_net_station_football_data_item2_name2);
        footballDataItem1Per1 = findViewById(R.id.recommend_net_station_football_data_item1_per1);
        footballDataItem1Per2 = findViewById(R.id.recommend_net_station_football_data_item1_per2);
        footballDataItem2Per1 = findViewById(R.id.recommend_net_station_football_data_item2_per1);
        footballDataItem2Per2 = findViewById(R.id.recommend_net_station_football_data_item2_per2);
        footballTiePerTv = findViewById(R.id.recommend_net_station_football_tie_per_tv);
        footballTieWordsTv = findViewById(R.id.recommend_net_station_football_tie_words_tv);
        winPerTv = findViewById(R.id.recommend_net_station_win_per_tv);
        winWordsTv = findViewById(R.id.recommend_net_station_win_words_tv);
        lossPerTv = findViewById(R.id.recommend_net_station_loss_per_tv);
        lossWordsTv = findViewById(R.id.recommend_net_station_loss_words_tv);
        hostMessageTv = findViewById(R.id.recommend_net_station_host_message_tv);
        guestMessageTv = findViewById(R.id.recommend_net_station_guest_message_tv);


        // Retry from the data-error view shows loading itself and then calls requestData, which
        // calls showLoading again.
        easyLayout.setGetDataErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyLayout.showLoading();
                requestData();
            }
        });
        // Retry from the network-error view goes straight to requestData, which shows loading on
        // its own.
        easyLayout.setNetWorkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }

    /**
     * Gives each football label and its bar a width of 0 with a layout weight, so the three share
     * the row in proportion to their weights. For example, weights 50, 30 and 20 split the space
     * left after the margins 5:3:2. Only tie and loss get an 8dp left margin, which spaces them
     * from the item before.
     */
    private void setFootballLayoutParams(){
        // Labels and bars get separate LayoutParams objects with the same weight, so each text
        // lines up above the bar of the same width.
        LinearLayout.LayoutParams winParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, footballWinWeight);
        footballWinTv.setLayoutParams(winParams);
        LinearLayout.LayoutParams tieParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, footballTieWeight);
        tieParams.setMargins(DensityUtils.dpToPx(8.0F),0,0,0);
        footballTieTv.setLayoutParams(tieParams);
        LinearLayout.LayoutParams lossParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, footballLossWeight);
        lossParams.setMargins(DensityUtils.dpToPx(8.0F),0,0,0);
        footballLossTv.setLayoutParams(lossParams);

        LinearLayout.LayoutParams winParamsView = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, footballWinWeight);
        footballWinView.setLayoutParams(winParamsView);
        LinearLayout.LayoutParams tieParamsView = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, footballTieWeight);
        tieParamsView.setMargins(DensityUtils.dpToPx(8.0F),0,0,0);
        footballTieView.setLayoutParams(tieParamsView);
        LinearLayout.LayoutParams lossParamsView = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, footballLossWeight);
        lossParamsView.setMargins(DensityUtils.dpToPx(8.0F),0,0,0);
        footballLossView.setLayoutParams(lossParamsView);
    }

    /**
     * Same weighted split as the football version, with two parts only; the loss entries carry the
     * 8dp left margin that separates them from the win entries.
     */
    private void setBasketballLayoutParams(){
        LinearLayout.LayoutParams winParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, basketballWinWeight);
        basketballWinTv.setLayoutParams(winParams);

        LinearLayout.LayoutParams lossParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, basketballLossWeight);
        lossParams.setMargins(DensityUtils.dpToPx(8.0F),0,0,0);
        basketballLossTv.setLayoutParams(lossParams);

        LinearLayout.LayoutParams winParamsView = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, basketballWinWeight);
        basketballWinView.setLayoutParams(winParamsView);

        LinearLayout.LayoutParams lossParamsView = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, basketballLossWeight);
        lossParamsView.setMargins(DensityUtils.dpToPx(8.0F),0,0,0);
        basketballLossView.setLayoutParams(lossParamsView);
    }

    @Override
    public void onItemAction(int groupPosition, int childPosition) {

    }

    /**
     * Back closes the page; the data block starts the football match-details screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_topTitleBack:
                finish();
                break;
            case R.id.recommend_net_station_data_view:
                Intent intent = new Intent();
                intent.setClass(RecommendPage_NetStationActivity.this, Football_MatchDetailsActivity.class);
                // Only the match number is set on the FootballMatch passed along; it comes from
                // matchId, so before a reply has been parsed it is 0.
                FootballMatch footballMatch = new FootballMatch();
                footballMatch.setMatchNo(Integer.parseInt(matchId));
                // showType and showOddsFragment are fixed values passed to the details screen
                // together with the match object.
                intent.putExtra("showType", 10003);
                intent.putExtra("showOddsFragment", 102);
                intent.putExtra("footballMatch", footballMatch);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccess(String tag, String url, String response) {
        // A result code of 1 is success; any other code shows the server's error message as a
        // toast.
        int resultCode = ResponseHandler.handleResultCode(this, response);
        // The loading dialog is dismissed on every reply, success or not, whenever it is showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (resultCode!=1){
            ToastUtils.showToast(ResponseHandler.getErrorMessage(response));
            // The error view is only switched for the detail request, so replies to other URLs on
            // this sender leave the page state alone.
            if (url.contains(detailUrl)){
                easyLayout.showDataError();
            }
        }else if (resultCode==1){
            // Content is shown before parsing starts, so if a key is missing the exception is
            // caught at the end and the page keeps whatever fields were filled up to that point.
            easyLayout.showContent();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject extroEntity = jsonObject.getJSONObject("extra");
                JSONObject currentEntity = extroEntity.getJSONObject("ball");
                // All of these ball fields are required: getString and getLong throw if a key is
                // absent, which skips the rest of onSuccess.
                String gameWeek = currentEntity.getString("ball_week");
                long dateTimeLong = currentEntity.getLong("ball_date_time");
                String gameName = currentEntity.getString("ball_league");
                String host = currentEntity.getString("ball_host");
                String guest = currentEntity.getString("ball_visitor");
                int isStaart = currentEntity.getInt("ball_status");
                String hostUrl = currentEntity.getString("ball_host_img");
                String guestUrl = currentEntity.getString("ball_visitor_img");

                hostTeamName.setText(host);
                guestTeamName.setText(guest);
                JSONObject other_info = extroEntity.getJSONObject("other_info");
                long currentTimeLong = other_info.getLong("service_time");
                // A match still flagged as not started is treated as in progress once the server
                // time has reached the kick-off time, for example when service_time is equal to or
                // greater than ball_date_time.
                if (isStaart==1){
                    if (currentTimeLong>=dateTimeLong){
                        isStaart=2;
                    }
                }
                switch (isStaart){
                    case 1 ://未开始
                        gameTimeTv.setText(gameWeek);
                        gameNameTv.setText(gameName);
                        // The kick-off timestamp is formatted as month-day and hour:minute for
                        // matches that have not started.
                        String textDate= FormatUtils.formatDate(dateTimeLong, "MM-dd  HH:mm");
                        gameDateTv.setText(textDate);
                        break;
                    case 2 ://进行中
                        TextView tv_matchTimeHint = findViewById(R.id.tv_matchTimeHint);
                        // The minute hint shows the value returned by
                        // FormatUtils.getClampedMinutes for the server time and kick-off time,
                        // followed by an apostrophe.
                        tv_matchTimeHint.setText(FormatUtils.getClampedMinutes(currentTimeLong, dateTimeLong)+"'");
                        // The score lookup has its own try block, so a missing match_score only
                        // leaves the date text unchanged and parsing continues with the logos and
                        // chances.
                        try {
                            // The date view is reused to show the score in a larger size,
                            // formatted as host score, a dash and guest score.
                            gameDateTv.setTextSize(18);
                            JSONObject match_score = extroEntity.getJSONObject("match_score");
                            String host_full_court = match_score.getString("host_full_court");
                            String guest_full_court = match_score.getString("guest_full_court");
                            gameDateTv.setText(host_full_court+"     —     "+guest_full_court);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3 ://已完赛
                        gameTimeTv.setText(gameWeek);
                        gameNameTv.setText(gameName);
                        try {
                            gameDateTv.setTextSize(18);
                            JSONObject match_score = extroEntity.getJSONObject("match_score");
                            String host_full_court = match_score.getString("host_full_court");
                            String guest_full_court = match_score.getString("guest_full_court");
                            gameDateTv.setText(host_full_court+"     —     "+guest_full_court);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
                // Logo URLs pass through AppUtils.encodeUrl before being parsed into Uri objects
                // for the drawee views.
                hostIv.setImageURI(Uri.parse(AppUtils.encodeUrl(hostUrl)));
                guestIv.setImageURI(Uri.parse(AppUtils.encodeUrl(guestUrl)));

                JSONObject recom = extroEntity.getJSONObject("recom");
                // ball_type arrives as a string and is parsed to an int; 1 shows the football
                // layout and 2 the basketball layout, and any other value leaves both layouts as
                // they were inflated.
                recommendType = Integer.parseInt(recom.getString("ball_type"));
                // Stored in the field so that a later tap on the data block can open this match.
                matchId = recom.getString("ball_id");
                String title = recom.getString("title");
                String success_chance = recom.getString("success_chance");
                String fail_chance = recom.getString("fail_chance");
                String equal_chance = recom.getString("equal_chance");
                String success_explain = recom.getString("success_explain");
                String fail_explain = recom.getString("fail_explain");
                String equal_explain = recom.getString("equal_explain");
                String info_first = recom.getString("info_first");
                String info_second = recom.getString("info_second");

                if (recommendType==1){
                    footballLayout.setVisibility(View.VISIBLE);
                    footballTiePossibleLayout.setVisibility(View.VISIBLE);
                    basketballLayout.setVisibility(View.GONE);
                    footballWinPer.setText(success_chance);
                    footballTiePer.setText(equal_chance);
                    footballLossPer.setText(fail_chance);
                    // The three chances must be numeric strings, or parseFloat throws and the rest
                    // of the page is skipped. The array is passed to AppUtils.balancePercentages
                    // and its entries are then read back as the win, tie and loss weights.
                    float[] footballPerArray = new float[]{Float.parseFloat(success_chance),Float.parseFloat(equal_chance),Float.parseFloat(fail_chance)};
                    AppUtils.balancePercentages(footballPerArray);
                    footballWinWeight = footballPerArray[0];
                    footballTieWeight = footballPerArray[1];
                    footballLossWeight = footballPerArray[2];
                    // A zero weight hides the bar entirely rather than leaving an empty zero-width
                    // view with its 8dp margin.
                    if (footballWinWeight==0){
                        footballWinView.setVisibility(View.GONE);
                    }
                    if (footballTieWeight==0){
                        footballTieView.setVisibility(View.GONE);
                    }
                    if (footballLossWeight==0){
                        footballLossView.setVisibility(View.GONE);
                    }
                    setFootballLayoutParams();
                }else if (recommendType==2){
                    basketballLayout.setVisibility(View.VISIBLE);
                    footballLayout.setVisibility(View.GONE);
                    footballDataLayout.setVisibility(View.GONE);
                    footballTiePossibleLayout.setVisibility(View.GONE);
                    basketballWinPer.setText(success_chance);
                    basketballLossPer.setText(fail_chance);
                    // Basketball has no tie, so only the win and loss chances feed the two bar
                    // weights.
                    float basketballWinPercent = Float.parseFloat(success_chance);
                    float basketballLossPercent = Float.parseFloat(fail_chance);
                    // A non-zero side below 15 is raised to 15, and the extra is taken from the
                    // other side. For example, win 10 and loss 90 give weights 15 and 85, and win
                    // 95 and loss 5 give 80 and 15. When both are 15 or more, or a side is exactly
                    // 0, the raw values are kept. Only the win side is checked first, so when both
                    // sides are below 15 only the win side is raised.
                    if (basketballWinPercent < 15 && basketballWinPercent > 0) {
                        // 如果 basketballWinPercent 在 0 到 15 之间，则设置为 15f，差值从另一侧扣除
                        basketballWinWeight = 15f;
                        basketballLossWeight = basketballLossPercent-(15f-basketballWinPercent);
                    } else if (basketballLossPercent < 15 && basketballLossPercent > 0) {
                        // 如果 basketballLossPercent 在 0 到 15 之间，则设置为 15f，差值从另一侧扣除
                        basketballLossWeight = 15f;
                        basketballWinWeight = basketballWinPercent-(15f-basketballLossPercent);
                    } else {
                        // 两者都不在 0 到 15 之间，则保持原值
                        basketballWinWeight = basketballWinPercent;
                        basketballLossWeight = basketballLossPercent;
                    }
                    // With raw values, a chance of exactly 0 gives a zero weight, and that bar is
                    // hidden.
                    if (basketballWinWeight==0){
                        basketballWinView.setVisibility(View.GONE);
                    }

                    if (basketballLossWeight==0){
                        basketballLossView.setVisibility(View.GONE);
                    }
                    setBasketballLayoutParams();
                }
                // The explanation rows are filled for both sports; for basketball the tie row sits
                // inside footballTiePossibleLayout, which was hidden above.
                winPerTv.setText(success_chance);
                winWordsTv.setText(success_explain);
                footballTiePerTv.setText(equal_chance);
                footballTieWordsTv.setText(equal_explain);
                lossPerTv.setText(fail_chance);
                lossWordsTv.setText(fail_explain);

                // The whole lead-message block is hidden only when both messages are empty. When
                // just one is empty, its side is made INVISIBLE rather than GONE, so it keeps its
                // space and the other side stays in place.
                if (TextUtils.isEmpty(info_first)&&TextUtils.isEmpty(info_second)){
                    findViewById(R.id.layout_leadMsg).setVisibility(View.GONE);
                }else {
                    findViewById(R.id.layout_leadMsg).setVisibility(View.VISIBLE);
                    hostMessageTv.setText(info_first);
                    guestMessageTv.setText(info_second);
                    if (TextUtils.isEmpty(info_first)){
                        findViewById(R.id.layout_hostLeadMsg).setVisibility(View.INVISIBLE);
                    }
                    if (TextUtils.isEmpty(info_second)){
                        findViewById(R.id.layout_visitorLeadMsg).setVisibility(View.INVISIBLE);
                    }
                }

                // Each chance entry becomes one group. Its data items become options: "guest"
                // becomes the label, "chance" the chance and "odds" the odds.
                JSONArray chance = extroEntity.getJSONArray("chance");
                // Each entry's title and data array are required; an entry without them throws,
                // which ends parsing of the remaining entries and of play_ball as well.
                for (int i = 0; i < chance.length(); i++) {
                    RecommendResponse.RecommendData.RecommendItem recommendItem = new RecommendResponse.RecommendData.RecommendItem();
                    JSONObject chanceEntity = chance.getJSONObject(i);
                    String chanceTitle = chanceEntity.getString("title");
                    recommendItem.setTitle(chanceTitle);
                    JSONArray data = chanceEntity.getJSONArray("data");
                    List<RecommendResponse.RecommendData.RecommendItem.RecommendOption> optionList = new ArrayList<>();
                    for (int j = 0; j < data.length(); j++) {
                        RecommendResponse.RecommendData.RecommendItem.RecommendOption option = new RecommendResponse.RecommendData.RecommendItem.RecommendOption();
                        JSONObject dataEntity = data.getJSONObject(j);
                        String optionLabel = dataEntity.getString("guest");
                        String optionValue = dataEntity.getString("chance");
                        String optionDeivition = dataEntity.getString("odds");
                        option.setChance(optionValue);
                        option.setLabel(optionLabel);
                        option.setOdds(optionDeivition);
                        optionList.add(option);
                        //如果比赛结束了，那么增加选中
                        if (isStaart==3) {
                            try {
                                JSONObject matchScoreEntity = extroEntity.getJSONObject("match_score");
                                int host_full_court = matchScoreEntity.getInt("host_full_court");
                                int guest_full_court = matchScoreEntity.getInt("guest_full_court");
                                int host_half_court = matchScoreEntity.getInt("host_half_court");
                                int guest_half_court = matchScoreEntity.getInt("guest_half_court");
                                // The title checks run in order, and the first matching one
                                // decides. The plain 胜平负 check excludes titles containing 让球胜平负,
                                // because those titles also contain 胜平负 and must reach the
                                // handicap branch.
                                if (chanceTitle.contains("半全场")){
                                    // The half-time and full-time results are each reduced to one
                                    // character and joined. For example, a host lead at half time
                                    // and a draw at full time give the label 胜平, which must equal
                                    // the option label exactly.
                                    String halfCourtWinOrLoss = "";
                                    if (host_half_court>guest_half_court){
                                        halfCourtWinOrLoss="胜";
                                    }else if (host_half_court==guest_half_court){
                                        halfCourtWinOrLoss="平";
                                    }else {
                                        halfCourtWinOrLoss="负";
                                    }

                                    String fullCourtWinOrLoss = "";
                                    if (host_full_court>guest_full_court){
                                        fullCourtWinOrLoss="胜";
                                    }else if (host_full_court==guest_full_court){
                                        fullCourtWinOrLoss="平";
                                    }else {
                                        fullCourtWinOrLoss="负";
                                    }
                                    if (optionLabel.equals(halfCourtWinOrLoss+fullCourtWinOrLoss)){
                                        option.setSelected(true);
                                    }
                                }else if (chanceTitle.contains("总进球")){
                                    // The total-goals label is the sum of both full-time scores
                                    // followed by 球. For example, a 2:1 result selects the option
                                    // labelled 3球.
                                    if (optionLabel.equals((host_full_court+guest_full_court)+"球")){
                                        option.setSelected(true);
                                    }
                                }else if (chanceTitle.contains("比分预")){
                                    // The exact-score option must read host score, a colon and
                                    // guest score, for example 2:1.
                                    if (optionLabel.equals(host_full_court+":"+guest_full_court)){
                                        option.setSelected(true);
                                    }
                                }else if (chanceTitle.contains("胜平负") && !chanceTitle.contains("让球胜平负")){
                                    String winOrLoss = "";
                                    if (host_full_court>guest_full_court){
                                        winOrLoss="主胜";
                                    }else if (host_full_court==guest_full_court){
                                        winOrLoss="平";
                                    }else {
                                        winOrLoss="客胜";
                                    }
                                    // Here the label only has to contain the result word, so extra
                                    // text around 主胜, 平 or 客胜 in the label still matches.
                                    if (optionLabel.contains(winOrLoss)){
                                        option.setSelected(true);
                                    }
                                }else if (chanceTitle.contains("让球胜平负")){
                                    //读取让球数，缺失时按 0 处理
                                    int let_num = 0;
                                    try {
                                        // The handicap is read from this option's own data entry,
                                        // not from the group. The handicap is added to the host
                                        // score before comparing: with let_num -1 and a 2:1 final,
                                        // the adjusted score is 1:1, which selects the 平 option.
                                        let_num = dataEntity.getInt("let_num");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    int change_score = host_full_court+let_num;
                                    String winOrLoss = "";
                                    if ((change_score)>guest_full_court){
                                        winOrLoss="主胜";
                                    }else if ((change_score)==guest_full_court){
                                        winOrLoss="平";
                                    }else {
                                        winOrLoss="客胜";
                                    }
                                    if (optionLabel.contains(winOrLoss)){
                                        option.setSelected(true);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Groups are appended to the list the adapter already holds, in the order the
                    // chance array gives them.
                    recommendItem.setOptions(optionList);
                    recommendItems.add(recommendItem);
                }
                // Each position from 0 up to getCount() - 1 is expanded; since group clicks are
                // consumed, the groups stay open.
                int groupCount = guessListView.getCount();
                for (int i = 0; i < groupCount; i++) {
                    guessListView.expandGroup(i);
                }
                // The adapter is told about the appended groups only after the whole chance array
                // has been read.
                adapter.notifyDataSetChanged();
                // Only the first two play_ball entries are shown, and any further entries are
                // ignored. The second row is made visible only when a second entry exists. An
                // empty array, or a basketball match, hides the whole data block.
                JSONArray play_ball = extroEntity.getJSONArray("play_ball");
                if (play_ball.length()>0 && recommendType==1){
                    footballDataLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < play_ball.length(); i++) {
                        // pk goes to the second name field of a row, and zp and fp go to its two
                        // percentage fields; all four keys are required in every entry that is
                        // read.
                        JSONObject itemEntity = play_ball.getJSONObject(i);
                        String pk = itemEntity.getString("pk");
                        String zp = itemEntity.getString("zp");
                        String fp = itemEntity.getString("fp");
                        String title1 = itemEntity.getString("title");
                        if (i==0){
                            footballDataItem1Name1.setText(title1);
                            footballDataItem1Name2.setText(pk);
                            footballDataItem1Per1.setText(zp);
                            footballDataItem1Per2.setText(fp);
                        }else if (i==1){
                            footballDataItem2Layout.setVisibility(View.VISIBLE);
                            footballDataItem2Name1.setText(title1);
                            footballDataItem2Name2.setText(pk);
                            footballDataItem2Per1.setText(zp);
                            footballDataItem2Per2.setText(fp);
                        }
                    }
                }else {
                    footballDataLayout.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String tag, String url, RequestFailureCode errorCode) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        AppUtils.showRequestError(errorCode);
        // A connection failure shows the network-error view, whose retry calls requestData
        // directly. Every other failure code shows the data-error view, whose retry calls
        // showLoading first.
        switch (errorCode) {
            case NETWORK_CONNECT_FAILURE:
                if (url.contains(detailUrl)){
                    easyLayout.showNetworkError();
                }
                break;
            default:
                if (url.contains(detailUrl)){
                    easyLayout.showDataError();
                }
                break;
        }
    }
}
