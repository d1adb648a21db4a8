/*
 * An ExpandableListView that measures itself at the full height of all its expanded content
 * instead of a height limited by its parent.
 */
package com.solrinex.analyse.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ScorllExpandableListView extends ExpandableListView {
	public ScorllExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScorllExpandableListView(Context context) {
		super(context);
	}

	public ScorllExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度按内容全部展开
		int maxHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// AT_MOST with a size this large lets the list measure every child and report their total
		// height; MAX_VALUE >> 2 is the largest size the spec's size bits hold.
		super.onMeasure(widthMeasureSpec, maxHeight);
	}
}
