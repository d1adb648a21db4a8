/*
 * Shows a paged list of analysts for one game type, with pull-to-refresh, load-more paging and
 * subscribe or unsubscribe actions on each row. requestAnalysts posts the token, ball type, view
 * type and current page, and onSuccess and onFailure tell responses apart by checking which path
 * the response URL contains. The shared PageInfo holds the page number and a loading flag:
 * onLoadMore and onRefresh start no request while the flag is set, and each list response, success
 * or failure, clears it. setGameType must be called before the fragment resumes, because
 * requestAnalysts and parseAnalysts read gameType. A row action stores the tapped analyst in
 * selectedAnalyst so that the later subscribe response can update that row in place.
 */
package com.solrinex.analyse.activity.firstpage.analyst;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_AnalystMainPageActivity;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.adapter.AnalystListAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Ananlyst;
import com.solrinex.analyse.bean.BallGameType;
import com.solrinex.analyse.bean.PageInfo;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.customview.pullloadmoredata.LoadMoreListview;
import com.solrinex.analyse.customview.pullrefreshview.DefaultPullRefreshLayout;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 足球分析师列表
 */
public class AnalystListFragment2 extends Fragment implements OnItemActionListener, LoadMoreListview.OnLoadMoreListener,
        DefaultPullRefreshLayout.PullRefreshListener, HttpSender.ResultCallback {

    /**
     * Inflated in onCreateView; its context is used for the adapter, the loading dialog, the empty
     * view and every Intent built here.
     */
    private View rootView;

    // 下拉刷新
    private DefaultPullRefreshLayout refreshLayout;
    /**
     * Switches between the loading, content, no-data, data-error and network-error layers around
     * the list.
     */
    private EasyLayerFrameLayout emptyLayer;

    /**
     * onSuccess and onFailure match a response to its request with url.contains on these paths, so
     * each path must stay distinct from the others.
     */
    private String analystListUrl = "/Lottery/analystsList.html";
    private String subscribeUrl = "/User/subscribeAnalyst.html";
    private String unsubscribeUrl = "/User/unSubscribeAnalyst.html";

    private LoadMoreListview analystListView;
    // 定义ListView要显示的数据
    private List<Ananlyst> analysts = new ArrayList<>();
    // 请求数据对象
    private HttpSender requestHelper = new HttpSender(this);
    private AnalystListAdapter adapter;
    //网络请求对话框
    private LoadingDialog loadingDialog;
    //分页信息
    private PageInfo paging;


    /**
     * Set by onItemAction and read when a subscribe or unsubscribe response arrives, so it must
     * still point to the tapped row at that time.
     */
    private Ananlyst selectedAnalyst;
    private BallGameType gameType;
    /**
     * Holds the care count captured at the last tap in view type 3; the subscribe responses add or
     * subtract one from it.
     */
    private int careCount;

    /**
     * Supplies the ball type and view type sent with each list request and used by parseAnalysts
     * to choose which score field to fill.
     */
    public void setGameType(BallGameType gameType) {
        this.gameType = gameType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with attachToRoot false keeps the root's layout params without
        // adding the view twice.
        rootView = inflater.inflate(R.layout.fragment_analyst_list_football, container, false);
        // The fragment object can outlive its view, so rows from an earlier view are dropped and
        // paging restarts from a fresh PageInfo.
        if (analysts != null && analysts.size() > 0) {
            analysts.clear();
        }
        paging = new PageInfo();
        initViews();
        // The adapter gets the same analysts list object, so changing the list and calling
        // notifyDataSetChanged is enough to redraw.
        adapter = new AnalystListAdapter(rootView.getContext(), analysts, this);
        analystListView.setAdapter(adapter);
        return rootView;
    }

    // 初始化控件
    private void initViews() {
        refreshLayout = rootView.findViewById(R.id.frl_analystList_football);
        emptyLayer = rootView.findViewById(R.id.easyLayout_football);
        analystListView = rootView.findViewById(R.id.football_analystList);

        // 设置获取数据失败时点击事件监听器
        emptyLayer.setGetDataErrorView(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The data-error retry shows the loading layer first; the network-error retry
                // below only resends. Both request the page currently stored in paging.
                emptyLayer.showLoading();
                requestAnalysts();
            }
        });

        // 设置无网络时点击事件监听器
        emptyLayer.setNetWorkErrorView(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                requestAnalysts();
            }
        });

        // 需要给ListView添加监听器以实现滑到底端自动请求下一页数据的功能
        analystListView.setPullLoadEnable(true);
        analystListView.setListViewLoadMoreListener(this);

        // 给下拉刷新控件设置监听器
        refreshLayout.setRefreshListener(this, analystListView);
    }

    // 请求分析师列表
    private void requestAnalysts() {
        // Capacity 4 matches the four parameters put below.
        ArrayMap<String, Object> params = new ArrayMap<String, Object>(4);
        params.put("token", AppApplication.consumer.getToken());
        params.put("ball_type", gameType.getBallType());
        params.put("view_type", gameType.getViewType());
        params.put("page", paging.getPage());
        // The flag is set before sending so that a load-more or refresh arriving before the
        // response is turned away.
        paging.setLoading(true);
        requestHelper.sendPost(analystListUrl, params);
    }

    // 加载更多回调
    @Override
    public void onLoadMore() {
        // While a request is in flight the page is not advanced, so two pages are never requested
        // at once from here.
        if (paging.getLoading()) {
            analystListView.setShowLoadMoreFailHintAndTryAgainView("--请稍后--");
        } else {
            // The page is raised before the request; a failed response steps it back, for example
            // 3 to 4, then back to 3 on failure.
            paging.setPage(paging.getPage() + 1);
            requestAnalysts();
        }
    }

    // 头部下拉刷新回调
    @Override
    public void onRefresh() {
        if (paging.getLoading()) {
            // A refresh during a request only ends the refresh animation and sends nothing.
            refreshLayout.refreshComplete();
        } else {
            // Page 1 makes onSuccess clear the old rows before adding the new ones.
            paging.setPage(1);
            requestAnalysts();
        }
    }

    @Override
    public void onSuccess(String tag, String url, String msg) {
        // A result code of 1 is treated as success; any other code takes the error branch below.
        int code = ResponseHandler.handleResultCode(rootView.getContext(), msg);
        // The dialog is only shown by sendFollowRequest, but it is dismissed on any response.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // On a list error, page 1 shows the data-error layer, and later pages step the page back
        // and show a retry hint. Subscribe errors only toast the server message.
        if (code != 1) {
            if (url.contains(analystListUrl)) {
                this.paging.setLoading(false);
                if (this.paging.getPage() == 1) {
                    refreshLayout.refreshComplete();
                    emptyLayer.showDataError();
                } else {
                    this.paging.setPage(this.paging.getPage() - 1);
                    analystListView.setShowLoadMoreFailHintAndTryAgainView("加载失败,请重试");
                }
                return;
            } else {
                ToastUtils.showToast(ResponseHandler.getErrorMessage(msg));
                return;
            }
        }
        if (url.contains(analystListUrl)) {
            paging.setLoading(false);
            // This test uses the requested page; parseAnalysts below then overwrites the page with
            // the one the server reports.
            if (paging.getPage() == 1) {
                refreshLayout.refreshComplete();
                emptyLayer.showContent();
            } else {
                analystListView.loadMoreComplete();
            }
            // Besides the rows, parseAnalysts stores the server's page, size and total in paging,
            // which the hasMore check below reads.
            List<Ananlyst> tempDatas = parseAnalysts(msg);
            if (tempDatas == null || tempDatas.isEmpty()) {
                // An empty later page leaves the rows already shown in place; only an empty first
                // page switches to the no-data view.
                if (paging.getPage() == 1) {
                    emptyLayer.setNoDataShowView(createEmptyView());
                    emptyLayer.showNoData();
                }
                return;
            }
            // Page 1 replaces the rows and later pages append, so a refresh never mixes old and
            // new pages.
            if (paging.getPage() == 1) {
                analysts.clear();
            }
            analysts.addAll(tempDatas);
            adapter.notifyDataSetChanged();
            // 没有更多页时停止加载更多
            if (!paging.hasMore()) {
                // The last page after paging shows an end-of-list footer; a single page with
                // nothing more turns load-more off altogether.
                if (paging.getPage() > 1) {
                    analystListView.setNoMoreDateNeedLoad("---没有更多的数据---");
                } else {
                    analystListView.setPullLoadEnable(false);
                }
            } else {
                // A first page with more pages turns load-more back on and resets its footer,
                // undoing an end state left by an earlier refresh.
                if (paging.getPage() == 1) {
                    analystListView.setPullLoadEnable(true);
                    analystListView.resetLoadMoreView();
                }
            }

        } else if (url.contains(unsubscribeUrl)) {
            // Status 2 marks unsubscribed and 1 subscribed; the row is updated locally from
            // careCount, so with careCount 10 an unsubscribe shows 9 and a subscribe shows 11,
            // without reloading the list.
            selectedAnalyst.setSubscribeStatus(2);
            selectedAnalyst.setCareCount(careCount - 1);
            adapter.notifyDataSetChanged();
            ToastUtils.showToast("取消订阅成功");
        } else if (url.contains(subscribeUrl)) {
            selectedAnalyst.setSubscribeStatus(1);
            selectedAnalyst.setCareCount(careCount + 1);
            adapter.notifyDataSetChanged();
            ToastUtils.showToast("订阅成功");
        }
    }

    /*
     * 解析分析师列表
     */

    private List<Ananlyst> parseAnalysts(String msg) {
        // A missing key or wrong type throws and is caught, so the rows parsed before the failing
        // entry are returned and paging keeps its old values.
        List<Ananlyst> dataList = new ArrayList<Ananlyst>();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONArray datas = jsonObject.getJSONArray("list");
            if (datas != null && datas.length() > 0) {
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject data = datas.getJSONObject(i);
                    Ananlyst analyst = new Ananlyst();

                    // The switch picks the field that is filled by view type: user_score for
                    // types 0 and 1, red_count for 2, and care_count for 3.
                    analyst.setViewType(gameType.getViewType());
                    analyst.setId(data.getInt("user_id"));
                    switch (gameType.getViewType()) {
                        case 0:
                            analyst.setUserScore(data.getString("user_score"));
                            break;
                        case 1:
                            analyst.setUserScore(data.getString("user_score"));
                            break;
                        case 2:
                            analyst.setRedCount(data.getInt("red_count"));
                            break;
                        case 3://关注
                            analyst.setCareCount(data.getInt("care_count"));
                            break;
                        default:
                            break;
                    }
                    analyst.setPhoto(data.getString("user_avatar"));
                    analyst.setName(data.getString("user_real_name"));
                    analyst.setSubscribeStatus(data.getInt("is_subscribe"));
                    analyst.setPloyCount(data.getInt("ploy_count"));

                    dataList.add(analyst);
                }
            }
            // Pagination is read only after every row parsed; setPage replaces the requested page
            // with the page the server reports.
            JSONObject extra = jsonObject.getJSONObject("extra");
            JSONObject pageInfo = extra.getJSONObject("pagination");
            int allCount = pageInfo.getInt("total");
            int perPage = pageInfo.getInt("size");
            int page = pageInfo.getInt("page");
            this.paging.setPage(page);
            this.paging.setPerPage(perPage);
            this.paging.setAllCount(allCount);

        } catch (Exception e) {
            // The exception is only printed; callers see a short or empty list and treat an empty
            // list as no data.
            e.printStackTrace();
        }
        return dataList;
    }

    @Override
    public void onFailure(String tag, String url, RequestFailureCode status) {
        // The dialog is dismissed here as well, so a failed subscribe request does not leave it on
        // screen.
        AppUtils.showRequestError(status);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (url.contains(analystListUrl)) {
            paging.setLoading(false);
            if (paging.getPage() == 1) {
                refreshLayout.refreshComplete();
                // A failed refresh keeps the rows already shown and only shows the data-error
                // layer when the list is empty.
                if (analysts.isEmpty()) {
                    emptyLayer.showDataError();
                }
            } else {
                // Steps the page back so the next load-more asks for the same page again.
                paging.setPage(paging.getPage() - 1);
                analystListView.setShowLoadMoreFailHintAndTryAgainView("加载失败,请重试");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-requests page 1, which replaces the rows. The loading layer is shown
        // only when the list is still empty.
        paging.setPage(1);
        if (analysts != null && analysts.size() > 0) {
            requestAnalysts();
        } else {
            emptyLayer.showLoading();
            requestAnalysts();
        }
    }


    @Override
    public void onItemAction(int which, int position) {
        // position indexes the same list the adapter draws, so it matches the tapped row.
        selectedAnalyst = analysts.get(position);

        // care_count is filled only in view type 3, so the count is captured only there.
        if (gameType.getViewType() == 3) {
            careCount = selectedAnalyst.getCareCount();
        }
        switch (which) {
            // which 0 opens the analyst's page, 1 unsubscribes and 2 subscribes.
            case 0: //分析师主页
                Intent it = new Intent(rootView.getContext(),
                        RecommendPage_AnalystMainPageActivity.class);
                it.putExtra("user_id", selectedAnalyst.getId());
                startActivity(it);
                break;
            case 1: //取消订阅
                // A user id above zero is taken as logged in; otherwise the login screen opens
                // with requestCode 2 and no request is sent.
                if (AppApplication.consumer.getUserId() > 0) {
                    sendFollowRequest(2, selectedAnalyst.getId());
                } else {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(rootView.getContext(), LoginActivity.class);
                    intent.putExtra("requestCode", 2);
                    startActivity(intent);
                }
                break;
            case 2: //订阅
                if (AppApplication.consumer.getUserId() > 0) {
                    sendFollowRequest(1, selectedAnalyst.getId());
                } else {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(rootView.getContext(), LoginActivity.class);
                    intent.putExtra("requestCode", 2);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is created once, reused, and dismissed in onSuccess or onFailure. Action 1 posts
     * to subscribeUrl and 2 to unsubscribeUrl, the only values onItemAction passes.
     */
    private void sendFollowRequest(int action, int analystId) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(rootView.getContext());
        }
        loadingDialog.setMessage("请稍等...");
        loadingDialog.show();

        ArrayMap<String, Object> params = new ArrayMap<String, Object>(4);
        params.put("token", AppApplication.consumer.getToken());
        params.put("user_id", analystId);

        if (action == 1) {
            requestHelper.sendPost(subscribeUrl, params);
        } else if (action == 2) {
            requestHelper.sendPost(unsubscribeUrl, params);
        }

    }

    private View createEmptyView() {
        // Built afresh each time a first page comes back empty; it is inflated without a parent
        // because the empty layer adds it.
        View emptyView = LayoutInflater.from(rootView.getContext())
                        .inflate(R.layout.view_recommend_page_nodate, null);
        TextView nodateTextView = emptyView.findViewById(R.id.tv_noDate_text);
        nodateTextView.setText("暂无相关足球分析师");
        return emptyView;
    }


}
