/*
 * Binds each FootballMatch_DXPOdds entry to a recycled row of seven text cells: a company name and
 * six over/under values. Each odds value is shown as given unless it is null or exactly the text
 * "0.00", in which case a dash placeholder appears. Child views are cached in a ViewHolder stored
 * as the view's tag. A tap on the row reports action 0 and its position to the listener.
 */
package com.solrinex.analyse.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.bean.FootballMatch_DXPOdds;

import java.util.ArrayList;

/** 赛事页面adapter */
public class DxpOddsAdapter extends BaseAdapter{

	/**
	 * Kept by reference and read on every getCount and getView call, so list changes need a
	 * data-changed notification to show.
	 */
	private ArrayList<FootballMatch_DXPOdds> items; //数据集合
	private Context context; //上下文
	/**
	 * May be null; the row click tests for that.
	 */
	private OnItemActionListener listener;

	/** 数据项维护构造 */
	public DxpOddsAdapter(ArrayList<FootballMatch_DXPOdds> items, Context context, OnItemActionListener listener) {
		this.items = items;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	/**
	 * Binds one over/under odds row. The top cells hold the live over, line and under, and the
	 * bottom cells hold the initial over, line and under.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();

			// Inflated with a null parent, so the root's XML layout parameters are not resolved
			// against the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.itemview_footballmatchdetails_odds_dxp, null);

			viewHolder.layoutDxp = convertView.findViewById(R.id.layout_dxp);

			viewHolder.tvOdds011 = convertView.findViewById(R.id.tv_011);
			viewHolder.tvOdds013 = convertView.findViewById(R.id.tv_013);
			viewHolder.tvOdds014 = convertView.findViewById(R.id.tv_014);
			viewHolder.tvOdds015 = convertView.findViewById(R.id.tv_015);
			viewHolder.tvOdds023 = convertView.findViewById(R.id.tv_023);
			viewHolder.tvOdds024 = convertView.findViewById(R.id.tv_024);
			viewHolder.tvOdds025 = convertView.findViewById(R.id.tv_025);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The company name is shown as it is, with no placeholder for null or zero.
		viewHolder.tvOdds011.setText(items.get(position).getCompanyName());
		// Null is tested before equals to avoid calling it on null. Only the exact string "0.00"
		// counts as empty: for example, "2.5" is shown, while "0.00" becomes the dash.
		if(items.get(position).getLiveOver() != null && !items.get(position).getLiveOver().equals("0.00")) {
			viewHolder.tvOdds013.setText(items.get(position).getLiveOver());
		}else {
			viewHolder.tvOdds013.setText("——");
		}
		if(items.get(position).getLiveLine() != null && !items.get(position).getLiveLine().equals("0.00")) {
			viewHolder.tvOdds014.setText(items.get(position).getLiveLine());
		}else {
			viewHolder.tvOdds014.setText("——");
		}
		if(items.get(position).getLiveUnder() != null && !items.get(position).getLiveUnder().equals("0.00")) {
			viewHolder.tvOdds015.setText(items.get(position).getLiveUnder());
		}else {
			viewHolder.tvOdds015.setText("——");
		}
		// Initial values follow the same rule. Both branches set the text, so recycled rows never
		// keep a stale value.
		if(items.get(position).getInitialOver() != null && !items.get(position).getInitialOver().equals("0.00")) {
			viewHolder.tvOdds023.setText(items.get(position).getInitialOver());
		}else {
			viewHolder.tvOdds023.setText("——");
		}
		if(items.get(position).getInitialLine() != null && !items.get(position).getInitialLine().equals("0.00")) {
			viewHolder.tvOdds024.setText(items.get(position).getInitialLine());
		}else {
			viewHolder.tvOdds024.setText("——");
		}
		if(items.get(position).getInitialUnder() != null && !items.get(position).getInitialUnder().equals("0.00")) {
			viewHolder.tvOdds025.setText(items.get(position).getInitialUnder());
		}else {
			viewHolder.tvOdds025.setText("——");
		}

		// Re-attached each bind so the captured position matches the row's current item.
		viewHolder.layoutDxp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onItemAction(0, position);
				}
			}
		});

		return convertView;
	}

	/**
	 * Names mirror the layout ids tv_011 to tv_025 used to find these views.
	 */
	private class ViewHolder{
		private LinearLayout layoutDxp;
		private TextView tvOdds011, tvOdds013, tvOdds014, tvOdds015;
		private TextView tvOdds023, tvOdds024, tvOdds025;
	}

}
