/*
 * Binds a list of football match odds to list rows, grouping them under a date header that is
 * shown only where the day changes from the previous row. getView inflates a row once and
 * afterwards reuses it through a ViewHolder kept in the view's tag, then writes the teams, league,
 * start time, handicap number and two rows of win/draw/lose odds. The full-time and handicap odds
 * are each read once per bind and fall back to dashes when absent. Pressing the row's "all play"
 * button passes action code 1 and the position to the listener.
 */
package com.solrinex.analyse.adapter;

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
import com.solrinex.analyse.bean.FootballMatchOdds;
import com.solrinex.analyse.customview.FrameSurroundKeyAndValueTextView;
import com.solrinex.analyse.util.FormatUtils;

import java.util.ArrayList;

/**
 * 文件名称：FootballMatchAdapter
 * 功能描述：足球或者竞彩足球Adapter
 */
public class FootballMatchAdapter extends BaseAdapter {

    /**
     * Assigned directly from the constructor argument; the adapter reads it on every call, so
     * changes to the caller's list appear only after notifyDataSetChanged.
     */
    private ArrayList<FootballMatchOdds> matches;
    private Context context;
    /**
     * Allowed to be null; each click checks it before calling.
     */
    private OnItemActionListener listener;

    /**
     * 默认的构造函数
     */
    public FootballMatchAdapter(ArrayList<FootballMatchOdds> matches,
                                Context context, OnItemActionListener listener) {
        this.matches = matches;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return matches.size();
    }

