/*
 * Binds a list of recommendation items to an expandable list. Each item is a group showing its
 * title, and each of its options is a child row with a label, a win chance and odds. Group and
 * child counts are read live from the list and from each item's options, so changes show only
 * after notifyDataSetChanged, which also expands every group on the held list view. Children
 * cannot be selected; a selected option is marked only by a highlight background.
 */
package com.solrinex.analyse.adapter.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.bean.RecommendResponse.RecommendData.RecommendItem;
import com.solrinex.analyse.bean.RecommendResponse.RecommendData.RecommendItem.RecommendOption;
import com.solrinex.analyse.customview.ScorllExpandableListView;

import java.util.List;

/**
 * 推荐数据适配器
 */
public class RecommendAdapter extends BaseExpandableListAdapter {

	/**
	 * Held by reference, so the caller may change it and then call notifyDataSetChanged to rebind.
	 */
	private List<RecommendItem> groups;
	private Context context;
	
	/**
	 * Used only to expand groups after a refresh, so constructing the adapter expands nothing.
	 */
	private ScorllExpandableListView listView;
	
	public RecommendAdapter(List<RecommendItem> groups, ScorllExpandableListView  listView, Context context) {
		this.groups = groups;
		this.context = context;
		this.listView = listView;
	}

	@Override
	public void notifyDataSetChanged() {
		/** 刷新后展开所有分组 */
		int groupCount = groups.size();
        // The expand calls run after super.notifyDataSetChanged, so every group, including newly
        // added ones, is opened once the list has rebound. A group the user collapsed is reopened
        // on the next refresh.
        super.notifyDataSetChanged();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getOptions().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getOptions().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds returns false, so the list does not treat an id
		// as naming the same item across refreshes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		RecommendGroupHolder holder;
		if (convertView == null) {
			holder = new RecommendGroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_net_station_guess_listview_item, null);
			holder.title = convertView.findViewById(R.id.recommend_net_station_guess_title);
			convertView.setTag(holder);
		} else {
			holder = (RecommendGroupHolder) convertView.getTag();
		}
		RecommendItem recommendData = groups.get(groupPosition);
		holder.title.setText(recommendData.getTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		RecommendChildHolder holder;
		if (convertView == null) {
			holder = new RecommendChildHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_net_station_scrolllistview_listview_item, null);
			holder.winPerView = convertView.findViewById(R.id.win_per_view);
			holder.name = convertView.findViewById(R.id.recommend_net_station_guess_name);
			holder.payPer = convertView.findViewById(R.id.recommend_net_station_guess_pay_per);
			holder.winPer = convertView.findViewById(R.id.recommend_net_station_guess_win_per);
			holder.payPerLayout = convertView.findViewById(R.id.layout_recommend_net_station_guess_pay_per);
			convertView.setTag(holder);
		} else {
			holder = (RecommendChildHolder)convertView.getTag();
		}
		// The cast narrows the element to RecommendOption. For group 0 and child 2, this is the
		// third option of the first item.
		RecommendOption option = (RecommendOption) groups.get(groupPosition).getOptions().get(childPosition);
		holder.name.setText(option.getLabel());
		// The chance must parse as a number, or parseDouble throws. A chance equal to zero, such as
		// "0" or "0.0", hides the win percentage. Anything else is shown with a trailing "%", for
		// example "45.5" as "45.5%".
		if (Double.parseDouble(option.getChance()) ==0) {
			holder.winPerView.setVisibility(View.GONE);
		}else{
			holder.winPerView.setVisibility(View.VISIBLE);
			holder.winPer.setText(option.getChance() + "%");
		}
		// The odds string is shown exactly as given, with no suffix added.
		String payPer = option.getOdds();
		holder.payPer.setText(payPer);
		// Both branches set the background on all three views, so a recycled row never keeps a
		// highlight from another option.
		if (option.getSelected()) {
			holder.name.setBackgroundResource(R.drawable.bg_matchdetails_analyse_forecast_hit);
			holder.winPerView.setBackgroundResource(R.drawable.bg_matchdetails_analyse_forecast_hit);
			holder.payPerLayout.setBackgroundResource(R.drawable.bg_matchdetails_analyse_forecast_hit);
		} else {
			holder.name.setBackgroundResource(R.drawable.recommend_net_station_guess_icon2);
			holder.winPerView.setBackgroundResource(R.drawable.recommend_net_station_guess_icon2);
			holder.payPerLayout.setBackgroundResource(R.drawable.recommend_net_station_guess_icon2);
		}
		return convertView;
	}

	/**
	 * Returning false means taps on child rows are not reported as child clicks.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private class RecommendGroupHolder {
		private TextView title;
	}

	private class RecommendChildHolder {
		private LinearLayout winPerView;
		private TextView name;
		private TextView payPer;
		private TextView winPer;
		private LinearLayout payPerLayout;
	}

}
