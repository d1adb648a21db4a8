/*
 * Lists odds companies as tappable rows. The row whose company id matches the stored selection
 * gets the white_ffffff background, and every other row gets white_f7f8fb. Selection comes in
 * through setSelectedIndex, which redraws the rows. Taps are only reported through the listener,
 * so the caller decides what becomes selected.
 */
package com.solrinex.analyse.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.bean.Company;

import java.util.ArrayList;

public class CompanyAdapter extends BaseAdapter {

    private ArrayList<Company> companies;
    private Context context;
    private OnItemActionListener listener;
    /**
     * Compared with each company's getId(), not with the row position. It is 0 until
     * setSelectedIndex is called, so a company whose id is 0 is highlighted from the first draw.
     */
    private int selectedIndex;

    public CompanyAdapter(ArrayList<Company> companies, Context context, OnItemActionListener listener) {
        this.companies = companies;
        this.context = context;
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged makes the list call getView again, and getView is where each row's
     * background is decided.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.itemview_footballmatch_oddsdetails_companyname, null);

            holder.companyLayout = convertView.findViewById(R.id.layout_company);
            holder.companyName = convertView.findViewById(R.id.tv_company);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.companyName.setText(companies.get(position).getName());

        if (companies.get(position).getId() == selectedIndex) {
            holder.companyLayout.setBackgroundResource(R.color.white_ffffff);
        } else {
            holder.companyLayout.setBackgroundResource(R.color.white_f7f8fb);
        }

        // A new click listener is set on every bind, so a recycled row reports its current
        // position rather than the one it was built for. A tap sends action code 0 with that
        // position. With a null listener, taps do nothing.
        holder.companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(0, position);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout companyLayout;
        private TextView companyName;
    }
}
