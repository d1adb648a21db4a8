/*
 * Shows one football match's header (league, kickoff time, team names and icons, follow state, and
 * a score or pre-match layout) above a tab area holding five fragments. It also lets the user
 * follow or unfollow the match and open its live stream. The FootballMatch passed in the launching
 * intent is the shared state: onInit draws it at once, onResume re-fetches it from the server,
 * parseMatchDetails overwrites its fields and showFootballMaRace redraws the header. The header,
 * follow and unfollow requests all go through one HttpSender, and its single success callback
 * tells them apart by which path the request URL contains. Each tab's fragment is created on its
 * first visit and is then only hidden and shown.
 */
package com.solrinex.analyse.activity.match;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseFragmentActivity;
import com.solrinex.analyse.activity.Public_PlayLiveActivity;
import com.solrinex.analyse.activity.match.details.FootballAnalyseFragment;
import com.solrinex.analyse.activity.match.details.MatchAnalyseFragment;
import com.solrinex.analyse.activity.match.details.MatchChatFragment;
import com.solrinex.analyse.activity.match.details.MatchOddsFragment;
import com.solrinex.analyse.activity.match.details.MatchStateFragment;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.FootballMatch;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.FormatUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import org.json.JSONObject;

public class Football_MatchDetailsActivity extends BaseFragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, HttpSender.ResultCallback{

    /**
     * Starting value of currentFragment. It matches no tab, so the first checkTab call with a real
     * tab constant always builds that tab.
     */
    public static final int showUnknow = -100;

    /**
     * 显示推荐Fragment
     */
    public static final int showRecommend = 10000;

    /**
     * 显示分析Fragment
     */
    public static final int showAnalyse = 10002;

    /**
     * 显示赔率Fragment
     */
    public static final int showOdds = 10003;

    /**
     *显示情况
     */
    public static final int showSituation = 10001;

    /**
     * 聊天
     */
    public static final int showChat = 10005;

    /**
     *获取赛事信息接口
     */
    private static final String header = "/ScoreBroadcast/footBallEventHeader.html";//获取足球赛事简要信息
    /**
     *关注接口
     */
    private static final String careMatchUrl = "/User/careMatch.html";
    /**
     *取消关注接口
     */
    private static final String unUrl = "/User/unfollowMatch.html";

    /**
     * Constructed with this activity as its ResultCallback, so every request sent through it
     * reports back to onSuccess or onFailure below.
     */
    private HttpSender httpSender = new HttpSender(this);
    private FragmentManager fragmentManager;
    private MatchAnalyseFragment recommendFragment;//推荐
    private MatchStateFragment situationFragment;//情况
    private FootballAnalyseFragment analyseFragment;//分析

