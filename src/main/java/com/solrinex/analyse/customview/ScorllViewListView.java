/*
 * A ListView sized to the full height of its rows, which also lets its ancestors intercept touch
 * again on each intercept check.
 */
package com.solrinex.analyse.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScorllViewListView extends ListView {

	public ScorllViewListView(Context context) {
		super(context);
	}

	public ScorllViewListView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScorllViewListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Clears any earlier disallow request, so a scrolling parent can take over the gesture;
		// assumes the view is attached and has a parent.
		getParent().requestDisallowInterceptTouchEvent(false);
		
		return super.onInterceptTouchEvent(ev);

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {

		// 高度按内容全部展开
		int maxHeight = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		// AT_MOST with the largest spec size makes the list measure all children and report their
		// summed height.
		super.onMeasure(widthMeasureSpec, maxHeight);  

	}

}