    @Override
    public Object getItem(int position) {
        return matches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an id does not follow its match when the list
        // order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and scanned for its child views; a recycled row supplies
        // them from its tag, which is why every view below is rewritten on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing null as the parent skips the root's XML layout params during inflation.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.itemview_nowmatchlist_footballmatch, null);
            holder.dateLayout = convertView.findViewById(R.id.layout_date);
            holder.dateText = convertView.findViewById(R.id.tv_date);
            holder.allPlayButton = convertView.findViewById(R.id.btn_allPlay);
            holder.matchTitle = convertView.findViewById(R.id.tv_matchTitle);
            holder.weekText = convertView.findViewById(R.id.tv_week);
            holder.matchTypeText = convertView.findViewById(R.id.tv_matchType);
            holder.endTimeText = convertView.findViewById(R.id.tv_endTime);
            holder.noGiveBallWinView = (FrameSurroundKeyAndValueTextView) convertView
                    .findViewById(R.id.ftv_noGiveBallWin);
            holder.noGiveBallDrawView = (FrameSurroundKeyAndValueTextView) convertView
                    .findViewById(R.id.ftv_noGiveBallDraw);
            holder.noGiveBallFailView = (FrameSurroundKeyAndValueTextView) convertView
                    .findViewById(R.id.ftv_noGiveBallFail);
            holder.giveBallNumView = (FrameSurroundKeyAndValueTextView) convertView
                    .findViewById(R.id.ftv_giveBallNum);
            holder.giveBallWinView = (FrameSurroundKeyAndValueTextView) convertView
                    .findViewById(R.id.ftv_giveBallWin);
            holder.giveBallDrawView = (FrameSurroundKeyAndValueTextView) convertView
                    .findViewById(R.id.ftv_giveBallDraw);
            holder.giveBallFailView = (FrameSurroundKeyAndValueTextView) convertView
                    .findViewById(R.id.ftv_giveBallFail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The header shows "(weekday)  yyyy-MM-dd" for the first row of each day and is hidden
        // with GONE otherwise, so the row takes no space for it.
        if (isDateChanged(position)) {
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.dateText.setText("(" + FormatUtils.getWeekdayName(
                    matches.get(position).getBallDateTime()) + ")  " + FormatUtils.formatDate(
                    matches.get(position).getBallDateTime(), "yyyy-MM-dd"));
        } else {
            holder.dateLayout.setVisibility(View.GONE);
        }
        // Here the host comes before the visitor, the opposite order from the basketball rows.
        holder.matchTitle.setText(matches.get(position).getHost() + "  VS  " +
                matches.get(position).getVisitor());
        holder.weekText.setText(matches.get(position).getBallWeek() + "  " +
                matches.get(position).getBallSn());
        holder.matchTypeText.setText(matches.get(position).getLeague());
        holder.endTimeText.setText(FormatUtils.formatDate(
                matches.get(position).getBallDateTime(), "HH:mm"));
        // getLetNum of 0 is shown as a dash instead of "0"; any other value is turned into text by
        // string concatenation.
        if (matches.get(position).getLetNum() == 0) {
            holder.giveBallNumView.setKeyAndValue(null, "——");
        } else {
            holder.giveBallNumView.setKeyAndValue(null, matches.get(position)
                    .getLetNum() + "");
        }
        // A null full-time odds object makes all three of its cells show a dash while keeping
        // their "胜", "平" and "负" keys.
        FootballMatchOdds.FootballMatchOdds_Odds odds = matches.get(position).getFullTimeOdds();
        if (odds == null) {
            holder.noGiveBallWinView.setKeyAndValue("胜", "——");
        } else {
            holder.noGiveBallWinView.setKeyAndValue("胜", odds.getWin());
        }
        if (odds == null) {
            holder.noGiveBallDrawView.setKeyAndValue("平", "——");
        } else {
            holder.noGiveBallDrawView.setKeyAndValue("平", odds.getDraw());
        }
        if (odds == null) {
            holder.noGiveBallFailView.setKeyAndValue("负", "——");
        } else {
            holder.noGiveBallFailView.setKeyAndValue("负", odds.getLose());
        }

        // The handicap odds are checked separately from the full-time odds, so either block can be
        // filled while the other shows dashes.
        FootballMatchOdds.FootballMatchOdds_Odds odds1 = matches.get(position).getHandicapOdds();
        if (odds1 == null) {
            holder.giveBallWinView.setKeyAndValue("胜", "——");
        } else {
            holder.giveBallWinView.setKeyAndValue("胜", odds1.getWin());
        }
        if (odds1 == null) {
            holder.giveBallDrawView.setKeyAndValue("平", "——");
        } else {
            holder.giveBallDrawView.setKeyAndValue("平", odds1.getDraw());
        }
        if (odds1 == null) {
            holder.giveBallFailView.setKeyAndValue("负", "——");
        } else {
            holder.giveBallFailView.setKeyAndValue("负", odds1.getLose());
        }

        // Re-attaching the listener on every bind keeps the reported position in step with the
        // match the recycled row now shows.
        holder.allPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(1, position);
                }
            }
        });
        return convertView;
    }

    /**
     * The first row always gets a header. Otherwise both start times are reduced to "yyyy-MM-dd"
     * strings and compared, so 09:00 and 21:30 on the same day give false and no header; a day
     * split by another day's rows gets a second header.
     */
    private boolean isDateChanged(int position) {
        if (0 == position) {
            return true;
        } else {
            String thisItemDate = FormatUtils.formatDate(
                    matches.get(position).getBallDateTime(), "yyyy-MM-dd");
            String lastItemDate = FormatUtils.formatDate(
                    matches.get(position - 1).getBallDateTime(), "yyyy-MM-dd");
            return !lastItemDate.equals(thisItemDate);
        }
    }

    /**
     * Caches the row's child views after the first inflate, including the two draw cells the
     * basketball rows lack.
     */
    private class ViewHolder {
        private LinearLayout dateLayout;
        private TextView dateText;
        private Button allPlayButton;
        private TextView matchTitle;
        private TextView weekText;
        private TextView matchTypeText;
        private TextView endTimeText;
        private FrameSurroundKeyAndValueTextView noGiveBallWinView;
        private FrameSurroundKeyAndValueTextView noGiveBallDrawView;
        private FrameSurroundKeyAndValueTextView noGiveBallFailView;
        private FrameSurroundKeyAndValueTextView giveBallNumView;
        private FrameSurroundKeyAndValueTextView giveBallWinView;
        private FrameSurroundKeyAndValueTextView giveBallDrawView;
        private FrameSurroundKeyAndValueTextView giveBallFailView;
    }
}
