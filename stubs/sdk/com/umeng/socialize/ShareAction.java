package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for UMeng share's share request (the SDK is not served by any registry). No QQ or
 * WeChat client can be reached here, so every share tells its listener that it did not happen.
 */
public class ShareAction {

    private SHARE_MEDIA platform;

    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onError(platform, new IllegalStateException(platform + " client is not installed"));
        }
    }
}
