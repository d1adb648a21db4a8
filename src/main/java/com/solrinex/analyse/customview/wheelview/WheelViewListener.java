/*
 * WheelView calls each added listener when a scroll starts and again once it snaps to a row.
 */
package com.solrinex.analyse.customview.wheelview;

/**
 * 滚轮滚动监听
 */
public interface WheelViewListener
{
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
