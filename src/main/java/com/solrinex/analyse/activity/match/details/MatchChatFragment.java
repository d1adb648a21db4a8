/*
 * Shows the chat for one match: it loads older messages page by page into one list, polls the
 * server every few seconds for newer ones, and posts what the user types. All three requests go
 * through one HttpSender. Its single onSuccess/onFailure pair tells the replies apart by checking
 * which endpoint path the URL contains. Paged results are appended to the tail of messages and
 * polled results are inserted at its head, and polledCount records how many entries came from
 * polling so the paging count stays right. onCreateView sends the first request with ballType and
 * ballId, so setBallParams has to run before the view is created.
 */
package com.solrinex.analyse.activity.match.details;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter2.ChatAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.MatchDetails_ChatMessage;
import com.solrinex.analyse.bean.PageInfo;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.IMPage_BottomLinearLayout;
import com.solrinex.analyse.customview.PullHeadLoadMoreListview;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 赛事详情的聊天页面 */
public class MatchChatFragment extends Fragment implements IMPage_BottomLinearLayout.OnEditInputResultListener,
		PullHeadLoadMoreListview.PullHeadLoadMoreListener, HttpSender.ResultCallback{

	private View rootView;
	
	private EasyLayerFrameLayout easyLayout;
	private PullHeadLoadMoreListview listView;
	private IMPage_BottomLinearLayout bottomLayout;
	/** 消息适配器 */
	private ChatAdapter chatAdapter;
	private LoadingDialog loadingDialog;
	
	private HttpSender requester;
	private String chatListUrl= "/Affair/getChat.html";
	private String sendChatUrl = "/User/sentChat.html";
	private String refreshChatUrl = "/Affair/refreshChat.html";
	
	/** 赛事类型 */
	private int ballType;
	/** 赛事ID */
	private int ballId;
	
	/**
	 * Passed to ChatAdapter in onCreateView; every change made to it below is followed by
	 * notifyDataSetChanged so the list view redraws.
	 */
	private LinkedList<MatchDetails_ChatMessage> messages;
	
	/** 分页信息读取 */
	private PageInfo pageState;
	
	/** 轮询插入的消息数量，不计入分页加载数 */
	private int polledCount = 0;
	
	/** 是否首次加载 */
	private boolean firstLoad = true;
	
	/* 轮询刷新消息 */
	/** 轮询刷新间隔 */
	private int refreshIntervalMs = 4000;
	/**
	 * Set while a poll request is in flight so the timer ticks and the poll after a send never
	 * overlap; the refresh branches of both callbacks clear it, error results included, otherwise
	 * polling would stop for good.
	 */
	private boolean refreshing = false;
	/**
	 * Drives polling: message 0 sends a poll and re-posts itself refreshIntervalMs later, so the
	 * chain repeats every 4 s until onHiddenChanged or onDestroy removes its pending messages.
	 */
	private Handler refreshHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pollNewMessages();
				// Guards against the field having been cleared by onDestroy.
				if (refreshHandler != null) {
					refreshHandler.sendEmptyMessageDelayed(0, refreshIntervalMs);
				}
				break;
			
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Creates the list and requester once per fragment instance, whereas pageState is rebuilt on
	 * every onCreateView.
	 */
	public MatchChatFragment() {
		messages = new LinkedList<MatchDetails_ChatMessage>();
		requester = new HttpSender(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageState = new PageInfo();
		rootView = inflater.inflate(R.layout.fragment_matchdetails_chat, null);
		initViews();
		
		chatAdapter = new ChatAdapter(messages,rootView.getContext());
		listView.setAdapter(chatAdapter);
		
		loadMessages();
		// The first poll waits 6 s; after that the handler repeats on its own interval.
		refreshHandler.sendEmptyMessageDelayed(0, 6000);
		return rootView;
	}
	
	/** 设置赛事参数 */
	public void setBallParams(int ballType, int ballId) {
		this.ballType = ballType;
		this.ballId = ballId;
	}
	
	/** 初始化布局 */
	private void initViews() {
		listView = rootView.findViewById(R.id.lv_im);
		listView.setPullLoadEnable(true);
		listView.setListViewPullHeadLoadMoreListener(this);
		bottomLayout = rootView.findViewById(R.id.layout_im_bottomAction);
		bottomLayout.setOnEditInputResultListener(this);
		easyLayout = rootView.findViewById(R.id.easyLayout_im);
		easyLayout.setNetWorkErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMessages();
			}
		});
		// Unlike the network-error retry above, this one shows the loading layer itself, because
		// loadMessages only does that on its very first call.
		easyLayout.setGetDataErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				easyLayout.showLoading();
				loadMessages();
			}
		});
	}
	
	/** 加载消息页数据 */
	private void loadMessages() {
		// Only the very first load covers the page with the loading layer; later calls, such as
		// load-more pages and retries, rely on the list footer or on the retry listeners.
		if (firstLoad) {
			easyLayout.showLoading();
			firstLoad = false;
		}
		// Marks a page request as in flight so onLoadMore ignores further pulls until a callback
		// clears the flag.
		pageState.setLoading(true);	//设置加载状态
		ArrayMap<String, Object> requestMap = new ArrayMap<String, Object>(4);
		requestMap.put("token", AppApplication.consumer.getToken());
		requestMap.put("ball_id", ballId);
		requestMap.put("ball_type", ballType);
		// The page number is whatever onLoadMore or a failure rollback left, so a retry asks for
		// the same page again.
		requestMap.put("page", pageState.getPage());
		requester.sendPost(chatListUrl, requestMap);
	}
	
	/** 发消息 */
	private void sendMessage(String content) {
		// Created lazily and reused for the send and for the poll that follows it; each callback
		// dismisses it first.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(rootView.getContext(), false);
		}
		loadingDialog.setMessage("发送中...");
		loadingDialog.show();
		ArrayMap<String, Object> requestMap = new ArrayMap<String, Object>(4);
		requestMap.put("token", AppApplication.consumer.getToken());
		requestMap.put("ball_id", ballId);
		requestMap.put("ball_type", ballType);
		requestMap.put("content", content);
		requester.sendPost(sendChatUrl, requestMap);
	}
	
	//轮询刷新
	private void pollNewMessages() {
		if (!refreshing) {
			refreshing = true;
			ArrayMap<String, Object> requestMap = new ArrayMap<String, Object>(4);
			requestMap.put("token", AppApplication.consumer.getToken());
			requestMap.put("ball_id", ballId);
			requestMap.put("ball_type", ballType);
			if (messages == null || messages.isEmpty()) {	//第一次刷新，通过发送chat_id = 0进行
				requestMap.put("chat_id", 0);
			} else {
				// getId holds the server's "id" field (see parseMessages). The first entry is
				// where polled messages are inserted.
				requestMap.put("chat_id", messages.get(0).getId());	//传入已加载出来的，第一条消息作为参数
			}
			requester.sendPost(refreshChatUrl, requestMap);
		}
	}
	
	@Override
	public void onSuccess(String requestTag, String url, String resultContent) {
		// Dismissed for every response, polls included, which is what closes the "请稍后" dialog
		// shown after a send.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// handleResultCode reads the status from the body; only 1 counts as success, and the URL
		// checks then route by endpoint path.
		int resultCode = ResponseHandler.handleResultCode(rootView.getContext(), resultContent);
		switch (resultCode) {
		case 1:
			if (url.contains(chatListUrl)) {
				pageState.setLoading(false);
				ArrayList<MatchDetails_ChatMessage> _messages = null;
				_messages = parseMessages(resultContent);
				if (_messages == null || _messages.isEmpty()) {	//数据无效或是为空
					if (pageState.getPage() == 1) {	//首页无数据
						easyLayout.showNoData();
					} else {	//其他页无数据，显示Footer提示条
						listView.setNoMoreDateNeedLoad("------到顶了------");
					}
				} else {	//数据有效
					if (pageState.getPage() == 1) {	//加载首页
						easyLayout.showContent();
						messages.addAll(_messages);
						chatAdapter.notifyDataSetChanged();
						listView.setSelection(messages.size());	//滚动至底部
						listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);	//关闭自动滚动
					} else {	//加载其他页
						messages.addAll(_messages);
						chatAdapter.notifyDataSetChanged();
						listView.setSelection(_messages.size()); //保持选择的位置
						//数据加载提示
						listView.finishLoadMore();
					}
				}
				// Counts only paged rows: with 20 rows from page 1 and 3 polled, messages.size()
				// is 23 and setLoaded gets 20, so polled rows don't look like fetched pages to
				// hasMore.
				pageState.setLoaded(messages.size() - polledCount);	//设置加载数据
				// Runs after every page result, so the footer state it sets replaces whatever the
				// branches above set.
				if (!pageState.hasMore()) {
					listView.setNoMoreDateNeedLoad("------到顶了------");
				} else {
					listView.finishLoadMore();
				}
			} else if (url.contains(sendChatUrl)) {
				bottomLayout.clearInputAndHideKeyboard();
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(rootView.getContext(), false);
				}
				loadingDialog.setMessage("请稍后...");
				loadingDialog.show();
				// Pulls the just-sent message into the list, and the reply closes the dialog shown
				// above; if a poll is already in flight this call does nothing, and that poll's
				// reply closes the dialog instead.
				pollNewMessages();	//发送一条消息后，再轮询获取一次数据
			} else if (url.contains(refreshChatUrl)) {
				refreshing = false;
				if (!messages.isEmpty()) { //列表中加载了消息，视图状态应该保持在显示数据的状态
					easyLayout.showContent();
				} else {	//列表为空，显示无数据
					easyLayout.showNoData();
				}
				
				ArrayList<MatchDetails_ChatMessage> chatMessages = parseNewMessages(resultContent);
				if (chatMessages != null && !chatMessages.isEmpty() && messages.isEmpty()) {
					easyLayout.showContent();	//第一次(或一段时间内都没有消息)获取到了新消息，显示内容
				}
				//前插数据
				if (chatMessages != null && !chatMessages.isEmpty()) {
					// Walking the batch backwards with addFirst leaves it at the head in response
					// order: a batch [a, b, c] ends up as a, b, c followed by the older entries.
					for (int i = chatMessages.size() - 1; i >= 0; i--) {
						messages.addFirst(chatMessages.get(i));
					}
					// Keeps polled rows out of the count that setLoaded receives.
					polledCount += chatMessages.size();
					chatAdapter.notifyDataSetChanged();
					listView.setSelection(messages.size());	//滚动到底部
				}
			}
			break;
		default:
			// Poll errors stay silent and only release the flag so the next timer tick can try
			// again.
			if (url.contains(refreshChatUrl)) {	//刷新返回失败
				refreshing = false;
			} else {
				ToastUtils.showToast(ResponseHandler.getErrorMessage(resultContent));
				if (url.contains(chatListUrl)) {
					pageState.setLoading(false);
					if (pageState.getPage() == 1) {
						easyLayout.showDataError();
					} else {	//显示Footer提示条
						// Rolls back the increment made in onLoadMore, so the next onLoadMore
						// steps to the page that failed rather than skipping it.
						pageState.setPage(pageState.getPage() - 1);
						listView.setShowLoadMoreFailHintAndTryAgainView("加载失败!");
					}
				}
			}
			break;
		}
	}
	
	@Override
	public void onFailure(String requestTag, String url,
			RequestFailureCode failureCode) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (url.contains(refreshChatUrl)) {	//刷新返回失败
			refreshing = false;
		} else {
			AppUtils.showRequestError(failureCode);
			if (url.contains(chatListUrl)) {
				pageState.setLoading(false);
				if (pageState.getPage() == 1) {
					// Only a first-page failure replaces the whole screen, and a connection
					// failure gets the network-error layer whose retry reloads.
					switch (failureCode) {
					case NETWORK_CONNECT_FAILURE:
						easyLayout.showNetworkError();
						break;
					default:
						easyLayout.showDataError();
						break;
					}
				} else {
					pageState.setPage(pageState.getPage() - 1);
					listView.setShowLoadMoreFailHintAndTryAgainView("加载失败!");
				}
			}
		}
	}
	
	/** 从json中解析消息列表 */
	private ArrayList<MatchDetails_ChatMessage> parseMessages(String json) {
		// The list exists before parsing starts, so a malformed body yields an empty or partly
		// filled list rather than null; an exception is logged and the rows parsed so far are
		// returned.
		ArrayList<MatchDetails_ChatMessage> chatMessages = null;
		try {
			chatMessages = new ArrayList<MatchDetails_ChatMessage>();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray list = jsonObject.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject chat = list.getJSONObject(i);
				MatchDetails_ChatMessage chatMessage = new MatchDetails_ChatMessage();
				chatMessage.setId(chat.getInt("id"));
				chatMessage.setSendTime(chat.getInt("add_time"));
				chatMessage.setContent(chat.getString("content"));
				chatMessage.setUserId(chat.getInt("user_id"));
				chatMessage.setBallId(chat.getInt("ball_id"));
				chatMessage.setNickname(chat.getString("user_nick_name"));
				chatMessage.setAvatarUrl(chat.getString("user_avatar"));
				chatMessages.add(chatMessage);
			}
			JSONObject extra = jsonObject.getJSONObject("extra");
			JSONObject page = extra.getJSONObject("pagination");
			// total is taken only from the first page while it is still 0, so later pages never
			// overwrite it.
			if (pageState.getTotal() == 0 && pageState.getPage() == 1) {	//第一页加载时赋值
				pageState.setTotal(page.getInt("total"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chatMessages;
	}
	
	/** 解析新消息(轮询) */
	private ArrayList<MatchDetails_ChatMessage> parseNewMessages(String json) {
		// Same row mapping as parseMessages but without reading pagination, because polled rows
		// are kept out of paging state.
		ArrayList<MatchDetails_ChatMessage> chatMessages = null;
		try {
			chatMessages = new ArrayList<MatchDetails_ChatMessage>();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray list = jsonObject.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject chat = list.getJSONObject(i);
				MatchDetails_ChatMessage chatMessage = new MatchDetails_ChatMessage();
				chatMessage.setId(chat.getInt("id"));
				chatMessage.setSendTime(chat.getInt("add_time"));
				chatMessage.setContent(chat.getString("content"));
				chatMessage.setUserId(chat.getInt("user_id"));
				chatMessage.setBallId(chat.getInt("ball_id"));
				chatMessage.setNickname(chat.getString("user_nick_name"));
				chatMessage.setAvatarUrl(chat.getString("user_avatar"));
				chatMessages.add(chatMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chatMessages;
	}

	@Override
	public void onInputSubmitted(String inputResult) {
		if (!TextUtils.isEmpty(inputResult)) {	//确保字符串非空才提交到服务端
			sendMessage(inputResult);
		}
	}

	@Override
	public void onLoadMore() {
		if (!pageState.getLoading()) {	//没有在加载
			pageState.setPage(pageState.getPage() + 1);	//设置新的页码
			loadMessages();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			refreshHandler.removeCallbacksAndMessages(null);	//隐藏了，不继续刷新
		} else {
			// Clears any pending tick before scheduling, so showing the fragment twice cannot
			// start two polling chains.
			refreshHandler.removeCallbacksAndMessages(null);
			refreshHandler.sendEmptyMessageDelayed(0, 1000);	//显示了，恢复刷新，并且一秒后刷新一次
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (refreshHandler != null) {
			refreshHandler.removeCallbacksAndMessages(null);
			// Nulled after removal so the check in handleMessage blocks any further re-post.
			refreshHandler = null;
		}
	}
}
