/*
 * Shows the caller's list of keyword strings, one per row, and reports a tap on any row as action
 * 3 with its position; the caller then looks up the keyword in its own list. The list is held by
 * reference, so appending to it or clearing it, followed by notifyDataSetChanged, refreshes the
 * rows.
 */
package com.solrinex.analyse.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;

import java.util.ArrayList;

/**
 * 搜索历史记录的适配器：点击一条记录时回调 action 3
 */
public class HistoryKeywordAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> keywords;
	private OnItemActionListener listener;

	public HistoryKeywordAdapter(Context context, ArrayList<String> keywords, OnItemActionListener listener) {
		this.context = context;
		this.keywords = keywords;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled view is passed in; a reused row keeps its inflated
			// views, and only its text and listener are rebound below.
			convertView = LayoutInflater.from(context).inflate(R.layout.itemview_search_historykeyword, null);
		}
		((TextView) convertView.findViewById(R.id.tv_keyword)).setText(keywords.get(position));
		// Replaced on every getView, so a recycled row reports its current position and not the
		// one it first had.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemAction(3, position);
			}
		});
		return convertView;
	}
}
