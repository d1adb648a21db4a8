/*
 * Binds a list of basketball match odds to list rows, one inflated row per match, with a date
 * header shown only on the first row of each day. getView recycles rows through a ViewHolder
 * stored as the view tag, then fills the title, time, handicap and two pairs of win/lose odds from
 * the match at that position. isDateChanged compares each row's day with the row above, so the
 * header grouping depends on the list order. The "all play" button reports action code 1 with the
 * row position to the listener given at construction.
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
import com.solrinex.analyse.bean.BasketballMatchOdds;
import com.solrinex.analyse.customview.FrameSurroundKeyAndValueTextView;
import com.solrinex.analyse.util.FormatUtils;

import java.util.ArrayList;

/**
 * 文件名称：BasketballMatchAdapter
 * 功能描述：篮球Adapter
 */
public class BasketballMatchAdapter extends BaseAdapter {

    /**
     * The list is kept as passed in, not copied, so getCount and getItem always read the caller's
     * current list; the caller must call notifyDataSetChanged after changing it.
     */
    private ArrayList<BasketballMatchOdds> matches;
    private Context context;
    /**
     * May be null; button clicks are then ignored, because the null check runs at click time
     * rather than here.
     */
    private OnItemActionListener listener;

    /**
     * 默认的构造函数
     */
    public BasketballMatchAdapter(ArrayList<BasketballMatchOdds> matches,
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
        // The id is just the position, so ids are not stable when items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its child views looked up only when there is no recycled view;
        // later binds reuse the holder from the tag, so every field below must be set on each bind
        // or a recycled row keeps the old match's values.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null root means the layout params on the row's root element in the
            // XML are not applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.itemview_nowmatchlist_basketballmatch, null);
            holder.dateLayout = convertView.findViewById(R.id.layout_date);
            holder.dateText = convertView.findViewById(R.id.tv_date);
            holder.allPlayButton = convertView.findViewById(R.id.btn_allPlay);
            holder.matchTitle = convertView.findViewById(R.id.tv_matchTitle);
            holder.weekText = convertView.findViewById(R.id.tv_week);
            holder.matchTypeText = convertView.findViewById(R.id.tv_matchType);
            holder.endTimeText = convertView.findViewById(R.id.tv_endTime);
            holder.noGiveBallWinView = (FrameSurroundKeyAndValueTextView) convertView
                    .findViewById(R.id.ftv_noGiveBallWin);
            holder.noGiveBallFailView = (FrameSurroundKeyAndValueTextView) convertView
                    .findViewById(R.id.ftv_noGiveBallFail);
            holder.giveBallNumView = (FrameSurroundKeyAndValueTextView) convertView
                    .findViewById(R.id.ftv_giveBallNum);
            holder.giveBallWinView = (FrameSurroundKeyAndValueTextView) convertView
                    .findViewById(R.id.ftv_giveBallWin);
            holder.giveBallFailView = (FrameSurroundKeyAndValueTextView) convertView
                    .findViewById(R.id.ftv_giveBallFail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The header text puts the weekday name in brackets before the day, formatted with the
        // same "yyyy-MM-dd" pattern that isDateChanged compares.
        if (isDateChanged(position)) {
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.dateText.setText("(" + FormatUtils.getWeekdayName(
                    matches.get(position).getBallDateTime()) + ")  " + FormatUtils.formatDate(
                    matches.get(position).getBallDateTime(), "yyyy-MM-dd"));
        } else {
            holder.dateLayout.setVisibility(View.GONE);
        }
        // The visitor is written first and the host second, the reverse of the football adapter.
        holder.matchTitle.setText(matches.get(position).getVisitor() +
                "  VS  " + matches.get(position).getHost());
        holder.weekText.setText(matches.get(position).getBallWeek() + "  " +
                matches.get(position).getBallSn());
        holder.matchTypeText.setText(matches.get(position).getLeague());
        holder.endTimeText.setText(FormatUtils.formatDate(
                matches.get(position).getBallDateTime(), "HH:mm"));
        // A handicap of 0 shows a dash, so a zero handicap and a missing one look the same in the
        // row.
        if (matches.get(position).getHandicap() == 0) {
            holder.giveBallNumView.setKeyAndValue(null, "——");
        } else {
            holder.giveBallNumView.setKeyAndValue(null, matches.get(position)
                    .getHandicap() + "");
        }
        // When the full-time odds object is null, both its cells show a dash with the same "胜"/"负"
        // keys, so the row layout stays the same.
        BasketballMatchOdds.BasketballMatchOdds_Odds odds = matches.get(position).getFullTimeOdds();
        if (odds == null) {
            holder.noGiveBallWinView.setKeyAndValue("胜", "——");
        } else {
            holder.noGiveBallWinView.setKeyAndValue("胜", odds.getWinOdds());
        }
        if (odds == null) {
            holder.noGiveBallFailView.setKeyAndValue("负", "——");
        } else {
            holder.noGiveBallFailView.setKeyAndValue("负", odds.getLoseOdds());
        }

        // The handicap odds are handled the same way, independent of the full-time odds, so one
        // may show values while the other shows dashes.
        BasketballMatchOdds.BasketballMatchOdds_Odds odds1 = matches.get(position).getHandicapOdds();
        if (odds1 == null) {
            holder.giveBallWinView.setKeyAndValue("胜", "——");
        } else {
            holder.giveBallWinView.setKeyAndValue("胜", odds1.getWinOdds());
        }
        if (odds1 == null) {
            holder.giveBallFailView.setKeyAndValue("负", "——");
        } else {
            holder.giveBallFailView.setKeyAndValue("负", odds1.getLoseOdds());
        }

        // A new listener is set on every bind so that a recycled button reports the position it is
        // now showing, not the one it was inflated for.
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
     * Position 0 always starts a new day. For any other row the two start times are formatted to
     * "yyyy-MM-dd" and compared as strings, so times on the same calendar day but different hours
     * give false; a header appears whenever the day differs from the row directly above.
     */
    private boolean isDateChanged(int position) {
        if (0 == position) {
            return true;
        } else {
            String thisItemDate = FormatUtils.formatDate(matches.get(position).getBallDateTime(), "yyyy-MM-dd");
            String lastItemDate = FormatUtils.formatDate(matches.get(position - 1).getBallDateTime(), "yyyy-MM-dd");
            return !lastItemDate.equals(thisItemDate);
        }
    }

    /**
     * Holds the child views found once at inflate time so rebinding a recycled row needs no
     * findViewById calls.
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
        private FrameSurroundKeyAndValueTextView noGiveBallFailView;
        private FrameSurroundKeyAndValueTextView giveBallNumView;
        private FrameSurroundKeyAndValueTextView giveBallWinView;
        private FrameSurroundKeyAndValueTextView giveBallFailView;
    }
}
