package com.solrinex.analyse.adapter2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.bean.SundryMatch;
import com.solrinex.analyse.util.FormatUtils;

import java.util.ArrayList;

/**
 * 按赛事类型分别以足球或篮球的样式显示赛事
 */
public class MatchListAdapter extends BaseAdapter {

	private ArrayList<SundryMatch> matches;
	private OnItemActionListener listener;
	private Context context;

	public MatchListAdapter(ArrayList<SundryMatch> matchList, Context context, OnItemActionListener listener) {
		matches = matchList;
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
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// An away rank of exactly 1 picks the football layout (type 0). Every other value picks
		// basketball (type 1). getView and getViewTypeCount depend on there being only these two
		// values.
		return matches.get(position).getAwayRank() == 1 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// This must equal the number of distinct values getItemViewType returns. The list then
		// only recycles a row into the same view type, so the holder casts below always match the
		// layout.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
			case 0: {
				FootballHolder holder;
				if (convertView == null) {
					holder = new FootballHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.itemview_match_matchlist_unify_footballmatch, null);
					holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_main);
					holder.title = (TextView) convertView.findViewById(R.id.tv_matchTitle);
					holder.expertHint = (TextView) convertView.findViewById(R.id.tv_expertHint);
					holder.startTime = (TextView) convertView.findViewById(R.id.tv_startTime);
					holder.matchState = (TextView) convertView.findViewById(R.id.tv_matchState);
					holder.teamAPic = (SimpleDraweeView) convertView.findViewById(R.id.iv_a_pic);
					holder.teamBPic = (SimpleDraweeView) convertView.findViewById(R.id.iv_b_pic);
					holder.teamAName = (TextView) convertView.findViewById(R.id.tv_a_teamName);
					holder.teamBName = (TextView) convertView.findViewById(R.id.tv_b_teamName);
					holder.scoreA = (TextView) convertView.findViewById(R.id.tv_a_score);
					holder.scoreB = (TextView) convertView.findViewById(R.id.tv_b_score);
					holder.oddsName = (TextView) convertView.findViewById(R.id.tv_oddsName);
					holder.follow = (ImageView) convertView.findViewById(R.id.iv_follow);
					holder.liveTelecast = (ImageView) convertView.findViewById(R.id.iv_liveTelecast);
					holder.ypA = (TextView) convertView.findViewById(R.id.tv_a_yp);
					holder.ypB = (TextView) convertView.findViewById(R.id.tv_b_yp);
					convertView.setTag(holder);
				} else {
					holder = (FootballHolder) convertView.getTag();
				}
				SundryMatch match = matches.get(position);
				// The icon is hidden on every bind, so only a not-started or live match with a
				// non-empty remark shows it. A finished match never does, even on a recycled row.
				holder.liveTelecast.setVisibility(View.INVISIBLE);
				holder.title.setText(match.getLeague() + match.getMatchNo() + "  " + match.getHomeTeam());
				// A positive count shows the expert hint, and zero or less hides it. For example,
				// 3 shows "3篇专家解读".
				if (match.getHomeGoals() > 0) {
					holder.expertHint.setVisibility(View.VISIBLE);
					holder.expertHint.setText(match.getHomeGoals() + "篇专家解读");
				} else {
					holder.expertHint.setVisibility(View.INVISIBLE);
				}
				holder.teamBName.setText(match.getScore());
				holder.teamAName.setText(match.getAwayTeam());
				// Both pictures are reset to the same default URI before any URL is applied. An
				// empty URL then falls back to the default instead of keeping the image of the
				// match this row showed before.
				holder.teamAPic.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2130837952"));
				holder.teamBPic.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2130837952"));

