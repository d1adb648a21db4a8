/*
 * Backs a list of one bookmaker's Asian-odds history. For each row it either inflates a new view
 * or reuses a recycled one, then fills four text cells from the entry at that position. The
 * constructor stores the caller's list reference, and getCount, getItem and getView all read that
 * same list. A caller that changes the list must notify the adapter before the view reads it
 * again.
 */
package com.solrinex.analyse.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.bean.FootballMatch_CompanyAsianOddsListMessage;
import com.solrinex.analyse.util.FormatUtils;

import java.util.ArrayList;

/**
 * Shows one odds row per entry: home odds, line, away odds and a time column. A missing
 * value shows "——".
 */
public class AsianOddsAdapter2 extends BaseAdapter {

    /**
     * This list is shared by getCount, getItem and getView. Its last index is the one row that
     * gets a different time pattern.
     */
    private ArrayList<FootballMatch_CompanyAsianOddsListMessage> items;
    private Context context;

    public AsianOddsAdapter2(ArrayList<FootballMatch_CompanyAsianOddsListMessage> items, Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row carries its ViewHolder in its tag, so the four findViewById lookups run
        // only when a row is first inflated.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.itemview_footballmatch_oddsdetails_odds, null);

            holder.oddsFirstText = convertView.findViewById(R.id.tv_01);
            holder.oddsSecondText = convertView.findViewById(R.id.tv_02);
            holder.oddsThirdText = convertView.findViewById(R.id.tv_03);
            holder.oddsTimeText = convertView.findViewById(R.id.tv_04);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Home odds equal to the string "0.00" count as missing, the same as null, and show "——".
        // The check is a plain string comparison, so "0.0" or "0" would still be shown.
        if (items.get(position).getHome() != null && !items.get(position).getHome().equals("0.00")) {
            holder.oddsFirstText.setText(items.get(position).getHome());
        } else {
            holder.oddsFirstText.setText("——");
        }

        // The line is checked only for null. A "0.00" line is shown as is, unlike the two odds
        // columns.
        if (items.get(position).getLine() != null) {
            holder.oddsSecondText.setText(items.get(position).getLine());
        } else {
            holder.oddsSecondText.setText("——");
        }

        // Away odds follow the same null and "0.00" rule as home odds.
        if (items.get(position).getAway() != null && !items.get(position).getAway().equals("0.00")) {
            holder.oddsThirdText.setText(items.get(position).getAway());
        } else {
            holder.oddsThirdText.setText("——");
        }

        // Only the last row passes "初赔" as the pattern. Every earlier row uses "MM-dd HH:mm". An
        // empty list never reaches this line, because getView is not called when the count is 0.
        if (position == items.size() - 1) {
            holder.oddsTimeText.setText(FormatUtils.formatDate(items.get(position).getTime(), "初赔"));
        } else {
            holder.oddsTimeText.setText(FormatUtils.formatDate(items.get(position).getTime(), "MM-dd HH:mm"));
        }

        return convertView;
    }

    /**
     * Caches the four cells of one row. tv_01 to tv_04 hold home, line, away and time, in that
     * order.
     */
    private class ViewHolder {
        private TextView oddsFirstText;
        private TextView oddsSecondText;
        private TextView oddsThirdText;
        private TextView oddsTimeText;
    }
}
