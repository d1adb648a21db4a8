package com.umeng.socialize;

/**
 * Stand-in for UMeng share's global switches (the SDK is not served by any registry).
 */
public class Config {

    public static boolean isJumptoAppStore;

    public static boolean DEBUG;
}
