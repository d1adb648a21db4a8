/*
 * Shows a grid of coin packs, each with its recharge amount and coin count, and marks one cell as
 * selected. getView draws the cell at selectedIndex as selected, and a tap reports action 1 with
 * its position to the listener. The caller chooses the new index, passes it to setSelectedIndex,
 * and must then refresh the adapter for the highlight to move, because the setter only stores the
 * value.
 */
package com.solrinex.analyse.adapter.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.bean.GoldenCoinPack;

import java.util.List;

public class GoldenCoinGridAdapter extends BaseAdapter {

	private List<GoldenCoinPack> items;
	private OnItemActionListener listener;
	private Context context;

	/**
	 * Starts at 0, so the first pack appears selected until setSelectedIndex is called. An index
	 * outside the list selects no cell.
	 */
	private int selectedIndex;

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public GoldenCoinGridAdapter(List<GoldenCoinPack> items, Context context, OnItemActionListener listener) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GoldenCoinGridHolder holder;
		if (convertView == null) {
			holder = new GoldenCoinGridHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.me_goldencoin_gv_item, null);
			holder.itemView = convertView.findViewById(R.id.me_golden_gv_item_view);
			holder.amountText = convertView.findViewById(R.id.me_golden_gv_item_amount_tv);
			holder.numText = convertView.findViewById(R.id.me_golden_gv_item_num_tv);
			convertView.setTag(holder);
		} else {
			holder = (GoldenCoinGridHolder) convertView.getTag();
		}

		// Both numbers are cast to int and prefixed with an empty string, so setText receives text
		// and the display has no decimal part.
		holder.amountText.setText("" + (int) items.get(position).getRechargeMoney());
		holder.numText.setText("" + (int) items.get(position).getGoldNum());

		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onItemAction(1, position);
			}
		});

		// Both branches set the state, so a recycled cell drops any highlight left from its
		// previous position.
		if (position == selectedIndex) {
			holder.itemView.setSelected(true);
		} else {
			holder.itemView.setSelected(false);
		}

		return convertView;
	}

	private class GoldenCoinGridHolder {
		private TextView numText;
		private TextView amountText;
		private View itemView;
	}
}
