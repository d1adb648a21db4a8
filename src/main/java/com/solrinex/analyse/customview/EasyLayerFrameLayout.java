/*
 * Lays a full-size state page (loading, data error, network error or no data) over the children
 * the layout already holds, and removes it again with showContent. Each show method first calls
 * setChildrenVisible(false), which removes any overlay still recorded in childIndex and hides the
 * children, then adds its own overlay as the last child and stores that index. The four overlay
 * views are inflated on first use and kept, so the setters for retry listeners, hint image and
 * hint text work whether they are called before or after the page is shown.
 */
package com.solrinex.analyse.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinex.analyse.R;

/**
 * 占位页面的切换，自定义的Layout
 */
public class EasyLayerFrameLayout extends FrameLayout {

	private LayoutInflater inflater;
	private ImageView loadingIcon;
	private View loadingView;
	private View dataErrorView;
	private View networkErrorView;
	private View noDataView;
	private Animation loadingAnimation;
	private Context context;
	/**
	 * Index of the overlay added by a show method, or -1 when none is attached.
	 */
	private int childIndex = -1;

	public EasyLayerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public EasyLayerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public EasyLayerFrameLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		inflater = LayoutInflater.from(context);
		// Runs from the constructor, before any XML children are added, so it only resets the
		// overlay state.
		showContent();
	}

	/**
	 * 显示加载中的视图
	 */
	public void showLoading() {
		setChildrenVisible(false);
		// The child count before adding is the index the overlay will take as the last child.
		childIndex = getChildCount();
		if (loadingView == null) {
			// Inflated without a parent, so the root's layout params are ignored; addView supplies
			// MATCH_PARENT in both directions.
			loadingView = inflater.inflate(R.layout.attach_public_loading, null);
			loadingIcon = loadingView.findViewById(R.id.iv_loadAction);
			// A linear interpolator makes the spinner turn at a steady speed.
			loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotat_pullrefresh);
			LinearInterpolator lin = new LinearInterpolator();
			loadingAnimation.setInterpolator(lin);
			loadingIcon.setAnimation(loadingAnimation);
		} else {
			// On later calls the same animation is cleared and attached to the icon again.
			loadingIcon.clearAnimation();
			loadingIcon.setAnimation(loadingAnimation);
		}
		addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * 显示数据错误的视图
	 */
	public void showDataError() {
		setChildrenVisible(false);
		childIndex = getChildCount();
		if (dataErrorView == null) {
			dataErrorView = inflater.inflate(R.layout.attach_public_getdataerror, null);
		}
		addView(dataErrorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * 显示网络错误的视图
	 */
	public void showNetworkError() {
		setChildrenVisible(false);
		childIndex = getChildCount();
		if (networkErrorView == null) {
			networkErrorView = inflater.inflate(R.layout.attach_public_networkerror, null);
		}
		addView(networkErrorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * 显示没有数据的视图
	 */
	public void showNoData() {
		setChildrenVisible(false);
		childIndex = getChildCount();
		if (noDataView == null) {
			noDataView = inflater.inflate(R.layout.attach_public_nodatabase, null);
		}
		addView(noDataView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * 显示结果
	 */
	public void showContent() {
		// Removes the overlay and makes the children visible again.
		setChildrenVisible(true);
	}

	/**
	 * 设置获取数据错误页面的按钮方法
	 * 
	 * @param clickListener
	 *            监听器
	 */
	public void setGetDataErrorView(OnClickListener clickListener) {
		// The view is inflated here if needed so the listener is kept for later showDataError
		// calls; a null listener leaves the button untouched.
		if (dataErrorView == null) {
			dataErrorView = inflater.inflate(R.layout.attach_public_getdataerror, null);
		}
		if (clickListener != null) {
			Button btn = dataErrorView.findViewById(R.id.btn_noDataRefresh);
			btn.setOnClickListener(clickListener);
		}
	}

	/**
	 * 设置网络异常页面的重新加载点击事件
	 */
	public void setNetWorkErrorView(OnClickListener clickListener) {
		if (networkErrorView == null) {
			networkErrorView = inflater.inflate(R.layout.attach_public_networkerror, null);
		}
		if (clickListener != null) {
			Button btn = networkErrorView.findViewById(R.id.btn_netWorkErrorRefresh);
			btn.setOnClickListener(clickListener);
		}
	}

	/**
	 * 设置无数据时显示的页面
	 * 
	 * @param view
	 *            自定义的视图
	 */
	public void setNoDataShowView(View view) {
		// A null view falls back to a freshly inflated default page.
		if (view == null) {
			noDataView = inflater.inflate(R.layout.attach_public_nodatabase, null);
		} else {
			noDataView = view;
		}
	}

	/**
	 * 设置无数据时的提示语与提示图片
	 * 
	 * @param resId
	 *            图片id
	 * @param noDataHint
	 *            提示语
	 */
	public void setNoDataHint(int resId, String noDataHint) {
		if (noDataView == null) {
			noDataView = inflater.inflate(R.layout.attach_public_nodatabase, null);
		}
		// A resource id of zero or less, or a null hint, leaves the current image or text
		// unchanged.
		if (resId > 0) {
			ImageView iv = noDataView.findViewById(R.id.iv_noDataBase);
			iv.setImageResource(resId);
		}
		if (noDataHint != null) {
			TextView tv = noDataView.findViewById(R.id.tv_noDataHint);
			tv.setText(noDataHint);
		}
	}

	/**
	 * 设置是否显示底层视图
	 * 
	 * @param enable
	 *            是否显示底层视图
	 */
	synchronized private void setChildrenVisible(boolean enable) {
		// Removing the recorded overlay first keeps at most one overlay attached, even when two
		// show methods are called in a row.
		if (childIndex != -1) {
			removeViewAt(childIndex);
			childIndex = -1;
		}
		if (enable) {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(View.VISIBLE);
			}
		} else {
			// INVISIBLE hides the children but keeps their layout space.
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loading animation and drops the loading view, which showLoading inflates again.
		// The error and no-data views stay, with the listeners and hints that callers set once.
		if (loadingAnimation != null) {
			loadingView.clearAnimation();
			loadingAnimation.cancel();
			loadingAnimation = null;
		}
		loadingView = null;
		super.onDetachedFromWindow();
	}
}
