/*
 * A ViewPager that, on each move, compares the finger's y with the y at touch-down and asks its
 * parent to stop or resume intercepting touches, then always hands the event to ViewPager's own
 * handling. lastTouchY is the only state; it is set on ACTION_DOWN and read on ACTION_MOVE.
 */
package com.solrinex.analyse.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solrinex.analyse.util.LogUtils;

public class HorizontalInnerViewPager extends ViewPager {
    private float lastTouchY=0;
    public HorizontalInnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // getAction keeps the pointer-index bits, so multi-pointer down and up events fall through
        // every case.
        int action=event.getAction();

        switch (action){
            case MotionEvent.ACTION_DOWN:
                lastTouchY=event.getY();
                LogUtils.logWithTag("test","MotionEvent.ACTION_DOWN");
                break;

            case MotionEvent.ACTION_MOVE:
                float moveY=Math.abs(event.getY()-lastTouchY);
                LogUtils.logWithTag("test","MotionEvent.ACTION_MOVE"+moveY);
                // Any vertical drift at all disallows parent interception; only a move with
                // exactly zero drift re-allows it.
                if(moveY>0){
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    LogUtils.logWithTag("test","MotionEvent.ACTION_UP");
                }else {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    LogUtils.logWithTag("test","MotionEvent.ACTION_UP");
                }
                break;

            case MotionEvent.ACTION_UP:
                LogUtils.logWithTag("test","MotionEvent.ACTION_UP");
                break;
        }

        // Returning ViewPager's own result keeps normal paging and its consumption rules.
        return super.onTouchEvent(event);
    }
}
