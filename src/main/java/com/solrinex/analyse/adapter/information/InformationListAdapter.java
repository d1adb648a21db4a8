/*
 * Binds each InformationList article to a recycled list row showing a title image, a title, the
 * author and a comment count. A tap anywhere on the row's main layout reports action 23 with its
 * position to the listener. Views are looked up once per inflated row and cached in a ViewHolder
 * kept as the view's tag.
 */
package com.solrinex.analyse.adapter.information;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.bean.InformationList;
import com.solrinex.analyse.util.AppUtils;

import java.util.List;

public class InformationListAdapter extends BaseAdapter {

	private Context context;
	private List<InformationList> infos;
	/**
	 * May be null; the row click checks it first.
	 */
	private OnItemActionListener listener;
	
	public InformationListAdapter(Context context, List<InformationList> infos, OnItemActionListener listener) {
		this.context = context;
		this.infos = infos;
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the root's XML layout parameters are not applied
			// against the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.itemview_infomationlist, null);
			
			viewHolder.layoutMain = convertView.findViewById(R.id.layout_main);
			
			viewHolder.infoPic = convertView.findViewById(R.id.iv_info_pic);
			viewHolder.infoTitle = convertView.findViewById(R.id.tv_title);
			viewHolder.infoSender = convertView.findViewById(R.id.tv_sendName);
			viewHolder.infoCommentCount = convertView.findViewById(R.id.tv_commentNum);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Uri localUri1 = Uri.parse("res://"+context.getPackageName() + "/2130837846");
		viewHolder.infoPic.setImageURI(localUri1);
		if(!TextUtils.isEmpty(infos.get(position).getTitleImg())){
			viewHolder.infoPic.setImageURI(Uri.parse(infos.get(position).getTitleImg()));
		}
		
		// The title is converted by AppUtils.toHalfWidth; the author is shown unchanged.
		viewHolder.infoTitle.setText(AppUtils.toHalfWidth(infos.get(position).getTitle()));
		viewHolder.infoSender.setText(infos.get(position).getAuthor());
		// Example: a comments value of 7 displays as 7条评论.
		viewHolder.infoCommentCount.setText(infos.get(position).getComments() + "条评论");
		
		// Re-attached on every bind so the reported position matches the article currently in the
		// row.
		viewHolder.layoutMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onItemAction(23, position);
				}
			}
		});
		
		return convertView;
	}

	private class ViewHolder{
		private RelativeLayout layoutMain;
		private SimpleDraweeView infoPic;
		private TextView infoTitle, infoSender, infoCommentCount;
	}
	
}
