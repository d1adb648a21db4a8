package com.solrinex.analyse.customview.wheelview;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据适配器
 */
public abstract class WheelViewAdapter
{
    /**
     * 条目数
     */
    public abstract int getItemsCount();

    /**
     * 第index项的视图,convertView可复用
     */
    public abstract View getItemView(int index, View convertView, ViewGroup parent);
}
