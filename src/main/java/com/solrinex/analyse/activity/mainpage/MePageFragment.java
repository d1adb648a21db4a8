/*
 * Builds the "me" page. It shows the signed-in user's nickname, avatar, balance and recommendation
 * count, and routes each row tap to a screen. onResume decides whether there is a session
 * (consumer id 0 means none). With a session it first paints the cached name and photo from
 * AppApplication.consumer, then posts the token to the user-info endpoint. HttpSender reports back
 * through onSuccess or onFailure on this fragment, which routes the reply by matching the request
 * URL. A success updates both the views and the shared consumer; an expired token wipes the
 * session and jumps to the login screen.
 */
package com.solrinex.analyse.activity.mainpage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.activity.me.FeedbackActivity;
import com.solrinex.analyse.activity.me.GoldenCoinActivity;
import com.solrinex.analyse.activity.me.HelpCenterActivity;
import com.solrinex.analyse.activity.me.MePager_BuyRecordctivity;
import com.solrinex.analyse.activity.me.PersonalInfoActivity;
import com.solrinex.analyse.activity.me.SettingActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Consumer;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.database.ConsumerDao;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MePageFragment extends Fragment implements View.OnClickListener, HttpSender.ResultCallback {
    private View rootView;
    /**
     * Built with this fragment as its callback, so every request sent here is answered through
     * onSuccess or onFailure below.
     */
    private HttpSender requester = new HttpSender(this);

    private TextView coinNumView;
    private TextView recommendNumView;
    private TextView userNameView;
    private SimpleDraweeView avatarView;
    /**
     * Shared scratch Intent; each branch below replaces it with a new one before use, so no flags
     * carry over between navigations.
     */
    private Intent intent;

    /**
     * Relative paths; onSuccess tells replies apart by checking whether the reply's URL contains
     * one of these strings.
     */
    private String logoutUrl = "/Login/logout.html";
    private String userInfoUrl = "/Login/userInfo.html";

    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mainpage_mepage, null);
        loadingDialog = new LoadingDialog(getActivity(), false);
        initViews();
        return rootView;
    }

    private void refreshUserInfo(){
        requestUserInfo();
    }

    /**
     * The server identifies the user only by the token stored on AppApplication.consumer; nothing
     * else is sent.
     */
    private void requestUserInfo(){
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("token", AppApplication.consumer.getToken());
        requester.sendPost(userInfoUrl, params);
    }

    private void initViews() {
        avatarView = rootView.findViewById(R.id.user_headImg);
        userNameView = rootView.findViewById(R.id.register_userName);

        rootView.findViewById(R.id.rl_personal_info).setOnClickListener(this);
        rootView.findViewById(R.id.rl_personal_wallet).setOnClickListener(this);
        rootView.findViewById(R.id.rl_hasBuyRecommend).setOnClickListener(this);
        rootView.findViewById(R.id.rl_myConcern).setOnClickListener(this);
        rootView.findViewById(R.id.rl_mySubs).setOnClickListener(this);
        rootView.findViewById(R.id.rl_helpCenter).setOnClickListener(this);
        rootView.findViewById(R.id.rl_securitySetting).setOnClickListener(this);
        rootView.findViewById(R.id.rl_feedBack).setOnClickListener(this);
        coinNumView = rootView.findViewById(R.id.me_tv_coin_num);
        recommendNumView = rootView.findViewById(R.id.me_tv_recommend_num);

    }

    @Override
    public void onSuccess(String tag, String url, String responseString) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // ResponseHandler reduces the reply to a result code: 1 is success, 3 is an expired token,
        // and anything else falls to the default branch, which toasts the server's error message.
        int result = ResponseHandler.handleResultCode(getActivity(),responseString);
        switch (result) {
            case 1: // 请求成功
                // The logout reply takes the same reset path as the expired-token case below.
                if (url.contains(logoutUrl)) {
                    // A fresh Consumer has id 0, which onClick and onResume read as "not signed
                    // in". Clearing the ConsumerDao table as well keeps the old session from being
                    // restored from storage.
                    AppApplication.consumer = new Consumer();
                    new ConsumerDao(rootView.getContext()).clearConsumers();
                    intent = new Intent();
                    // NEW_TASK is needed because startActivity is called on the view's context.
                    // CLEAR_TOP and SINGLE_TOP, together with finishing the host activity, make
                    // the login screen replace the main page instead of stacking on top of it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClass(rootView.getContext(), LoginActivity.class);
                    rootView.getContext().startActivity(intent);
                    getActivity().finish();
                }else if (url.contains(userInfoUrl)){
                    JSONObject jsonObject = null;
                    String msg = null;
                    try {
                        jsonObject = new JSONObject(responseString);
                        msg = jsonObject.getString("msg");
                        JSONObject detailObj = jsonObject.getJSONObject("extra");
                        JSONObject infoObj = detailObj.getJSONObject("user_info");
                        String userId = infoObj.getString("user_id");
                        String userPhone = infoObj.getString("user_phone");
                        String userNickName = infoObj.getString("user_nick_name");
                        String userRealName = infoObj.getString("user_real_name");
                        // Kept as the server's string. For example, "12.50" is shown verbatim in
                        // coinNumView, while the consumer stores it as the double 12.5.
                        String userBallance = infoObj.getString("user_valid_money");
                        String userHead = infoObj.getString("user_avatar");
                        //推荐赛事个数
                        String rcomdCount = infoObj.getString("ploy_count");

                        recommendNumView.setText(rcomdCount);
                        // Writes into the app-wide consumer, so other screens reading
                        // AppApplication.consumer see the refreshed id, name, phone, photo and
                        // amount.
                        AppApplication.consumer.setId(Integer.parseInt(userId));
                        AppApplication.consumer.setNickName(userNickName);
                        AppApplication.consumer.setPhone(userPhone);
                        AppApplication.consumer.setUserPhoto(userHead);
                        AppApplication.consumer.setAmount(Double.parseDouble(userBallance));

                        // Checks the nickname just stored, so an empty nickname from the server
                        // replaces any earlier one with the "not set" prompt.
                        if (TextUtils.isEmpty(AppApplication.consumer.getNickName())){
                            userNameView.setText("您还未设置昵称");
                        }else {
                            userNameView.setText(AppApplication.consumer.getNickName());
                        }

                        avatarView.setImageURI(Uri.parse(userHead));
                        coinNumView.setText(userBallance);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Same reset as the logout branch: clear the in-memory and stored consumer, open login
            // as the task root, and finish the host activity.
            case 3: // token过期, 重新登录
                AppApplication.consumer = new Consumer();
                new ConsumerDao(rootView.getContext()).clearConsumers();
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setClass(rootView.getContext(), LoginActivity.class);
                rootView.getContext().startActivity(intent);
                getActivity().finish();
                break;
            default:
                ToastUtils.showToast(ResponseHandler.getErrorMessage(responseString));
                break;
        }
    }

    @Override
    public void onFailure(String tag, String url, RequestFailureCode errorCode) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The dialog is dismissed on both success and failure so it never stays on screen after a
        // request ends.
        AppUtils.showRequestError(errorCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {     //个人信息
            case R.id.rl_personal_info:
                // Almost every row is gated by the same check, and id 0 sends the user to log in
                // instead. The help-center row is the only one that skips it.
                if (AppApplication.consumer.getId()==0) {
                    intent = new Intent();
                    intent.setClass(rootView.getContext(), LoginActivity.class);
                    rootView.getContext().startActivity(intent);
                } else {
                    intent = new Intent();
                    intent.setClass(rootView.getContext(), PersonalInfoActivity.class);
                    rootView.getContext().startActivity(intent);
                }
                break;
            //个人钱包
            case R.id.rl_personal_wallet:
                if (AppApplication.consumer.getId()==0) {
                    intent = new Intent();
                    intent.setClass(rootView.getContext(), LoginActivity.class);
                    rootView.getContext().startActivity(intent);
                } else {
                    intent = new Intent();
                    intent.setClass(rootView.getContext(), GoldenCoinActivity.class);
                   rootView.getContext().startActivity(intent);
                }
                break;
            //已购推荐
            case R.id.rl_hasBuyRecommend:
                if (AppApplication.consumer.getId()==0) {
                    intent = new Intent();
                    intent.setClass(rootView.getContext(), LoginActivity.class);
                    rootView.getContext().startActivity(intent);
                } else {
                    intent = new Intent();
                    intent.setClass(rootView.getContext(), MePager_BuyRecordctivity.class);
                    rootView.getContext().startActivity(intent);
                }

                break;

            //我的关注
            case R.id.rl_myConcern:
                if (AppApplication.consumer.getId()==0) {
                    intent = new Intent();
                    intent.setClass(rootView.getContext(), LoginActivity.class);
                    rootView.getContext().startActivity(intent);
                } else {
                    // The host activity is cast directly, so this row only works while the
                    // fragment is attached to a MainPageActivity. The values 3, 0, 0 are handed to
                    // its dispatchTabData.
                    MainPageActivity mainActivity = (MainPageActivity) rootView.getContext();
                    mainActivity.dispatchTabData(3, 0,0);
                }
                break;

            //我的订阅
            case R.id.rl_mySubs:
                if (AppApplication.consumer.getId()==0) {
                    intent = new Intent();
                    intent.setClass(rootView.getContext(), LoginActivity.class);
                    rootView.getContext().startActivity(intent);
                } else {
                    // Same hand-off as the row above, with the values 1, 0, 0.
                    MainPageActivity mainActivity = (MainPageActivity) rootView.getContext();
                    mainActivity.dispatchTabData(1, 0,0);
                }

                break;
            //意见反馈
            case R.id.rl_feedBack:
                if (AppApplication.consumer.getId()==0) {
                    intent = new Intent();
                    intent.setClass(rootView.getContext(), LoginActivity.class);
                    rootView.getContext().startActivity(intent);
                } else {
                    intent = new Intent();
                    intent.setClass(rootView.getContext(), FeedbackActivity.class);
                    rootView.getContext().startActivity(intent);
                }
                break;
            //帮助中心
            case R.id.rl_helpCenter:
                // Opens without a login check.
                intent = new Intent();
                intent.setClass(rootView.getContext(), HelpCenterActivity.class);
                rootView.getContext().startActivity(intent);
                break;
            //设置
            case R.id.rl_securitySetting:

                if (AppApplication.consumer.getId()==0) {
                    intent = new Intent();
                    intent.setClass(rootView.getContext(), LoginActivity.class);
                    rootView.getContext().startActivity(intent);
                } else {
                    intent = new Intent();
                    intent.setClass(rootView.getContext(), SettingActivity.class);
                    rootView.getContext().startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onResume() {
        // With no session, only the name label is reset. The avatar, coin and count views keep
        // whatever they last showed.
        if (AppApplication.consumer.getId()==0){
            userNameView.setText("登录/注册");
        }else {
            // The request runs in the background, so the cached name and photo set just below
            // appear first and are overwritten when onSuccess parses the reply.
            refreshUserInfo();
            if (!TextUtils.isEmpty(AppApplication.consumer.getNickName())){
                userNameView.setText(AppApplication.consumer.getNickName());
            }else {
                userNameView.setText("您还未设置昵称");
            }
            // An empty photo string leaves the current avatar image untouched rather than parsing
            // an empty URI.
            if (!TextUtils.isEmpty(AppApplication.consumer.getUserPhoto())) {
                avatarView.setImageURI(Uri.parse(AppApplication.consumer.getUserPhoto()));
            }
        }
        super.onResume();
    }
}
