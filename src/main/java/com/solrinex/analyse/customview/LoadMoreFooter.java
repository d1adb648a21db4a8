/*
 * Wraps an inflated footer row, not itself a View, in four display states: the load prompt and
 * loading both show the spinner, while a message and an error hide it. Each state but the error
 * clears the row's click listener, so only the error state can be tapped to retry.
 */
package com.solrinex.analyse.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrinex.analyse.R;

/**
 * 加载更多footview
 */
public class LoadMoreFooter {
	private Context context;
	private View footerView;
	private TextView hintText;
	private ProgressBar progressBar;
	private LinearLayout bodyLayout;
	private String loadingText="加载中....";
	private String topText="---到顶了---";
	private String loadMoreText="加载更多";
	private String networkErrorText="网络异常,点击重试!";
	
	public LoadMoreFooter(Context ctx){
		context=ctx;
		// With a null parent the view is not attached; the caller adds getView() to a container.
		footerView=LayoutInflater.from(context).inflate(R.layout.listview_refreshmorefoot,null);
		progressBar=footerView.findViewById(R.id.pr_refreshpree);
		hintText=footerView.findViewById(R.id.tv_refreshmore);
		bodyLayout=footerView.findViewById(R.id.layout_body);
		showLoadMore();
	}
	public void setHintTextSize(int sp){
		hintText.setTextSize(sp);
		// setTextSize(int) is read as sp, but the padding is sp/2 in raw pixels: 14 gives 7 px top
		// and bottom, and 15 also gives 7.
		bodyLayout.setPadding(0, sp/2, 0, sp/2);
	}
	public void showLoadMore(){
		progressBar.setVisibility(View.VISIBLE);
		hintText.setText(loadMoreText);
		footerView.setOnClickListener(null);
	}
	public View getView(){
		return footerView;
	}
	public void showLoading(){
		progressBar.setVisibility(View.VISIBLE);
		hintText.setText(loadingText);
		footerView.setOnClickListener(null);
	}
	public void showMessage(String message){
		progressBar.setVisibility(View.GONE);
		// A null message falls back to the top-reached text; an empty string is shown as it is.
		if(message==null){
			hintText.setText(topText);
		}else{
			hintText.setText(message);
		}
		footerView.setOnClickListener(null);
	}
	public void showErrorWithRetry(View.OnClickListener loadmorelistener,String errorStr){
		progressBar.setVisibility(View.GONE);
		// Both null and empty error text fall back to the network error text.
		if(errorStr !=null && errorStr.length()>0){
			hintText.setText(errorStr);
		}else{
			hintText.setText(networkErrorText);
		}
		footerView.setOnClickListener(loadmorelistener);
	}
}