				// In the football row the getDrawOdds URL goes to picture B and getWinOdds to
				// picture A.
				if (!TextUtils.isEmpty(match.getDrawOdds())) {
					holder.teamBPic.setImageURI(Uri.parse(match.getDrawOdds()));
				}
				if (!TextUtils.isEmpty(match.getWinOdds())) {
					holder.teamAPic.setImageURI(Uri.parse(match.getWinOdds()));
				}
				// Scores are hidden only for state 1. For any other state both are shown, with
				// getGuestScore() on side B and getSortOrder() on side A.
				if (match.getHomeRank() == 1) {
					// 未开赛
					holder.scoreB.setVisibility(View.INVISIBLE);
					holder.scoreA.setVisibility(View.INVISIBLE);
				} else {
					holder.scoreB.setVisibility(View.VISIBLE);
					holder.scoreA.setVisibility(View.VISIBLE);
					holder.scoreB.setText(match.getGuestScore() + "");
					holder.scoreA.setText(match.getSortOrder() + "");
				}
				// States 1 and 3 show the match time as HH:mm. State 2 shows getIssue() instead
				// and uses getLotteryType() as the state label.
				switch (match.getHomeRank()) {
					case 1:
						// 未开赛
						holder.startTime.setText(FormatUtils.formatDate(match.getMatchTime(), "HH:mm"));
						holder.matchState.setBackgroundResource(R.drawable.bg_match_matchlist_unify_machstate_unstart);
						holder.matchState.setTextColor(context.getResources().getColor(R.color.red_ff3c3c));
						holder.matchState.setText("未开赛");
						if (!TextUtils.isEmpty(match.getRemark())) {
							holder.liveTelecast.setVisibility(View.VISIBLE);
						}
						break;
					case 2:
						// 比赛中
						holder.startTime.setText(match.getIssue());
						holder.matchState.setBackgroundResource(R.drawable.bg_match_matchlist_unify_machstate_matchtime);
						holder.matchState.setTextColor(context.getResources().getColor(R.color.white_ffffff));
						holder.matchState.setText(match.getLotteryType());
						if (!TextUtils.isEmpty(match.getRemark())) {
							holder.liveTelecast.setVisibility(View.VISIBLE);
						}
						break;
					case 3:
						// 已完场
						holder.startTime.setText(FormatUtils.formatDate(match.getMatchTime(), "HH:mm"));
						holder.matchState.setBackgroundResource(R.drawable.bg_match_matchlist_unify_machstate_accomplish);
						holder.matchState.setTextColor(context.getResources().getColor(R.color.white_ffffff));
						holder.matchState.setText("已完场");
						break;
				}

				// An away goals value of exactly 1 shows the red follow icon, and anything else
				// shows the white one.
				if (match.getAwayGoals() == 1) {
					holder.follow.setImageResource(R.drawable.icon_public_matchfollow_red);
				} else {
					holder.follow.setImageResource(R.drawable.icon_public_matchfollow_white);
				}
				// The odds line is shown only when getResultText() is non-empty. All three views
				// are toggled together, so a recycled row never shows part of the line.
				if (!TextUtils.isEmpty(match.getResultText())) {
					holder.ypA.setVisibility(View.VISIBLE);
					holder.oddsName.setVisibility(View.VISIBLE);
					holder.ypB.setVisibility(View.VISIBLE);
					holder.ypA.setText(match.getHomeOdds() + "");
					holder.oddsName.setText(match.getResultText());
					holder.ypB.setText(match.getAwayOdds() + "");
				} else {
					holder.ypA.setVisibility(View.INVISIBLE);
					holder.oddsName.setVisibility(View.INVISIBLE);
					holder.ypB.setVisibility(View.INVISIBLE);
				}

