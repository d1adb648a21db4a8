package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for WeChat's open API factory (a billing service, not rebuilt). WeChat is not
 * installed here, so no payment is ever made; only a test may make it count as installed
 * through setInstalled, and a request sent then is kept in lastRequest, still unpaid.
 */
public class WXAPIFactory {

    private static boolean installed;

    public static PayReq lastRequest;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {

            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return installed;
            }

            @Override
            public boolean sendReq(PayReq req) {
                if (installed) {
                    lastRequest = req;
                }
                return installed;
            }

            @Override
            public void unregisterApp() {
            }
        };
    }

    /** For tests only. */
    public static void setInstalled(boolean value) {
        installed = value;
    }
}
