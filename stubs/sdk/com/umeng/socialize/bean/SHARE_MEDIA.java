package com.umeng.socialize.bean;

/**
 * Stand-in for UMeng share's platform names (the SDK is not served by any registry).
 */
public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE
}
