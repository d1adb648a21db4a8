/*
 * Shows one paged list of analysts for the ball and view type given to setBallGameType, and lets
 * the user open an analyst's page or subscribe and unsubscribe. Every request goes through one
 * HttpSender that calls back into this fragment, and onSuccess and onFailure tell list, subscribe
 * and unsubscribe replies apart by their url. The list is fetched from page 1 on each resume or
 * pull-refresh, and later pages are appended on load-more. PageInfo holds the current page and a
 * loading flag that blocks a second list request while one is pending. parseAnalysts turns a reply
 * into items and copies the server's pagination into PageInfo, which then decides whether
 * load-more stays on.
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
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_AnalystMainPageActivity;
import com.solrinex.analyse.adapter.AnalystListAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Ananlyst;
import com.solrinex.analyse.bean.BallGameType;
import com.solrinex.analyse.bean.PageInfo;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.customview.pullloadmoredata.LoadMoreListview;
import com.solrinex.analyse.customview.pullloadmoredata.LoadMoreListview.OnLoadMoreListener;
import com.solrinex.analyse.customview.pullrefreshview.DefaultPullRefreshLayout;
import com.solrinex.analyse.customview.pullrefreshview.DefaultPullRefreshLayout.PullRefreshListener;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.HttpSender.ResultCallback;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalystListFragment extends Fragment
        implements OnItemActionListener,OnLoadMoreListener,PullRefreshListener,ResultCallback {
    private View rootView ;
    private DefaultPullRefreshLayout refreshLayout ;
    private EasyLayerFrameLayout easyLayout ;
    private LoadMoreListview listView ;

    /**
     * Current page, page size, total count and an in-flight flag for list requests; pages start at
     * 1, and a failed load-more steps the page back so the retry asks for the same page again.
     */
    private PageInfo pagination ;

    private AnalystListAdapter listAdapter ;
    private LoadingDialog loadingDialog ;

    private Ananlyst selectedAnalyst ;		//点击到的分析师
    /**
     * These paths are matched by substring against the reply url in onSuccess and onFailure, so
     * none of the three may contain another.
     */
    private String listUrl = "/Lottery/analystsList.html" ;
    private String subscribeUrl = "/User/subscribeAnalyst.html" ;
    private String unsubscribeUrl = "/User/unSubscribeAnalyst.html" ;

    private BallGameType ballGameType ;		//分析师专家列表类型(全部 高命中 ...)
    /**
     * Built with this fragment as its callback, so list, subscribe and unsubscribe replies all
     * arrive in onSuccess or onFailure.
     */
    private HttpSender httpRequest = new HttpSender(this) ;
    /**
     * The adapter reads this same list instance; it is cleared and refilled in place and then
     * notifyDataSetChanged is called, so the adapter never needs a new list.
     */
    private List<Ananlyst> analysts = new ArrayList<>() ;
    /**
     * Follower count of the tapped analyst, copied in onItemAction and used as the base for the
     * plus or minus one after a subscribe or unsubscribe reply.
     */
    private int careCount ;

    /**
     * Must be called before the fragment resumes, because requestAnalystList and parseAnalysts
     * read ballGameType without a null check.
     */
    public void setBallGameType(BallGameType ballGameType) {
        this.ballGameType = ballGameType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_analyst_list_basketball,container,false) ;
        // A fresh PageInfo for each created view, so a recreated view starts again from page 1
        // with no request marked as loading.
        pagination = new PageInfo() ;
        initViews() ;
        listAdapter = new AnalystListAdapter(rootView.getContext(),analysts,this) ;
        listView.setAdapter(listAdapter);
        return rootView ;
    }

    private void initViews(){
        refreshLayout = rootView.findViewById(R.id.frl_analystList_basketball) ;
        easyLayout = rootView.findViewById(R.id.easyLayout_basketball) ;
        listView = rootView.findViewById(R.id.basketball_analystList) ;

        // The data-error retry shows the loading layer first; the network-error retry below sends
        // the request without it.
        easyLayout.setGetDataErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyLayout.showLoading();
                requestAnalystList();
            }
        });

        easyLayout.setNetWorkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAnalystList();
            }
        });

        // Load-more starts on; onSuccess turns it off when the first page is already the last one.
        listView.setPullLoadEnable(true);
        listView.setListViewLoadMoreListener(this);
        refreshLayout.setRefreshListener(this,listView);
    }

    /**request the basketball_analystList*/
    private void requestAnalystList(){
        ArrayMap<String,Object> params = new ArrayMap<>(4);
        params.put("token", AppApplication.consumer.getToken()) ;
        params.put("ball_type",ballGameType.getBallType()) ;
        params.put("view_type",ballGameType.getViewType());
        params.put("page",pagination.getPage());
        // Set before sending and cleared only in the list branches of onSuccess and onFailure, so
        // onLoadMore and onRefresh start no second list request meanwhile.
        pagination.setLoading(true);
        httpRequest.sendPost(listUrl, params) ;
    }

    @Override
    public void onLoadMore() {
        // While a list request is pending the page is not advanced; the footer shows a wait hint
        // instead.
        if (pagination.isLoading()){
            listView.setShowLoadMoreFailHintAndTryAgainView("--请稍后--");
        }else{
            // The page moves on before the request; onSuccess then overwrites it with the server's
            // page, and a failure steps it back by one.
            pagination.setPage(pagination.getPage()+1);
            requestAnalystList();
        }
    }

    @Override
    public void onRefresh() {
        if (pagination.isLoading()){
            // Only the refresh gesture is closed; the pending request is left to finish.
            refreshLayout.finishRefresh();
        }else{
            pagination.setPage(1);
            requestAnalystList();
        }
    }

    @Override
    public void onSuccess(String requestTag, String url, String response) {
        // Result code 1 means success; any other code goes through the failure branch and returns
        // early.
        int resultCode = ResponseHandler.handleResultCode(rootView.getContext(),response) ;
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();    //订阅请求也走此回调，先关闭加载框
        if (resultCode != 1){
            if (url.contains(listUrl)){
                pagination.setLoading(false);
                if (pagination.getPage() == 1){
                    refreshLayout.finishRefresh();
                    easyLayout.showDataError();
                }else{
                    // Rolls the page back so the next load-more asks for the same page: page 3
                    // fails, the page becomes 2, and the retry moves it to 3 again.
                    pagination.setPage(pagination.getPage() - 1);
                    listView.setShowLoadMoreFailHintAndTryAgainView("加载失败,请重试");
                }
            }else{
                // A subscribe or unsubscribe failure only shows the server's message and leaves
                // the analyst's state as it was.
                String errorMsg = ResponseHandler.getErrorMessage(response) ;
                ToastUtils.showToast(errorMsg);
            }
            return;     //失败时不再执行下面的成功处理
        }

        if (url.contains(listUrl)){     //获取列表数据
            pagination.setLoading(false);
            if (pagination.getPage() == 1){
                refreshLayout.finishRefresh();
                easyLayout.showContent();
            }else{
                listView.stopLoadMore();
            }
            // parseAnalysts also rewrites pagination with the server's page, size and total, so
            // the page checks below use those values.
            List<Ananlyst> newDatas = parseAnalysts(response) ;
            // An empty later page changes nothing; only an empty first page swaps in the no-data
            // view.
            if (newDatas == null || newDatas.isEmpty()){
                if (pagination.getPage() == 1){
                    easyLayout.setNoDataShowView(createEmptyView());
                    easyLayout.showNoData();
                }
            }else{
                // Page 1 replaces the list, and later pages append to it.
                if (pagination.getPage() == 1) analysts.clear();
                analysts.addAll(newDatas);
                listAdapter.notifyDataSetChanged();
                // hasMore is judged from the pagination just parsed; on the last page the footer
                // says there is no more, or, when page 1 is already the last, load-more is turned
                // off entirely.
                if (!pagination.hasMore()){
                    if (pagination.getPage() > 1){
                        listView.setNoMoreDateNeedLoad("---没有更多的数据---");
                    }else{
                        listView.setPullLoadEnable(false);
                    }
                }else{
                    // A first page with more to come turns load-more back on and resets the
                    // footer, undoing a no-more state left by an earlier pass.
                    if (pagination.getPage() == 1){
                        listView.setPullLoadEnable(true);
                        listView.resetLoadMoreView();
                    }
                }
            }
        }else if (url.contains(unsubscribeUrl)){	//取消关注
            // The tapped item is updated locally instead of reloading the list, e.g. a careCount
            // of 10 becomes 9 here, or 11 after subscribing.
            selectedAnalyst.setSubscribeStatus(2);	  //1:关注   2:未关注
            selectedAnalyst.setCareCount(careCount-1);	//关注人数
            listAdapter.notifyDataSetChanged();
            ToastUtils.showToast("取消订阅成功");
        }else if (url.contains(subscribeUrl)){		//关注分析师
            selectedAnalyst.setSubscribeStatus(1);	  //1:关注   2:未关注
            selectedAnalyst.setCareCount(careCount+1);	//关注人数
            listAdapter.notifyDataSetChanged();
            ToastUtils.showToast("订阅成功");
        }
    }

    /**
     * The view type picks which is filled: userScore for types 0 and 1, redCount for 2 and
     * careCount for 3.
     */
    private List<Ananlyst> parseAnalysts(String response){
        List<Ananlyst> parseOut = new ArrayList<>() ;
        try {
            JSONObject root = new JSONObject(response);
            // getJSONArray and the getInt and getString calls throw on a missing or mistyped key;
            // the catch then returns the items parsed so far, and pagination is not updated.
            JSONArray dataAy = root.getJSONArray("list");
            Ananlyst ananlyst ;
            if (dataAy != null && dataAy.length() > 0){
                JSONObject obj ;
                for (int i=0;i<dataAy.length();i++){
                    obj = dataAy.getJSONObject(i) ;
                    ananlyst = new Ananlyst() ;
                    // Each item records which view type filled it, since only one of score, red
                    // count or care count is set.
                    ananlyst.setViewType(ballGameType.getViewType());
                    ananlyst.setId(obj.getInt("user_id"));
                    switch (ballGameType.getViewType()){
                        case 0:
                        case 1:
                            ananlyst.setUserScore(obj.getString("user_score")) ;
                            break;
                        case 2:
                            ananlyst.setRedCount(obj.getInt("red_count")) ;
                            break;
                        case 3:
                            ananlyst.setCareCount(obj.getInt("care_count")) ;
                            break;
                        default:
                    }
                    ananlyst.setPhoto(obj.getString("user_avatar"));
                    ananlyst.setName(obj.getString("user_real_name"));
                    ananlyst.setSubscribeStatus(obj.getInt("is_subscribe"));  //1--已关注、2--未关注
                    ananlyst.setPloyCount(obj.getInt("ploy_count"));
                    parseOut.add(ananlyst);
                }
            }
            //分页
            JSONObject extraObj = root.getJSONObject("extra") ;
            JSONObject pagObj = extraObj.getJSONObject("pagination") ;

            int allCount = pagObj.getInt("total") ;
            int everyCount = pagObj.getInt("size") ;
            int pageIndex = pagObj.getInt("page") ;		//从1开始
            // The server's page number replaces the page that was requested locally.
            pagination.setPage(pageIndex);
            pagination.setPerPage(everyCount);
            pagination.setAllCount(allCount);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseOut ;
    }

    @Override
    public void onFailure(String requestTag, String url, RequestFailureCode cause) {
        // Unlike onSuccess, a first-page failure here keeps an already filled list on screen and
        // shows the error layer only when nothing is listed.
        AppUtils.showRequestError(cause);
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();

        if (url.contains(listUrl)){
            pagination.setLoading(false);
            if (pagination.getPage() == 1){
                refreshLayout.finishRefresh();
                if (analysts.isEmpty())
                    easyLayout.showDataError();
            }else{
                pagination.setPage(pagination.getPage()-1);
                listView.setShowLoadMoreFailHintAndTryAgainView("加载失败,请重试");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests page 1 again on every resume, so the list is replaced rather than appended to.
        // The loading layer appears only when nothing is listed yet.
        pagination.setPage(1);
        if (analysts != null && analysts.size() > 0) {

            requestAnalystList();
        }
        else {
            easyLayout.showLoading();
            requestAnalystList();
        }
    }

    @Override
    public void onItemAction(int type, int position) {
        // position indexes analysts directly, so it must come from the adapter built over this
        // same list.
        selectedAnalyst = analysts.get(position) ;
        // Only the view type 3 list carries care_count.
        if (ballGameType.getViewType() == 3) careCount = selectedAnalyst.getCareCount();
        // Action 1 unsubscribes and action 2 subscribes, which maps to requestSubscribe types 2
        // and 1.
        switch (type){
            case 0:		//点击条目
                Intent intent = new Intent(rootView.getContext(), RecommendPage_AnalystMainPageActivity.class) ;
                intent.putExtra("user_id", selectedAnalyst.getId());
                startActivity(intent);
                break;
            case 1:		//取消订阅
                // A user id above 0 counts as logged in; otherwise the login screen opens with
                // requestCode 2 and no request is sent.
                if (AppApplication.consumer.getUserId() > 0)		//用户已登录
                {
                    requestSubscribe(2, selectedAnalyst.getId());
                } else				//用户未登录，先login
                {
                    intent = new Intent() ;
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClass(rootView.getContext(), LoginActivity.class) ;
                    intent.putExtra("requestCode", 2) ;
                    startActivity(intent);
                }
                break;
            case 2:		//订阅
                if (AppApplication.consumer.getUserId() > 0)		//用户已登录
                {
                    requestSubscribe(1, selectedAnalyst.getId());
                } else				//用户未登录，先login
                {
                    intent = new Intent() ;
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClass(rootView.getContext(), LoginActivity.class) ;
                    intent.putExtra("requestCode", 2) ;
                    startActivity(intent);
                }
                break;
        }
    }

    /**type:1--订阅，2--取消订阅*/
    private void requestSubscribe(int type , int userId){
        // The dialog is built once and reused; onSuccess and onFailure dismiss it when the reply
        // arrives.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(rootView.getContext()) ;
        loadingDialog.setMessage("请稍等...");
        loadingDialog.show();

        ArrayMap<String,Object> params = new ArrayMap<>(4) ;
        params.put("token", AppApplication.consumer.getToken()) ;
        params.put("user_id", userId) ;
        if (type == 1){
            httpRequest.sendPost(subscribeUrl, params);
        }else if (type == 2){
            httpRequest.sendPost(unsubscribeUrl, params);
        }
    }

    private View createEmptyView(){
        // A new empty view is inflated for each empty first page and handed to the layer.
        View emptyView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_recommend_page_nodate,null);
        TextView noDateTv = emptyView.findViewById(R.id.tv_noDate_text) ;
        noDateTv.setText("暂无相关篮球分析师") ;
        return emptyView ;
    }
}