    private LoadingDialog loadingDialog;
    private FootballMatch match;
    private MatchOddsFragment oddsFragment;//指数Fragment
    private MatchChatFragment chatFragment;// 聊天Fragment
    /**
     * Tab constant last shown by checkTab. Re-selecting the same tab is a no-op because checkTab
     * compares against this value.
     */
    private int currentFragment = showUnknow;
    /**
     * Starts as the launching intent, but the live-stream clicks in onClick replace it with a new
     * Intent each time.
     */
    private Intent intent;
    /**
     * 指数Fragment显示类型
     */
    private int fragmentType = 101;
    /**
     * Reads three extras from the launching intent: the serialized match, the odds display type
     * (default 101, later handed to the odds fragment), and the tab to open first (default the
     * analyse tab).
     */
    @Override
    public void onInit(Bundle savedInstanceState) {
        super.setStatusBarColor(R.color.black_000000);
        setContentView(R.layout.activity_footballmatchdetails);
        intent=getIntent();
        // The tab fragments read match directly when they are built, for example
        // match.getMatchNo() for the recommend and chat tabs. The launching intent is therefore
        // expected to carry this extra.
        match=(FootballMatch)intent.getSerializableExtra("footballMatch");
        fragmentType = intent.getIntExtra("showOddsFragment",101);
        int defaultTab= intent.getIntExtra("showType",showAnalyse);
        // Must be assigned before checkTab below, because checkTab begins a transaction on it.
        fragmentManager = obtainFragmentManager();
        //绑定
        bindListeners();
        //切换tab
        checkTab(defaultTab);
        //显示数据
        showFootballMaRace(match);
    }

    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(this);
        // Back closes the activity. The follow icon toggles the follow state, and both live icons
        // open the stream page.
        findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
        findViewById(R.id.iv_follow).setOnClickListener(this);
        findViewById(R.id.iv_liveTelecast1).setOnClickListener(this);
        findViewById(R.id.iv_liveTelecast2).setOnClickListener(this);

    }

    /**
     * 获取赛事信息
     */
    private void getFootballInfo(){
        // With no match there is no ball_id to send, so no request or dialog is started.
        if(match!=null){
            // The dialog is created once and reused by later header, follow and unfollow requests.
            if(loadingDialog == null){
                loadingDialog=new LoadingDialog(this,false);
            }
            loadingDialog.setMessage("获取数据中");
            loadingDialog.show();
            ArrayMap<String,Object> params = new ArrayMap<>(2);
            params.put("token",AppApplication.consumer.getToken());
            params.put("ball_id",match.getMatchNo());
            // The response arrives in onSuccess, which recognizes it because the URL contains the
            // header path.
            httpSender.sendPost(header,params);
        }
    }

    /**
     * 关注 取消关注 请求
     */
    private void requestUrl(int Url,FootballMatch matchS){
        // Url 1 sends the follow request and Url 2 the unfollow request. Any other value shows the
        // dialog but sends nothing.
        if(matchS!=null){
            // loadingDialog is created only in getFootballInfo. onResume runs that method, and it
            // creates the dialog whenever match is non-null, so the dialog exists by the time the
            // follow icon can be clicked.
            loadingDialog.setMessage("请稍后...");
            loadingDialog.show();
            ArrayMap<String,Object> params = new ArrayMap<>(4);
            params.put("token",AppApplication.consumer.getToken());
            params.put("ball_id",matchS.getMatchNo());
            // ball_type is sent as 1, the same value the recommend and chat fragments receive as
            // their first argument.
            params.put("ball_type",1);
            if(Url==1){
                httpSender.sendPost(careMatchUrl,params);
            }else if(Url==2){
                httpSender.sendPost(unUrl,params);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_topTitleBack:
                finish();
                break;
            case R.id.iv_follow:
                // A user id above 0 counts as logged in.
                if(AppApplication.consumer.getId()>0){
                    // isCare is the follow flag, and 1 means followed. Clicking therefore
                    // unfollows (2) when followed and follows (1) otherwise.
                    if(match.getIsCare()==1){
                        // isCare is not changed here. onSuccess flips it only after the server
                        // confirms, so a failed request leaves the old state in place.
                        requestUrl(2,match);
                    }else {
                        requestUrl(1,match);
                    }

                }else{
                    AppUtils.showLoginDialog(this,"你还没有登录呢，是否前往登录？",20);
                }
                break;
            case R.id.iv_liveTelecast1:
                // Both live buttons open the same page with the broadcast URL.
                intent=new Intent();
                intent.putExtra("url",match.getBroadcastUrl());
                intent.putExtra("title","赛事直播");
                intent.setClass(this, Public_PlayLiveActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_liveTelecast2:
                intent=new Intent();
                intent.putExtra("url",match.getBroadcastUrl());
                intent.putExtra("title","赛事直播");
                intent.setClass(this, Public_PlayLiveActivity.class);
                startActivity(intent);
                break;


        }

    }

    /**
     * 显示足球赛事详情内容
     * @param matchDetails  赛事详情
     */
    private void showFootballMaRace(FootballMatch matchDetails){
       // A null match leaves the header untouched.
       if(matchDetails!=null){
           ((TextView) findViewById(R.id.tv_topTitle)).setText(matchDetails.getLeague());
           ((TextView) findViewById(R.id.tv_topDate)).setText(FormatUtils.formatDate(matchDetails.getMatchTime(), "MM-dd HH:mm"));
           ((TextView) findViewById(R.id.tv_a_name)).setText(matchDetails.getHostTeam());
           ((TextView) findViewById(R.id.tv_b_name)).setText(matchDetails.getVisitorTeam());
           // isCare 1 means the match is followed.
           if(matchDetails.getIsCare()==1){
               ((ImageView) findViewById(R.id.iv_follow)).setImageResource(R.drawable.icon_public_matchfollow_yellow);
           }else{
               ((ImageView) findViewById(R.id.iv_follow)).setImageResource(R.drawable.icon_public_matchfollow_white_hollow);
           }
           // Empty host and visitor icon URLs keep whatever image is already shown.
           if(!TextUtils.isEmpty(matchDetails.getHostImg())){
               ((SimpleDraweeView) findViewById(R.id.iv_a_pic)).setImageURI(Uri.parse(matchDetails.getHostImg()));
           }
           if(!TextUtils.isEmpty(matchDetails.getVisitorImg())){
               ((SimpleDraweeView)findViewById(R.id.iv_b_pic)).setImageURI(Uri.parse(matchDetails.getVisitorImg()));
           }
           // Match status: 1 not started, 2 in play, 3 finished. Any other
           // value leaves both layouts as they were.
           switch (matchDetails.getBallStatus()){//比赛状态
               case 1://未开始
                   findViewById(R.id.layout_noBegin).setVisibility(View.VISIBLE);
                   findViewById(R.id.layout_inTheRace).setVisibility(View.GONE);
                   if(!TextUtils.isEmpty(matchDetails.getBroadcastUrl()))//赛事直播链接
                   {
                       // In the pre-match layout, live button 1 appears only when a broadcast URL
                       // is present.
                       findViewById(R.id.iv_liveTelecast1).setVisibility(View.VISIBLE);
                   }
                   else
                   {
                       findViewById(R.id.iv_liveTelecast1).setVisibility(View.GONE);
                   }
                   break;
               case 2://比赛中
                   findViewById(R.id.layout_noBegin).setVisibility(View.GONE);
                   findViewById(R.id.layout_inTheRace).setVisibility(View.VISIBLE);
                   //上半场比分
                   ((TextView)findViewById(R.id.tv_half_score)).setText("上半场 "+matchDetails.getHostHalfCourt()+" : "+matchDetails.getGuestHalfCourt());
                   //比赛第几分钟
                   ((TextView)findViewById(R.id.tv_inTheRace_startTimeHint)).setText(matchDetails.getPlayedMinutes()+"'");
                   ((TextView)findViewById(R.id.tv_inTheRace_startTimeHint)).setTextColor(getResources().getColor(R.color.yellow_ffe400));

                   ((TextView)findViewById(R.id.tv_a_score)).setText(matchDetails.getHostFullCourt()+"");
                   ((TextView)findViewById(R.id.tv_b_score)).setText(matchDetails.getGuestFullCourt()+"");

                   // With a stream URL, live button 2 is shown and the half-time line is hidden.
                   // Without one, neither view's visibility is changed here.
                   if(!TextUtils.isEmpty(matchDetails.getBroadcastUrl()))//赛事直播链接
                   {
                       findViewById(R.id.iv_liveTelecast2).setVisibility(View.VISIBLE);
                       findViewById(R.id.tv_half_score).setVisibility(View.GONE);

                   }
                   break;
               // A finished match reuses the in-progress layout, showing "已完场" in grey in place of
               // the minute. Live button 2's visibility is not touched in this case.
               case 3://已完场

                   findViewById(R.id.layout_noBegin).setVisibility(View.GONE);
                   findViewById(R.id.layout_inTheRace).setVisibility(View.VISIBLE);
                   //上半场比分
                   ((TextView)findViewById(R.id.tv_half_score)).setText("上半场 "+matchDetails.getHostHalfCourt()+" : "+matchDetails.getGuestHalfCourt());

                   ((TextView)findViewById(R.id.tv_inTheRace_startTimeHint)).setText("已完场");
                   ((TextView)findViewById(R.id.tv_inTheRace_startTimeHint)).setTextColor(getResources().getColor(R.color.white_999999));
                   ((TextView)findViewById(R.id.tv_a_score)).setText(matchDetails.getHostFullCourt()+"");
                   ((TextView)findViewById(R.id.tv_b_score)).setText(matchDetails.getGuestFullCourt()+"");
                   break;

           }


       }
    }




    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's currently checked id rather than checkedId. Each radio button id maps
        // to its tab constant.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_matchRecommend:
                checkTab(showRecommend);
                break;
            case R.id.rb_matchSituation:
                checkTab(showSituation);
                break;
            case R.id.rb_matchOdds:
                checkTab(showOdds);
                break;
            case R.id.rb_matchAnalyse:
                checkTab(showAnalyse);
                break;
            case R.id.rb_matchchat:
                checkTab(showChat);
                break;
        }
    }

    /**
     * 切换Tab
     * @param showFragment  Fragment类型
     */
    private void checkTab(int showFragment) {
        // Besides skipping redundant switches, this guard stops recursion: setChecked below fires
        // onCheckedChanged, which calls checkTab with the same tab. currentFragment was already
        // updated, so that inner call returns here.
        if (showFragment != currentFragment) {
            currentFragment = showFragment;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // All existing fragments are hidden and the target one is added or shown in a single
            // transaction. Only the chosen tab is visible after commit.
            hiddenOtherFragment(transaction);
            switch (currentFragment) {

                case showRecommend:
                    if (recommendFragment == null) {
                        // First visit: the fragment gets its data before being added. Later visits
                        // only show it, so its state is kept while hidden.
                        recommendFragment = new MatchAnalyseFragment();//推荐fragment
                        recommendFragment.setBallInfo(1,match.getMatchNo());
                        transaction.add(R.id.layout_matchDetails_content, recommendFragment);
                    }else{
                        transaction.show(recommendFragment);
                    }
                    ((RadioButton) findViewById(R.id.rb_matchRecommend)).setChecked(true);
                    transaction.commit();
                    break;
                case showSituation://情况

                   if (situationFragment == null) {
                        situationFragment = new MatchStateFragment();//情况
                        situationFragment.setMatch(match);
                       transaction.add(R.id.layout_matchDetails_content, situationFragment);
                   }else{
                       transaction.show(situationFragment);
                    }
                    ((RadioButton) findViewById(R.id.rb_matchSituation)).setChecked(true);
                    transaction.commit();
                    break;
                case showAnalyse://分析fraggment
                    if (analyseFragment== null) {
                        analyseFragment= new FootballAnalyseFragment();//分析FRAGMENT
                        // The analyse fragment always gets type 101, while the odds fragment below
                        // gets fragmentType from the intent.
                        analyseFragment.setMatch(match,101);
                        transaction.add(R.id.layout_matchDetails_content, analyseFragment);
                    }else{
                        transaction.show(analyseFragment);
                    }
                    ((RadioButton) findViewById(R.id.rb_matchAnalyse)).setChecked(true);
                    transaction.commit();
                    break;
                case showOdds://指数
                    if (oddsFragment == null) {
                        oddsFragment = new MatchOddsFragment();//指数FRAGMENT
                        // fragmentType comes from the showOddsFragment extra, or 101 when that
                        // extra is absent.
                        oddsFragment.setMatchAndType(match, fragmentType);
                        transaction.add(R.id.layout_matchDetails_content, oddsFragment);
                    }else{
                        transaction.show(oddsFragment);
                    }
                    ((RadioButton) findViewById(R.id.rb_matchOdds)).setChecked(true);
                    transaction.commit();
                    break;
                case showChat://聊天
                    if (chatFragment== null) {
                        chatFragment= new MatchChatFragment();//聊天FRAGMENT
                        chatFragment.setBallParams(1,match.getMatchNo());
                        transaction.add(R.id.layout_matchDetails_content, chatFragment);
                    }else{
                        transaction.show(chatFragment);
                    }
                    ((RadioButton) findViewById(R.id.rb_matchchat)).setChecked(true);
                    transaction.commit();
                    break;
            }

        }
    }

    /**
     * 隐藏其它fragment
     * @param transaction Fragment事务
     */
    private void hiddenOtherFragment(FragmentTransaction transaction) {
        // Only fragments that were created are hidden. A null field means that tab was never
        // visited and its fragment never added.
        if (recommendFragment != null) {
            transaction.hide(recommendFragment);
        }
        if (situationFragment != null) {
            transaction.hide(situationFragment);
        }
        if (analyseFragment != null) {
            transaction.hide(analyseFragment);
        }
        if (oddsFragment != null) {
            transaction.hide(oddsFragment);
        }
        if (chatFragment != null) {
            transaction.hide(chatFragment);
        }

    }

    @Override
    public void onSuccess(String tag, String url, String result) {
        // The dialog is dismissed for every response, whether or not the server reports success.
        if(loadingDialog!=null)
            loadingDialog.dismiss();
        // A result code of 1 is success. Any other code shows the server's error message and
        // leaves match and the header as they were.
        if(ResponseHandler.handleResultCode(this,result)!=1){
            ToastUtils.showToast(ResponseHandler.getErrorMessage(result));
        }else{//成功
            // Responses are routed by which endpoint path the request URL contains. The header
            // response refreshes match and then redraws the header.
            if(url.contains(header)){//获取赛事信息
                parseMatchDetails(result);
                showFootballMaRace(match);
            }else  if(url.contains(careMatchUrl)) {//关注成功
                ToastUtils.showToast("关注成功");
                // Keeps the flag in step with the server, so the next click on the follow icon
                // sends an unfollow request.
                match.setIsCare(1);
                ((ImageView) findViewById(R.id.iv_follow)).setImageResource(R.drawable.icon_public_matchfollow_yellow);
            }else if(url.contains(unUrl)) {//取消关注成功
                ToastUtils.showToast("取消关注成功");
                // Any value other than 1 counts as not followed in onClick and showFootballMaRace,
                // so the next click sends a follow request.
                match.setIsCare(2);
                ((ImageView) findViewById(R.id.iv_follow)).setImageResource(R.drawable.icon_lookscore_nofollow);
            }
        }
    }

    @Override
    public void onFailure(String tag, String url, RequestFailureCode failureCode) {
        // Network or request failures dismiss the dialog and report through AppUtils, leaving
        // match unchanged.
        if(loadingDialog!=null)
            loadingDialog.dismiss();
        AppUtils.showRequestError(failureCode);

    }

    /**
     * 获取赛事详情
     * @param response  赛事信息数据
     */
    private void parseMatchDetails(String response){
        try {
            // Expected shape: extra.ball holds match fields, extra.other_info holds service_time,
            // and extra.match_score holds the four scores.
            JSONObject object=new JSONObject(response);
            JSONObject objext=object.getJSONObject("extra");//数据extra
            JSONObject ObjballExtra=objext.getJSONObject("ball");//比赛信息
            // Fields are written into the shared match one at a time. If a required key is
            // missing, the exception skips the rest, so earlier fields keep their new values,
            // later ones keep their old values, and onSuccess still redraws.
            match.setMatchNo(ObjballExtra.getInt("ball_id"));//比赛id
            match.setBallWeek(ObjballExtra.getString("ball_week"));//周几
            match.setMatchTime(ObjballExtra.getLong("ball_date_time"));//比赛时间
            match.setHostTeam(ObjballExtra.getString("ball_host"));//主队
            match.setLeague(ObjballExtra.getString("ball_league"));//联赛名
            match.setVisitorTeam(ObjballExtra.getString("ball_visitor"));//客队
            // Both icon URLs pass through AppUtils.encodeUrl before storage. showFootballMaRace
            // then parses them with Uri.parse.
            match.setHostImg(AppUtils.encodeUrl(ObjballExtra.getString("ball_host_img")));//主队图标
            match.setVisitorImg(AppUtils.encodeUrl(ObjballExtra.getString("ball_visitor_img")));//客队图标
            match.setBallStatus(ObjballExtra.getInt("ball_status"));//比赛状态 1 未开始 2 比赛中 3 已完场
            match.setIsCare(ObjballExtra.getInt("is_care"));//是否关注
            // A missing broadcast_url is skipped, and broadcastUrl keeps its previous value. An empty
            // broadcastUrl hides the live buttons.
            try {
                match.setBroadcastUrl(ObjballExtra.getString("broadcast_url"));//比赛直播 广播
            }catch (Exception e){
                // 没有直播地址时忽略
            }
            JSONObject timeExtra=objext.getJSONObject("other_info");//用来算时间
            long TimeRace=timeExtra.getLong("service_time");//当前服务器时间
            // Corrects a stale status: if the server says status 1 but service_time is at or past
            // ball_date_time, the match is treated as in play (status 2).
            if(match.getBallStatus()==1&&TimeRace>=match.getMatchTime()){
                match.setBallStatus(2);//不是实时刷新  可能比赛已经开始没有更新
            }
            // Minutes played are stored only for status 2. In the in-progress layout, playedMinutes is
            // shown as the minute.
            if(match.getBallStatus()==2){//比赛中
             // The minute is derived from server time and kickoff time through
             // FormatUtils.getClampedMinutes, not from the device clock.
             match.setPlayedMinutes(FormatUtils.getClampedMinutes(TimeRace,match.getMatchTime()));//比赛进行分钟数
            }
            // Scores are parsed for every status. A not-started match still needs match_score
            // present, or this throws and the catch below handles it.
            JSONObject ObjScoreExtra=objext.getJSONObject("match_score");//比赛比分
            match.setHostFullCourt(ObjScoreExtra.getInt("host_full_court"));//主队全场比分
            match.setHostHalfCourt(ObjScoreExtra.getInt("host_half_court"));//主队上半场比分
            match.setGuestFullCourt(ObjScoreExtra.getInt("guest_full_court"));//客队全场比分
            match.setGuestHalfCourt(ObjScoreExtra.getInt("guest_half_court"));//客队上半场比分


        } catch (Exception e) {
            // Parse errors are only printed. The user gets no message, and the header is redrawn
            // from whatever fields were already set.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Runs after onInit and again each time the activity returns to the foreground, for
        // example after the login prompt or the live page. This refreshes the follow state, status
        // and score.
        super.onResume();
        getFootballInfo();//获取赛事信息
    }
}
