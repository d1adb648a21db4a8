/*
 * Binds forecast matches to list rows that change with each match's status: not started, in
 * progress, finished, or any other value. getView first resets the parts that only some states
 * change (team pictures, odds text colours), then a switch on the status fills the title, scores,
 * time slot, state label and hit state, and finally the odds block is filled or hidden. viewMode,
 * changed through setViewMode, picks between week-and-number titles and period-number titles. Taps
 * on the row report action 0 and taps on the follow icon report action 1, each with the position,
 * to the listener.
 */
package com.solrinex.analyse.adapter.forecast;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.bean.Forecast_Match;
import com.solrinex.analyse.customview.ForecastHitStateView;
import com.solrinex.analyse.util.FormatUtils;

import java.util.List;

/**
 * 文件名称：ForecastMatchAdapter
 * 功能描述：所有类型的方案比赛列表所对应的Adapter
 */
public class ForecastMatchAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference from the constructor; getItem and getCount read it directly.
     */
    private List<Forecast_Match> matches;
    /**
     * May be null; the click handlers check it before each call.
     */
    private OnItemActionListener listener;
    /**
     * Any value other than 1, including 0, uses the period_num title in the first three states.
     */
    private int viewMode; // 为1时标题使用周几与场次编号,否则使用期号

    /**
     * 默认的构造函数
     */
    public ForecastMatchAdapter(Context context, List<Forecast_Match> matches, int viewMode, OnItemActionListener listener) {
        this.context = context;
        this.matches = matches;
        this.listener = listener;
        this.viewMode = viewMode;
    }

    /**
     * notifyDataSetChanged makes the list rebind its visible rows, so titles switch format at once
     * without new data.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        notifyDataSetChanged();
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
        // Ids equal positions and are not tied to a particular match.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a row is inflated; recycled rows take them from the
        // tag, so each bind must reset every view state any branch below can change.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.itemview_forecastlist_alltype, null);
            holder.mainLayout = convertView.findViewById(R.id.layout_main);
            holder.hitStateView = convertView.findViewById(R.id.fs_hit);
            holder.followIcon = convertView.findViewById(R.id.iv_follow);
            holder.titleText = convertView.findViewById(R.id.tv_title);
            holder.startTimeText = convertView.findViewById(R.id.tv_startTime);
            holder.matchStateText = convertView.findViewById(R.id.tv_matchState);
            holder.teamANameText = convertView.findViewById(R.id.tv_a_teamName);
            holder.teamBNameText = convertView.findViewById(R.id.tv_b_teamName);
            holder.teamAPic = convertView.findViewById(R.id.iv_a_pic);
            holder.teamBPic = convertView.findViewById(R.id.iv_b_pic);
            holder.teamAScoreText = convertView.findViewById(R.id.tv_a_score);
            holder.teamBScoreText = convertView.findViewById(R.id.tv_b_score);
            holder.oddsLayout = convertView.findViewById(R.id.layout_odds);
            holder.hostWinOddsText = convertView.findViewById(R.id.tv_hostWinOdds);
            holder.hostDrawOddsText = convertView.findViewById(R.id.tv_hostDrawOdds);
            holder.hostFailOddsText = convertView.findViewById(R.id.tv_hostFailOdds);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem returns Object, hence the cast; it reads the same list as getCount.
        Forecast_Match match = (Forecast_Match) getItem(position);
        // 关注与否状态
        if (match.getIsCare() == 1) { // 已经关注
            holder.followIcon.setImageResource(R.drawable.icon_public_matchfollow_red);
        } else { // 没有关注
            holder.followIcon.setImageResource(R.drawable.icon_public_matchfollow_white);
        }
        holder.teamBNameText.setText(match.getBallVisitor());
        holder.teamANameText.setText(match.getBallHost());
        holder.teamAPic.setImageURI(Uri.parse("res://" +
                context.getPackageName() + "/2130837952"));
        holder.teamBPic.setImageURI(Uri.parse("res://" +
                context.getPackageName() + "/2130837952"));
        // All three odds colours are reset to black here because only the finished state below
        // turns one of them red; without this a recycled row would keep a red cell from an earlier
        // match.
        holder.hostWinOddsText.setTextColor(context.getResources().getColor(R.color.black_191a1f));
        holder.hostDrawOddsText.setTextColor(context.getResources().getColor(R.color.black_191a1f));
        holder.hostFailOddsText.setTextColor(context.getResources().getColor(R.color.black_191a1f));
        // The URI is taken from getBallHostImg and replaces the default picture only when that text
        // is not empty.
        if (!TextUtils.isEmpty(match.getBallHostImg())) {
            holder.teamAPic.setImageURI(Uri.parse(match.getBallHostImg()));
        }
        if (!TextUtils.isEmpty(match.getBallVisitorImg())) {
            holder.teamBPic.setImageURI(Uri.parse(match.getBallVisitorImg()));
        }
        // 根据比赛状态来重复利用TextView
        switch (match.getBallStatus()) {
            // Scores are INVISIBLE rather than GONE, so they keep their space and the layout does
            // not shift when the match starts.
            case 1: // 未开赛
                holder.teamAScoreText.setVisibility(View.INVISIBLE);
                holder.teamBScoreText.setVisibility(View.INVISIBLE);
                if (viewMode == 1) {
                    holder.titleText.setText(match.getBallWeek() +
                            match.getBallSn() + "  " + match.getBallLeague());
                } else {
                    holder.titleText.setText(match.getPeriodNum() + "  " +
                            match.getBallLeague());
                }
                holder.hitStateView.setHitState(0, match.getProbabilityRate());
                holder.startTimeText.setText(FormatUtils.formatDate(match.getBallDateTime(), "HH:mm"));
                holder.matchStateText.setBackgroundResource(R.drawable.bg_match_matchlist_unify_machstate_unstart);
                holder.matchStateText.setTextColor(context.getResources().getColor(R.color.red_ff3c3c));
                holder.matchStateText.setText("未开赛");
                break;
            // While playing the hit state is always 0 whatever was forecast; the title adds the
            // half-time score as "半场host:visitor" after the league.
            case 2: // 进行中
                holder.teamAScoreText.setVisibility(View.VISIBLE);
                holder.teamBScoreText.setVisibility(View.VISIBLE);
                holder.teamAScoreText.setText(match.getBallResultHostDown() + "");
                holder.teamBScoreText.setText(match.getBallResultVisitorDown() + "");
                if (viewMode == 1) {
                    holder.titleText.setText(match.getBallWeek() +
                            match.getBallSn() + "  " + match.getBallLeague() + "  半场" + match.getBallResultHostUp() + ":" + match.getBallResultVisitorUp());
                } else {
                    holder.titleText.setText(match.getPeriodNum() + "  " +
                            match.getBallLeague() + "  半场" + match.getBallResultHostUp() + ":" + match.getBallResultVisitorUp());
                }
                holder.hitStateView.setHitState(0, match.getProbabilityRate());
                // While a match is in progress, the time slot shows getHalf and the state
                // label shows getPlayingTime instead of a fixed text.
                holder.startTimeText.setText(match.getHalf());
                holder.matchStateText.setBackgroundResource(R.drawable.bg_match_matchlist_unify_machstate_matchtime);
                holder.matchStateText.setTextColor(context.getResources().getColor(R.color.white_ffffff));
                holder.matchStateText.setText(match.getPlayingTime());
                break;
            // The title and scores match the in-progress case, but the time slot goes back to the
            // start time and the label is a fixed text.
            case 3: // 已完场
                holder.teamAScoreText.setVisibility(View.VISIBLE);
                holder.teamBScoreText.setVisibility(View.VISIBLE);
                holder.teamAScoreText.setText(match.getBallResultHostDown() + "");
                holder.teamBScoreText.setText(match.getBallResultVisitorDown() + "");
                if (viewMode == 1) {
                    holder.titleText.setText(match.getBallWeek() +
                            match.getBallSn() + "  " + match.getBallLeague() + "  半场" + match.getBallResultHostUp() + ":" + match.getBallResultVisitorUp());
                } else {
                    holder.titleText.setText(match.getPeriodNum() + "  " +
                            match.getBallLeague() + "  半场" + match.getBallResultHostUp() + ":" + match.getBallResultVisitorUp());
                }
                holder.startTimeText.setText(FormatUtils.formatDate(match.getBallDateTime(), "HH:mm"));
                holder.matchStateText.setBackgroundResource(R.drawable.bg_match_matchlist_unify_machstate_accomplish);
                holder.matchStateText.setTextColor(context.getResources().getColor(R.color.white_ffffff));
                holder.matchStateText.setText("已完场");
                // A null forecasted or a result of 0 gives hit state 0. Otherwise the result digit
                // is searched for as a substring. For example, forecasted "13" with result 3 gives
                // 1 (hit), and with result 2 gives 2 (miss).
                if (match.getForecasted() == null || match.getBallResultSpf() == 0) {
                    holder.hitStateView.setHitState(0, match.getProbabilityRate());
                } else {
                    if (match.getForecasted().contains(match.getBallResultSpf() + "")) {
                        holder.hitStateView.setHitState(1, match.getProbabilityRate());
                    } else {
                        holder.hitStateView.setHitState(2, match.getProbabilityRate());
                    }
                }
                // The red column follows the same result codes as the hit check above: 1 marks the
                // host-win cell, 2 the fail cell and 3 the draw cell, and other values leave all
                // three black.
                switch (match.getBallResultSpf()) {
                    case 1: // 主胜
                        holder.hostWinOddsText.setTextColor(context.getResources().getColor(R.color.red_c01515));
                        break;
                    case 2: // 主负
                        holder.hostFailOddsText.setTextColor(context.getResources().getColor(R.color.red_c01515));
                        break;
                    case 3: // 主平
                        holder.hostDrawOddsText.setTextColor(context.getResources().getColor(R.color.red_c01515));
                        break;
                    default:
                        break;
                }
                break;
            // For any other status the title always uses week and number, whatever viewMode is,
            // and the label is cleared with background 0 and empty text.
            default:
                holder.teamAScoreText.setVisibility(View.VISIBLE);
                holder.teamBScoreText.setVisibility(View.VISIBLE);
                holder.teamAScoreText.setText(match.getBallResultHostDown() + "");
                holder.teamBScoreText.setText(match.getBallResultVisitorDown() + "");
                holder.titleText.setText(match.getBallWeek() +
                        match.getBallSn() + "  " + match.getBallLeague());
                holder.hitStateView.setHitState(0, match.getProbabilityRate());
                holder.startTimeText.setText(FormatUtils.formatDate(match.getBallDateTime(), "HH:mm"));
                holder.matchStateText.setBackgroundResource(0);
                holder.matchStateText.setTextColor(context.getResources().getColor(R.color.black_191a1f));
                holder.matchStateText.setText("");
                break;
        }
        // 处理赔率区域
        if (match.getOdds() == null) {
            holder.oddsLayout.setVisibility(View.GONE);
        } else {
            holder.oddsLayout.setVisibility(View.VISIBLE);
            // Only a value above 0 is appended, through formatDecimal; 0 or less shows just the
            // label, so no odds and zero odds look the same.
            if (match.getOdds().getWinOdds() > 0) {
                holder.hostWinOddsText.setText("主胜" + FormatUtils.formatDecimal(match.getOdds().getWinOdds()));
            } else {
                holder.hostWinOddsText.setText("主胜");
            }
            // The hit flags choose between the hit and unhit backgrounds for each cell on their
            // own, independent of the match status and of the text colours set above.
            if (match.getOdds().isWinHit()) {
                holder.hostWinOddsText.setBackgroundResource(R.drawable.bg_forecastlist_odds_hit);
            } else {
                holder.hostWinOddsText.setBackgroundResource(R.drawable.bg_forecastlist_odds_unhit);
            }
            if (match.getOdds().getDrawOdds() > 0) {
                holder.hostDrawOddsText.setText("平" + FormatUtils.formatDecimal(match.getOdds().getDrawOdds()));
            } else {
                holder.hostDrawOddsText.setText("平");
            }
            if (match.getOdds().isDrawHit()) {
                holder.hostDrawOddsText.setBackgroundResource(R.drawable.bg_forecastlist_odds_hit);
            } else {
                holder.hostDrawOddsText.setBackgroundResource(R.drawable.bg_forecastlist_odds_unhit);
            }
            if (match.getOdds().getLoseOdds() > 0) {
                holder.hostFailOddsText.setText("客胜" + FormatUtils.formatDecimal(match.getOdds().getLoseOdds()));
            } else {
                holder.hostFailOddsText.setText("客胜");
            }
            if (match.getOdds().isLoseHit()) {
                holder.hostFailOddsText.setBackgroundResource(R.drawable.bg_forecastlist_odds_hit);
            } else {
                holder.hostFailOddsText.setBackgroundResource(R.drawable.bg_forecastlist_odds_unhit);
            }
        }
        // A row tap reports action 0 and a follow-icon tap reports action 1; both listeners are
        // set again on each bind so they carry the row's current position.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(0, position);
                }
            }
        });
        holder.followIcon.setOnClickListener(new View.OnClickListener() {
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
     * Stores the row's child views found at inflate time for reuse when the row is recycled.
     */
    private class ViewHolder {
        private RelativeLayout mainLayout;
        private ForecastHitStateView hitStateView;
        private ImageView followIcon;
        private TextView titleText;
        private TextView startTimeText;
        private TextView matchStateText;
        private TextView teamANameText;
        private TextView teamBNameText;
        private SimpleDraweeView teamAPic;
        private SimpleDraweeView teamBPic;
        private TextView teamAScoreText;
        private TextView teamBScoreText;
        private LinearLayout oddsLayout;
        private TextView hostWinOddsText;
        private TextView hostDrawOddsText;
        private TextView hostFailOddsText;
    }
}
