/*
 * Binds each FootballMatchDataAnalyse.TeamInfo to a four-column row that has no click handling.
 * The columns are filled as follows: colRank gets the team name, colTeam the team form, colPoints
 * the team note and colGoals the team rank. Views are cached in a ViewHolder stored as the row's
 * tag.
 */
package com.solrinex.analyse.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.bean.FootballMatchDataAnalyse;

import java.util.ArrayList;

/** 排名页面adapter */
public class RankingAdapter extends BaseAdapter{

	/**
	 * Held by reference and read on each getCount and getView call.
	 */
	private ArrayList<FootballMatchDataAnalyse.TeamInfo> items; //数据集合
	private Context context; //上下文
	
	/** 数据项维护构造 */
	public RankingAdapter(ArrayList<FootballMatchDataAnalyse.TeamInfo> items, Context context) {
		this.items = items;
		this.context = context;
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
		// The position is the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			
			// Inflated with a null parent, so the list does not resolve the root's XML layout
			// parameters.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.itemview_footballmatchdetails_dataanaly_jfpm, null);
			
			viewHolder.colRank = convertView.findViewById(R.id.tv_jfpm_01);
			viewHolder.colTeam = convertView.findViewById(R.id.tv_jfpm_02);
			viewHolder.colPoints = convertView.findViewById(R.id.tv_jfpm_03);
			viewHolder.colGoals = convertView.findViewById(R.id.tv_jfpm_04);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.colRank.setText(items.get(position).getTeamName());
		// Appending "" makes the value a String, so the CharSequence form of setText is used; with
		// a bare int, setText would look up a string resource instead. The rank below is handled
		// the same way.
		viewHolder.colTeam.setText(items.get(position).getTeamForm() + "");
		viewHolder.colPoints.setText(items.get(position).getTeamNote());
		viewHolder.colGoals.setText(items.get(position).getTeamRank() + "");
		
		return convertView;
	}
	
	/** 排名页面 - viewholder */
	private class ViewHolder{
		private TextView colRank, colTeam;
		private TextView colPoints, colGoals;
	}
	
}
