/*
 * Binds rows of the analyst list from a caller-owned List of Ananlyst: avatar, name, a record line
 * chosen by the bean's viewType, the ployCount and a subscribe button whose look follows
 * subscribeStatus. Taps on the row report action 0, and taps on the button report 1 when
 * subscribeStatus is 1 and 2 otherwise, so the listener can choose unsubscribe or subscribe from
 * the code alone. The adapter never changes subscribeStatus itself, so the button flips only after
 * the caller updates the bean and refreshes the list.
 */
package com.solrinex.analyse.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.R;
import com.solrinex.analyse.bean.Ananlyst;

import java.util.List;

/**
 * 分析师列表：点击条目回调 0，已订阅时点按钮回调 1（取消订阅），未订阅时回调 2（订阅）。
 * viewType 为列表类型：0、1 显示 userScore（战绩），2 显示 redCount（连红），3 显示 careCount（关注人数）；
 * subscribeStatus 为订阅状态（1 已订阅，2 未订阅），ployCount 为推荐数
 */
public class AnalystListAdapter extends BaseAdapter {

	private Context context;
	private List<Ananlyst> analysts;
	private OnItemActionListener listener;

	public AnalystListAdapter(Context context, List<Ananlyst> analysts, OnItemActionListener listener) {
		this.context = context;
		this.analysts = analysts;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return analysts.size();
	}

	@Override
	public Object getItem(int position) {
		return analysts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.itemview_analystlist_analyst, null);
		}
		final Ananlyst analyst = analysts.get(position);
		SimpleDraweeView headView = convertView.findViewById(R.id.iv_analystHead);
		// TextUtils.isEmpty covers both null and "", so either one falls back to the bundled
		// default head, and a recycled row does not keep the previous avatar.
		if (TextUtils.isEmpty(analyst.getPhoto())) {
			headView.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.ic_defaut_userhead_big));
		} else {
			headView.setImageURI(Uri.parse(analyst.getPhoto()));
		}
		((TextView) convertView.findViewById(R.id.tv_analystName)).setText(analyst.getName());
		TextView recordText = convertView.findViewById(R.id.tv_analystRecord);
		// Only 2 and 3 are special cases; 0, 1 and any other viewType fall through to userScore.
		// For example, viewType 2 with redCount 5 shows "5连红".
		switch (analyst.getViewType()) {
		case 2:
			recordText.setText(analyst.getRedCount() + "连红");
			break;
		case 3:
			recordText.setText(analyst.getCareCount() + "人关注");
			break;
		default:
			recordText.setText(analyst.getUserScore());
			break;
		}
		((TextView) convertView.findViewById(R.id.tv_ployCount)).setText("推荐 " + analyst.getPloyCount());

		Button subscribeButton = convertView.findViewById(R.id.btn_subscribe);
		// Any status other than 1, including 0 for a field that was never set, is drawn as not
		// subscribed.
		if (analyst.getSubscribeStatus() == 1) {
			subscribeButton.setBackgroundResource(R.drawable.icon_analyster_mainpage_cancel_subc);
			subscribeButton.setText("取消订阅");
		} else {
			subscribeButton.setBackgroundResource(R.drawable.icon_analysermainpage_subs);
			subscribeButton.setText("订阅");
		}
		subscribeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status is read from the final bean when the tap happens, not captured at bind
				// time, so the action follows the bean's current value.
				listener.onItemAction(analyst.getSubscribeStatus() == 1 ? 1 : 2, position);
			}
		});
		// Set on the whole row; the button is clickable and takes its own taps, so a button tap
		// does not also report action 0.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemAction(0, position);
			}
		});
		return convertView;
	}
}
