/*
 * Shows a paged list of comments for one information item and lets the user post a new comment or
 * reply to an existing one. The item id comes from the "id" intent extra. One HttpSender sends
 * both the list request and the add request, and both answers come back to onSuccess or onFailure,
 * which tell them apart by URL. List pages are appended to the shared comments list that the
 * adapter renders, while a newly posted comment is parsed from the reply and put at the top. The
 * pagination object tracks the current page, an in-flight flag and the total, and drives the
 * full-screen states on the first page and the load-more footer after that.
 */
package com.solrinex.analyse.activity.information;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.adapter.information.CommentListAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.MatchDetail;
import com.solrinex.analyse.bean.PageInfo;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.IMPage_BottomLinearLayout;
import com.solrinex.analyse.customview.IMPage_BottomLinearLayout.OnEditInputResultListener;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.customview.pullloadmoredata.LoadMoreListview;
import com.solrinex.analyse.customview.pullloadmoredata.LoadMoreListview.OnLoadMoreListener;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.HttpSender.ResultCallback;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Information_CommentListActivity extends BaseActivity implements OnClickListener,OnItemActionListener,OnEditInputResultListener,OnLoadMoreListener,ResultCallback{
	private LoadMoreListview commentListView;
	private IMPage_BottomLinearLayout bottomAction;
	private EasyLayerFrameLayout easyLayout;
	private LoadingDialog loadingDialog;

	private CommentListAdapter adapter;

	/**
	 * Every request sent through this sender reports back to this activity's onSuccess and
	 * onFailure, so both URLs share one pair of callbacks.
	 */
	private HttpSender httpRequest = new HttpSender(this);
	private String commentListUrl = "/Lottery/informationComment.html";
	private String addCommentUrl = "/User/addComment.html";
	private int informationId;
	/**
	 * Set to 1 when a reply control is tapped and back to 0 only after a comment is added
	 * successfully; together with replyTarget it decides in onInputSubmitted whether a reply or a
	 * plain comment is sent.
	 */
	private int replyMode;// 评论模式为回复
	private MatchDetail replyTarget;
	/**
	 * Backing list shared with the adapter: page results are appended at the end, new comments are
	 * inserted at the front, and each change is followed by notifyDataSetChanged.
	 */
	private LinkedList<MatchDetail> comments = new LinkedList<MatchDetail>();
	private PageInfo pagination;

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_information_commentlist);
		// Defaults to 0 when the extra is missing, and that 0 is then sent as information_id.
		informationId = getIntent().getIntExtra("id", 0);
		pagination = new PageInfo();

		bindViews();
		// The adapter gets this activity as its item action listener, so taps inside an item reach
		// onItemAction.
		adapter = new CommentListAdapter(this, comments, this);
		commentListView.setAdapter(adapter);

		loadComments();
	}

	private void bindViews(){
		((TextView)findViewById(R.id.tv_topTitle)).setText("评论");
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);

		commentListView = findViewById(R.id.lv_comment);
		commentListView.setPullLoadEnable(true);
		commentListView.setListViewLoadMoreListener(this);

		bottomAction = findViewById(R.id.layout_im_bottomAction);
		bottomAction.setOnEditInputResultListener(this);
		bottomAction.setHintAndHideKeyboard("发表评论");

		easyLayout = findViewById(R.id.easyLayout_comment);
		// Retrying after a network error reloads the current page; on the first page loadComments
		// itself shows the loading view again.
		easyLayout.setNetWorkErrorView(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadComments();
			}
		});
		easyLayout.setGetDataErrorView(new OnClickListener() {

			@Override
			public void onClick(View v) {
				easyLayout.showLoading();
				loadComments();
			}
		});
	}

	private void loadComments(){
		// Only the first page covers the screen with the loading view; later pages rely on the
		// list's load-more footer instead.
		if(pagination.getPage() == 1){
			easyLayout.showLoading();
		}
		ArrayMap<String, Object> param = new ArrayMap<>(3);
		param.put("token", AppApplication.consumer.getToken());
		param.put("information_id", informationId);
		param.put("page", pagination.getPage());
		// Set before sending so onLoadMore ignores further scrolls until the answer arrives; both
		// callbacks clear it for list requests.
		pagination.setLoading(true);
		httpRequest.sendPost(commentListUrl, param);
	}

	private void sendComment(String Comment){
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(this, false);
		}
		loadingDialog.setMessage("请稍后...");
		loadingDialog.show();

		ArrayMap<String, Object> param = new ArrayMap<>(3);
		param.put("token", AppApplication.consumer.getToken());
		param.put("information_id", informationId);
		param.put("content", Comment);
		httpRequest.sendPost(addCommentUrl, param);
	}

	private void sendReply(String Comment,MatchDetail target){
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(this, false);
		}
		loadingDialog.setMessage("请稍后...");
		loadingDialog.show();

		ArrayMap<String, Object> param = new ArrayMap<>(4);
		param.put("token", AppApplication.consumer.getToken());
		param.put("information_id", informationId);
		// father_id marks the new comment as a reply to target; apart from that field the request
		// is the same as in sendComment.
		param.put("father_id", target.getId());
		param.put("content", Comment);
		httpRequest.sendPost(addCommentUrl, param);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemAction(int action, int position) {
		switch (action) {
		// Action 12 switches the input bar to reply mode for the tapped comment: the hint shows
		// its nickname, and the comment stays as replyTarget until an add succeeds.
		case 12:// 点击回复
			bottomAction.setHintAndShowKeyboard("回复 "+comments.get(position).getNickname());
			replyMode = 1;
			replyTarget = comments.get(position);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String requestTag, String url, String response) {
		// Dismissed for every answer, list or add, since both requests share these callbacks.
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		// Any result code other than 1 counts as failure, and the server's message is shown.
		if(ResponseHandler.handleResultCode(this, response) != 1){
			ToastUtils.showToast(ResponseHandler.getErrorMessage(response));
			if(url.contains(commentListUrl)){
				pagination.setLoading(false);
				if(pagination.getPage() == 1){
					easyLayout.showDataError();
				}else{
					// onLoadMore has already advanced the page, so stepping back makes the next
					// try ask for the same page: a failed page 3 leaves page at 2, and the next
					// load-more requests 3 again.
					pagination.setPage(pagination.getPage() - 1);
					commentListView.setShowLoadMoreFailHintAndTryAgainView("加载失败!");
				}
			}
		}else{
			if(url.contains(commentListUrl)){
				pagination.setLoading(false);
				ArrayList<MatchDetail> list = parseComments(response);
				if(list == null || list.isEmpty()){
					if(pagination.getPage() == 1){
						easyLayout.showNoData();
					}else{
						commentListView.setNoMoreDateNeedLoad("------没有更多数据了------");
					}
				}else{
					// Both branches append the new page; the first page also swaps the loading
					// view for the list.
					if(pagination.getPage() == 1){
						easyLayout.showContent();
						comments.addAll(list);
						adapter.notifyDataSetChanged();
					}else{
						comments.addAll(list);
						adapter.notifyDataSetChanged();
					}
				}
				// The loaded count is taken from the whole list, so it also includes comments
				// added locally at the front.
				pagination.setLoaded(comments.size());
				// When PageInfo reports nothing more to load, the footer shows the end text after
				// a later page, while a first page that already holds everything turns load-more
				// off.
				if(!pagination.hasMore()){
					if(pagination.getPage() > 1){
						commentListView.setNoMoreDateNeedLoad("------没有更多数据了------");
					}else{
						commentListView.setPullLoadEnable(false);
					}
				}else{
					commentListView.stopLoadMore();
				}
			}else if(url.contains(addCommentUrl)){
				// A successful add, comment or reply, restores plain comment mode and clears the
				// reply target.
				bottomAction.setHintAndHideKeyboard("发表评论");
				replyMode = 0;
				replyTarget = null;
				MatchDetail commentItem = parseComment(response);
				// An empty list means the no-data view may be showing, so the screen switches to
				// the list before inserting.
				if(comments.isEmpty()){
					easyLayout.showContent();
				}
				if(commentItem != null){
					// The new comment goes to the top, and the list scrolls there so it is
					// visible.
					comments.addFirst(commentItem);
					adapter.notifyDataSetChanged();
					commentListView.setSelection(0);
				}
			}
		}
	}

	@Override
	public void onFailure(String requestTag, String url, RequestFailureCode errorCode) {
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		AppUtils.showRequestError(errorCode);
		// Only list requests change screen state; a failed add just closes the dialog and shows
		// the error, leaving the reply mode as it was.
		if(url.contains(commentListUrl)){
			pagination.setLoading(false);
			if(pagination.getPage() == 1){
				// On the first page a connection failure gets the network-error view with its
				// retry, and any other code gets the data-error view.
				switch(errorCode){
				case NETWORK_CONNECT_FAILURE:
					easyLayout.showNetworkError();
					break;
				default:
					easyLayout.showDataError();
					break;
				}
			}else{
				pagination.setPage(pagination.getPage() - 1);
				commentListView.setShowLoadMoreFailHintAndTryAgainView("加载失败!");
			}
		}
	}

	/**
	 * Parses one page of comments into MatchDetail items, with id, content,
	 * avatar in avatarUrl and nickname. Never returns null. On a parse error it returns
	 * the items read before it.
	 */
	private ArrayList<MatchDetail> parseComments(String response){
		ArrayList<MatchDetail> result = null;
		try {
			result = new ArrayList<MatchDetail>();
			JSONObject resultJson = new JSONObject(response);
			JSONArray array = resultJson.getJSONArray("list");
			for(int i = 0;i <array.length();i++){
				JSONObject item = array.getJSONObject(i);
				MatchDetail comment = new MatchDetail();
				comment.setId(item.getInt("id"));
				comment.setAddTime(item.getInt("add_time"));
				comment.setUserId(item.getInt("user_id"));
				comment.setContent(item.getString("content"));
				JSONObject user_info = item.getJSONObject("user_info");
				// user_id is set twice; the value from user_info, written last, is the one kept.
				comment.setUserId(user_info.getInt("user_id"));
				comment.setAvatarUrl(user_info.getString("user_avatar"));
				comment.setNickname(user_info.getString("user_nick_name"));
				// A missing father_info makes getJSONObject throw, and this inner catch swallows
				// it, so the comment is still added without a parent.
				try{
					JSONObject father_info = item.getJSONObject("father_info");
					if(father_info != null){
						MatchDetail.DetailItem commentSubItem = comment.new DetailItem();
						commentSubItem.setAddTime(father_info.getInt("add_time"));
						commentSubItem.setUserId(father_info.getInt("user_id"));
						commentSubItem.setContent(father_info.getString("content"));

						JSONObject father_user_info = father_info.getJSONObject("user_info");
						commentSubItem.setUserId(father_user_info.getInt("user_id"));
						commentSubItem.setNickname(father_user_info.getString("user_nick_name"));

						comment.setDetail(commentSubItem);
					}
				}catch(Exception e){

				}
				result.add(comment);
			}

			JSONObject extra = resultJson.getJSONObject("extra");
			JSONObject pageJson = extra.getJSONObject("pagination");
			// The total is read only from the first page and only while still 0. If extra or
			// pagination is missing, the outer catch runs after all items were added, and the
			// total stays as it was.
			if(pagination.getTotal() == 0 && pagination.getPage() == 1){
				pagination.setTotal(pageJson.getInt("total"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the newly added comment from extra.one in the add response, using the same fields as
	 * parseComments. On a parse error it returns the partly filled MatchDetail rather than null,
	 * so the caller still inserts it; a missing father_info only leaves out the parent.
	 */
	private MatchDetail parseComment(String response){
		MatchDetail comment = null;
		JSONObject item = null;
		JSONObject user_info = null;
		try{
			comment = new MatchDetail();
			JSONObject resultJson = new JSONObject(response);
			JSONObject extra = resultJson.getJSONObject("extra");
			item = extra.getJSONObject("one");
			comment.setId(item.getInt("id"));
			comment.setAddTime(item.getInt("add_time"));
			comment.setUserId(item.getInt("user_id"));
			comment.setContent(item.getString("content"));
			user_info = item.getJSONObject("user_info");
			comment.setUserId(user_info.getInt("user_id"));
			comment.setAvatarUrl(user_info.getString("user_avatar"));
			comment.setNickname(user_info.getString("user_nick_name"));
		}catch(Exception e){
			e.printStackTrace();
			return comment;
		}
		try{
			JSONObject father_info = item.getJSONObject("father_info");
			if(father_info != null){
				MatchDetail.DetailItem commentSubItem = comment.new DetailItem();
				commentSubItem.setAddTime(father_info.getInt("add_time"));
				commentSubItem.setUserId(father_info.getInt("user_id"));
				commentSubItem.setContent(father_info.getString("content"));

				JSONObject father_user_info = father_info.getJSONObject("user_info");
				commentSubItem.setUserId(father_user_info.getInt("user_id"));
				commentSubItem.setNickname(father_user_info.getString("user_nick_name"));

				comment.setDetail(commentSubItem);
			}
		}catch(Exception e){

		}

		return comment;
	}

	@Override
	public void onInputSubmitted(String inputContent) {
		if(!TextUtils.isEmpty(inputContent)){
			// A plain comment is sent only when no reply is pending; any other state sends a reply
			// to replyTarget. Empty input sends nothing.
			if(replyMode == 0 && replyTarget == null){
				sendComment(inputContent);
			}else {
				sendReply(inputContent, replyTarget);
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Ignored while a list request runs, so repeated scroll events cannot skip pages; the page
		// is advanced here and stepped back if the request fails.
		if(!pagination.getLoading()){
			pagination.setPage(pagination.getPage() + 1);
			loadComments();
		}
	}
}
