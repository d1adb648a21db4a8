/*
 * Binds each MatchDetail comment to a recycled list row with avatar, nickname, content and time,
 * plus an optional nested reply taken from getDetail(). Child views are looked up once per
 * inflated row and cached in a ViewHolder kept as the view's tag. Each bind resets the avatar and
 * sets the reply panel's visibility explicitly, so recycled rows do not carry over the previous
 * comment's image or reply. Tapping the reply button reports action 12 and the row position to the
 * listener, if one was given.
 */
package com.solrinex.analyse.adapter.information;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.bean.MatchDetail;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.FormatUtils;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private Context context;
	private List<MatchDetail> comments;
	/**
	 * May be null; the reply click checks it before calling.
	 */
	private OnItemActionListener listener;
	
	public CommentListAdapter(Context context, List<MatchDetail> comments, OnItemActionListener listener) {
		this.context = context;
		this.comments = comments;
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not tied to particular comments.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the list does not apply the root's XML layout
			// parameters.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.itemview_information_commentlist, null);
			
			viewHolder.userPic = convertView.findViewById(R.id.iv_userPic);
			viewHolder.userName = convertView.findViewById(R.id.tv_commentName);
			viewHolder.commentContent = convertView.findViewById(R.id.tv_commentContent);
			viewHolder.replyButton = convertView.findViewById(R.id.btn_reply);
			viewHolder.commentTime = convertView.findViewById(R.id.tv_commentTime);
			
			viewHolder.replyLayout = convertView.findViewById(R.id.layout_reply);
			viewHolder.replyName = convertView.findViewById(R.id.tv_replyName);
			viewHolder.replyContent = convertView.findViewById(R.id.tv_replyContent);
			viewHolder.replyTime = convertView.findViewById(R.id.tv_replyTime);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final MatchDetail matchDetail = comments.get(position);
		
		Uri localUri1 = Uri.parse("res://"+context.getPackageName() + "/2130837798");
		viewHolder.userPic.setImageURI(localUri1);
		if(!TextUtils.isEmpty(matchDetail.getAvatarUrl())){
			viewHolder.userPic.setImageURI(Uri.parse(matchDetail.getAvatarUrl()));
		}
			
		viewHolder.userName.setText(matchDetail.getNickname());
		// Comment text passes through AppUtils.toHalfWidth before display, and the reply text
		// below is treated the same way.
		viewHolder.commentContent.setText(AppUtils.toHalfWidth(matchDetail.getContent()));
		// Formatted with the pattern "MM-dd   HH:mm", whose three spaces are part of the displayed
		// text.
		viewHolder.commentTime.setText(FormatUtils.formatDate(matchDetail.getAddTime(), "MM-dd   HH:mm"));
		
		// A null detail means there is no reply. Visibility is set in both branches because a
		// recycled row may have been hidden or shown by an earlier bind.
		if(matchDetail.getDetail() == null){
			viewHolder.replyLayout.setVisibility(View.GONE);
		}else{
			viewHolder.replyLayout.setVisibility(View.VISIBLE);
			
			MatchDetail.DetailItem detailItem = matchDetail.getDetail();
			viewHolder.replyName.setText(detailItem.getNickname());
			viewHolder.replyContent.setText(AppUtils.toHalfWidth(detailItem.getContent()));
			viewHolder.replyTime.setText(FormatUtils.formatDate(detailItem.getAddTime(), "MM-dd   HH:mm"));
		}
		
		// Re-attached on each bind so the captured position matches the comment now shown.
		viewHolder.replyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onItemAction(12, position);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Caches one row's child views; the reply fields belong to the nested panel toggled above.
	 */
	private class ViewHolder{
		private SimpleDraweeView userPic;
		private TextView userName, commentContent, commentTime;
		private Button replyButton; 
		
		private RelativeLayout replyLayout;
		private TextView replyContent, replyName, replyTime;
	}
	
}
