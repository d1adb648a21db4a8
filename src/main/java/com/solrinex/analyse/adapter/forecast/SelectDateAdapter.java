package com.solrinex.analyse.adapter.forecast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinex.analyse.R;

import java.util.ArrayList;

/**
 * Shows a list of date strings, highlighting the entry equal to the selected date given at
 * construction and showing only the text before the first space. Each tap passes the full entry
 * string to the listener; the adapter itself keeps the same selected date.
 */
public class SelectDateAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> dates;
    private DateSelectListener listener;
    /**
     * Set only in the constructor; the highlighted row changes only when a new adapter is made
     * with a different value.
     */
    private String selectedDate;

    public interface DateSelectListener {
        public void onDateSelected(String selectedDate);
    }

    public SelectDateAdapter(Context context, ArrayList<String> dates, String selectedDate, DateSelectListener listener) {
        this.context = context;
        this.dates = dates;
        this.listener = listener;
        this.selectedDate = selectedDate;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.itemview_forecastlist_selectdate, null);
            holder.dateLayout = convertView.findViewById(R.id.layout_date);
            holder.dateText = convertView.findViewById(R.id.tv_date);
            holder.selectIcon = convertView.findViewById(R.id.iv_selcet);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Compared with equals on the whole entry, so a null or non-matching selectedDate leaves
        // every row unselected; the else branch resets background, colour and icon for recycled
        // rows.
        if (dates.get(position).equals(selectedDate)) {
            holder.dateLayout.setBackgroundResource(R.drawable.bg_forecastlist_selectdate_select);
            holder.dateText.setTextColor(context.getResources().getColor(R.color.black_191a1f));
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.dateLayout.setBackgroundResource(R.drawable.bg_forecastlist_selectdate_unselect);
            holder.dateText.setTextColor(context.getResources().getColor(R.color.black_757783));
            holder.selectIcon.setVisibility(View.GONE);
        }
        // split(" ") keeps the part before the first space, so "a b" shows "a", an entry with no
        // space shows in full, and an entry starting with a space shows empty text.
        String[] ss = dates.get(position).split(" ");
        holder.dateText.setText(ss[0]);
        // The full entry, including the part after the space, is what the listener receives.
        holder.dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDateSelected(dates.get(position));
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout dateLayout;
        private TextView dateText;
        private ImageView selectIcon;
    }
}
