/*
 * Shared tap callback, through which the adapters report an action code together with the item
 * position.
 */
package com.solrinex.analyse.adapter;

/**
 * 列表条目的点击回调：action 区分条目上被点的控件，position 是条目的位置
 */
public interface OnItemActionListener {

	void onItemAction(int action, int position);
}