				// Listeners are bound again on every call because a recycled row now stands for a
				// different position. Action 0 is a row click and action 1 is a tap on the follow
				// icon. Both are dropped when no listener was given.
				holder.layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onItemAction(0, position);
						}
					}
				});
				holder.follow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onItemAction(1, position);
						}
					}
				});
			}
				break;
			case 1: {
				BasketballHolder holder;
				if (convertView == null) {
					holder = new BasketballHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.itemview_match_matchlist_unify_basketballmatch, null);
					holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_main);
					holder.title = (TextView) convertView.findViewById(R.id.tv_matchTitle);
					holder.expertHint = (TextView) convertView.findViewById(R.id.tv_expertHint);
					holder.startTime = (TextView) convertView.findViewById(R.id.tv_startTime);
					holder.matchState = (TextView) convertView.findViewById(R.id.tv_matchState);
					holder.teamAPic = (SimpleDraweeView) convertView.findViewById(R.id.iv_a_pic);
					holder.teamBPic = (SimpleDraweeView) convertView.findViewById(R.id.iv_b_pic);
					holder.teamAName = (TextView) convertView.findViewById(R.id.tv_a_teamName);
					holder.teamBName = (TextView) convertView.findViewById(R.id.tv_b_teamName);
					holder.scoreA = (TextView) convertView.findViewById(R.id.tv_a_score);
					holder.scoreB = (TextView) convertView.findViewById(R.id.tv_b_score);
					holder.follow = (ImageView) convertView.findViewById(R.id.iv_follow);
					convertView.setTag(holder);
				} else {
					holder = (BasketballHolder) convertView.getTag();
				}
				SundryMatch match = matches.get(position);
				holder.title.setText(match.getLeague() + match.getMatchNo() + "  " + match.getHomeTeam());
				if (match.getHomeGoals() > 0) {
					holder.expertHint.setVisibility(View.VISIBLE);
					// This follows the same rule as the football row but uses the 位 wording.
					holder.expertHint.setText(match.getHomeGoals() + "位专家解读");
				} else {
					holder.expertHint.setVisibility(View.INVISIBLE);
				}
				// This is the reverse of the football row: getScore() goes to team A and
				// getAwayTeam() to team B. The pictures (getDrawOdds to A, getWinOdds to B) and
				// the two scores are swapped in the same way.
				holder.teamAName.setText(match.getScore());
				holder.teamBName.setText(match.getAwayTeam());
				holder.teamAPic.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2130837952"));
				holder.teamBPic.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2130837952"));

				if (!TextUtils.isEmpty(match.getDrawOdds())) {
					holder.teamAPic.setImageURI(Uri.parse(match.getDrawOdds()));
				}
				if (!TextUtils.isEmpty(match.getWinOdds())) {
					holder.teamBPic.setImageURI(Uri.parse(match.getWinOdds()));
				}
				if (match.getHomeRank() == 1) {
					// 未开赛
					holder.scoreB.setVisibility(View.INVISIBLE);
					holder.scoreA.setVisibility(View.INVISIBLE);
				} else {
					holder.scoreB.setVisibility(View.VISIBLE);
					holder.scoreA.setVisibility(View.VISIBLE);
					holder.scoreA.setText(match.getGuestScore() + "");
					holder.scoreB.setText(match.getSortOrder() + "");
				}
				switch (match.getHomeRank()) {
					case 1:
						// 未开赛
						holder.startTime.setText(FormatUtils.formatDate(match.getMatchTime(), "HH:mm"));
						holder.matchState.setBackgroundResource(R.drawable.bg_match_matchlist_unify_machstate_unstart);
						holder.matchState.setText("未开赛");
						holder.matchState.setTextColor(context.getResources().getColor(R.color.red_ff3c3c));
						break;
					case 2:
						// 比赛中
						holder.startTime.setText(match.getIssue());
						holder.matchState.setBackgroundResource(R.drawable.bg_match_matchlist_unify_machstate_matchtime);
						holder.matchState.setTextColor(context.getResources().getColor(R.color.white_ffffff));
						holder.matchState.setText(match.getLotteryType());
						break;
					case 3:
						// 已完场
						holder.startTime.setText(FormatUtils.formatDate(match.getMatchTime(), "HH:mm"));
						holder.matchState.setBackgroundResource(R.drawable.bg_match_matchlist_unify_machstate_accomplish);
						holder.matchState.setTextColor(context.getResources().getColor(R.color.white_ffffff));
						holder.matchState.setText("已完场");
						break;
				}

				if (match.getAwayGoals() == 1) {
					holder.follow.setImageResource(R.drawable.icon_public_matchfollow_red);
				} else {
					holder.follow.setImageResource(R.drawable.icon_public_matchfollow_white);
				}

				holder.layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onItemAction(0, position);
						}
					}
				});
				holder.follow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onItemAction(1, position);
						}
					}
				});
			}
				break;
		}
		return convertView;
	}

	private class FootballHolder {
		private RelativeLayout layout;
		private TextView title, expertHint, startTime, matchState;
		private SimpleDraweeView teamAPic, teamBPic;
		private TextView teamAName, teamBName, scoreA, scoreB, oddsName;
		private ImageView follow, liveTelecast;
		private TextView ypA, ypB;
	}

	private class BasketballHolder {
		private RelativeLayout layout;
		private TextView title, expertHint, startTime, matchState;
		private SimpleDraweeView teamAPic, teamBPic;
		private TextView teamAName, teamBName, scoreA, scoreB;
		private ImageView follow;
	}
}
