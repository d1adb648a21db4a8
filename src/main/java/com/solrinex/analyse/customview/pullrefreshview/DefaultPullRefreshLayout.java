/*
 * A vertical LinearLayout that puts a zero-height text header first and grows it as the user drags
 * downward. onInterceptTouchEvent takes the gesture once a downward move passes the touch slop
 * while canPull holds, and onTouchEvent then sizes the header to half the finger's travel.
 * Reaching refreshHeight calls autoRefresh on release, or during the move when pullToRefresh is
 * set. The refreshing flag then blocks new pulls until finishRefresh or one of its aliases
 * collapses the header.
 */
package com.solrinex.analyse.customview.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新布局
 * 包裹列表,列表在顶部时下拉,顶部出现提示,拉过一定距离松开(或setPullToRefresh(true)时拉到即)触发刷新
 */
public class DefaultPullRefreshLayout extends LinearLayout {
	private TextView headerView;
	private int refreshHeight;//触发刷新的下拉距离
	private int touchSlop;
	private ListView listView;
	private PullRefreshListener refreshListener;
	private boolean pullToRefresh=false;//true:拉到距离即刷新,false:松开后刷新
	private boolean refreshEnabled=true;
	private boolean refreshing=false;
	private float downY;

	public DefaultPullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// This is 50 dp; at density 2 it is 100 px, which takes 200 px of finger travel because
		// onTouchEvent halves the distance.
		refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setTextColor(0xff757783);
		// At index 0 with height 0, the header takes no space above the wrapped list until it is
		// pulled.
		addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setRefreshListener(PullRefreshListener listener, ListView listView){
		this.refreshListener=listener;
		this.listView=listView;
	}
	public void setOnPullRefreshListener(PullRefreshListener listener, ListView listView){
		setRefreshListener(listener, listView);
	}
	public void setPullRefreshListener(PullRefreshListener listener, ListView listView){
		setRefreshListener(listener, listView);
	}
	public void init(PullRefreshListener listener, ListView listView){
		setRefreshListener(listener, listView);
	}

	public void setPullToRefresh(boolean pullToRefresh){
		this.pullToRefresh=pullToRefresh;
	}
	public void setRefreshEnabled(boolean enabled){
		this.refreshEnabled=enabled;
	}

	/**
	 * 显示刷新头并回调onRefresh
	 */
	public void autoRefresh(){
		// This guard makes sure onRefresh is called once per refresh, even though the move handler
		// can reach autoRefresh on every event past the threshold.
		if(refreshing){
			return;
		}
		refreshing=true;
		setHeaderHeight(refreshHeight);
		headerView.setText("正在刷新...");
		if(refreshListener !=null){
			refreshListener.onRefresh();
		}
	}

	/**
	 * 刷新结束,收起刷新头
	 */
	public void finishRefresh(){
		refreshing=false;
		setHeaderHeight(0);
	}
	public void refreshComplete(){
		finishRefresh();
	}
	public void refreshFailed(){
		finishRefresh();
	}
	public void resetRefresh(){
		finishRefresh();
	}

	private boolean canPull(){
		// A list that cannot scroll up is at its top. With no list registered, the layout treats
		// the content as always at the top.
		return refreshEnabled && !refreshing && (listView==null || !listView.canScrollVertically(-1));
	}

	private void setHeaderHeight(int height){
		LayoutParams params=(LayoutParams)headerView.getLayoutParams();
		// Dragging back above the start point gives a negative distance, which is clamped to 0
		// here.
		params.height=Math.max(height, 0);
		headerView.setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down position is taken here because the down event normally goes to the child.
			// The move check and onTouchEvent both measure from this position.
			downY=ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			//列表已在顶部且向下拉时,由本布局处理
			return ev.getY()-downY>touchSlop && canPull();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(refreshing){
			return false;
		}
		// Halving the travel gives the pull resistance; for example, a finger moved 120 px gives a
		// header 60 px tall.
		int distance=(int)((ev.getY()-downY)/2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY=ev.getY();
			return canPull();
		case MotionEvent.ACTION_MOVE:
			// After autoRefresh sets refreshing, later events in the same gesture return false at
			// the first check and leave the header at refreshHeight.
			if(pullToRefresh && distance>=refreshHeight){
				autoRefresh();
			}else{
				setHeaderHeight(distance);
				headerView.setText(distance>=refreshHeight ? "松开刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
			if(distance>=refreshHeight){
				autoRefresh();
			}else{
				setHeaderHeight(0);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			setHeaderHeight(0);
			return true;
		}
		return true;
	}

	public interface PullRefreshListener{
		void onRefresh();
	}
}
