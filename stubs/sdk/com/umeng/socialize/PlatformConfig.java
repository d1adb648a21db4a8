package com.umeng.socialize;

/**
 * Stand-in for UMeng share's platform keys (the SDK is not served by any registry): keeps the
 * keys the app gives; no platform is ever reached with them.
 */
public class PlatformConfig {

    static String weixinId;

    static String qqId;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
    }

    public static void setQQZone(String appId, String appKey) {
        qqId = appId;
    }
}
