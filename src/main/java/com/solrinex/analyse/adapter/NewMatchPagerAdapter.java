/*
 * Builds one ViewPager page per match message in the constructor and serves these prebuilt pages
 * by position. Each page shows league and time, team names and logos, a follow star, an optional
 * line built from Zp, Pk and Fp, and an optional promotion strip. Three click listeners read the
 * match index from their view's tag. Tapping the page opens football or basketball details by
 * BallType, tapping the star asks FirstPageFragment to follow or unfollow, and tapping the strip
 * opens RecommendPage_NetStationActivity. The page count is fixed at construction, while listeners
 * read the matches list at click time.
 */
package com.solrinex.analyse.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.mainpage.FirstPageFragment;
import com.solrinex.analyse.activity.match.Basketball_MatchDetailsActivity;
import com.solrinex.analyse.activity.match.Football_MatchDetailsActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_NetStationActivity;
import com.solrinex.analyse.bean.BasketballMatch;
import com.solrinex.analyse.bean.FootballMatch;
import com.solrinex.analyse.bean.NewMatchMessage;
import com.solrinex.analyse.util.FormatUtils;

import java.util.ArrayList;

public class NewMatchPagerAdapter extends PagerAdapter {
	
	private Context context;
	/**
	 * Receives follow requests. The adapter never changes IsCare itself, so a star's image stays
	 * as set here until the adapter is rebuilt.
	 */
	private FirstPageFragment listener;
	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<NewMatchMessage> matches;
	
	public NewMatchPagerAdapter(ArrayList<NewMatchMessage> matches, Context context, FirstPageFragment listener) {
		this.matches = matches;
		this.context = context;
		this.listener = listener;
		
		MatchDetailClickListener matchDetailClickListener = new MatchDetailClickListener();
		RecommendClickListener recommendClickListener = new RecommendClickListener();
		
		int length = matches.size();
		for (int i = 0; i < length; i++) {
			// The hint puts two spaces between the league and the time, which FormatUtils formats
			// as MM-dd  HH:mm.
			View view = LayoutInflater.from(context).inflate(R.layout.itemview_firstpage_newmatch, null);
			((TextView)view.findViewById(R.id.tv_matchHint)).setText(matches.get(i).getLeague() + 
					"  " + FormatUtils.formatDate(matches.get(i).getDateTime(), "MM-dd  HH:mm"));
			((TextView)view.findViewById(R.id.tv_a_teamName)).setText(matches.get(i).getHost());
			((TextView)view.findViewById(R.id.tv_b_teamName)).setText(matches.get(i).getVisitor());
			
			// The HostImg and VisitorImg values are loaded as image URIs only when non-empty.
			// Otherwise the image view keeps its layout default.
			if (!TextUtils.isEmpty(matches.get(i).getHostImg()))
			((SimpleDraweeView)view.findViewById(R.id.iv_a_pic)).
				setImageURI(Uri.parse(matches.get(i).getHostImg()));
			if (!TextUtils.isEmpty(matches.get(i).getVisitorImg()))
			((SimpleDraweeView)view.findViewById(R.id.iv_b_pic)).
				setImageURI(Uri.parse(matches.get(i).getVisitorImg()));
			
			RelativeLayout webLayout = ((RelativeLayout)view.findViewById(R.id.layout_webRecommend));
			// Tags on the strip, the star and the page all carry the same index i, which their
			// listeners use to look up matches.get(i).
			webLayout.setTag(Integer.valueOf(i));
			webLayout.setOnClickListener(recommendClickListener);
			
			ImageView star = view.findViewById(R.id.iv_follow);
			// An IsCare of 1 marks the match as followed. FollowClickListener reads the same
			// flag to decide between follow and unfollow.
			if (matches.get(i).getIsCare() == 1) {
				star.setImageResource(R.drawable.icon_firstpage_followed);
			} else {
				star.setImageResource(R.drawable.icon_firstpage_nofollow);
			}
			star.setTag(Integer.valueOf(i));
			// Each star gets its own FollowClickListener while the other two listeners are shared;
			// since every listener reads its index from the tag, either way works.
			star.setOnClickListener(new FollowClickListener());
			
			view.setTag(Integer.valueOf(i));
			view.setOnClickListener(matchDetailClickListener);
			
			TextView matchMsgText = view.findViewById(R.id.tv_matchMsg);
			// The extra line shows only when BallType is 1 and Pk is non-empty.
			// INVISIBLE rather than GONE keeps the row height the same on every page.
			if (matches.get(i).getBallType() == 1 && !TextUtils.isEmpty(matches.get(i).getPk()))
			{
				matchMsgText.setVisibility(View.VISIBLE);
				// The three parts are joined with single spaces, e.g. Zp "a", Pk "b" and Fp "c"
				// give "a b c".
				matchMsgText.setText(matches.get(i).getZp() + " " + 
						matches.get(i).getPk() + " " + matches.get(i).getFp());
			} else {
				matchMsgText.setVisibility(View.INVISIBLE);
			}
			
			// An INVISIBLE view receives no clicks, so RecommendClickListener never runs for a
			// match with an empty PloyTitle.
			if (TextUtils.isEmpty(matches.get(i).getPloyTitle())) {
				webLayout.setVisibility(View.INVISIBLE);
			} else {
				((TextView)view.findViewById(R.id.tv_webContent)).setText(Html.fromHtml(matches.get(i).getPloyTitle()));
			}
			
			views.add(view);
		}
	}
	
