package com.solrinex.analyse.adapter.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.bean.LotteryRecord;
import com.solrinex.analyse.util.FormatUtils;

import java.util.List;

public class GoldenCoinDetailAdapter extends BaseAdapter {

	private List<LotteryRecord> items;
	private OnItemActionListener listener;
	private Context context;

	public GoldenCoinDetailAdapter(List<LotteryRecord> items, Context context, OnItemActionListener listener) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		GoldenCoinDetailHolder holder;
		if (convertView == null) {
			holder = new GoldenCoinDetailHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.me_golden_coin_detail_item, null);
			holder.content = convertView.findViewById(R.id.golden_coin_item_content);
			holder.date = convertView.findViewById(R.id.golden_coin_item_date);
			holder.type = convertView.findViewById(R.id.golden_coin_item_type);
			holder.amount = convertView.findViewById(R.id.golden_coin_item_have_type_amount);
			convertView.setTag(holder);
		} else {
			holder = (GoldenCoinDetailHolder) convertView.getTag();
		}

		// Flow type 1 colours the amount red. Every other flow type, including 5, uses the black colour.
		if (items.get(position).getFlowType() == 1) {
			holder.amount.setTextColor(context.getResources().getColor(R.color.red_ff3b3b));
		} else {
			holder.amount.setTextColor(context.getResources().getColor(R.color.black_56596a));
		}

		// Flow type 5 always shows the fixed recharge title and ignores getTitle(). Any other flow type
		// shows the record's own title.
		if (items.get(position).getFlowType() == 5) {
			holder.content.setText("金币充值");
		} else {
			holder.content.setText(items.get(position).getTitle());
		}
		// The amount is shown exactly as getFlowMoneyCh() returns it, with no sign or unit added
		// here.
		holder.amount.setText(items.get(position).getFlowMoneyCh());

		// The several spaces in the pattern are deliberate and separate the date from the time on
		// screen.
		String date = FormatUtils.formatDate(items.get(position).getCreateTime(), "yyyy-MM-dd     HH:mm:ss");
		holder.date.setText(date);

		return convertView;
	}

	private class GoldenCoinDetailHolder {
		private TextView content;
		private TextView date;
		private TextView type;
		private TextView amount;
	}
}
