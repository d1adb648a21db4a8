/*
 * A LoadMoreListview that replaces the height spec in onMeasure so it measures as tall as all its
 * rows and can sit inside a scrolling parent.
 */
package com.solrinex.analyse.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.solrinex.analyse.customview.pullloadmoredata.LoadMoreListview;

/**
 * 首页列表
 */
public class FirstPage_ListView extends LoadMoreListview {

	public FirstPage_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FirstPage_ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 展开全部高度，便于嵌套在滚动视图中
		super.onMeasure(widthMeasureSpec, 
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

}
