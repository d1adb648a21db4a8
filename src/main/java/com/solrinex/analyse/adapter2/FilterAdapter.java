/*
 * Shows league filter chips, each with a name and a count. Each chip is styled as selected or
 * unselected from the item's own isSelected flag. Taps do not change that flag here. They go to
 * the listener as action 100 with the position, so the caller must update the item and notify the
 * adapter before the style changes.
 */
package com.solrinex.analyse.adapter2;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.bean.LeagueFilter;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {

    private ArrayList<LeagueFilter> items;
    private Context context;
    /**
     * Fetched from the context once in the constructor and reused for every colour lookup while
     * binding.
     */
    private Resources resources;
    private OnItemActionListener listener;

    public FilterAdapter(ArrayList<LeagueFilter> items, Context context, OnItemActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.itemview_match_matchlist_filter, null);

            holder.filterLayout = convertView.findViewById(R.id.layout_filter);
            holder.typeNameText = convertView.findViewById(R.id.tv_typeName);
            holder.countText = convertView.findViewById(R.id.tv_num);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /*********************************** 选中与未选中样式 ***********************************/

        if (items.get(position).isSelected()) {
            // Both branches set the two text colours and the background. This way a recycled row
            // never keeps the previous item's selected or unselected style.
            holder.typeNameText.setTextColor(resources.getColor(R.color.white_ffffff));
            holder.countText.setTextColor(resources.getColor(R.color.black_bbc0d8));
            holder.filterLayout.setBackgroundResource(R.drawable.bg_match_unify_filter_matchtype_select);
        } else {
            holder.typeNameText.setTextColor(resources.getColor(R.color.black_191a1f));
            holder.countText.setTextColor(resources.getColor(R.color.black_757783));
            holder.filterLayout.setBackgroundResource(R.drawable.bg_match_unify_filter_matchtype_unselect);
        }

        holder.typeNameText.setText(items.get(position).getName());
        // Appending "" turns the int count into a String. Passing the int straight to setText
        // would make TextView treat it as a string resource id.
        holder.countText.setText(items.get(position).getCount() + "");

        // Rebound on each bind, so the captured position matches the item now shown. The listener
        // receives action code 100 here, unlike the 0 that the card and company taps send.
        holder.filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(100, position);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout filterLayout;
        private TextView typeNameText;
        private TextView countText;
    }
}
