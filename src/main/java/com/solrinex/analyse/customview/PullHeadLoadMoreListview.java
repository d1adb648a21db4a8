/*
 * A ListView that loads more rows when scrolled to its top, showing LoadMoreFooter's row in a
 * container added as the first header. setPullLoadEnable(true) registers this view as its own
 * scroll listener; an idle stop with the header or first row on top calls triggerLoadMore, which
 * shows the loading state, sets loading and calls the listener. The host then ends the load with
 * finishLoadMore, the failure method or the no-more-data method, each clearing loading. In the
 * failure state a tap on the row calls triggerLoadMore directly.
 */
package com.solrinex.analyse.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 滚动到顶部加载更多
 * 添加headerview,滚动到顶部时触发加载,加载失败后也可以点击触发
 */
public class PullHeadLoadMoreListview extends ListView implements AbsListView.OnScrollListener{
	private ListAdapter adapter;
	private boolean pullLoadEnabled;
	private Context context;
	private FrameLayout footerContainer;
	private int firstVisibleItem;
	/**
	 * Public, so callers can restyle the row directly.
	 */
	public LoadMoreFooter loadMoreFooter;
	private boolean hasMoreData;
	private PullHeadLoadMoreListener loadMoreListener;
	private RetryClickListener retryListener;
	private boolean loading=false;

	public PullHeadLoadMoreListview(Context context) {
		super(context);
		this.context=context;
		initViews();
	}
	public PullHeadLoadMoreListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();
	}
	public PullHeadLoadMoreListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initViews();
	}
	private void initViews(){
		footerContainer = new FrameLayout(context);
		loadMoreFooter=new LoadMoreFooter(context);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The container is added as a header before super.setAdapter, so it is index 0 and the
		// first data row is index 1.
		addHeaderView(footerContainer);
		this.adapter=adapter;
		super.setAdapter(adapter);
	}
	
	public void setListViewPullHeadLoadMoreListener(PullHeadLoadMoreListener listener){
		loadMoreListener=listener;
		// Until this is called the retry listener is null, so the error row cannot be tapped.
		retryListener=new RetryClickListener();
	}
	
	public void setPullLoadEnable(boolean b){
		if(b){
			// Only a false-to-true change acts, so the header content is not added twice, and
			// hasMoreData is reset only on that change.
			if(!pullLoadEnabled){
				pullLoadEnabled=true;
				setOnScrollListener(this);
				footerContainer.removeAllViews();
				footerContainer.addView(loadMoreFooter.getView());
				// With no rows the load row stays hidden; a touch scroll shows it once rows exist.
				if(adapter ==null || adapter.getCount()==0){
					loadMoreFooter.getView().setVisibility(View.GONE);
				}
				hasMoreData=true;//开启时将hasmoredata设为true
			}
		}else{
			if(pullLoadEnabled){
				pullLoadEnabled=false;
				setOnScrollListener(null);
				footerContainer.removeAllViews();
			}
		}
	}
	
	public void setPullLoadTextSize(int sp){
		if(loadMoreFooter !=null){
			loadMoreFooter.setHintTextSize(sp);
		}
	}
	/**
	 * 加载完成,恢复显示默认的加载更多内容
	 */
	public void finishLoadMore(){
		loading=false;
		loadMoreFooter.showLoadMore();
		if(adapter ==null || adapter.getCount()==0){
			loadMoreFooter.getView().setVisibility(View.GONE);
		}
	}
	/**
	 * 设置显示加载失败后,重新加载的提示文字
	 */
	public void setShowLoadMoreFailHintAndTryAgainView(String errorText){
		// Pull loading stays enabled, so an idle stop at the top still retries while hasMoreData
		// holds, and a later setPullLoadEnable(false) still turns it off.
		loading=false;//重设加载更多标志
		showLoadFailure(errorText);

	}
	/**
	 * 设置显示没有更多数据的文字
	 */
	public void setNoMoreDateNeedLoad(String messageText){
		loading=false;
		if(pullLoadEnabled){
			loadMoreFooter.showMessage(messageText);
		}
		// Set even when pull loading is off; only a later setPullLoadEnable(false) then true makes
		// loading possible again.
		hasMoreData=false;
	}
	
	private void triggerLoadMore(){
		if(hasMoreData){
			// With an empty adapter nothing loads; the row is just hidden.
			if(adapter == null || adapter.getCount() == 0){
				loadMoreFooter.getView().setVisibility(View.GONE);
			}else{
				if(loadMoreFooter.getView().getVisibility() != View.VISIBLE){
					loadMoreFooter.getView().setVisibility(View.VISIBLE);
				}
				showLoadingFooter();
				// Without a listener the loading text still shows but loading stays false, so the
				// next idle stop at the top runs this again.
				if(loadMoreListener !=null){
					loading=true;
					loadMoreListener.onLoadMore();
				}
			}
		}
		
	}
	private void showLoadingFooter() {
		loadMoreFooter.showLoading();
	}
	
	private void showLoadFailure(String errorInfo) {
		loadMoreFooter.showErrorWithRetry(retryListener,errorInfo);
	}
	
	private class RetryClickListener implements OnClickListener{
		public void onClick(View v) {
			triggerLoadMore();
		}
	}
	public interface PullHeadLoadMoreListener{
		void onLoadMore();
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            // Index 0 is the header and 1 the first row, so a value of 0 or 1 means the top is in
            // view; the loading flag keeps a pending load from starting twice.
            if(firstVisibleItem<=1&&!loading){
            	triggerLoadMore();
            }
            break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 开始滚动
            // Shows a row hidden while the list was empty, once the user starts dragging and rows
            // exist.
            if (adapter !=null && adapter.getCount()>0) {
                if (loadMoreFooter.getView().getVisibility()==View.GONE) {
                    loadMoreFooter.getView().setVisibility(View.VISIBLE);
                }
            }
            break;
        }
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem=firstVisibleItem;
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
}
