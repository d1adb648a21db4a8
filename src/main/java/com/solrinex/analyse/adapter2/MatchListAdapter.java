/*
 * Shows a mixed list of football and basketball matches, choosing one of two row layouts for each
 * match from its ball type. getItemViewType and getViewTypeCount tell the list which layout a row
 * uses, so getView receives recycled views only of the matching kind and can cast their tag to the
 * matching holder. Each row shows a league title, team names and pictures, scores, a start or
 * playing time, a state label and a follow icon. Football rows also show an odds line and a live
 * broadcast icon. Taps go to the listener with action 0 for the row or 1 for the follow icon, plus
 * the row's position.
 */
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

	/**
	 * Held by reference, not copied, so the list owner can change it and then call
	 * notifyDataSetChanged to rebind.
	 */
	private ArrayList<SundryMatch> matches;
	/**
	 * May be null. Every click handler checks it before calling.
	 */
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
		// Ids are plain positions, so they change when matches are inserted or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// A ball type of exactly 1 picks the football layout (type 0). Every other value picks
		// basketball (type 1). getView and getViewTypeCount depend on there being only these two
		// values.
		return matches.get(position).getBallType() == 1 ? 0 : 1;
	}

	/**
	 * Must equal the number of distinct values getItemViewType returns, here 0 and 1. A larger
	 * type value would break view recycling.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each case inflates its layout only when no view is recycled. Otherwise it reuses the
		// holder stored in the view's tag, so every view set below must be reset on each bind.
		switch (getItemViewType(position)) {
			case 0: {
				FootballHolder holder;
				if (convertView == null) {
					holder = new FootballHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.itemview_match_matchlist_unify_footballmatch, null);
					holder.layout = convertView.findViewById(R.id.layout_main);
					holder.title = convertView.findViewById(R.id.tv_matchTitle);
					holder.expertHint = convertView.findViewById(R.id.tv_expertHint);
					holder.startTime = convertView.findViewById(R.id.tv_startTime);
					holder.matchState = convertView.findViewById(R.id.tv_matchState);
					holder.teamAPic = convertView.findViewById(R.id.iv_a_pic);
					holder.teamBPic = convertView.findViewById(R.id.iv_b_pic);
					holder.teamAName = convertView.findViewById(R.id.tv_a_teamName);
					holder.teamBName = convertView.findViewById(R.id.tv_b_teamName);
					holder.scoreA = convertView.findViewById(R.id.tv_a_score);
					holder.scoreB = convertView.findViewById(R.id.tv_b_score);
					holder.oddsName = convertView.findViewById(R.id.tv_oddsName);
					holder.follow = convertView.findViewById(R.id.iv_follow);
					holder.liveTelecast = convertView.findViewById(R.id.iv_liveTelecast);
					holder.ypA = convertView.findViewById(R.id.tv_a_yp);
					holder.ypB = convertView.findViewById(R.id.tv_b_yp);
					convertView.setTag(holder);
				} else {
					holder = (FootballHolder) convertView.getTag();
				}
				SundryMatch match = matches.get(position);
				// The icon is hidden on every bind, so only a not-started or live match with a
				// non-empty broadcast URL shows it. A finished match never does, even on a recycled row.
				holder.liveTelecast.setVisibility(View.INVISIBLE);
				// The league and week texts are joined directly, then two spaces and the serial
				// are added.
				holder.title.setText(match.getLeague() + match.getBallWeek() + "  " + match.getBallSn());
				// A count of 0 or less hides the hint with INVISIBLE, which keeps its space so the
				// row does not shift. A count of 5 reads "5篇专家解读".
				if (match.getPloyCount() > 0) {
					holder.expertHint.setVisibility(View.VISIBLE);
					holder.expertHint.setText(match.getPloyCount() + "篇专家解读");
				} else {
					holder.expertHint.setVisibility(View.INVISIBLE);
				}
				holder.teamBName.setText(match.getVisitorName());
				holder.teamAName.setText(match.getHostName());
				holder.teamAPic.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2130837952"));
				holder.teamBPic.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2130837952"));

				// In the football row the getVisitorImg URL goes to picture B and getHostImg to
				// picture A.
				if (!TextUtils.isEmpty(match.getVisitorImg())) {
					holder.teamBPic.setImageURI(Uri.parse(match.getVisitorImg()));
				}
				if (!TextUtils.isEmpty(match.getHostImg())) {
					holder.teamAPic.setImageURI(Uri.parse(match.getHostImg()));
				}
				// Scores are hidden only for state 1. For any other state both are shown, with
				// getGuestScore() on side B and getHostScore() on side A.
				if (match.getStatus() == 1) {
					// 未开赛
					holder.scoreB.setVisibility(View.INVISIBLE);
					holder.scoreA.setVisibility(View.INVISIBLE);
				} else {
					holder.scoreB.setVisibility(View.VISIBLE);
					holder.scoreA.setVisibility(View.VISIBLE);
					// Appending an empty string turns each score into text. Passing a bare int to
					// setText would look it up as a string resource id.
					holder.scoreB.setText(match.getGuestScore() + "");
					holder.scoreA.setText(match.getHostScore() + "");
				}
				// States 1 and 3 show the match time as HH:mm. State 2 shows getPlayingTime() instead
				// and uses getMatchPeriod() as the state label.
				switch (match.getStatus()) {
					case 1:
						// 未开赛
						holder.startTime.setText(FormatUtils.formatDate(match.getBallDateTime(), "HH:mm"));
						holder.matchState.setBackgroundResource(R.drawable.bg_match_matchlist_unify_machstate_unstart);
						holder.matchState.setTextColor(context.getResources().getColor(R.color.red_ff3c3c));
						holder.matchState.setText("未开赛");
						if (!TextUtils.isEmpty(match.getBroadcastUrl())) {
							holder.liveTelecast.setVisibility(View.VISIBLE);
						}
						break;
					case 2:
						// 比赛中
						holder.startTime.setText(match.getPlayingTime());
						holder.matchState.setBackgroundResource(R.drawable.bg_match_matchlist_unify_machstate_matchtime);
						holder.matchState.setTextColor(context.getResources().getColor(R.color.white_ffffff));
						holder.matchState.setText(match.getMatchPeriod());
						if (!TextUtils.isEmpty(match.getBroadcastUrl())) {
							holder.liveTelecast.setVisibility(View.VISIBLE);
						}
						break;
					case 3:
						// 已完场
						holder.startTime.setText(FormatUtils.formatDate(match.getBallDateTime(), "HH:mm"));
						holder.matchState.setBackgroundResource(R.drawable.bg_match_matchlist_unify_machstate_accomplish);
						holder.matchState.setTextColor(context.getResources().getColor(R.color.white_ffffff));
						holder.matchState.setText("已完场");
						// A status outside 1 to 3 matches no case, so startTime and matchState
						// keep whatever the recycled row last showed.
						break;
				}

				// A care status of exactly 1 shows the red follow icon, and anything else
				// shows the white one.
				if (match.getCareStatus() == 1) {
					holder.follow.setImageResource(R.drawable.icon_public_matchfollow_red);
				} else {
					holder.follow.setImageResource(R.drawable.icon_public_matchfollow_white);
				}
				// The odds line is shown only when getPk() is non-empty. All three views
				// are toggled together, so a recycled row never shows part of the line.
				if (!TextUtils.isEmpty(match.getPk())) {
					holder.ypA.setVisibility(View.VISIBLE);
					holder.oddsName.setVisibility(View.VISIBLE);
					holder.ypB.setVisibility(View.VISIBLE);
					// getZp() goes to the left view and getFp() to the right, with getPk() between
					// them. The empty-string appends turn the first two into text.
					holder.ypA.setText(match.getZp() + "");
					holder.oddsName.setText(match.getPk());
					holder.ypB.setText(match.getFp() + "");
				} else {
					holder.ypA.setVisibility(View.INVISIBLE);
					holder.oddsName.setVisibility(View.INVISIBLE);
					holder.ypB.setVisibility(View.INVISIBLE);
				}

				// A new listener is set on every bind so that it captures this row's final
				// position. A recycled view would otherwise report its old position.
				holder.layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onItemAction(0, position);
						}
					}
				});
				// The follow icon has its own listener with action 1, so a tap on it is reported
				// apart from a tap on the row.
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
					holder.layout = convertView.findViewById(R.id.layout_main);
					holder.title = convertView.findViewById(R.id.tv_matchTitle);
					holder.expertHint = convertView.findViewById(R.id.tv_expertHint);
					holder.startTime = convertView.findViewById(R.id.tv_startTime);
					holder.matchState = convertView.findViewById(R.id.tv_matchState);
					holder.teamAPic = convertView.findViewById(R.id.iv_a_pic);
					holder.teamBPic = convertView.findViewById(R.id.iv_b_pic);
					holder.teamAName = convertView.findViewById(R.id.tv_a_teamName);
					holder.teamBName = convertView.findViewById(R.id.tv_b_teamName);
					holder.scoreA = convertView.findViewById(R.id.tv_a_score);
					holder.scoreB = convertView.findViewById(R.id.tv_b_score);
					holder.follow = convertView.findViewById(R.id.iv_follow);
					convertView.setTag(holder);
				} else {
					holder = (BasketballHolder) convertView.getTag();
				}
				// The basketball row repeats the football binding with its own layout, but it has
				// no odds line and no live icon.
				SundryMatch match = matches.get(position);
				holder.title.setText(match.getLeague() + match.getBallWeek() + "  " + match.getBallSn());
				if (match.getPloyCount() > 0) {
					holder.expertHint.setVisibility(View.VISIBLE);
					// The hint reads "位专家解读" here, where the football row uses "篇专家解读". For
					// example, a count of 2 reads "2位专家解读".
					holder.expertHint.setText(match.getPloyCount() + "位专家解读");
				} else {
					holder.expertHint.setVisibility(View.INVISIBLE);
				}
				// This is the reverse of the football row: getVisitorName() goes to team A and
				// getHostName() to team B. The pictures (getVisitorImg to A, getHostImg to B) and
				// the two scores are swapped in the same way.
				holder.teamAName.setText(match.getVisitorName());
				holder.teamBName.setText(match.getHostName());
				// Both pictures are reset in the same way before any URL is applied, so a missing
				// URL shows the default image rather than a recycled one.
				holder.teamAPic.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2130837952"));
				holder.teamBPic.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2130837952"));

				if (!TextUtils.isEmpty(match.getVisitorImg())) {
					holder.teamAPic.setImageURI(Uri.parse(match.getVisitorImg()));
				}
				if (!TextUtils.isEmpty(match.getHostImg())) {
					holder.teamBPic.setImageURI(Uri.parse(match.getHostImg()));
				}
				// Scores follow the same rule as in the football row: hidden for state 1 and shown
				// for any other state.
				if (match.getStatus() == 1) {
					// 未开赛
					holder.scoreB.setVisibility(View.INVISIBLE);
					holder.scoreA.setVisibility(View.INVISIBLE);
				} else {
					holder.scoreB.setVisibility(View.VISIBLE);
					holder.scoreA.setVisibility(View.VISIBLE);
					holder.scoreA.setText(match.getGuestScore() + "");
					holder.scoreB.setText(match.getHostScore() + "");
				}
				// Uses the same three states as the football row, but shows no broadcast icon
				// because this layout has none.
				switch (match.getStatus()) {
					case 1:
						// 未开赛
						holder.startTime.setText(FormatUtils.formatDate(match.getBallDateTime(), "HH:mm"));
						holder.matchState.setBackgroundResource(R.drawable.bg_match_matchlist_unify_machstate_unstart);
						holder.matchState.setText("未开赛");
						holder.matchState.setTextColor(context.getResources().getColor(R.color.red_ff3c3c));
						break;
					case 2:
						// 比赛中
						holder.startTime.setText(match.getPlayingTime());
						holder.matchState.setBackgroundResource(R.drawable.bg_match_matchlist_unify_machstate_matchtime);
						holder.matchState.setTextColor(context.getResources().getColor(R.color.white_ffffff));
						holder.matchState.setText(match.getMatchPeriod());
						break;
					case 3:
						// 已完场
						holder.startTime.setText(FormatUtils.formatDate(match.getBallDateTime(), "HH:mm"));
						holder.matchState.setBackgroundResource(R.drawable.bg_match_matchlist_unify_machstate_accomplish);
						holder.matchState.setTextColor(context.getResources().getColor(R.color.white_ffffff));
						holder.matchState.setText("已完场");
						break;
				}

				// Same follow rule as the football row: a care status of 1 shows red, and anything
				// else shows white.
				if (match.getCareStatus() == 1) {
					holder.follow.setImageResource(R.drawable.icon_public_matchfollow_red);
				} else {
					holder.follow.setImageResource(R.drawable.icon_public_matchfollow_white);
				}

				// Listeners are set again on each bind for the same position-capture reason as in
				// the football case.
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
		// A recycled convertView is returned unchanged after rebinding. A null one has been
		// replaced by the inflated layout of this row's type.
		return convertView;
	}

	/**
	 * Caches the football row's views, including the odds line (ypA, oddsName, ypB) and the live
	 * broadcast icon.
	 */
	private class FootballHolder {
		private RelativeLayout layout;
		private TextView title, expertHint, startTime, matchState;
		private SimpleDraweeView teamAPic, teamBPic;
		private TextView teamAName, teamBName, scoreA, scoreB, oddsName;
		private ImageView follow, liveTelecast;
		private TextView ypA, ypB;
	}

	/**
	 * Caches the basketball row's views. It has no odds or live-icon fields, so its tag cast
	 * relies on the list passing back only basketball rows.
	 */
	private class BasketballHolder {
		private RelativeLayout layout;
		private TextView title, expertHint, startTime, matchState;
		private SimpleDraweeView teamAPic, teamBPic;
		private TextView teamAName, teamBName, scoreA, scoreB;
		private ImageView follow;
	}
}
