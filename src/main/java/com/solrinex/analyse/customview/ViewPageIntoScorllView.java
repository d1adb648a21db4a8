/*
 * A ScrollView that logs touch-down, move and up events under the "test" tag and then hands each
 * event to the standard ScrollView handling, so scrolling behaves as in the base class.
 */
package com.solrinex.analyse.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.solrinex.analyse.util.LogUtils;

public class ViewPageIntoScorllView extends ScrollView {

	public ViewPageIntoScorllView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ViewPageIntoScorllView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			LogUtils.logWithTag("test", "111MotionEvent.ACTION_DOWN" + "========" + getHeight());
			LogUtils.logWithTag("test", "111MotionEvent.ACTION_DOWN");
			break;
		case MotionEvent.ACTION_MOVE:
		    LogUtils.logWithTag("test", "1111MotionEvent.ACTION_MOVE");
		case MotionEvent.ACTION_UP:
			LogUtils.logWithTag("test", "111111MotionEvent.ACTION_UP");
			break;
		}
		// The event always reaches super and its result is returned; the logging above never
		// consumes anything.
		return super.onTouchEvent(ev);
	
	}

}
