/*
 * Binds live text commentary to list rows that each show a minute and a line of text, reusing rows
 * through a holder kept in the view tag.
 */
package com.solrinex.analyse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.bean.CodeName;
import com.solrinex.analyse.util.AppUtils;

import java.util.ArrayList;

public class FootballTextAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<CodeName> texts;

    public FootballTextAdapter(ArrayList<CodeName> texts, Context context)
    {
        // The caller's list is held, not copied, so getCount and getView follow later changes to
        // it.
        this.texts = texts;
        this.context = context;
    }

    public int getCount()
    {
        return this.texts.size();
    }

    public Object getItem(int position)
    {
        return this.texts.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextViewHolder holder;
        // Inflation and the two lookups happen once per new row; a recycled row takes its holder
        // from the tag.
        if (convertView == null) {
            holder = new TextViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.itemview_footballmatch_textplay, null);
            holder.timeView = ((TextView)convertView.findViewById(R.id.tv_time));
            holder.contentView = ((TextView)convertView.findViewById(R.id.tv_content));
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder)convertView.getTag();
        }
        // The minute is shown with an apostrophe, e.g. "45" becomes "45'".
        holder.timeView.setText(((CodeName)this.texts.get(position)).getLiveMinute() + "'");
        // The commentary text passes through AppUtils.toHalfWidth before it is shown.
        holder.contentView.setText(AppUtils.toHalfWidth(((CodeName)this.texts.get(position)).getLiveText()));
        return convertView;
    }

    private class TextViewHolder
    {
        private TextView timeView;
        private TextView contentView;
    }
}
