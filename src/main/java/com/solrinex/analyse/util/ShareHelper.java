/*
 * Shows a ShareDialog and, when a platform is chosen there, sends a Umeng UMWeb link card with a
 * fixed title, description and download URL through ShareAction. The dialog calls
 * onPlatformSelected, which routes codes 1 to 3 into shareTo. Each share attaches a fresh
 * ShareResultListener, which turns the Umeng lifecycle into ShareCallback events. The context must
 * be an Activity, because shareTo casts it.
 */
package com.solrinex.analyse.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.solrinex.analyse.R;
import com.solrinex.analyse.customview.dialog.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper implements ShareDialog.OnShareListener {
    private String shareTitle = "智赢足球：专业竞彩预测分析平台";
    private String shareText = "足彩篮彩预测十中九，不用动脑就中奖~！";
    /**
     * Built once when the helper is created from AppUtils.baseUrl and apiVersion, with "/" joins;
     * later changes to those values don't reach this instance.
     */
    private String shareUrl = AppUtils.baseUrl + "/" + AppUtils.apiVersion + "/WapPage/download.html";
    /**
     * Used as the thumbnail when non-empty; null and "" both fall back to the bundled share icon.
     */
    private String imagePath;
    private Context context;
    /**
     * Optional: every listener callback null-checks it, so sharing still runs without one.
     */
    private ShareCallback shareCallback;

    public ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Builds a new dialog on each call; the user's choice returns through onPlatformSelected on
     * this same helper.
     */
    public void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.setListener(this);
        shareDialog.show();
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * Codes map 1 to QQ, 2 to WEIXIN and 3 to WEIXIN_CIRCLE; any other code builds the media but
     * shares nothing. The (Activity) cast throws ClassCastException if the helper was built with a
     * non-Activity context.
     */
    private void shareTo(int platform) {
        UMWeb shareMedia = new UMWeb(shareUrl);
        UMImage image;
        // The image and its thumb are separate UMImage objects made from the same source, and the
        // card's thumb is set in both branches.
        if (!TextUtils.isEmpty(imagePath)) {
            image = new UMImage(context, imagePath);
            image.setThumb(new UMImage(context, imagePath));
            shareMedia.setThumb(image);
        } else {
            image = new UMImage(context, R.drawable.icon_share_icon);
            image.setThumb(new UMImage(context, R.drawable.icon_share_icon));
            shareMedia.setThumb(image);
        }
        shareMedia.setTitle(shareTitle);
        shareMedia.setDescription(shareText);
        switch (platform) {
            case 1:
                //QQ
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(shareMedia).setCallback(new ShareResultListener()).share();
                break;
            case 2:
                //微信
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(shareMedia).setCallback(new ShareResultListener()).share();

                break;
            case 3:
                //朋友圈
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(new ShareResultListener()).withMedia(shareMedia).share();
                break;
            default:
                break;
        }
    }

    /**
     * Forwards only codes 1 to 3; any other value from the dialog is ignored.
     */
    @Override
    public void onPlatformSelected(int platform) {
        switch (platform) {
            case 1:
                shareTo(1);
                break;
            case 2:
                shareTo(2);
                break;
            case 3:
                shareTo(3);
                break;
            default:
                break;
        }
    }

    /**
     * A new instance is created per share. It reports cancel as 0, start as 1, success as 2 and
     * error as 3, each with a short display message.
     */
    private class ShareResultListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (shareCallback != null) {
                shareCallback.onShareEvent(1, "分享开始！");
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (shareCallback != null) {
                shareCallback.onShareEvent(2, "分享成功！");
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            // getMessage may be null, which the string concatenation prints as "null".
            LogUtils.log("分享失败的回调=" + throwable.getMessage());

            if (shareCallback != null) {
                shareCallback.onShareEvent(3, "分享失败！");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (shareCallback != null) {
                shareCallback.onShareEvent(0, "取消分享！");
            }
        }
    }

    /**
     * result is one of 0 to 3 as set by ShareResultListener; info is short text suitable for
     * display.
     */
    public interface ShareCallback {
        void onShareEvent(int result, String info);
    }
}
