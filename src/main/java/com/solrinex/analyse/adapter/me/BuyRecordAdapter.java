package com.solrinex.analyse.adapter.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.bean.BuyForecastRecord;
import com.solrinex.analyse.customview.RotateTextView;
import com.solrinex.analyse.util.FormatUtils;

import java.util.ArrayList;

public class BuyRecordAdapter extends BaseAdapter {

	private ArrayList<BuyForecastRecord> records;
	private OnItemActionListener listener;
	private Context context;

	public BuyRecordAdapter(ArrayList<BuyForecastRecord> records, Context context, OnItemActionListener listener) {
		this.records = records;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		RecordHolder holder;
		if (convertView == null) {
			holder = new RecordHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.itemview_buyrecord_forecast, null);
			holder.layout = convertView.findViewById(R.id.layout_main);
			holder.numberText = convertView.findViewById(R.id.tv_no);
			holder.dateText = convertView.findViewById(R.id.tv_date);
			holder.contentText = convertView.findViewById(R.id.tv_content);
			holder.hitText = convertView.findViewById(R.id.rv_hit);
			holder.stateText = convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}
		holder.numberText.setText("编号: " + records.get(position).getSn());
		// The badge is hidden on every bind, so only a finished record with a positive total count
		// shows it. For example, isCount 5 and isHit 3 read "5 中 3".
		holder.hitText.setVisibility(View.GONE);
		// The purchase time is read from getOrderTime(). It is printed with two spaces between date
		// and time, followed by " 购买".
		holder.dateText.setText(FormatUtils.formatDate(records.get(position).getOrderTime(), "yyyy-MM-dd  HH:mm") + " 购买");

		switch (records.get(position).getBallStatus()) {
			case 1:
				// 未开赛
				holder.stateText.setText("未开赛");
				break;
			case 2:
				// 比赛中
				holder.stateText.setText("比赛中");
				break;
			case 3:
				// 已结束
				if (records.get(position).getIsCount() > 0) {
					holder.hitText.setVisibility(View.VISIBLE);
					holder.hitText.setText(records.get(position).getIsCount() + " 中 " + records.get(position).getIsHit());
				}
				holder.stateText.setText("已结束");
				break;
			default:
				break;
		}
		// The text is built from two independent codes: play tag 1 with play type 2 gives
		// "竞彩-胜负彩预测". An unknown code adds nothing, so two unknown codes leave the line empty.
		StringBuffer content = new StringBuffer();
		switch (records.get(position).getPlayTag()) {
			case 1:
				// 竞彩
				content.append("竞彩");
				break;
			case 2:
				// 胜负彩
				content.append("胜负彩");
				break;
			case 3:
				// 任九
				content.append("任九");
				break;
		}
		switch (records.get(position).getPlayType()) {
			case 1:
				// 精准预测
				content.append("-精准预测");
				break;
			case 2:
				// 胜负彩预测
				content.append("-胜负彩预测");
				break;
			case 3:
				// 任九预测
				content.append("-任九预测");
				break;
		}
		holder.contentText.setText(content.toString());

		// The listener is bound again on every call so a recycled row reports its current
		// position. Clicks are dropped when no listener was given.
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemAction(0, position);
				}
			}
		});

		return convertView;
	}

	private class RecordHolder {
		private RelativeLayout layout;
		private TextView numberText, dateText, contentText;
		private RotateTextView hitText;
		private TextView stateText;
	}
}
