/*
 * Binds a grid of analyst cells from a caller-owned list of Ananlyst beans, and forwards taps on
 * any cell to an OnItemActionListener. A bean whose userId is -1 is drawn as a "全部" cell with a
 * bundled icon and a blank score instead of analyst data. Every tap, whether on an analyst or on
 * "全部", reports action 6 with the position, so the listener tells them apart by looking up the
 * bean at that position.
 */
package com.solrinex.analyse.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.R;
import com.solrinex.analyse.bean.Ananlyst;

import java.util.ArrayList;

/**
 * 首页分析师宫格：点击一格时回调 action 6。userId 为 -1 的一格是"全部"
 */
public class AnalystGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference and not copied, so changes the caller makes to the list show up only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Ananlyst> analysts;
	private OnItemActionListener listener;

	public AnalystGridAdapter(Context context, ArrayList<Ananlyst> analysts, OnItemActionListener listener) {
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
			// Inflated with a null parent, so the item layout's root layout params are not
			// applied; recycled views skip this and are simply rebound below.
			convertView = LayoutInflater.from(context).inflate(R.layout.itemview_firstpage_analystgrid, null);
		}
		Ananlyst analyst = analysts.get(position);
		SimpleDraweeView headView = convertView.findViewById(R.id.iv_analystHead);
		TextView nameText = convertView.findViewById(R.id.tv_analystName);
		TextView scoreText = convertView.findViewById(R.id.tv_analystScore);
		if (analyst.getUserId() == -1) {
			headView.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.icon_public_textview_lookmore));
			nameText.setText("全部");
			// Cleared on purpose, because a recycled view could still show an earlier analyst's
			// score.
			scoreText.setText("");
		} else {
			if (TextUtils.isEmpty(analyst.getPhoto())) {
				headView.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.ic_defaut_userhead_big));
			} else {
				headView.setImageURI(Uri.parse(analyst.getPhoto()));
			}
			nameText.setText(analyst.getName());
			scoreText.setText(analyst.getUserScore());
		}
		// Set again on every bind, so a recycled view reports its current position and not the one
		// it first had.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemAction(6, position);
			}
		});
		return convertView;
	}
}
