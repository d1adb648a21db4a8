/*
 * Binds each Forecast_SingleTypeDetails entry to a recycled list row that shows either a locked
 * purchase panel or an open details panel. Taps are reported to the shared OnItemActionListener as
 * an action code plus the row position. getView inflates a row once and caches its child views in
 * a ViewHolder stored as the view's tag. On every bind it hides all optional parts before choosing
 * which ones to show. The choice rests on three item values (ratio, totalCount and loseCount), and
 * showDetails draws the open case.
 */
package com.solrinex.analyse.adapter.forecast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.bean.Forecast_SingleTypeDetails;
import com.solrinex.analyse.customview.RotateTextView;

import java.util.List;

public class ForecastSingleTypeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied, and read live by getCount, getItem and getView. Changes to
	 * the list only reach the screen once the adapter is told its data changed, for example
	 * through notifyDataSetChanged.
	 */
	private List<Forecast_SingleTypeDetails> forecasts;
	/**
	 * May be null; every click handler here checks it before calling.
	 */
	private OnItemActionListener listener;
	
	public ForecastSingleTypeAdapter(Context context, List<Forecast_SingleTypeDetails> forecasts, OnItemActionListener listener) {
		this.context = context;
		this.forecasts = forecasts;
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return forecasts.size();
	}

	@Override
	public Object getItem(int position) {
		return forecasts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id follows the slot rather than the item when the
		// list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the root's layout parameters from the XML are not
			// resolved against the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.itemview_forecastlist_singletype, null);
			viewHolder.tvNo = convertView.findViewById(R.id.tv_no);
			viewHolder.rvHit = convertView.findViewById(R.id.rv_hit);
			
			viewHolder.btnDetails = convertView.findViewById(R.id.btn_details);
			viewHolder.layoutContentShow = convertView.findViewById(R.id.layout_content_show);
			viewHolder.tvTitle = convertView.findViewById(R.id.tv_title);
			viewHolder.tvCount = convertView.findViewById(R.id.tv_count);
			
			
			viewHolder.layoutContentLock = convertView.findViewById(R.id.layout_content_lock);
			viewHolder.layoutBuyAction = convertView.findViewById(R.id.layout_buyAction);
			viewHolder.tvBuyTitle = convertView.findViewById(R.id.tv_buyTitle);
			viewHolder.tvContentLockHint = convertView.findViewById(R.id.tv_contentLockHint);
			viewHolder.tvPrice = convertView.findViewById(R.id.tv_price);
			
			// Storing the holder as the tag lets the else branch reuse it without calling
			// findViewById again.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.tvNo.setText("编号: " + forecasts.get(position).getPloySn());
		// Reset every optional part first, because the branches below only turn on what they need.
		// Without this, a recycled row could keep a previous item's price, badge or panel.
		viewHolder.layoutContentShow.setVisibility(View.GONE);
		viewHolder.layoutContentLock.setVisibility(View.GONE);
		viewHolder.tvPrice.setVisibility(View.GONE);
		viewHolder.rvHit.setVisibility(View.GONE);
		
		// Example: ratio 0 goes straight to showDetails; ratio 5 with totalCount 1 also shows
		// details; ratio 5 with totalCount 2 shows the lock panel, whose state then follows
		// loseCount.
		if(forecasts.get(position).getRatio() > 0){
			if(forecasts.get(position).getTotalCount() != 1){
				viewHolder.layoutContentLock.setVisibility(View.VISIBLE);
				viewHolder.tvBuyTitle.setText(forecasts.get(position).getPloyTitle());
			
				// Only loseCount values 1, 2 and 3 are handled here.
				switch(forecasts.get(position).getLoseCount()){
					case 1:
						// loseCount 1 shows the ratio with the 金币 suffix as the price, enables the
						// buy row, and makes a tap report action 100 with this position.
						viewHolder.tvPrice.setVisibility(View.VISIBLE);
						viewHolder.tvPrice.setText(forecasts.get(position).getRatio() + "金币");
						viewHolder.tvContentLockHint.setText("购买后解锁预测内容!");
						viewHolder.layoutBuyAction.setEnabled(true);
						// A new listener is attached on every bind, so the captured position
						// always matches the item now shown.
						viewHolder.layoutBuyAction.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(listener != null){
									listener.onItemAction(100, position);
								}
							}
						});
						break;
					case 2:
						// loseCount 2 puts a status text in the price field instead of a number
						// and disables the buy row; no listener is attached in this case.
						viewHolder.tvContentLockHint.setText("比赛已开始,暂停购买!");
						viewHolder.tvPrice.setVisibility(View.VISIBLE);
						viewHolder.tvPrice.setText("进行中");
						viewHolder.layoutBuyAction.setEnabled(false);
						break;
					case 3:
						// loseCount 3 disables the buy row and shows no price; only the hit badge
						// may appear.
						viewHolder.tvContentLockHint.setText("你未购买该往期方案!");
						viewHolder.layoutBuyAction.setEnabled(false);
						
						// The hit badge appears only when matchCount > 0. For example, matchCount 5
						// and hitCount 3 gives "5中3".
						if(forecasts.get(position).getMatchCount() > 0){
							viewHolder.rvHit.setVisibility(View.VISIBLE);
							viewHolder.rvHit.setText(forecasts.get(position).getMatchCount() + "中" + forecasts.get(position).getHitCount());
						}
						
						break;
				}
			} else {
				// A totalCount of exactly 1 opens the details even when ratio is positive.
				showDetails(viewHolder, forecasts.get(position), position);
			}
		}else{
			showDetails(viewHolder, forecasts.get(position), position);
		}
		
		return convertView;
	}

	/**
	 * Shows the open panel with the title and a match-count line, for example matchCount 4 gives
	 * 共4场赛事, and wires btnDetails to report action 0 with the position. forecastDetails and
	 * forecasts.get(position) are the same item, since getView passes forecasts.get(position).
	 */
	private void showDetails(ViewHolder viewHolder, final Forecast_SingleTypeDetails forecastDetails, final int position) {
		viewHolder.layoutContentShow.setVisibility(View.VISIBLE);
		viewHolder.tvTitle.setText(forecastDetails.getPloyTitle());
		viewHolder.tvCount.setText("共" + forecastDetails.getMatchCount() + "场赛事");
		
		// Uses the same badge rule as the locked past-plan case: only loseCount 3 with matchCount >
		// 0.
		if(forecasts.get(position).getLoseCount() == 3){
			if(forecasts.get(position).getMatchCount() > 0){
				viewHolder.rvHit.setVisibility(View.VISIBLE);
				viewHolder.rvHit.setText(forecasts.get(position).getMatchCount() + "中" + forecasts.get(position).getHitCount());
			}
		} 
		
		// Re-attached on each bind so that a click reports the row's current position.
		viewHolder.btnDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onItemAction(0, position);
				}
			}
		});
	}

	/**
	 * Holds the child views of one inflated row; it is created once per row and found again
	 * through the view tag.
	 */
	private class ViewHolder{
		private TextView tvNo, tvTitle, tvCount, tvBuyTitle, tvContentLockHint, tvPrice;
		private RotateTextView rvHit;
		private Button btnDetails;
		private LinearLayout layoutContentLock, layoutContentShow, layoutBuyAction;
	}
	
}
