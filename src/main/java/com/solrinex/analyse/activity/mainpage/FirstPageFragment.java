/*
 * Builds the app's first page: a pull-to-refresh list of strategy recommendations whose header
 * holds a self-advancing banner pager, a football/basketball analyst grid, a match pager with
 * follow actions and an information list. On creation every section is filled from the JSON cached
 * under "firstPageIndex", and then the index request is sent. HttpSender gets this fragment as its
 * callback, so replies return through onSuccess or onFailure, which route by URL; an index reply
 * clears the six shared lists, reparses them and rebuilds each section. Adapter taps come back
 * through onItemAction. Purchases go through PloyBuyer, whose result updates the pending
 * recommendation in place. A Handler drives banner rotation and is cleared on destroy.
 */
package com.solrinex.analyse.activity.mainpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.adapter.AnalystGridAdapter;
import com.solrinex.analyse.adapter.BannerPagerAdapter;
import com.solrinex.analyse.adapter.NewMatchPagerAdapter;
import com.solrinex.analyse.adapter.information.InformationListAdapter;
import com.solrinex.analyse.adapter2.RecommendAdapter;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.firstpage.AnalystListActivity;
import com.solrinex.analyse.activity.information.InformationDetailActivity;
import com.solrinex.analyse.activity.information.InformationListActivity;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.activity.me.MePager_BuyRecordctivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_AnalystMainPageActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_RecommendDetailsActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Ananlyst;
import com.solrinex.analyse.bean.GameTeams;
import com.solrinex.analyse.bean.InformationList;
import com.solrinex.analyse.bean.MatchItem;
import com.solrinex.analyse.bean.NewMatchMessage;
import com.solrinex.analyse.bean.PloyMessage;
import com.solrinex.analyse.bean.RecommendDetails;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.ScorllViewGridView;
import com.solrinex.analyse.customview.ScorllViewListView;
import com.solrinex.analyse.customview.dialog.ConfirmDialog;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.customview.pullrefreshview.DefaultPullRefreshLayout;
import com.solrinex.analyse.database.JsonMessageDao;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.DensityUtils;
import com.solrinex.analyse.util.PloyBuyer;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own listener for clicks, radio changes, adapter item actions, pull refresh,
 * purchase results and HTTP results, so each callback tells its sources apart by view id, type
 * code or request URL.
 */
