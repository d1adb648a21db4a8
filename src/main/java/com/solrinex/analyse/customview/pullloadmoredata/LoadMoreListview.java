/*
 * A ListView that adds a footer holder and listens to its own scrolling to ask a listener for the
 * next page. When the last row comes into view, or scrolling stops at the bottom, it posts a task
 * that calls triggerLoadMore. The load starts only when loading is enabled, more data remains, no
 * load is running, a listener is set and the adapter has rows. The caller then reports the result
 * with stopLoadMore, the failure method or the no-more-data method, and each of these clears the
 * loading flag. Until one of them runs, no further load starts. A data set observer hides the
 * footer while the adapter is empty.
 */
package com.solrinex.analyse.customview.pullloadmoredata;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solrinex.analyse.customview.LoadMoreFooter;

/**
 * 滚动到底部加载更多
 * 添加footerview,滚动到底部时触发加载,加载失败后也可以点击或再次滑动触发
 */
public class LoadMoreListview extends ListView implements AbsListView.OnScrollListener{
	private ListAdapter adapter;
	private boolean pullLoadEnabled;
	private FrameLayout footerContainer;
	private LoadMoreFooter loadMoreFooter;
	private boolean hasMoreData;
	private boolean loading=false;
	private boolean loadFailed=false;//失败后等用户再次滑动或点击才重试
	private OnLoadMoreListener loadMoreListener;

	public LoadMoreListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	public LoadMoreListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	private void initViews(Context context){
		footerContainer = new FrameLayout(context);
		loadMoreFooter=new LoadMoreFooter(context);
		// The holder is added as a non-selectable footer and stays empty until
		// setPullLoadEnable(true) puts the footer view into it, so turning loading off only has to
		// empty the holder.
		addFooterView(footerContainer, null, false);
		setOnScrollListener(this);
	}

	/**
	 * The observer reads the adapter field, so setAdapter assigns that field before it registers
	 * the observer and calls onChanged once to set the first visibility.
	 */
	private DataSetObserver footerObserver=new DataSetObserver() {
		@Override
		public void onChanged() {
			//列表为空时隐藏footer
			loadMoreFooter.getView().setVisibility(adapter.getCount()==0 ? View.GONE : View.VISIBLE);
		}
	};

	@Override
	public void setAdapter(ListAdapter adapter) {
		if(this.adapter !=null){
			this.adapter.unregisterDataSetObserver(footerObserver);
		}
		this.adapter=adapter;
		if(adapter !=null){
			adapter.registerDataSetObserver(footerObserver);
			footerObserver.onChanged();
		}
		super.setAdapter(adapter);
	}

	public void setListViewLoadMoreListener(OnLoadMoreListener listener){
		loadMoreListener=listener;
	}

	/**
	 * 开启或关闭加载更多,开启时认为还有更多数据
	 */
	public void setPullLoadEnable(boolean b){
		if(b){
			if(!pullLoadEnabled){
				pullLoadEnabled=true;
				footerContainer.removeAllViews();
				footerContainer.addView(loadMoreFooter.getView());
				// Loading can be turned on before any adapter is set; a null adapter then counts
				// as empty and the footer stays hidden.
				loadMoreFooter.getView().setVisibility(adapter ==null || adapter.getCount()==0 ? View.GONE : View.VISIBLE);
				// Turning loading on from off always starts again with hasMoreData true. Calling
				// it while loading is already on resets nothing.
				resetLoadMore();
			}
		}else{
			if(pullLoadEnabled){
				pullLoadEnabled=false;
				footerContainer.removeAllViews();
			}
		}
	}

	/**
	 * 本页加载完成,恢复显示加载更多
	 */
	public void stopLoadMore(){
		loading=false;
		loadFailed=false;
		loadMoreFooter.showLoadMore();
	}
	public void loadMoreComplete(){
		stopLoadMore();
	}

	/**
	 * 刷新第一页后恢复初始状态:还有更多数据,显示加载更多
	 */
	public void resetLoadMore(){
		hasMoreData=true;
		stopLoadMore();
	}
	public void resetFooter(){
		resetLoadMore();
	}
	public void resetLoadMoreView(){
		resetLoadMore();
	}

	/**
	 * 设置显示加载失败后,重新加载的提示文字,点击footer重试
	 */
	public void setShowLoadMoreFailHintAndTryAgainView(String errorText){
		loading=false;
		// While loadFailed is set, the posted scroll task does nothing. A tap on the footer or a
		// new touch scroll clears it.
		loadFailed=true;
		loadMoreFooter.showErrorWithRetry(new OnClickListener() {
			public void onClick(View v) {
				loadFailed=false;
				triggerLoadMore();
			}
		}, errorText);
	}

	/**
	 * 设置显示没有更多数据的文字,之后不再加载,直到重新开启
	 */
	public void setNoMoreDateNeedLoad(String messageText){
		loading=false;
		loadMoreFooter.showMessage(messageText);
		// With hasMoreData false, triggerLoadMore does nothing until resetLoadMore runs or loading
		// is turned off and on again.
		hasMoreData=false;
	}

	private void triggerLoadMore(){
		// This check is the only guard against a second load, because the scroll task may be
		// posted many times while the footer stays in view.
		if(pullLoadEnabled && hasMoreData && !loading && loadMoreListener !=null && adapter !=null && adapter.getCount()>0){
			loading=true;
			loadMoreFooter.showLoading();
			loadMoreListener.onLoadMore();
		}
	}

	public interface OnLoadMoreListener{
		void onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//用户再次滑动时允许重试失败的页,停在底部时加载
		if(scrollState==OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			loadFailed=false;
		}else if(scrollState==OnScrollListener.SCROLL_STATE_IDLE && getLastVisiblePosition()>=getCount()-1){
			post(scrollEndTask);
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//footer(最后一项)出现时加载下一页;onScroll可能在布局中调用,故延后执行
		if(!loadFailed && !loading && firstVisibleItem+visibleItemCount>=totalItemCount){
			post(scrollEndTask);
		}
	}
	private Runnable scrollEndTask=new Runnable() {
		public void run() {
			// loadFailed is checked again because a failure can be reported between posting the
			// task and running it.
			if(!loadFailed){
				triggerLoadMore();
			}
		}
	};
}
