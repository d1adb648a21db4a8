/*
 * Shows the comments of one forecast note in a paged list and lets the user post a new comment or
 * reply to an existing one. The note id comes from the intent extra "id". loadComments requests a
 * page, and onSuccess or onFailure route each response by which path its URL contains. Parsed
 * entries go into the shared comments list, which the adapter renders; paging holds the page
 * number, the loading flag and the total. An item's reply action sets replyMode and replyTarget so
 * the next submitted input goes to postReply, and a successful post clears them again.
 */
package com.solrinex.analyse.activity.forecast;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.adapter.information.CommentListAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.MatchDetail;
import com.solrinex.analyse.bean.PageInfo;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.IMPage_BottomLinearLayout;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.customview.pullloadmoredata.LoadMoreListview;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Forecast_CommentListActivity extends BaseActivity implements View.OnClickListener,
			OnItemActionListener, IMPage_BottomLinearLayout.OnEditInputResultListener,
			LoadMoreListview.OnLoadMoreListener, HttpSender.ResultCallback{
	private LoadMoreListview listView;
	private IMPage_BottomLinearLayout bottomLayout;
	private EasyLayerFrameLayout easyLayout;
	private CommentListAdapter commentAdapter;
	private LoadingDialog loadingDialog;
	private int noteId;
	private String commentListUrl = "/Forecast/CommentList.html";
	private String postCommentUrl = "/Forecast/NoteComment.html";
	private HttpSender httpRequest;
	/**
	 * Shared with CommentListAdapter. List pages are appended to the end and a freshly posted
	 * comment is inserted at the head.
	 */
	private LinkedList<MatchDetail> comments;
	/**
	 * Set to 1 by the item reply action and back to 0 after a successful post; onInputSubmitted
	 * sends a plain comment only while this is 0 and replyTarget is null.
	 */
	private int replyMode;
	private MatchDetail replyTarget;
	private PageInfo paging;
	
	/**
	 * Both fields are created here, before onInit, so the adapter built in onInit and the HTTP
	 * callbacks always find them; HttpSender reports back to this activity as its ResultCallback.
	 */
	public Forecast_CommentListActivity(){
		comments = new LinkedList<MatchDetail>();
		httpRequest = new HttpSender(this);
	}
	
	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_information_commentlist);
		
		// Defaults to 0 when the extra is absent, and that 0 is then sent as note_id.
		noteId = getIntent().getIntExtra("id", 0);
		paging = new PageInfo();
		
		initViews();
		commentAdapter = new CommentListAdapter(this, comments, this);
		listView.setAdapter(commentAdapter);		
		loadComments();
	}

	private void initViews() {
		((TextView)findViewById(R.id.tv_topTitle)).setText("评论");
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		listView = findViewById(R.id.lv_comment);
		listView.setPullLoadEnable(true);
		listView.setListViewLoadMoreListener(this);
		bottomLayout = findViewById(R.id.layout_im_bottomAction);
		bottomLayout.setOnEditInputResultListener(this);
		bottomLayout.setHintAndHideKeyboard("发表评论");
		easyLayout = findViewById(R.id.easyLayout_comment);	
		easyLayout.setNetWorkErrorView(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				loadComments();
			}
		});
		easyLayout.setGetDataErrorView(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				easyLayout.showLoading();
				loadComments();
			}
		});
	}
	
	private void loadComments(){
		// Only the first page covers the screen with the loading layer; later pages rely on the
		// list's load-more footer.
		if(paging.getPage() == 1){
			easyLayout.showLoading();	
		}
		ArrayMap<String, Object> params = new ArrayMap<String, Object>(3);
		params.put("token", AppApplication.consumer.getToken());
		params.put("note_id", noteId);
		params.put("p", paging.getPage());
		// Set before sending so that onLoadMore ignores further triggers until onSuccess or
		// onFailure clears the flag.
		paging.setLoading(true);
		httpRequest.sendPost(commentListUrl, params);
	}
	
	/**
	 * Comments and replies go to the same URL, and a reply differs only by the extra father_id, so
	 * onSuccess handles both alike.
	 */
	private void postComment(String content){
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(this, false);
		}
		loadingDialog.setMessage("请稍后...");
		loadingDialog.show();
		ArrayMap<String, Object> params = new ArrayMap<String, Object>(3);
		params.put("token", AppApplication.consumer.getToken());
		params.put("note_id", noteId);
		params.put("content", content);	
		httpRequest.sendPost(postCommentUrl, params);
	}
	
	private void postReply(String content, MatchDetail replyTo){
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(this, false);
		}
		loadingDialog.setMessage("请稍后...");
		loadingDialog.show();
		ArrayMap<String, Object> params = new ArrayMap<String, Object>(4);
		params.put("token", AppApplication.consumer.getToken());
		params.put("note_id", noteId);
		params.put("father_id", replyTo.getId());
		params.put("content", content);		
		httpRequest.sendPost(postCommentUrl, params);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_topTitleBack:
			finish();
			break;
		}
	}

	@Override
	public void onItemAction(int action, int position) {
		switch(action){
		// Action 12 from the adapter switches the bottom input into reply mode, with a hint such
		// as "回复 " plus that comment's nickname.
		case 12:
			bottomLayout.setHintAndShowKeyboard("回复 " + comments.get(position).getNickname());
			replyMode = 1;
			replyTarget = comments.get(position);
			break;
		}
	}

	@Override
	public void onSuccess(String tag, String url, String responseInfo) {
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		// A result code of 1 means success; any other code shows the server's message, and only
		// list requests then change the UI further.
		int resultCode = ResponseHandler.handleResultCode(this, responseInfo);
		if(resultCode != 1){
			ToastUtils.showToast(ResponseHandler.getErrorMessage(responseInfo));
			if(url.contains(commentListUrl)){
				paging.setLoading(false);
				if(paging.getPage() == 1){
					easyLayout.showDataError();
				}else{
					// Moves the page back because onLoadMore advanced it before sending, so the
					// footer's retry asks for the same page again.
					paging.setPage(paging.getPage()-1);
					listView.setShowLoadMoreFailHintAndTryAgainView("加载失败!");
				}
			}
		}else{
			if(url.contains(commentListUrl)){
				paging.setLoading(false);
				ArrayList<MatchDetail> tmp = parseComments(responseInfo);
				// An empty first page shows the no-data layer, while an empty later page only
				// marks the end in the footer.
				if(tmp == null || tmp.isEmpty()){
					if(paging.getPage() == 1){
						easyLayout.showNoData();
					}else{
						listView.setNoMoreDateNeedLoad("------没有更多数据了------");
					}
				}else{
					if(paging.getPage() == 1){
						easyLayout.showContent();
						comments.addAll(tmp);
						commentAdapter.notifyDataSetChanged();
					}else{
						comments.addAll(tmp);
						commentAdapter.notifyDataSetChanged();
					}
				}	
				// Records how many comments are now held so hasMore can decide whether the footer
				// keeps offering more. When nothing is left, the end text shows after page 1, but
				// pull-loading is switched off entirely on page 1.
				paging.setLoaded(comments.size());
				if(paging.hasMore()){
					listView.stopLoadMore();	
				}else{
					if(paging.getPage() > 1){
						listView.setNoMoreDateNeedLoad("------没有更多数据了------");
					}else{
						listView.setPullLoadEnable(false);
					}
				}
			}else if(url.contains(postCommentUrl)){
				// After any successful post the input returns to plain-comment mode, whether or
				// not the new comment can be parsed.
				bottomLayout.setHintAndHideKeyboard("发表评论");
				replyMode = 0;
				replyTarget = null;
				MatchDetail posted = parseComment(responseInfo);
				// If the no-data layer was showing, the content must be revealed before the first
				// comment is inserted.
				if(comments.isEmpty()){
					easyLayout.showContent();
				}
				if(posted != null){
					comments.addFirst(posted);;
					commentAdapter.notifyDataSetChanged();
					// The new comment sits at the head, so the list scrolls to the top to show it.
					listView.setSelection(0);
				}
			}	
		}
	}

	@Override
	public void onFailure(String tag, String url, RequestFailureCode code) {
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		AppUtils.showRequestError(code);
		// Same rollback as a failed result code, except that a connection failure on page 1 shows
		// the network-error layer, whose retry reloads.
		if(url.contains(commentListUrl)){
			paging.setLoading(false);
			if(paging.getPage() == 1){
				switch(code){
				case NETWORK_CONNECT_FAILURE:
					easyLayout.showNetworkError();
					break;
				default:
					easyLayout.showDataError();
					break;
				}
			}else{
				paging.setPage(paging.getPage()-1);
				listView.setShowLoadMoreFailHintAndTryAgainView("加载失败!");
			}
		}
	}
	
	/**
	 * Each entry is stored as: id, add_time in addTime, user_id in userId, content,
	 * avatar in avatarUrl, nickname. If father_info or one of its fields is
	 * missing, only that entry's quoted reply is dropped.
	 */
	private ArrayList<MatchDetail> parseComments(String responseInfo){
		// The list exists before any parsing, so a failure partway through returns the entries
		// parsed so far rather than null.
		ArrayList<MatchDetail> comments = null;
		try {
			comments = new ArrayList<MatchDetail>();
			JSONObject json = new JSONObject(responseInfo);	
			JSONArray array = json.getJSONArray("list");
			for(int i = 0; i < array.length(); i++){
				JSONObject object = array.getJSONObject(i);
				MatchDetail comment = new MatchDetail();
				comment.setId(object.getInt("id"));
				comment.setAddTime(object.getInt("add_time"));
				comment.setUserId(object.getInt("user_id"));
				comment.setContent(object.getString("content"));
				// userId is written a second time from user_info.user_id, so the nested value is
				// the one kept.
				JSONObject obj2 = object.getJSONObject("user_info");
				comment.setUserId(obj2.getInt("user_id"));
				comment.setAvatarUrl(obj2.getString("user_avatar"));
				comment.setNickname(obj2.getString("user_nick_name"));
				try {
					// With org.json, getJSONObject throws rather than returning null when the key
					// is absent, so the surrounding catch is what handles a comment with no quoted
					// reply.
					JSONObject obj3 = object.getJSONObject("father_info");
					if(obj3 != null){
						MatchDetail.DetailItem replyItem = comment.new DetailItem();
						replyItem.setAddTime(obj3.getInt("add_time"));
						replyItem.setUserId(obj3.getInt("user_id"));
						replyItem.setContent(obj3.getString("content"));
						JSONObject obj4 = obj3.getJSONObject("user_info");
						replyItem.setUserId(obj4.getInt("user_id"));
						replyItem.setNickname(obj4.getString("user_nick_name"));
						comment.setDetail(replyItem);
					}
				} catch (Exception e) {
					//没有被回复的评论信息
				}
				comments.add(comment);
			}	
			//分页信息
			JSONObject extraObj = json.getJSONObject("extra");
			JSONObject pageObj = extraObj.getJSONObject("pagination");
			// The total is taken only once, from the first page while it is still 0, and later
			// pages never overwrite it.
			if(paging.getTotal() == 0 && paging.getPage() == 1){
				paging.setTotal(pageObj.getInt("total"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comments;
	}
	
	/**
	 * Reads the newly created comment from extra.one. The object is created before parsing, so on
	 * a parse failure this returns a partly filled or empty MatchDetail rather than null.
	 */
	private MatchDetail parseComment(String responseInfo){
		MatchDetail comment = null;
		try {
			comment = new MatchDetail();
			JSONObject json = new JSONObject(responseInfo);
			JSONObject extraObj = json.getJSONObject("extra");
			JSONObject object = extraObj.getJSONObject("one");
			comment.setId(object.getInt("id"));
			comment.setAddTime(object.getInt("add_time"));
			comment.setUserId(object.getInt("user_id"));
			comment.setContent(object.getString("content"));
			JSONObject obj3 = object.getJSONObject("user_info");
			comment.setUserId(obj3.getInt("user_id"));
			comment.setAvatarUrl(obj3.getString("user_avatar"));
			comment.setNickname(obj3.getString("user_nick_name"));
			
			try {
				JSONObject obj2 = object.getJSONObject("father_info");
				if(obj2 != null){
					MatchDetail.DetailItem replyItem = comment.new DetailItem();
					replyItem.setAddTime(obj2.getInt("add_time"));
					replyItem.setUserId(obj2.getInt("user_id"));
					replyItem.setContent(obj2.getString("content"));
					JSONObject obj4 = obj2.getJSONObject("user_info");
					replyItem.setUserId(obj4.getInt("user_id"));
					replyItem.setNickname(obj4.getString("user_nick_name"));
					comment.setDetail(replyItem);
				}
			} catch (Exception e) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comment;
	}

	@Override
	public void onInputSubmitted(String comment) {
		// Empty input is ignored. Any other input becomes a reply whenever either reply field is
		// set.
		if(!TextUtils.isEmpty(comment)){
			if(replyMode == 0 && replyTarget == null){
				postComment(comment);
			}else{
				postReply(comment, replyTarget);
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Ignored while a list request is in flight; the page is advanced first and is moved back
		// again if that request fails.
		if(!paging.getLoading()){
			paging.setPage(paging.getPage()+1);
			loadComments();
		}
	}

}
