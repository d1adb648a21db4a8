/*
 * Fills one list row per PloyMessage: title, a pay or view button chosen from buy status, order id
 * and price, a hit icon for settled items, the type and match time line, the sold count, up to
 * three match lines and the publish time. getView inflates a row once and caches its views in an
 * ArticleViewHolder stored as the view tag. On every bind it hides each optional view first, then
 * shows only the ones the message calls for. Taps go to the OnItemActionListener as an action code
 * plus the row position.
 */
package com.solrinex.analyse.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.bean.GameTeams;
import com.solrinex.analyse.bean.PloyMessage;
import com.solrinex.analyse.util.FormatUtils;

import java.util.List;

public class ArticleAdapter extends BaseAdapter {

	/**
	 * Backing list, held by reference; a null list gives a count of zero.
	 */
	private List<PloyMessage> messages;
	private Context context;
	/**
	 * May be null, in which case taps on the row or its buttons do nothing.
	 */
	private OnItemActionListener listener;

	public ArticleAdapter(Context c, List<PloyMessage> list, OnItemActionListener l) {

		context = c;
		messages = list;
		listener = l;
	}

	@Override
	public int getCount() {

		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int p) {
		return messages.get(p);
	}

	@Override
	public long getItemId(int p) {
		return p;
	}

	/**
	 * Row views are recycled, so every view this method touches is set on each call, not only when
	 * the row is first inflated.
	 */
	@Override
	public View getView(final int p, View convertView, ViewGroup parent) {

		ArticleViewHolder holder;

		if (convertView == null) {

			holder = new ArticleViewHolder();

			convertView = LayoutInflater
					.from(context)
					.inflate(
							R.layout.itemview_recommendpage_analyser_guseearticle_adapterlayout,
							parent,
							false);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_article_title);
			holder.goPayButton = (Button) convertView
					.findViewById(R.id.btn_goPay);
			holder.getIcon = convertView.findViewById(R.id.iv_isGet);
			holder.notGetIcon = (ImageView) convertView
					.findViewById(R.id.iv_isNotGet);
			holder.payWayView = (TextView) convertView
					.findViewById(R.id.tv_gameTimePayWay);
			holder.teamOneView = (TextView) convertView
					.findViewById(R.id.tv_teamOneName);
			holder.teamTwoView = (TextView) convertView
					.findViewById(R.id.tv_teamTwoName);
			holder.teamThreeView = (TextView) convertView
					.findViewById(R.id.tv_teamThreeName);
			holder.hasBuyButton = (Button) convertView
					.findViewById(R.id.btn_hasBuy);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.ll_item);
			holder.hasBuyNumsView = (TextView) convertView
					.findViewById(R.id.tv_hasBuyNums);
			holder.sendTimeView = (TextView) convertView
					.findViewById(R.id.tv_sendTime);
			holder.otherGetIcon = (ImageView) convertView
					.findViewById(R.id.iv_otherGet);

