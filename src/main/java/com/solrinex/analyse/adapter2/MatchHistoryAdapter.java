/*
 * Binds each FootballMatchDataAnalyse.Prediction to a six-column history row and colours the row
 * by getSequence. Five columns take text straight from the item: summary text, getHitCount
 * formatted as a yy-MM-dd date, predict text, winCount-drawCount, and result text. On each bind
 * the three coloured columns are first reset to black. Then sequence 1, 2 or 3 sets the last
 * column's text and colour and, depending on getMissCount, also tints either the score or the
 * handicap column. Views are cached in a ViewHolder stored as the row's tag.
 */
package com.solrinex.analyse.adapter2;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.bean.FootballMatchDataAnalyse;
import com.solrinex.analyse.util.FormatUtils;

import java.util.ArrayList;

/** 赛事页面adapter */
public class MatchHistoryAdapter extends BaseAdapter{

	private ArrayList<FootballMatchDataAnalyse.Prediction> items; //数据集合
	private Context context; //上下文
	/**
	 * Taken from the context once in the constructor so colours can be looked up on every bind.
	 */
	private Resources resources;
	
	/** 数据项维护构造 */
	public MatchHistoryAdapter(ArrayList<FootballMatchDataAnalyse.Prediction> items, Context context) {
		this.items = items;
		this.context = context;
		this.resources = context.getResources();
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
		// Position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			
			// Inflated with a null parent, so the root's XML layout parameters are not applied
			// against the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.itemview_footballmatchdetails_dataanaly_lsjf, null);
			
			viewHolder.colTeam = convertView.findViewById(R.id.tv_lsjf_01);
			viewHolder.colDate = convertView.findViewById(R.id.tv_lsjf_02);
			viewHolder.colScore = convertView.findViewById(R.id.tv_lsjf_03);
			viewHolder.colHalfScore = convertView.findViewById(R.id.tv_lsjf_04);
			viewHolder.colHandicap = convertView.findViewById(R.id.tv_lsjf_05);
			viewHolder.colResult = convertView.findViewById(R.id.tv_lsjf_06);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.colTeam.setText(items.get(position).getSummaryText());
		// getHitCount goes to FormatUtils.formatDate with the pattern yy-MM-dd, so the colDate
		// column shows that value as a date.
		viewHolder.colDate.setText(FormatUtils.formatDate(
				items.get(position).getHitCount(), "yy-MM-dd"));
		viewHolder.colScore.setText(items.get(position).getPredictText());
		// Example: winCount 2 and drawCount 1 show as 2-1.
		viewHolder.colHalfScore.setText((items.get(position).getWinCount()) + "-" 
				+items.get(position).getDrawCount());
		viewHolder.colHandicap.setText(items.get(position).getResultText());
		
		// Reset to black before the switch, because a recycled row would otherwise keep the red,
		// blue or green of an earlier item.
		viewHolder.colScore.setTextColor(resources.getColor(R.color.black_191a1f));
		viewHolder.colHandicap.setTextColor(resources.getColor(R.color.black_191a1f));
		viewHolder.colResult.setTextColor(resources.getColor(R.color.black_191a1f));
		
		// Example: sequence 1 with missCount 1 sets colResult to 胜 in red and also reds the score
		// column; sequence 1 with missCount 0 reds the handicap column instead.
		switch(items.get(position).getSequence()){
			case 1:
				//胜
				viewHolder.colResult.setText("胜");
				viewHolder.colResult.setTextColor(resources.getColor(R.color.red_ff2929));
				
				// Only a missCount of exactly 1 picks the score column; every other value,
				// including 0, picks the handicap column. Cases 2 and 3 repeat this rule with
				// their own colours.
				if(items.get(position).getMissCount() == 1){
					viewHolder.colScore.setTextColor(resources.getColor(R.color.red_ff2929)); 
				}else{
					viewHolder.colHandicap.setTextColor(resources.getColor(R.color.red_ff2929)); 
				}
				break;
			case 2:
				//平
				viewHolder.colResult.setText("平");
				viewHolder.colResult.setTextColor(resources.getColor(R.color.blue_4b69ff));
				
				if(items.get(position).getMissCount() == 1){
					viewHolder.colScore.setTextColor(resources.getColor(R.color.blue_4b69ff)); 
				}else{
					viewHolder.colHandicap.setTextColor(resources.getColor(R.color.blue_4b69ff)); 
				}
				break;
			case 3:
				//负
				viewHolder.colResult.setText("负");
				viewHolder.colResult.setTextColor(resources.getColor(R.color.green_32e0a5));
				
				if(items.get(position).getMissCount() == 1){
					viewHolder.colScore.setTextColor(resources.getColor(R.color.green_32e0a5)); 
				}else{
					viewHolder.colHandicap.setTextColor(resources.getColor(R.color.green_32e0a5)); 
				}
				break;
		}
		
		return convertView;
	}
	
	/** 赛事页面 - viewholder */
	private class ViewHolder{
		private TextView colTeam, colDate, colScore;
		private TextView colHalfScore, colHandicap, colResult;
	}
	
}