public class FirstPageFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        OnItemActionListener, DefaultPullRefreshLayout.PullRefreshListener, PloyBuyer.PloyBuyListener,
        HttpSender.ResultCallback
{
    private View rootView;

    /**
     * Carries headView as its header and the recommendations as its rows.
     */
    private ListView listView;
    private ViewPager matchPager, bannerPager;
    /**
     * Rebuilt by initBannerDots and initMatchDots to match the current list sizes; the page
     * listeners index them by page position, so they must be rebuilt whenever banners or matches
     * change size.
     */
    private ImageView[] matchDots, bannerDots;
    private ScorllViewGridView analystGridView;
    private ScorllViewListView informationListView;
    private LinearLayout matchLayout, matchIndicator, analystLayout, bannerIndicator, informationLayout;
    private RelativeLayout recommendLayout;

    private View headView;
    private NewMatchPagerAdapter matchAdapter;
    private AnalystGridAdapter analystAdapter;
    private BannerPagerAdapter bannerAdapter;
    private RecommendAdapter recommendAdapter;
    private InformationListAdapter informationAdapter;

    private Intent intent;
    private DefaultPullRefreshLayout pullRefreshLayout;
    /**
     * Set when the user confirms a purchase, so the purchase callback can tell whether the
     * returned id belongs to it.
     */
    private PloyMessage pendingPloy;
    /**
     * The match whose follow state is being changed; the care and unfollow replies write the new
     * is_care value onto this object.
     */
    private NewMatchMessage selectedMatch;

    /**
     * The six lists below are shared by every section; parseIndexData only appends to them, so
     * they must be cleared before each reparse or entries would be duplicated.
     */
    private ArrayList<PloyMessage> ploys = new ArrayList<>();
    private ArrayList<Ananlyst> footballAnalysts = new ArrayList<>();
    private ArrayList<Ananlyst> basketballAnalysts = new ArrayList<>();
    private ArrayList<NewMatchMessage> matches = new ArrayList<>();
    private ArrayList<InformationList> informations = new ArrayList<>();
    private ArrayList<MatchItem> banners = new ArrayList<>();

    /**
     * Constructed with this fragment as its result callback.
     */
    private HttpSender requestClient = new HttpSender(this);
    private LoadingDialog loadingDialog;
    /**
     * Created in initData; it is written only after a successful index reply that contains
     * recommendations.
     */
    private JsonMessageDao dataCache;

    /**
     * Replies are routed by checking whether the request URL contains one of these three paths.
     */
    private final String indexUrl = "/Lottery/index.html";
    private String careUrl = "/User/careMatch.html";
    private String unfollowUrl = "/User/unfollowMatch.html";
    /**
     * Must stay final with a constant initializer, because handleMessage uses it as a switch case
     * label.
     */
    private final int bannerMessageWhat = 556;
    private int bannerIntervalMs = 4000;
    private EasyLayerFrameLayout layerLayout;
    /**
     * Makes only the first refreshData call that finds cached recommendations use the delayed
     * autoRefresh path.
     */
    private boolean firstLoad = true;
    /**
     * Static, so code outside this instance can request a reload; onResume checks it and
     * refreshData clears it.
     */
    public static boolean needRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_mainpage_firstpage_main, null);
        // The order matters: initHeadView needs listView from initViews to attach the header, and
        // initData needs the header views to fill the sections.
        initViews();
        initHeadView();
        initData();
        // The adapter wraps the same ploys list that parseIndexData fills, so notifyDataSetChanged
        // is enough after a reparse.
        recommendAdapter = new RecommendAdapter(ploys, rootView.getContext(), this, false);
        // The header is added in initHeadView before setAdapter here, which older ListView
        // versions require.
        listView.setAdapter(recommendAdapter);
        refreshData();
        return rootView;
    }

    private void initViews()
    {
        layerLayout = rootView.findViewById(R.id.easyLayout_firstPage);
        pullRefreshLayout = rootView.findViewById(R.id.pullLayout_firstPage);
        rootView.findViewById(R.id.btn_firstpage_buyRecord).setOnClickListener(this);
        listView = rootView.findViewById(R.id.lv_firstPage);
        pullRefreshLayout.setPullToRefresh(true);
        pullRefreshLayout.setOnPullRefreshListener(this, listView);
        pullRefreshLayout.setRefreshEnabled(true);
        // A network error retries through refreshData, while a data error shows the loading layer
        // and requests the index directly.
        layerLayout.setNetWorkErrorView(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshData();
            }
        });
        layerLayout.setGetDataErrorView(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                layerLayout.showLoading();
                requestIndexData();
            }
        });
    }

    /**
     * Three cases: with no recommendations, the loading layer is shown and the index is requested;
     * on the first call with cached recommendations, the pull layout auto-refreshes 100 ms later;
     * on every later call, the index is requested silently. For example, a cold start with an
     * empty cache takes the first branch.
     */
    private void refreshData()
    {
        needRefresh = false;
        if (ploys.isEmpty())
        {
            layerLayout.showLoading();
            requestIndexData();
        } else
        {
            if (firstLoad)
            {
                // Posted through the same handler that carries the banner messages, so
                // removeCallbacksAndMessages(null) would also cancel this runnable.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        pullRefreshLayout.autoRefresh();
                    }
                }, 100);
                firstLoad = false;
            } else
            {
                requestIndexData();
            }
        }
    }

    private void initHeadView()
    {
        // Inflated with a null parent, because the view is attached only through addHeaderView.
        headView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.fragment_mainpage_firstpage_headview01,
                null);
        bannerPager = headView.findViewById(R.id.vp_banner);
        RadioGroup radioGroup = headView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Replaced by initBannerDots each time banners exist.
        bannerPager.setOnPageChangeListener(new BannerPageChangeListener());
        bannerIndicator = headView.findViewById(R.id.ly_vpdian);
        analystGridView = headView.findViewById(R.id.gv_analystList);
        analystLayout = headView.findViewById(R.id.layout_analystList);
        matchPager = headView.findViewById(R.id.vp_matchMessage);
        matchLayout = headView.findViewById(R.id.layout_matchList);
        recommendLayout = headView.findViewById(R.id.layout_recommend);
        matchIndicator = headView.findViewById(R.id.ly_matchMessage);
        informationLayout = headView.findViewById(R.id.layout_information);
        informationListView = headView.findViewById(R.id.lv_informationList);
        headView.findViewById(R.id.btn_moreMatch).setOnClickListener(this);
        headView.findViewById(R.id.layout_tacticsCommend).setOnClickListener(this);
        headView.findViewById(R.id.layout_calculate).setOnClickListener(this);
        headView.findViewById(R.id.btn_moreRecommend).setOnClickListener(this);
        headView.findViewById(R.id.layout_analysefame).setOnClickListener(this);
        headView.findViewById(R.id.layout_infor).setOnClickListener(this);
        headView.findViewById(R.id.btn_allInformation).setOnClickListener(this);
        listView.addHeaderView(headView);
    }

    // 为组件控件赋值
    private void initData()
    {
        dataCache = new JsonMessageDao(getActivity());
        // On first run the cache may hold nothing; any resulting parse failure is caught inside
        // parseIndexData, which leaves the lists empty and the sections hidden.
        String localData = dataCache.getJsonByApi("firstPageIndex");
        parseIndexData(localData);
        setBannerData();
        setAnalystData();
        setMatchData();
        setInformationData();
        // Content is shown only when the cache held recommendations; otherwise the layer stays as
        // it is until refreshData shows loading.
        if (ploys != null && !ploys.isEmpty())
        {
            layerLayout.showContent();
        }
    }

    private void requestIndexData()
    {
        ArrayMap<String, Object> map = new ArrayMap<>(2);
        // Only the token is sent; the map's capacity of 2 is just an initial size.
        map.put("token", AppApplication.consumer.getToken());
        requestClient.sendPost(indexUrl, map);
    }

    /**
     * With no banners, the adapter is detached and every pending handler message is dropped, which
     * stops rotation; with banners, a new adapter is set and the queue is cleared before one
     * advance is scheduled, so only one rotation chain runs.
     */
    private void setBannerData(){
        if (banners == null || banners.isEmpty()){
            if (bannerAdapter != null)
                bannerAdapter.notifyDataSetChanged();
            bannerPager.setAdapter(null);
            if (handler != null ) handler.removeCallbacksAndMessages(null);
        }else{
            bannerAdapter = new BannerPagerAdapter(banners, rootView.getContext());
            bannerPager.setAdapter(bannerAdapter);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(bannerMessageWhat, bannerIntervalMs);
            }
        }
        // Runs in both branches, so stale dots are removed when banners become empty.
        initBannerDots();
    }

    private void setAnalystData(){
        // Visibility depends only on the football list; with 0 football and 3 basketball analysts
        // the whole section stays hidden.
        if (footballAnalysts == null || footballAnalysts.isEmpty()){
            analystLayout.setVisibility(View.GONE);
        } else{
            analystLayout.setVisibility(View.VISIBLE);
            // Picks the list for whichever radio button is checked, so a refresh keeps the current
            // tab.
            analystAdapter = new AnalystGridAdapter(rootView.getContext(), ((RadioButton)headView.findViewById(R.id.rb_basketball)).isChecked() ? basketballAnalysts : footballAnalysts, this);
            analystGridView.setAdapter(analystAdapter);
        }
    }

    private void setMatchData(){
        if (matches == null || matches.isEmpty()){
            matchLayout.setVisibility(View.GONE);
        }else{
            matchLayout.setVisibility(View.VISIBLE);
            // A new adapter puts the pager back on page 0, which is why the follow replies save
            // and restore the current page around this call.
            matchAdapter = new NewMatchPagerAdapter(matches, rootView.getContext(), this);
            matchPager.setAdapter(matchAdapter);
            // Dots are rebuilt only when matches exist; with no matches the old dots stay, but the
            // section is hidden.
            initMatchDots();
        }
    }

    private void setInformationData(){
        if (informations == null || informations.isEmpty()){
            informationLayout.setVisibility(View.GONE);
        } else{
            informationLayout.setVisibility(View.VISIBLE);
            informationAdapter = new InformationListAdapter(rootView.getContext(), informations, this);
            informationListView.setAdapter(informationAdapter);
        }
    }

    // 为各数组集合赋值
    private void parseIndexData(String data)
    {
        try
        {
            JSONObject dataJson = new JSONObject(data);
            JSONObject extraJson = dataJson.getJSONObject("extra");

            try{
                JSONArray bannerArray = extraJson.getJSONArray("banner");
                for (int i = 0;i < bannerArray.length();i ++){
                    JSONObject bannerObject = bannerArray.getJSONObject(i);
                    MatchItem matchItem = new MatchItem();
                    // Every banner built here gets type 0.
                    matchItem.setType(0);
                    matchItem.setImageUrl(bannerObject.getString("banner_url"));
                    matchItem.setLink(bannerObject.getString("banner_link"));
                    banners.add(matchItem);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // 策略推荐
            try
            {
                // A missing or mistyped field in one item ends the loop, so later recommendations
                // are dropped while earlier ones stay.
                JSONArray policyverArray = extraJson.getJSONArray("ploy");
                for (int i = 0; i < policyverArray.length(); i++)
                {
                    PloyMessage pm = new PloyMessage();
                    JSONObject itemJson = policyverArray.getJSONObject(i);
                    pm.setPloyId(itemJson.getInt("ploy_id"));
                    pm.setUserId(itemJson.getInt("user_id"));
                    pm.setPloyPrice(itemJson.getDouble("ploy_price"));
                    pm.setOrderId(itemJson.getInt("order_id"));
                    pm.setSellTotal(itemJson.getInt("ploy_sell_total"));
                    pm.setPloyTitle(itemJson.getString("ploy_title"));
                    pm.setBallDateTime(itemJson.getLong("ball_date_time"));
                    pm.setPloyType(itemJson.getInt("ploy_type"));
                    // Buy status is set to 1 for every parsed recommendation, whatever the JSON
                    // holds.
                    pm.setBuyStatus(1);
                    JSONObject analystJson = itemJson.getJSONObject("user_info");
                    Ananlyst analyst = new Ananlyst();
                    analyst.setUserId(analystJson.getInt("user_id"));
                    analyst.setRealName(analystJson.getString("user_real_name"));
                    analyst.setAvatar(analystJson.getString("user_avatar"));
                    analyst.setUserScore(analystJson.getString("user_score"));
                    pm.setAnalyst(analyst);
                    List<GameTeams> teams = new ArrayList<>();
                    // getJSONArray throws when "teams" is absent, so "teams" is required for a
                    // recommendation to be added.
                    JSONArray msgArray = itemJson.getJSONArray("teams");
                    if (msgArray != null && msgArray.length() > 0)
                    {
                        for (int j = 0;j < msgArray.length(); j ++)
                        {
                            JSONObject team = msgArray.getJSONObject(j);
                            GameTeams team_msg = new GameTeams();
                            team_msg.setBallId(team.getInt("ball_id"));
                            team_msg.setVisitor(team.getString("ball_visitor"));
                            team_msg.setBallType(team.getInt("ball_type"));
                            team_msg.setHost(team.getString("ball_host"));
                            team_msg.setLeague(team.getString("ball_league"));
                            teams.add(team_msg);
                        }
                    }
                    pm.setTeams(teams);
                    ploys.add(pm);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // 分析师
            for (int k = 0; k < 2; k ++){
            ArrayList<Ananlyst> analystList = k == 0 ? footballAnalysts : basketballAnalysts;
            try{
                JSONArray analystFArray = extraJson.getJSONArray(k == 0 ? "analysts_football" : "analysts_basketball");
                // At most 7 analysts of each ball type are kept. When exactly 7 are kept, an eighth entry
                // with user id -1 is appended as a "show all" cell. For example, 10 in the JSON
                // gives 7 plus the extra cell, while 5 gives 5 with no extra cell.
                for (int i = 0;i < analystFArray.length() && i < 7;i ++){
                    JSONObject analystJson = analystFArray.getJSONObject(i);
                    Ananlyst analyst = new Ananlyst();
                    analyst.setUserId(analystJson.getInt("user_id"));
                    analyst.setRealName(analystJson.getString("user_real_name"));
                    analyst.setAvatar(analystJson.getString("user_avatar"));
                    analyst.setUserScore(analystJson.getString("user_score"));
                    analystList.add(analyst);
                }
                if (analystList.size() == 7){
                    Ananlyst analyst = new Ananlyst();
                    analyst.setUserId(-1);
                    analystList.add(analyst);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            }

            // 赛事
            try
            {
                JSONArray matchArray = extraJson.getJSONArray("match");
                for (int i = 0; i < matchArray.length(); i++)
                {
                    JSONObject itemJson = matchArray.getJSONObject(i);
                    NewMatchMessage nmm = new NewMatchMessage();
                    nmm.setBallId(itemJson.getInt("ball_id"));
                    nmm.setHost(itemJson.getString("ball_host"));
                    nmm.setVisitor(itemJson.getString("ball_visitor"));
                    nmm.setHostImg(AppUtils.encodeUrl(itemJson.getString("ball_host_img")));
                    nmm.setVisitorImg(AppUtils.encodeUrl(itemJson.getString("ball_visitor_img")));
                    nmm.setLeague(itemJson.getString("ball_league"));
                    nmm.setDateTime(itemJson.getLong("ball_date_time"));
                    nmm.setBallType(itemJson.getInt("ball_type"));
                    nmm.setIsCare(itemJson.getInt("is_care"));
                    // 抓取赔率相关消息
                    if (nmm.getBallType() == 1)
                    {
                        try
                        {
                            JSONObject normalJson = itemJson.getJSONObject("normal");
                            nmm.setPk(normalJson.getString("pk"));
                            nmm.setZp(normalJson.getDouble("zp"));
                            nmm.setFp(normalJson.getDouble("fp"));
                        }catch (Exception e){}
                    }
                    // 抓取策略相关信息
                    try
                    {
                        JSONObject ployJson = itemJson.getJSONObject("ploy_self");
                        nmm.setPloyId(ployJson.getInt("id"));
                        nmm.setPloyTitle(ployJson.getString("title"));
                        nmm.setTotalChance(ployJson.getDouble("total_chance"));
                    }catch (Exception e)
                    {}
                    matches.add(nmm);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // 资讯
            try{
                JSONArray informationArray = extraJson.getJSONArray("information");
                for (int i = 0;i < informationArray.length();i ++){
                    JSONObject informationObject = informationArray.getJSONObject(i);
                    InformationList informationList = new InformationList();
                    informationList.setId(informationObject.getInt("id"));
                    informationList.setComments(informationObject.getInt("comments"));
                    informationList.setTitle(informationObject.getString("title"));
                    informationList.setTitleImg(informationObject.getString("title_img"));
                    informationList.setAuthor(informationObject.getString("author"));
                    informations.add(informationList);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    // 初始化滚动图焦点
    private void initBannerDots()
    {
        // Clears old dots and then adds one per banner, with the first marked selected and a 5 dp
        // left margin; all dots share one LayoutParams object.
        if (banners != null && banners.size() > 0)
        {
            bannerIndicator.removeAllViews();
            bannerDots = new ImageView[banners.size()];
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtils.dpToPx(5.0F), 0, 0, 0);
            for (int i = 0; i < banners.size(); i++)
            {
                ImageView imageView = new ImageView(rootView.getContext());
                imageView.setLayoutParams(params);
                bannerDots[i] = imageView;
                if (i == 0)
                    bannerDots[i].setImageResource(R.drawable.icon_patient_mainpage_banner_select);
                else
                    bannerDots[i].setImageResource(R.drawable.icon_patient_mainpage_banner_unselect);
                bannerIndicator.addView(bannerDots[i]);
            }
            // Returns the pager to page 0 so the selected dot matches the page shown.
            bannerPager.setCurrentItem(0);
            bannerDots[0].setEnabled(true);
            // Replaces the listener set in initHeadView with a fresh one.
            bannerPager.setOnPageChangeListener(new BannerPageChangeListener());
        }
        else
            bannerIndicator.removeAllViews();
    }

    // 初始化滚动图焦点
    private void initMatchDots()
    {
        // Same as initBannerDots, but for the match pager and its own drawables.
        if (matches != null && matches.size() > 0)
        {
            matchIndicator.removeAllViews();
            matchDots = new ImageView[matches.size()];
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtils.dpToPx(5.0F), 0, 0, 0);
            for (int i = 0; i < matches.size(); i++)
            {
                ImageView imageView = new ImageView(rootView.getContext());
                imageView.setLayoutParams(params);
                matchDots[i] = imageView;
                if (i == 0)
                    matchDots[i].setImageResource(R.drawable.icon_firstpage_newmatch_viewpage_select);
                else
                    matchDots[i].setImageResource(R.drawable.icon_firstpage_newmatch_viewpage_unselect);
                matchIndicator.addView(matchDots[i]);
            }
            matchPager.setCurrentItem(0);
            matchDots[0].setEnabled(true);
            matchPager.setOnPageChangeListener(new MatchPageChangeListener());
        }
        else
            matchIndicator.removeAllViews();

    }

    // 轮播图动画效果
    class BannerPageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int arg0){}

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2){}

        @Override
        public void onPageSelected(int arg0)
        {
            // Repaints every dot: the selected page gets the selected drawable and all others the
            // unselected one. With 3 banners and page 2 selected, dots 0 and 1 are unselected and
            // dot 2 is selected. This relies on bannerDots having banners.size() entries.
            for (int i = 0; i < banners.size(); i++)
            {
                if (i == arg0)
                    bannerDots[i].setImageResource(R.drawable.icon_patient_mainpage_banner_select);
                else
                    bannerDots[i].setImageResource(R.drawable.icon_patient_mainpage_banner_unselect);
            }
        }
    }

    // 轮播图动画效果
    class MatchPageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int arg0){}

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2){}

        @Override
        public void onPageSelected(int arg0)
        {
            // Same repaint as the banner listener, using matchDots, which must have matches.size()
            // entries.
            for (int i = 0; i < matches.size(); i++)
            {
                if (i == arg0)
                    matchDots[i].setImageResource(R.drawable.icon_firstpage_newmatch_viewpage_select);
                else
                    matchDots[i].setImageResource(R.drawable.icon_firstpage_newmatch_viewpage_unselect);
            }
        }
    }

    // 按钮点击事件监听
    @Override
    public void onClick(View v)
    {
        // The dispatchTabData branches cast the context to MainPageActivity, so they need that
        // activity as host.
        switch (v.getId())
        {
        case R.id.layout_tacticsCommend:
        case R.id.btn_moreRecommend:
            ((MainPageActivity)rootView.getContext()).dispatchTabData(1, 1, 0);
            break;
        case R.id.layout_calculate:
            ((MainPageActivity)rootView.getContext()).dispatchTabData(4, 1, 10000);
            break;
        case R.id.layout_analysefame:
            intent = new Intent();
            intent.setClass(rootView.getContext(), AnalystListActivity.class);
            rootView.getContext().startActivity(intent);
            break;
        case R.id.layout_infor:
            intent = new Intent();
            intent.setClass(rootView.getContext(), InformationListActivity.class);
            rootView.getContext().startActivity(intent);
            break;
        case R.id.btn_moreMatch:
            ((MainPageActivity)rootView.getContext()).dispatchTabData(3, 1, 0);
            break;
        // Opens the same screen as layout_infor.
        case R.id.btn_allInformation:
            intent = new Intent();
            intent.setClass(rootView.getContext(), InformationListActivity.class);
            rootView.getContext().startActivity(intent);
            break;
        case R.id.btn_firstpage_buyRecord:
            // Purchase records open only for a positive user id; otherwise a login prompt appears.
            if (AppApplication.consumer.getUserId() > 0)
            {
                intent = new Intent();
                intent.setClass(rootView.getContext(), MePager_BuyRecordctivity.class);
                rootView.getContext().startActivity(intent);
            } else
                AppUtils.showLoginDialog(rootView.getContext(), "你还没有登录呢，是否前往登录？", 20);
            break;
        default:
            break;
        }
    }

    // 各种列表适配器事件监听
    @Override
    public void onItemAction(int type, int position)
    {
        // Type codes from the adapters: 0 opens a recommendation, 1 buys one, 6 is an analyst cell
        // and 23 opens an information item; any other type is ignored.
        switch (type)
        {
        // 推荐详情
        case 0:
            intent = new Intent();
            // Only the recommendation id is passed on, inside a RecommendDetails extra.
            RecommendDetails rd = new RecommendDetails();
            rd.setPloyId(ploys.get(position).getPloyId());
            intent.putExtra("RecommendDetails", rd);
            intent.setClass(rootView.getContext(), RecommendPage_RecommendDetailsActivity.class);
            rootView.getContext().startActivity(intent);
            break;
        // 购买推荐
        case 1:
            // A user id of 0 gets the login dialog, a positive id gets a purchase confirmation,
            // and a negative id goes straight to LoginActivity.
            if (AppApplication.consumer.getUserId() == 0)
            {
                AppUtils.showLoginDialog(rootView.getContext(), "你还没有登录呢，是否前往登录？", 20);
            } else if (AppApplication.consumer.getUserId() > 0)
            {
                final ConfirmDialog dialog = new ConfirmDialog(rootView.getContext());
                dialog.setTitle((String) null);
                dialog.setMessageColor(R.color.black_191a1f);
                dialog.setMessage("确定购买该推荐吗?");
                dialog.setRightTextColor(R.color.green_47c881);
                dialog.setRightText("确定");
                dialog.setRightClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                        // Stored before buyPloy so the purchase callback can match the returned id
                        // against it.
                        pendingPloy = ploys.get(position);
                        buyPloy(ploys.get(position).getPloyId());
                    }
                });
                dialog.show();
            }
            else
            {
                intent = new Intent();
                intent.setClass(rootView.getContext(), LoginActivity.class);
                rootView.getContext().startActivity(intent);
            }
            break;
        // 分析师
        case 6:
            intent = new Intent();
            // A position past the end of the list, or the placeholder with user id -1, opens
            // AnalystListActivity for that ball type (1 football, 2 basketball); any other cell
            // opens the analyst's page. With 7 football analysts plus the placeholder, tapping
            // position 7 opens the list.
            if (((RadioButton)rootView.findViewById(R.id.rb_football)).isChecked()){
                if (position >= footballAnalysts.size() || footballAnalysts.get(position).getUserId() == -1){
                    intent.putExtra("ball_type", 1);
                    intent.setClass(rootView.getContext(), AnalystListActivity.class);
                    rootView.getContext().startActivity(intent);
                }else{
                    intent.putExtra("user_id", footballAnalysts.get(position).getUserId());
                    intent.setClass(rootView.getContext(), RecommendPage_AnalystMainPageActivity.class);
                    rootView.getContext().startActivity(intent);
                }
            }else{
                if (position >= basketballAnalysts.size() || basketballAnalysts.get(position) == null ||
                        basketballAnalysts.get(position).getUserId() == -1){
                    intent.putExtra("ball_type", 2);
                    intent.setClass(rootView.getContext(), AnalystListActivity.class);
                    rootView.getContext().startActivity(intent);
                }else{
                    intent.putExtra("user_id", basketballAnalysts.get(position).getUserId());
                    intent.setClass(rootView.getContext(), RecommendPage_AnalystMainPageActivity.class);
                    rootView.getContext().startActivity(intent);
                }
            }
            break;
        // 资讯详情
        case 23:
            intent = new Intent();
            // The information item's id is the only extra passed to the detail screen.
            intent.putExtra("id", informations.get(position).getId());
            intent.setClass(rootView.getContext(), InformationDetailActivity.class);
            rootView.getContext().startActivity(intent);
            break;
        }
    }

    // 购买策略
    private void buyPloy(int ployId){
        // A new PloyBuyer is made for each purchase, and its result returns through onSuccess(int)
        // or onError2.
        PloyBuyer buyer = new PloyBuyer(rootView.getContext());
        buyer.setListener(this);
        buyer.buy(AppApplication.consumer.getToken(), ployId);
    }

    // 推荐列表刷新
    @Override
    public void onRefresh()
    {
        // A pull gesture reloads the whole index, not just the recommendations.
        requestIndexData();
    }

    // 赛事关注监听
    public void requestFollow(int followId, int followType, NewMatchMessage match)
    {
        // Signed-out users get the login prompt; a null match sends nothing. The loading dialog is
        // created once and reused.
        if (AppApplication.consumer.getUserId() <= 0)
            AppUtils.showLoginDialog(rootView.getContext(), "你还没有登录呢，是否前往登录？", 20);
        else
        {
            if (match == null) return;
            if (loadingDialog == null) loadingDialog = new LoadingDialog(rootView.getContext(), false);
            selectedMatch = match;
            loadingDialog.setMessage("请稍后...");
            loadingDialog.show();
            ArrayMap<String, Object> map = new ArrayMap<>(4);
            map.put("token", AppApplication.consumer.getToken());
            map.put("ball_id", match.getBallId());
            // followId is sent as ball_type; followType 1 follows and 2 unfollows, and other
            // values send no request.
            map.put("ball_type", followId);
            if (followType == 1)
                requestClient.sendPost(careUrl, map);
            else if (followType == 2)
                requestClient.sendPost(unfollowUrl, map);
        }
    }

    // 回调处理
    @Override
    public void onSuccess(String task, String url, String json)
    {
        // The dialog is dismissed first because follow requests show it, and any reply ends that
        // wait.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // On a non-1 result code, only index replies change the layers: with no recommendations
        // the data-error layer is shown; in every case the pull refresh is finished.
        if (ResponseHandler.handleResultCode(rootView.getContext(), json) != 1)
        {
            ToastUtils.showToast(ResponseHandler.getErrorMessage(json));
            if (!url.contains(indexUrl)) return;
            if (ploys.isEmpty())
            {
                layerLayout.showDataError();
                pullRefreshLayout.refreshComplete();
            }
            else
                pullRefreshLayout.refreshComplete();
            return;
        }
        if (url.contains(indexUrl))
        {
            layerLayout.showContent();
            pullRefreshLayout.refreshComplete();

            // All six lists are cleared before parsing because parseIndexData appends.
            ploys.clear();
            banners.clear();
            footballAnalysts.clear();
            basketballAnalysts.clear();
            informations.clear();
            matches.clear();
            parseIndexData(json);
            recommendAdapter.notifyDataSetChanged();
            // 轮播图区域
            setBannerData();
            // 分析师区域
            setAnalystData();
            // 赛事区域
            setMatchData();
            // 动态区域
            setInformationData();
            // The cache is written only when recommendations exist. Without them, the recommend
            // block is hidden if any other section has data, and the no-data layer is shown if
            // none does. For example, a reply with 3 banners and no recommendations hides the
            // recommend block and is not cached.
            if (ploys != null && !ploys.isEmpty())
            {
                recommendLayout.setVisibility(View.VISIBLE);
                dataCache.saveJson("firstPageIndex", json);
            }
            else if ((banners != null && !banners.isEmpty()) || (matches != null && !matches.isEmpty()) ||
                        (footballAnalysts != null && !footballAnalysts.isEmpty()) || (informations != null && !informations.isEmpty())){
                recommendLayout.setVisibility(View.GONE);
            }
            else
                layerLayout.showNoData();
        }
        else if (url.contains(careUrl))
        {
            ToastUtils.showToast("关注成功");
            // Following stores 1 and unfollowing stores 2 on the selected match; the page is saved
            // because setMatchData resets the pager to page 0.
            selectedMatch.setIsCare(1);
            int p = matchPager.getCurrentItem();
            setMatchData();
            matchPager.setCurrentItem(p);
        }
        else if (url.contains(unfollowUrl))
        {
            ToastUtils.showToast("取消关注成功");
            selectedMatch.setIsCare(2);
            int p = matchPager.getCurrentItem();
            setMatchData();
            matchPager.setCurrentItem(p);
        }
    }

    @Override
    public void onFailure(String task, String url, RequestFailureCode code)
    {
        // Only index failures change the layers, and only when no recommendations are on screen: a
        // connection failure shows the network-error layer, whose retry runs refreshData, and any
        // other code shows the data-error layer, whose retry requests directly.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        AppUtils.showRequestError(code);
        if (!url.contains(indexUrl)) return;
        if (ploys.isEmpty())
        {
            switch (code){
                case NETWORK_CONNECT_FAILURE:
                    layerLayout.showNetworkError();
                    break;
                default:
                    layerLayout.showDataError();
                    break;
            }
            pullRefreshLayout.refreshComplete();
        }
        else
            pullRefreshLayout.refreshComplete();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, final int checkedId)
    {
        // Reads the group's checked id rather than the checkedId argument; an unknown id leaves
        // the grid unchanged.
        switch (group.getCheckedRadioButtonId())
        {
        case R.id.rb_football:
            analystAdapter = new AnalystGridAdapter(rootView.getContext(), footballAnalysts, this);
            analystGridView.setAdapter(analystAdapter);
            break;
        case R.id.rb_basketball:
            analystAdapter = new AnalystGridAdapter(rootView.getContext(), basketballAnalysts, this);
            analystGridView.setAdapter(analystAdapter);
            break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads when needRefresh was set while the fragment was not visible.
        if (needRefresh){
            refreshData();
            needRefresh = false;
        }
    }

    @Override
    public void onDestroy()
    {
        // Drops pending banner messages and posted runnables so the handler does not touch views
        // after the fragment is destroyed.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onSuccess(int ploy_id)
    {
        ToastUtils.showToast("购买成功");
        // The item is updated only when the returned id matches pendingPloy: its order id is set
        // to 100 and its sell total rises by one, for example from 12 to 13, before the list is
        // redrawn.
        if (pendingPloy != null && pendingPloy.getPloyId() == ploy_id)
        {
            pendingPloy.setOrderId(100);
            pendingPloy.setSellTotal(pendingPloy.getSellTotal() + 1);
            recommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError2(int ploy_id, String message)
    {
        // Only the message is shown; pendingPloy and the list stay unchanged.
        ToastUtils.showToast(message);
    }

    // 创建Handler对象，处理线程之间的通信
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            case 0:
                // Message 0 resets the pull-refresh layout.
                pullRefreshLayout.resetRefresh();
                break;
            // Advances one page and wraps at the end; with 3 banners the order is 0, 1, 2, 0. Each
            // message schedules the next, so one chain runs until removeCallbacksAndMessages
            // clears it.
            case bannerMessageWhat:
                // Returning here skips rescheduling, which ends the rotation chain.
                if (bannerPager == null || banners == null) return;
                int position = bannerPager.getCurrentItem();
                if (position < banners.size() - 1)
                    position++;
                else
                    position = 0;
                bannerPager.setCurrentItem(position);
                if (handler != null)
                    handler.sendEmptyMessageDelayed(bannerMessageWhat, bannerIntervalMs);
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
}
