/*
 * Static helpers shared across the app. Most of them read AppApplication.appContext, so it must be
 * set before they are called. They cover input checks, network and package queries, toast messages
 * for request failures, and text and URL conversion. They also build a double-MD5 request
 * signature with Md5Utils, show a login prompt that starts LoginActivity, and rebalance three
 * percentages so that no nonzero share shows below 15. The only state is the public static fields,
 * and LogUtils reads the debug flag among them.
 */
package com.solrinex.analyse.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.customview.dialog.ConfirmDialog;
import com.solrinex.analyse.httprequest.RequestFailureCode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * LogUtils reads this on every call; while it is false, all of its log methods print nothing.
     */
    public static boolean debug = false;  // 发布版本设为false

    public static String baseUrl = "http://service.example";
    public static String serviceUrl = "http://service.example";
    public static String apiVersion = "V1";

    /**
     * 验证是否是手机号
     */
    public static boolean isMobileNumber(String number) {
        // Matches only the whole string: eleven digits, the first 1 and the second 3 to 9. For
        // example "13912345678" passes, while "12912345678" or any twelve-digit number fails.
        Pattern pattern = Pattern.compile("[1][3-9]\\d{9}");
        Matcher matcher = pattern.matcher(number);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * 检测网络是否可用
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable() {
        boolean isConnected = false;
        ConnectivityManager connectivity = (ConnectivityManager) AppApplication.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this returns null, so the result stays false.
        if (connectivity.getActiveNetworkInfo() != null) {
            isConnected = connectivity.getActiveNetworkInfo().isAvailable();
        }
        return isConnected;
    }

    /**
     * 获取应用程序的版本号码
     */
    // 获取版本号
    public static int getVersionCode() {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            // 获取软件版本号
            PackageManager packageManager = AppApplication.appContext
                    .getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    AppApplication.appContext.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (NameNotFoundException e) {

        }
        return versionCode;
    }

    public static String getVersionName() {
        // Fallback returned only when the package lookup throws.
        String versionName = "1.0.1";
        try {
            // 获取软件版本名
            PackageManager packageManager = AppApplication.appContext
                    .getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    AppApplication.appContext.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (NameNotFoundException e) {

        }
        return versionName;
    }

    /**
     * 获取渠道名
     */
    public static String getChannelName() {
        // Fallback kept only when the lookup throws. If the lookup succeeds but the meta-data key
        // is absent, Bundle.getString returns null and that null is returned instead.
        String channelName = "yoyo";
        try {
            ApplicationInfo appInfo = AppApplication.appContext
                    .getPackageManager().getApplicationInfo(
                            AppApplication.appContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            channelName = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * 显示请求错误
     *
     * @param code 请求失败的类型
     */
    public static void showRequestError(RequestFailureCode code) {
        // Each listed failure code shows its own string resource through the shared toast; any
        // other code shows nothing.
        switch (code) {
            case NETWORK_CONNECT_FAILURE:
                ToastUtils.showToast(AppApplication.appContext.getResources()
                        .getString(R.string.requestError_NETWORK_CONNECT_FAILURE));
                break;
            case SERVICE_CONNECT_FAILURE:
                ToastUtils.showToast(AppApplication.appContext.getResources()
                        .getString(R.string.requestError_SERVICE_CONNECT_FAILURE));
                break;
            case REQUEST_PARAMES_ERROR:
                ToastUtils.showToast(AppApplication.appContext.getResources()
                        .getString(R.string.requestError_REQUEST_PARAMES_ERROR));
                break;
            case RESPONSE_TIMEOUT:
                ToastUtils.showToast(AppApplication.appContext.getResources()
                        .getString(R.string.requestError_RESPONSE_TIMEOUT));
                break;
            case OTHER_ERROR:
                ToastUtils.showToast(AppApplication.appContext.getResources()
                        .getString(R.string.requestError_OTHER_ERROR));
                break;

            default:
                break;
        }
    }

    /**
     * Converts full-width characters to their ASCII forms; returns null for null or empty input.
     */
    public static String toHalfWidth(String str) {
        String returnStr = null;
        if (str != null && str.length() != 0) {
            char[] c = str.toCharArray();
            for (int i = 0; i < c.length; i++) {
                // 12288 is U+3000, the ideographic space, which is mapped to an ASCII space.
                if (c[i] == 12288) //全角空格
                {
                    c[i] = (char) 32; //半角空格

                } else if (c[i] > 65280 && c[i] < 65375) {

                    // Characters 65281 to 65374 (U+FF01 to U+FF5E) sit exactly 65248 above ASCII
                    // 33 to 126, so full-width '１' (65297) becomes '1' (49). All other characters
                    // are kept as they are.
                    c[i] = (char) (c[i] - 65248);
                }
            }
            returnStr = new String(c);
        }

        return returnStr;
    }


    public static String encodeUrl(String url) {
        return Uri.encode(url)
                .replace("%3A", ":")
                .replace("%2F", "/");
    }

    /**
     * The result is md5(md5(paramStr) + md5(paramStrEven7)). Each inner hash is 32 lowercase hex
     * characters, so the outer input is 64 characters long. Changing the field order, the quoting,
     * the salt or the version string changes the signature.
     */
    public static String buildSign(String mobileNumber, String smsType, String commonToken) {
        final String version = "1";
        String paramStr = "user_phone=\"" + mobileNumber
                + "\",sms_type=\"" + smsType
                + "\",token=\"" + commonToken + "\"";
        String paramStrEven7 = mobileNumber + "YOUR_SIGN_SALT"
                + smsType + "v_" + version + commonToken;
        return Md5Utils.md5(Md5Utils.md5(paramStr) + Md5Utils.md5(paramStrEven7));
    }

    /**
     * Shows a confirmation dialog whose right button opens LoginActivity; a null msg falls back to
     * a default question.
     */
    public static void showLoginDialog(final Context context, String msg, final int requestCode) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle("温馨提示");
        if (msg == null) {
            dialog.setMessage("是否立即前往登录？");
        } else {
            dialog.setMessage(msg);
        }
        dialog.setRightTextColor(R.color.green_47c881);
        dialog.setRightText("前往登录");
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                // A positive requestCode needs context to be an Activity, because of the cast for
                // startActivityForResult; the code is also sent as an extra. ResponseHandler
                // passes 0, so its calls take the plain startActivity path.
                if (requestCode > 0) {
                    intent.putExtra("requestCode", requestCode);
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            }
        });
        dialog.show();
    }

    /**
     * 平衡三赔率的百分比
     */
    public static void balancePercentages(float[] percent) {
        if (percent != null && percent.length == 3) {
            List<Integer> lowPercents = new ArrayList<>();
            List<Integer> higherPercents = new ArrayList<>();
            int index;
            for (index = 0; index < percent.length; index += 1) {
                if (percent[index] < 15) {
                    lowPercents.add(index);
                } else {
                    higherPercents.add(index);
                }
            }

            // 把低于15的非零值提到15，其余的值相应扣减
            if (!lowPercents.isEmpty()) {
                // Two low values: {5, 0, 95} keeps the 0, raises 5 to 15, and sets the high value
                // to 100 - 15 - 0 = 85.
                if (lowPercents.size() == 2) {
                    if (percent[lowPercents.get(0)] != 0) {

                        percent[lowPercents.get(0)] = 15;
                    }

                    if (percent[lowPercents.get(1)] != 0) {
                        percent[lowPercents.get(1)] = 15;
                    }

                    percent[higherPercents.get(0)] = 100 - percent[lowPercents.get(0)] - percent[lowPercents.get(1)];
                } else {
                    if (percent[lowPercents.get(0)] != 0) {

                        // The ratio of the first high value to the second decides which of them
                        // pays for the raise.
                        double scale = percent[higherPercents.get(0)] / percent[higherPercents.get(1)];
                        // Here the second high value is over three times the first, so it alone
                        // absorbs the raise: {10, 20, 70} gives scale 0.29 and then {15, 20, 65}.
                        if (scale < 0.3) {
                            percent[lowPercents.get(0)] = 15;
                            percent[higherPercents.get(1)] = 100 - percent[lowPercents.get(0)] - percent[higherPercents.get(0)];
                        } else if (scale > 3) {
                            percent[lowPercents.get(0)] = 15;
                            percent[higherPercents.get(0)] = 100 - percent[lowPercents.get(0)] - percent[higherPercents.get(1)];
                        } else {
                            // Comparable high values share the deficit in proportion to their
                            // size. For {10, 45, 45} the deficit is 5, the first high value drops
                            // by 5 × 45 / 90 = 2.5 to 42.5, and the second becomes 100 - 15 - 42.5
                            // = 42.5.
                            float pb_1 = 15 - percent[lowPercents.get(0)];
                            percent[higherPercents.get(0)] = percent[higherPercents.get(0)] -
                                    (pb_1 * percent[higherPercents.get(0)]) / (percent[higherPercents.get(0)] + percent[higherPercents.get(1)]);
                            percent[lowPercents.get(0)] = 15;
                            percent[higherPercents.get(1)] = 100 - percent[lowPercents.get(0)] - percent[higherPercents.get(0)];
                        }
                    }
                }
            }
        }
    }

}