	@Override
	public void destroyItem(View view, int position, Object object) {

	}

	@Override
	public void finishUpdate(View view) {

	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View view, int position) {
		// An exception from addView is dropped and the prebuilt view is still returned, so
		// isViewFromObject keeps matching it.
		try {
			((ViewPager)view).addView(views.get(position));
		} catch (Exception e) {
			
		}
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View view) {

	}
	
	class RecommendClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view) {
			// Unboxes the index set on webLayout in the constructor.
			int pos = (Integer) view.getTag();
			Intent intent = new Intent();
			intent.setClass(context, RecommendPage_NetStationActivity.class);
			// PloyId is sent as a string, e.g. 12 becomes "12".
			intent.putExtra("id", "" + matches.get(pos).getPloyId());
			context.startActivity(intent);
		}
	}
	
	class FollowClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view) {
			int position = (Integer) view.getTag();
			// 2 unfollows an already followed match, 1 follows it
			if (matches.get(position).getIsCare() == 1) {
				listener.requestFollow(matches.get(position).getBallType(), 2, matches.get(position));
			} else {
				listener.requestFollow(matches.get(position).getBallType(), 1, matches.get(position));
			}
		}
	}
	
	
	class MatchDetailClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view) {
			// The index comes from the page view's tag.
			int position = (Integer) view.getTag();
			Intent intent= new Intent();
			// BallType 1 opens football details with both team names. Any other value opens
			// basketball details with only the match id.
			if (matches.get(position).getBallType() == 1) {
				// Only the match id and both team names are passed to the football details screen.
				FootballMatch match = new FootballMatch();
				match.setMatchId(matches.get(position).getBallId());
				match.setHostTeam(matches.get(position).getHost());
				match.setVisitorTeam(matches.get(position).getVisitor());
				
				intent.setClass(context, Football_MatchDetailsActivity.class);
				intent.putExtra("footballMatch", match);
				context.startActivity(intent);
			} else {
				intent.setClass(context, Basketball_MatchDetailsActivity.class);
				// Only the match id is passed to the basketball details screen.
				BasketballMatch basketballMatch = new BasketballMatch();
				basketballMatch.setMatchId(matches.get(position).getBallId());
				intent.putExtra("basketballMatch", basketballMatch);
				context.startActivity(intent);
			}
		}
	}

}
