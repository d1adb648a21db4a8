/*
 * Backs a list of one bookmaker's over/under odds history, showing over odds, the line, under odds
 * and a time on each row. It uses the same row layout as AsianOddsAdapter2. A ViewHolder kept in
 * each row's tag avoids repeated view lookups. The held list drives row count, item lookup and
 * binding alike.
 */
package com.solrinex.analyse.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.bean.FootballMatch_CompanyDXPOddsListMessage;
import com.solrinex.analyse.util.FormatUtils;

import java.util.ArrayList;

public class DxpOddsAdapter2 extends BaseAdapter {

    private ArrayList<FootballMatch_CompanyDXPOddsListMessage> items;
    private Context context;

    public DxpOddsAdapter2(ArrayList<FootballMatch_CompanyDXPOddsListMessage> items, Context context) {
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
        ViewHolder holder = null;
        // Inflation and the four lookups happen only for a new row. A recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.itemview_footballmatch_oddsdetails_odds, null);

            holder.dxpFirstText = convertView.findViewById(R.id.tv_01);
            holder.dxpSecondText = convertView.findViewById(R.id.tv_02);
            holder.dxpThirdText = convertView.findViewById(R.id.tv_03);
            holder.dxpTimeText = convertView.findViewById(R.id.tv_04);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Over odds equal to the string "0.00" are treated like null and shown as "——". Other
        // spellings of zero pass through unchanged.
        if (items.get(position).getOver() != null && !items.get(position).getOver().equals("0.00")) {
            holder.dxpFirstText.setText(items.get(position).getOver());
        } else {
            holder.dxpFirstText.setText("——");
        }

        // Only null hides the line value. "0.00" is displayed.
        if (items.get(position).getLine() != null) {
            holder.dxpSecondText.setText(items.get(position).getLine());
        } else {
            holder.dxpSecondText.setText("——");
        }

        // Under odds follow the same null and "0.00" rule as over odds.
        if (items.get(position).getUnder() != null && !items.get(position).getUnder().equals("0.00")) {
            holder.dxpThirdText.setText(items.get(position).getUnder());
        } else {
            holder.dxpThirdText.setText("——");
        }

        // The final row gets the "初赔" pattern and all rows above it use "MM-dd HH:mm".
        if (position == items.size() - 1) {
            holder.dxpTimeText.setText(FormatUtils.formatDate(items.get(position).getTime(), "初赔"));
        } else {
            holder.dxpTimeText.setText(FormatUtils.formatDate(items.get(position).getTime(), "MM-dd HH:mm"));
        }

        return convertView;
    }

    /**
     * Cells tv_01 to tv_04 hold over, line, under and time, in that order.
     */
    private class ViewHolder {
        private TextView dxpFirstText;
        private TextView dxpSecondText;
        private TextView dxpThirdText;
        private TextView dxpTimeText;
    }
}
