/*
 * Builds one page view per banner up front, loading each image from a remote URL, an app resource
 * or a local file, and hands those prebuilt views to a ViewPager by position. Every page shares
 * one click listener. It reads the page's index from the view tag and opens PublicWebViewActivity
 * with that banner's link. The page count is fixed by the list size at construction, while clicks
 * read the banners list at click time.
 */
package com.solrinex.analyse.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.PublicWebViewActivity;
import com.solrinex.analyse.bean.MatchItem;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
	
	private Context context;
	/**
	 * Prebuilt pages, where index i holds the view for banners.get(i); only the constructor fills
	 * it.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<MatchItem> banners;
	
	public BannerPagerAdapter(ArrayList<MatchItem> banners, Context context) {
		this.banners = banners;
		this.context = context;
		
		BannerClickListener bannerClickListener = new BannerClickListener();
		
		int length = banners.size();
		for (int i = 0; i < length; i++) {
			View view = LayoutInflater.from(this.context).inflate(R.layout.itemview_mainpage_firstpage_banneritem, null);
			// A type outside 0–2 loads no image.
			SimpleDraweeView bannerImage = view.findViewById(R.id.iv_loadpic);
			
			// image source: 0 remote URL, 1 app resource, 2 local file
			switch (banners.get(i).getType()) {
			case 0:
				bannerImage.setImageURI(Uri.parse(banners.get(i).getImageUrl()));
				break;
			case 1:
				bannerImage.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + banners.get(i).getResId()));
				break;
			case 2:
				bannerImage.setImageURI(Uri.parse("file://" + banners.get(i).getImageUrl()));
				break;
			}
			
			// The index stored here is how BannerClickListener finds the banner behind a tapped
			// page.
			view.setTag(Integer.valueOf(i));
			view.setOnClickListener(bannerClickListener);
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
	public void restoreState(Parcelable parcelable, ClassLoader cl) {
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View view) {
		
	}
	
	class BannerClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// The tag goes through toString and is parsed back to the index set in the
			// constructor.
			int pos = Integer.valueOf(v.getTag().toString());
			// A banner with an empty link does nothing on click.
			if (!TextUtils.isEmpty(banners.get(pos).getLink())) {
				Intent intent = new Intent(context, PublicWebViewActivity.class);
				intent.putExtra("url", banners.get(pos).getLink());
				context.startActivity(intent);
			}
		}
	}

}