			convertView.setTag(holder);
		} else {

			holder = (ArticleViewHolder) convertView.getTag();
		}

		// Buy status picks the button, and order id and hit state refine it. For example, status 1
		// with order id 0 and price 5 shows the pay button with the formatted price and the yellow
		// style.
		final int isBuy = messages.get(p).getBuyStatus();
		final int isGet = messages.get(p).getOrderId();
		final int isOverdue = messages.get(p).getHitState();
		holder.titleView.setText(messages.get(p).getPlanName());

		// These are hidden first so a recycled row does not keep the buttons or icons of the
		// message it showed before. An unknown buy status leaves all five hidden.
		holder.goPayButton.setVisibility(View.GONE);
		holder.getIcon.setVisibility(View.GONE);
		holder.otherGetIcon.setVisibility(View.GONE);
		holder.hasBuyButton.setVisibility(View.GONE);
		holder.notGetIcon.setVisibility(View.GONE);

		switch (isBuy) {
			case 1:

				// A positive order id counts as already bought, so the view button replaces the
				// pay button even though status is 1.
				if(isGet>0){
					
					holder.hasBuyButton.setVisibility(View.VISIBLE);
					holder.hasBuyButton
					.setBackgroundResource(R.drawable.btn_public_lookanaly_onclickstyle);
			holder.hasBuyButton.setText("查看");
				}else{
					holder.goPayButton.setVisibility(View.VISIBLE);
					
					// A price of zero or less gets the free label and the view style instead of a
					// price.
					if(messages.get(p).getPrice()>0){
						holder.goPayButton.setText(FormatUtils.toIntString(messages.get(p)
								.getPrice()) + "金币");
						holder.goPayButton
						.setBackgroundResource(R.drawable.btn_public_buyanaly_yellow_onclickstyle);
					}else{
						holder.goPayButton
						.setBackgroundResource(R.drawable.btn_public_lookanaly_onclickstyle);
						holder.goPayButton.setText("免费");
					}
				}
				
				break;
			case 2:
				holder.hasBuyButton.setVisibility(View.VISIBLE);
				holder.hasBuyButton
						.setBackgroundResource(R.drawable.btn_public_lookanaly_onclickstyle);
				holder.hasBuyButton.setText("查看");

				break;
			case 3:
				// Hit states 1, 2 and 3 each show one icon and any other value shows none, but the
				// view button still appears.
				if (isOverdue == 2) {

					holder.notGetIcon.setVisibility(View.VISIBLE);
				} else if (isOverdue == 1) {

					holder.getIcon.setVisibility(View.VISIBLE);
				} else if (isOverdue == 3) {

					holder.otherGetIcon.setVisibility(View.VISIBLE);
				}

				holder.hasBuyButton.setVisibility(View.VISIBLE);
				holder.hasBuyButton
						.setBackgroundResource(R.drawable.btn_public_lookanaly_onclickstyle);
				holder.hasBuyButton.setText("查看");
				break;
			default:
				break;
		}

		String date = FormatUtils.formatDate(messages.get(p).getBallDateTime(),
				"MM-dd HH:mm");
		int hasBuyNums = messages.get(p).getSellTotal();
		int ployType = messages.get(p).getPloyType();
		String ployTypeDescription = "";
		// An unknown ploy type leaves the description empty, so the line then starts with the
		// four spaces before the date. For example, 2 gives "2串1", four spaces, then the create
		// time.
		switch (ployType) {
			case 1:
				ployTypeDescription = "单关";
				break;
			case 2:
				ployTypeDescription = "2串1";
				break;
			case 3:
				ployTypeDescription = "亚盘";
				break;
			case 4:
				ployTypeDescription = "大小球";
				break;
			default:
				break;
		}
		holder.payWayView.setText(ployTypeDescription + "    " + date);

		// INVISIBLE rather than GONE keeps the space of the count, so the row layout does not
		// shift. For 12 buyers the text is 12 followed by the buyer label.
		if (hasBuyNums > 0) {
			holder.hasBuyNumsView.setVisibility(View.VISIBLE);
			holder.hasBuyNumsView.setText(hasBuyNums + "人已购买");
		} else {
			holder.hasBuyNumsView.setVisibility(View.INVISIBLE);
		}

		List<GameTeams> teamList = messages.get(p).getTeams();

		// All three match lines are hidden first. An empty list, or one with more than three
		// matches, reaches default in the switch below and shows no match line.
		holder.teamThreeView.setVisibility(View.GONE);
		holder.teamTwoView.setVisibility(View.GONE);
		holder.teamOneView.setVisibility(View.GONE);

		// cases fall through so every row up to the list size is shown
		switch (teamList.size()) {
			case 3:
				holder.teamThreeView.setVisibility(View.VISIBLE);
				holder.teamThreeView.setText(teamList.get(2).getLeague()
						+ "  " + teamList.get(2).getHost() + "  vs  "
						+ teamList.get(2).getVisitor());
			case 2:
				holder.teamTwoView.setVisibility(View.VISIBLE);
				holder.teamTwoView.setText(teamList.get(1).getLeague() + "  "
						+ teamList.get(1).getHost() + "  vs  "
						+ teamList.get(1).getVisitor());
			case 1:
				holder.teamOneView.setVisibility(View.VISIBLE);
				holder.teamOneView.setText(teamList.get(0).getLeague() + "  "
						+ teamList.get(0).getHost() + "  vs  "
						+ teamList.get(0).getVisitor());
			default:
				break;
		}
		holder.sendTimeView.setText("发布时间："
				+ FormatUtils.formatDate(
						messages.get(p).getAddTime(),
						"MM-dd HH:mm"));

		// Listeners are set on every bind so that the captured p is the position now shown. Action
		// 0 is a tap on the row, 1 the pay button and 2 the view button.
		holder.itemLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listener != null) {

					listener.onItemAction(0, p);

				}
			}
		});

		holder.goPayButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listener != null) {

					listener.onItemAction(1, p);
				}
			}
		});

		holder.hasBuyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listener != null) {

					listener.onItemAction(
							2,
							p);
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's looked-up views so findViewById runs only when a row is inflated.
	 */
	private class ArticleViewHolder {

		TextView titleView; // 标题
		Button goPayButton; // 去购买
		ImageView getIcon; // 打中
		ImageView notGetIcon; // 未打中
		ImageView otherGetIcon; // 走水
		TextView payWayView; // 内容
		TextView teamOneView; // 队伍名称（包括对战双方信息）
		TextView teamTwoView; // 队伍名称（包括对战双方信息）
		TextView teamThreeView; // 队伍名称（包括对战双方信息）
		Button hasBuyButton; // 去查看
		RelativeLayout itemLayout;
		TextView hasBuyNumsView;
		TextView sendTimeView; // 发布时间
	}
}
