/*
 * Shows the user's profile and lets them change their avatar and nickname. An avatar change runs
 * as a chain: tapping the avatar opens a PhotoPickDialog, and onPick starts the camera or the
 * gallery. onActivityResult sends the photo to cropping, a successful crop triggers uploadAvatar,
 * and the upload reply supplies the image name that saveAvatarUrl posts to the profile endpoint. A
 * nickname change goes from a NicknameDialog through submitNickname to the same endpoint. Both
 * flows update the shared AppApplication.consumer and persist it through ConsumerDao; imagePath
 * and cameraPath survive activity recreation through the saved instance state.
 */
package com.solrinex.analyse.activity.me;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.customview.dialog.NicknameDialog;
import com.solrinex.analyse.customview.dialog.PhotoPickDialog;
import com.solrinex.analyse.database.ConsumerDao;
import com.solrinex.analyse.bean.Consumer;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.PhotoPicker;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity
        implements View.OnClickListener, PhotoPickDialog.OnPhotoPickListener, HttpSender.ResultCallback {

    /**
     * Crop destination for the avatar, set in onPick and used by cropping and uploadAvatar.
     */
    private String imagePath;
    /**
     * Where the camera photo is written; onActivityResult reads it after capture.
     */
    private String cameraPath;
    /**
     * Server-side image name from the upload reply, posted by saveAvatarUrl.
     */
    private String avatarName;
    private String newNickname;

    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private NicknameDialog nicknameDialog;
    private TextView phoneView;

    private PhotoPicker photoHelper;
    private LoadingDialog loadingDialog;

    /**
     * avatarChangeUrl and nicknameChangeUrl hold the same path, so onSuccess cannot tell these two
     * requests apart by URL and uses nicknameRequest instead.
     */
    private String avatarChangeUrl = "/User/changeUserInfo.html";
    private String uploadUrl = "/FileUpload/index.html";
    private String nicknameChangeUrl = "/User/changeUserInfo.html";
    /**
     * Tag returned by sendPost for the latest nickname request; onSuccess compares incoming
     * request tags with it.
     */
    private String nicknameRequest;
    private HttpSender requester = new HttpSender(this);

    /**
     * Request codes for the gallery and camera results; the crop result arrives under 3, the value
     * passed to cropPhoto below.
     */
    private final int requestCodeGallery = 10001;
    private final int requestCodeCamera = 10002;

    @Override
    public void onInit(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_info);

        loadingDialog = new LoadingDialog(this);

        // After recreation the two paths are restored and photoHelper is rebuilt, because
        // onActivityResult needs all three to crop and upload.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
            cameraPath = savedInstanceState.getString("cameraPath");
            photoHelper = new PhotoPicker(this);
        }

        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
        outState.putString("cameraPath", cameraPath);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
        findViewById(R.id.personal_info_headImg_view).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_topTitle)).setText("我的资料");

        // 头像
        findViewById(R.id.personal_info_headImg_view).setOnClickListener(this);
        // 昵称
        findViewById(R.id.personal_info_nickname_view).setOnClickListener(this);

        avatarView = ((SimpleDraweeView) findViewById(R.id.user_headImg));
        nicknameView = ((TextView) findViewById(R.id.personal_info_nickname_tv));
        phoneView = ((TextView) findViewById(R.id.personal_info_phone_tv));
        // Phone and avatar are filled once from the global consumer; the nickname label is set in
        // onResume instead.
        phoneView.setText(AppApplication.consumer.getPhone());
        avatarView.setImageURI(AppApplication.consumer.getUserPhoto());

    }

    private void showPhotoPicker() {
        // The helper is created lazily and kept, so onPick and onActivityResult reuse the same
        // instance.
        if (photoHelper == null) {
            photoHelper = new PhotoPicker(this);
        }
        PhotoPickDialog photoDialog = new PhotoPickDialog(this);
        photoDialog.setListener(this);
        photoDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_topTitleBack:
                this.finish();
                break;
            // 头像
            case R.id.personal_info_headImg_view:
                showPhotoPicker();
                break;
            // 昵称
            case R.id.personal_info_nickname_view:
                // A new dialog is built on each tap, preloaded with the current nickname.
                nicknameDialog = new NicknameDialog(this, AppApplication.consumer.getNickName());
                // 允许对话框中的输入框弹出软键盘
                nicknameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                nicknameDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newNickname = nicknameDialog.getNickname();
                        // An empty entry or one longer than 20 characters keeps the dialog open
                        // with a toast: a 21-character name is rejected, while one of 20
                        // characters closes the dialog and is submitted.
                        if (TextUtils.isEmpty(newNickname)) {
                            ToastUtils.showToast("您还没有输入昵称");
                        } else if (newNickname.length() > 20) {
                            ToastUtils.showToast("昵称最多可以20位");
                        } else {
                            nicknameDialog.dismiss();
                            submitNickname();
                        }
                    }
                });
                nicknameDialog.show();
                break;
        }
    }

    /**
     * 提交昵称
     */
    private void submitNickname() {
        loadingDialog.setMessage("请稍等...");
        loadingDialog.show();

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("token", AppApplication.consumer.getToken());
        params.put("nick_name", newNickname);
        params.put("change_type", "1");
        // Storing the returned tag lets onSuccess recognise this reply, because the avatar save
        // posts to the same URL.
        nicknameRequest = requester.sendPost(nicknameChangeUrl, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the presence of the file at cameraPath is checked here, not resultCode; 3 matches
        // the request code tested below for the crop result.
        if (requestCode == requestCodeCamera) {
            // 调用相机拍照
            File img = new File(cameraPath);
            if (img != null && img.exists()) {
                photoHelper.cropPhoto(Uri.fromFile(img), 3, 1.0, 1.0, 180, 180, true, imagePath);
            }
        }

        // A gallery result with no Intent, or with no Uri, is ignored.
        if (requestCode == requestCodeGallery && data != null) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }

            // The Uri's path is first tried as a file path; when no such file exists, the
            // MediaStore DATA column is queried for the real path. In both branches cropPhoto
            // receives the original Uri.
            String imgPath = uri.getPath();
            // 直接按路径查找文件
            File file = new File(imgPath);
            if (file != null && file.exists()) {
                photoHelper.cropPhoto(uri, 3, 1.0, 1.0, 180, 180, true, imagePath);
            } else {
                // 通过内容提供者查询文件路径
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, proj, null, null,
                        null);
                if (cursor != null) {
                    // A missing column or an empty cursor leaves imgPath as the Uri path; the
                    // cursor is closed in both cases.
                    int column_index = cursor
                            .getColumnIndex(proj[0]);
                    if (cursor.moveToFirst() && column_index >= 0) {
                        imgPath = cursor.getString(column_index);
                    }
                    cursor.close();
                }

                File fileTab = new File(imgPath);
                if (fileTab != null || fileTab.exists()) {
                    photoHelper.cropPhoto(uri, 3, 1.0, 1.0, 180, 180, true, imagePath);
                }
            }
        }

        // The crop result starts the upload only when cropping succeeded.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            // No loading dialog is shown for the upload; the reply continues in onSuccess.
            uploadAvatar();
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar() {
        // Posts the file at imagePath together with the avatar directory and the user's token.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("dir", "avatar");
        params.put("token", AppApplication.consumer.getToken());
        requester.uploadImage(uploadUrl, params, imagePath, "file", 120, 800);
    }

    /**
     * 保存头像到服务器
     */
    private void saveAvatarUrl() {
        // Sends change_type 2 with user_avatar, while submitNickname sends 1 with nick_name to the
        // same endpoint.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("token", AppApplication.consumer.getToken());
        params.put("user_avatar", avatarName);
        params.put("change_type", "2");
        requester.sendPost(avatarChangeUrl, params);
    }

    @Override
    public void onPick(int pickType) {
        // imagePath is set for both sources; a pickType of 1 selects the camera and any other
        // value the gallery.
        imagePath = photoHelper.headPhotoPath();
        if (pickType == 1) {
            // 拍照
            cameraPath = photoHelper.takePhotoPath();
            photoHelper.takePhoto(requestCodeCamera, cameraPath);
        } else {
            photoHelper.pickPhoto(requestCodeGallery);
        }
    }

    @Override
    public void onSuccess(String requestTag, String apiUrl, String jsonStr) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Any code other than 1 shows the server's error message and ends the chain, so a failed
        // upload never triggers saveAvatarUrl.
        int returnCode = ResponseHandler.handleResultCode(this, jsonStr);
        if (returnCode != 1) {
            ToastUtils.showToast(ResponseHandler.getErrorMessage(jsonStr));
        } else {

            if (apiUrl.contains(uploadUrl)) {
                try {
                    // The reply is read as extra.file.image_url and extra.file.image_name; a
                    // missing key throws JSONException, which skips the view update, the local
                    // save and saveAvatarUrl.
                    JSONObject json = new JSONObject(jsonStr);
                    json.getString("msg");
                    JSONObject extraJson = json.getJSONObject("extra");
                    JSONObject test = extraJson.getJSONObject("file");
                    String avatarUrl = test.getString("image_url");
                    avatarName = test.getString("image_name");
                    avatarView.setImageURI(Uri.parse(avatarUrl));
                    AppApplication.consumer.setUserPhoto(avatarUrl);
                    saveConsumer(AppApplication.consumer);
                    //保存头像到服务器
                    saveAvatarUrl();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (apiUrl.contains(avatarChangeUrl) && !requestTag.equals(nicknameRequest)) {
                ToastUtils.showToast("上传成功");
            }
            // Checked apart from the URL branches because the nickname request shares its URL with
            // the avatar save; the local consumer only changes after the server accepts the name.
            if (requestTag.equals(nicknameRequest)) {
                ToastUtils.showToast("修改成功！");
                AppApplication.consumer.setNickName(newNickname);
                saveConsumer(AppApplication.consumer);
                nicknameView.setText(AppApplication.consumer.getNickName());
            }
        }
    }

    /**
     * 存储用户信息
     */
    private void saveConsumer(Consumer consumer) {
        // Persists the given consumer through a new ConsumerDao on each call.
        new ConsumerDao(this).saveConsumer(consumer);
    }

    @Override
    public void onFailure(String requestTag, String apiUrl, RequestFailureCode errorCode) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        AppUtils.showRequestError(errorCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so a nickname changed elsewhere appears; an empty name shows
        // a placeholder prompt.
        if (TextUtils.isEmpty(AppApplication.consumer.getNickName())) {
            nicknameView.setText("您还未设置昵称");
        } else {
            nicknameView.setText(AppApplication.consumer.getNickName());
        }
    }
}
