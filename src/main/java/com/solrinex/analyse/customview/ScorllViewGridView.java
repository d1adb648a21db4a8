/*
 * A GridView that reports the full height of all its rows rather than a height limited by its
 * parent, so it does not scroll on its own.
 */
package com.solrinex.analyse.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ScorllViewGridView extends GridView {

	public ScorllViewGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScorllViewGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ScorllViewGridView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 高度按内容全部展开
		int maxHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		// The shifted MAX_VALUE is the largest size a MeasureSpec can carry; with AT_MOST the grid
		// sums its row heights.
		super.onMeasure(widthMeasureSpec, maxHeight);
	}

}
