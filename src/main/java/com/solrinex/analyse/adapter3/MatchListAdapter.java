/*
 * Binds one row per RecommendItem: both team logos and names, a status line and a score line
 * chosen by ball status, and, when detail is on, one or two odds blocks chosen by match type.
 * getView inflates a row and caches its views in a MatchViewHolder. On each bind it resets the
 * logos and the odds cell styles, then fills them. bindHandicapRow writes three-way odds into
 * block A or block B and highlights the cells marked as hit, while match types 3 and 4 fill block
 * A directly from their own odds objects. With detail off, both odds blocks are hidden.
 */
package com.solrinex.analyse.adapter3;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.R;
import com.solrinex.analyse.bean.RecommendDetails;
import com.solrinex.analyse.util.FormatUtils;

import java.util.ArrayList;

public class MatchListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<RecommendDetails.RecommendItem> items;
	private Resources resources;
	/**
	 * When false, getView hides both odds blocks and only the match header is shown.
	 */
	private boolean showDetail;
	/**
	 * Selects the odds layout: 1 and 2 use three-way odds, 3 simple odds and 4 handicap odds. Any
	 * other value gets only the reset styling, with block A left visible.
	 */
	private int matchType;

	public MatchListAdapter(Context c, ArrayList<RecommendDetails.RecommendItem> l, boolean flag, int type) {

		context = c;
		items = l;
		showDetail = flag;
		// Resources are read once here and used for every color lookup during binding.
		resources = c.getResources();
		matchType = type;
	}

	@Override
	public int getCount() {

		return items.size();
    }

	@Override
	public Object getItem(int p) {

		return items.get(p);
	}

	@Override
	public long getItemId(int p) {

		return p;
	}

	/**
	 * When a row is recycled, the holder comes from the view tag. Every later step sets its views
	 * on each call, so the new item's values replace those of the earlier one.
	 */
	@Override
	public View getView(int p, View converView, ViewGroup parentView) {

		MatchViewHolder holder = null;

		if (converView == null) {

			holder = new MatchViewHolder();
			converView = LayoutInflater
					.from(context)
					.inflate(
							R.layout.itemview_recommenddetails_matchlist,
							null);

			holder.homeLogo = converView.findViewById(R.id.iv_a_pic);
			holder.awayLogo = converView.findViewById(R.id.iv_b_pic);
			holder.homeName = converView.findViewById(R.id.tv_a_name);
			holder.awayName = converView.findViewById(R.id.tv_b_name);
			holder.stateView = converView.findViewById(R.id.tv_matchState);
			holder.scoreView = converView.findViewById(R.id.tv_matchScore);

			holder.resultALayout = converView.findViewById(R.id.layout_matchResultA);
			holder.letAView = converView.findViewById(R.id.tv_let_a);
			holder.let1Layout = converView.findViewById(R.id.layout_let_1);
			holder.let1Name = converView.findViewById(R.id.tv_let_1_name);
			holder.let1Num = converView.findViewById(R.id.tv_let_1_num);
			holder.let2Layout = converView.findViewById(R.id.layout_let_2);
			holder.let2Name = converView.findViewById(R.id.tv_let_2_name);
			holder.let2Num = converView.findViewById(R.id.tv_let_2_num);
			holder.let3Layout = converView.findViewById(R.id.layout_let_3);
			holder.let3Name = converView.findViewById(R.id.tv_let_3_name);
			holder.let3Num = converView.findViewById(R.id.tv_let_3_num);

			holder.resultBLayout = converView.findViewById(R.id.layout_matchResultB);
			holder.letBView = converView.findViewById(R.id.tv_let_b);
			holder.noLet1Layout = converView.findViewById(R.id.layout_nolet_1);
			holder.noLet1Name = converView.findViewById(R.id.tv_nolet_1_name);
			holder.noLet1Num = converView.findViewById(R.id.tv_nolet_1_num);
			holder.noLet2Layout = converView.findViewById(R.id.layout_nolet_2);
			holder.noLet2Name = converView.findViewById(R.id.tv_nolet_2_name);
			holder.noLet2Num = converView.findViewById(R.id.tv_nolet_2_num);
			holder.noLet3Layout = converView.findViewById(R.id.layout_nolet_3);
			holder.noLet3Name = converView.findViewById(R.id.tv_nolet_3_name);
			holder.noLet3Num = converView.findViewById(R.id.tv_nolet_3_num);

			converView.setTag(holder);
		} else {
			holder = (MatchViewHolder) converView.getTag();
		}

		// default logo from a local drawable resource, replaced below when a URL is present
		Uri uri = Uri.parse("res://" + context.getPackageName() + "/2130837950");

		// Both logos get the default on every bind, so a recycled row drops the logo of its
		// previous match before the URLs below are applied.
		holder.homeLogo.setImageURI(uri);
		holder.awayLogo.setImageURI(uri);

		// getHostLogo supplies the home logo URI and getVisitorLogo the away one. Null or empty keeps the
		// default.
		if (!TextUtils.isEmpty(items.get(p).getHostLogo()))
			holder.homeLogo.setImageURI(Uri.parse(items.get(p).getHostLogo()));
		if (!TextUtils.isEmpty(items.get(p).getVisitorLogo()))
			holder.awayLogo.setImageURI(Uri.parse(items.get(p).getVisitorLogo()));
		holder.homeName.setText(items.get(p).getHostName());
		holder.awayName.setText(items.get(p).getVisitorName());
		// Ball status sets the style and text of the two status lines. 1 shows week, serial number
		// and league over a formatted time from getDateTime. 2 shows the match minute and 3 the finished
		// label, both over hostScore and visitorScore in the larger size. Other statuses change neither
		// view.
		switch (items.get(p).getBallStatus()) {
			case 1:
				// Size and color are set in each case, not just the text, because a recycled row
				// may carry the styling of another status.
				holder.stateView.setTextSize(13);
				holder.stateView.setTextColor(resources.getColor(R.color.white_ffffff));
				holder.stateView.setText(items.get(p).getWeek() + items.get(p).getSerialNumber() + "/" + items.get(p).getLeague());
				holder.scoreView.setTextSize(12);
				holder.scoreView.setTextColor(resources.getColor(R.color.yellow_ffcc00));
				holder.scoreView.setText(FormatUtils.formatDate(items.get(p).getDateTime(), "MM-dd HH:mm"));
				break;
			case 2:
				holder.stateView.setTextSize(13);
				holder.stateView.setTextColor(resources.getColor(R.color.white_ffffff));
				holder.stateView.setText(items.get(p).getMatchMinute());
				holder.scoreView.setTextSize(19);
				holder.scoreView.setTextColor(resources.getColor(R.color.yellow_ffe400));
				// For scores 2 and 1 the line reads "2 — 1".
				holder.scoreView.setText(items.get(p).getHostScore() + " — " + items.get(p).getVisitorScore());
				break;
			case 3:
				holder.stateView.setTextSize(13);
				holder.stateView.setTextColor(resources.getColor(R.color.black_a3a9c4));
				holder.stateView.setText("已完场");
				holder.scoreView.setTextSize(19);
				holder.scoreView.setTextColor(resources.getColor(R.color.yellow_ffe400));
				holder.scoreView.setText(items.get(p).getHostScore() + " — " + items.get(p).getVisitorScore());
				break;
			default:
				break;
		}
		// Block A starts visible and block B hidden; each match type below may then hide A or show
		// B.
		if (showDetail) {
			holder.resultALayout.setVisibility(View.VISIBLE);
			holder.resultBLayout.setVisibility(View.GONE);

			// letAView, letBView and let2Name are made visible again because types 3 and 4 hide
			// them, and a recycled row may have shown one of those types.
			holder.letAView.setVisibility(View.VISIBLE);
			holder.letBView.setVisibility(View.VISIBLE);
			holder.let2Name.setVisibility(View.VISIBLE);

			// All six cells go back to the normal background and colors here. bindHandicapRow and
			// the type 3 and 4 branches only ever apply the hit style and never undo it.
			holder.let1Layout.setBackgroundResource(R.drawable.icon_recommend_details_nomorle_bg);
			holder.let1Name.setTextColor(resources.getColor(R.color.white_ffffff));
			holder.let1Num.setTextColor(resources.getColor(R.color.blue_83c3ef));
			holder.let2Layout.setBackgroundResource(R.drawable.icon_recommend_details_nomorle_bg);
			holder.let2Name.setTextColor(resources.getColor(R.color.white_ffffff));
			holder.let2Num.setTextColor(resources.getColor(R.color.blue_83c3ef));
			holder.let3Layout.setBackgroundResource(R.drawable.icon_recommend_details_nomorle_bg);
			holder.let3Name.setTextColor(resources.getColor(R.color.white_ffffff));
			holder.let3Num.setTextColor(resources.getColor(R.color.blue_83c3ef));
			holder.noLet1Layout.setBackgroundResource(R.drawable.icon_recommend_details_nomorle_bg);
			holder.noLet1Name.setTextColor(resources.getColor(R.color.white_ffffff));
			holder.noLet1Num.setTextColor(resources.getColor(R.color.blue_83c3ef));
			holder.noLet2Layout.setBackgroundResource(R.drawable.icon_recommend_details_nomorle_bg);
			holder.noLet2Name.setTextColor(resources.getColor(R.color.white_ffffff));
			holder.noLet2Num.setTextColor(resources.getColor(R.color.blue_83c3ef));
			holder.noLet3Layout.setBackgroundResource(R.drawable.icon_recommend_details_nomorle_bg);
			holder.noLet3Name.setTextColor(resources.getColor(R.color.white_ffffff));
			holder.noLet3Num.setTextColor(resources.getColor(R.color.blue_83c3ef));

			// showBoth becomes true when detailed odds are missing, and the let odds then go into
			// block A. Type 1 shows let odds only in that case, so with both present only the
			// detailed odds appear. Type 2 with both present puts detailed in block A and let in block B,
			// the only path that shows block B.
			boolean showBoth = false;
			switch (matchType) {
				case 1:
					if (items.get(p).getDetailedOdds() != null) {

						bindHandicapRow(1, items.get(p).getDetailedOdds(), holder);
					} else {

						showBoth = true;
					}
					if (items.get(p).getLetOdds() != null) {
						if (showBoth) {
							bindHandicapRow(1, items.get(p).getLetOdds(), holder);
						}
					}
					// When both odds are null, showBoth stays true and nothing is bound, so block
					// A is hidden. With detailed odds present and let odds null, block A shows the
					// detailed odds.
					if (showBoth && items.get(p).getLetOdds() == null) holder.resultALayout.setVisibility(View.GONE);
					break;
				case 2:
					if (items.get(p).getDetailedOdds() != null) {
						bindHandicapRow(1, items.get(p).getDetailedOdds(), holder);
					} else {

						showBoth = true;
					}
					if (items.get(p).getLetOdds() != null) {
						if (showBoth) {

							bindHandicapRow(1, items.get(p).getLetOdds(), holder);
						} else {
							holder.resultBLayout.setVisibility(View.VISIBLE);
							bindHandicapRow(2, items.get(p).getLetOdds(), holder);
						}
					}
					// As in type 1, block A is hidden when neither odds object exists; block B
					// stays hidden from the reset above.
					if (showBoth && items.get(p).getLetOdds() == null) holder.resultALayout.setVisibility(View.GONE);
					break;
				// Types 3 and 4 use block A only. The outer cells hold the two odds, and the
				// middle cell shows the handicap with no name above it.
				case 3:
					holder.letAView.setVisibility(View.GONE);
					RecommendDetails.SimpleOdds total = items.get(p).getSimpleOdds();
					// Missing simple odds hide block A, and the cells are filled only when the
					// odds exist.
					if (total == null) holder.resultALayout.setVisibility(View.GONE);
					if (total != null) {
						holder.let1Name.setText("主胜");
						holder.let1Num.setText(FormatUtils.formatDecimal(total.getHomeOdds()));
						holder.let2Name.setVisibility(View.GONE);
						holder.let2Num.setText(total.getHandicap());
						holder.let3Name.setText("客胜");
						holder.let3Num.setText(FormatUtils.formatDecimal(total.getAwayOdds()));

						// Home and away hits are checked separately, so both outer cells can be
						// highlighted. The middle handicap cell is never highlighted here.
						if (total.isHomeHit()) {
							holder.let1Layout.setBackgroundResource(R.drawable.icon_recommenddetails_analyster_guess);
							holder.let1Name.setTextColor(resources.getColor(R.color.black_191a1f));
							holder.let1Num.setTextColor(resources.getColor(R.color.black_191a1f));
						}
						if (total.isAwayHit()) {
							holder.let3Layout.setBackgroundResource(R.drawable.icon_recommenddetails_analyster_guess);
							holder.let3Name.setTextColor(resources.getColor(R.color.black_191a1f));
							holder.let3Num.setTextColor(resources.getColor(R.color.black_191a1f));
						}
					}
					break;
				case 4:
					holder.letAView.setVisibility(View.GONE);
					RecommendDetails.HandicapOdds handicap = items.get(p).getHandicapOdds();
					// Same pattern as type 3, with over and under odds in the outer cells and the
					// handicap text in the middle.
					if (handicap == null) holder.resultALayout.setVisibility(View.GONE);
					if (handicap != null) {
						holder.let1Name.setText("大球");
						holder.let1Num.setText(FormatUtils.formatDecimal(handicap.getOverOdds()));
						holder.let2Name.setVisibility(View.GONE);
						holder.let2Num.setText(handicap.getHandicap());
						holder.let3Name.setText("小球");
						holder.let3Num.setText(FormatUtils.formatDecimal(handicap.getUnderOdds()));

						if (handicap.isOverHit()) {
							holder.let1Layout.setBackgroundResource(R.drawable.icon_recommenddetails_analyster_guess);
							holder.let1Name.setTextColor(resources.getColor(R.color.black_191a1f));
							holder.let1Num.setTextColor(resources.getColor(R.color.black_191a1f));
						}
						if (handicap.isUnderHit()) {
							holder.let3Layout.setBackgroundResource(R.drawable.icon_recommenddetails_analyster_guess);
							holder.let3Name.setTextColor(resources.getColor(R.color.black_191a1f));
							holder.let3Num.setTextColor(resources.getColor(R.color.black_191a1f));
						}
					}
					break;
				default:
					break;
			}
		} else {

			// With detail off, both blocks are hidden. Their cell texts and styles are left as
			// they were, since they cannot be seen.
			holder.resultALayout.setVisibility(View.GONE);
			holder.resultBLayout.setVisibility(View.GONE);
		}

		return converView;
	}

	/**
	 * Writes one DetailedOdds into a block: direction 1 fills letAView and the let cells of block
	 * A, and 2 fills letBView and the noLet cells of block B. Any other direction, or null odds,
	 * changes nothing. It is also called with getLetOdds(), so let odds come in the same
	 * DetailedOdds form. Cells that were not hit keep the style getView reset them to, so calling
	 * this without that reset could leave a highlight from an earlier row.
	 */
	private void bindHandicapRow(int direction, RecommendDetails.DetailedOdds odds, MatchViewHolder holder) {

		if (odds != null) {
			switch (direction) {
				case 1:
					// Concatenating with an empty string passes the let number as text, so setText never
					// treats it as a resource id.
					holder.letAView.setText("" + odds.getLetNum());
					holder.let1Name.setText("主胜");
					holder.let1Num.setText(FormatUtils.formatDecimal(odds.getWinOdds()));
					holder.let2Name.setText("平");
					holder.let2Num.setText(FormatUtils.formatDecimal(odds.getDrawOdds()));
					holder.let3Name.setText("客胜");
					holder.let3Num.setText(FormatUtils.formatDecimal(odds.getLoseOdds()));

					// Each outcome is checked on its own. With winHit true and the others false,
					// only the first cell gets the guess background and dark text.
					if (odds.isWinHit()) {
						holder.let1Layout.setBackgroundResource(R.drawable.icon_recommenddetails_analyster_guess);
						holder.let1Name.setTextColor(resources.getColor(R.color.black_191a1f));
						holder.let1Num.setTextColor(resources.getColor(R.color.black_191a1f));
					}
					if (odds.isDrawHit()) {
						holder.let2Layout.setBackgroundResource(R.drawable.icon_recommenddetails_analyster_guess);
						holder.let2Name.setTextColor(resources.getColor(R.color.black_191a1f));
						holder.let2Num.setTextColor(resources.getColor(R.color.black_191a1f));
					}
					if (odds.isLoseHit()) {
						holder.let3Layout.setBackgroundResource(R.drawable.icon_recommenddetails_analyster_guess);
						holder.let3Name.setTextColor(resources.getColor(R.color.black_191a1f));
						holder.let3Num.setTextColor(resources.getColor(R.color.black_191a1f));
					}
					break;
				case 2:
					// Same steps as case 1, written into the block B cells.
					holder.letBView.setText("" + odds.getLetNum());
					holder.noLet1Name.setText("主胜");
					holder.noLet1Num.setText(FormatUtils.formatDecimal(odds.getWinOdds()));
					holder.noLet2Name.setText("平");
					holder.noLet2Num.setText(FormatUtils.formatDecimal(odds.getDrawOdds()));
					holder.noLet3Name.setText("客胜");
					holder.noLet3Num.setText(FormatUtils.formatDecimal(odds.getLoseOdds()));

					if (odds.isWinHit()) {
						holder.noLet1Layout.setBackgroundResource(R.drawable.icon_recommenddetails_analyster_guess);
						holder.noLet1Name.setTextColor(resources.getColor(R.color.black_191a1f));
						holder.noLet1Num.setTextColor(resources.getColor(R.color.black_191a1f));
					}
					if (odds.isDrawHit()) {
						holder.noLet2Layout.setBackgroundResource(R.drawable.icon_recommenddetails_analyster_guess);
						holder.noLet2Name.setTextColor(resources.getColor(R.color.black_191a1f));
						holder.noLet2Num.setTextColor(resources.getColor(R.color.black_191a1f));
					}
					if (odds.isLoseHit()) {
						holder.noLet3Layout.setBackgroundResource(R.drawable.icon_recommenddetails_analyster_guess);
						holder.noLet3Name.setTextColor(resources.getColor(R.color.black_191a1f));
						holder.noLet3Num.setTextColor(resources.getColor(R.color.black_191a1f));
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Cached lookups for one row. The let cells belong to block A and the noLet cells to block B,
	 * each a layout holding a name and a number.
	 */
	private class MatchViewHolder {

		private SimpleDraweeView homeLogo;
		private SimpleDraweeView awayLogo;
		private TextView homeName;
		private TextView awayName;
		private TextView stateView;
		private TextView scoreView;
		private LinearLayout resultALayout;
		private TextView letAView;
		private LinearLayout let1Layout;
		private TextView let1Name;
		private TextView let1Num;
		private LinearLayout let2Layout;
		private TextView let2Name;
		private TextView let2Num;
		private LinearLayout let3Layout;
		private TextView let3Name;
		private TextView let3Num;
		private LinearLayout resultBLayout;
		private TextView letBView;
		private LinearLayout noLet1Layout;
		private TextView noLet1Name;
		private TextView noLet1Num;
		private LinearLayout noLet2Layout;
		private TextView noLet2Name;
		private TextView noLet2Num;
		private LinearLayout noLet3Layout;
		private TextView noLet3Name;
		private TextView noLet3Num;
	}
}
