/*
 * Checks the server for a newer app version, offers it, downloads the APK and opens the installer.
 * checkVersion posts the token to versionPath through HttpSender. onSuccess parses extra.version
 * into remoteVersion and calls showUpdateDialog, which compares it with the installed version
 * code. Accepting starts a FileDownloader on AppApplication.threadPool and shows a progress dialog
 * fed by onProgress. onComplete opens the installer and onError dismisses with a toast.
 * manualCheck set to 1 adds a loading dialog plus "up to date" and failure toasts; other values
 * keep the check quiet.
 */
package com.solrinex.analyse.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.solrinex.analyse.R;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.ForecastInfo;
import com.solrinex.analyse.customview.dialog.ActionWaitDialog;
import com.solrinex.analyse.customview.dialog.ConfirmDialog;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;

import java.io.File;

import org.json.JSONObject;

public class UpdateChecker implements FileDownloader.DownloadListener2, HttpSender.ResultCallback {
    private Context context;
    /**
     * Refreshed on each check; showUpdateDialog offers an update only when this is above 0.
     */
    private int currentVersion;

    private String versionPath = "/Login/getVersion.html";
    private HttpSender httpClient;
    /**
     * Holds the last parsed server answer. startDownload reads its mustUpdate, so a download is
     * only reachable after a successful parse.
     */
    private ForecastInfo remoteVersion;
    private ConfirmDialog updateDialog;
    private ActionWaitDialog progressDialog;
    private FileDownloader downloadTask;

    /**
     * 1 means the user asked for the check; any other value suppresses the loading dialog and the
     * feedback toasts.
     */
    private int manualCheck;
    private LoadingDialog loadingDialog;

    public UpdateChecker(Context context) {
        this.context = context;
        httpClient = new HttpSender(this);
    }

    /**
     * The loading dialog is created once and reused. The reply arrives asynchronously in onSuccess
     * or onFailure, both of which dismiss it.
     */
    public void checkVersion(int flag) {
        manualCheck = flag;
        if (manualCheck == 1) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setMessage("请稍后...");
            }
            loadingDialog.show();
        }
        currentVersion = AppUtils.getVersionCode();
        ArrayMap<String, Object> params = new ArrayMap<>();
        // AppApplication.consumer is dereferenced here, so it must be set before any check.
        params.put("token", AppApplication.consumer.getToken());
        httpClient.sendPost(versionPath, params);
    }

    private void showUpdateDialog(final ForecastInfo info) {
        if (info != null) {
            // Needs strictly lower: installed 12 against server 13 shows a dialog, while 13
            // against 13 falls to the else branch.
            if (currentVersion > 0 && currentVersion < info.getVersionCode()) {// 安装的版本比服务器返回的版本低

                // mustUpdate 0 gives accept and decline buttons, and 1 gives a single accept
                // button; any other value shows nothing.
                if (info.getMustUpdate() == 0) {// 有更新,且更新不是强制的
                    // updateDialog is built only once, so whichever branch runs first picks the
                    // constructor; later calls just reconfigure that instance.
                    if (updateDialog == null) {
                        updateDialog = new ConfirmDialog(context);
                    }
                    updateDialog.setMessageCentered(info.getVersionContent());
                    updateDialog.setTitle("发现新版本");
                    updateDialog.setRightText("立即更新");
                    updateDialog.setRightTextColor(R.color.green_47c881);
                    updateDialog.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDialog.cancel();
                            startDownload(info.getVersionPath());
                        }
                    });
                    updateDialog.setLeftText("暂不升级");
                    updateDialog.setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDialog.cancel();
                        }
                    });
                    updateDialog.show();
                } else if (info.getMustUpdate() == 1) {//有更新且为强制更新
                    if (updateDialog == null) {
                        updateDialog = new ConfirmDialog(context, true, 1);
                    }
                    updateDialog.setMessage(info.getVersionContent());
                    updateDialog.setTitle("发现新版本");
                    updateDialog.setSingleText("立即更新");
                    updateDialog.setSingleTextColor(R.color.green_47c881);
                    updateDialog.setSingleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDialog.cancel();
                            startDownload(info.getVersionPath());
                        }
                    });
                    updateDialog.show();
                }
            } else {//如果已经是最新版本
                // If currentVersion is 0 or below and the server code is higher, neither branch
                // runs and no feedback is given.
                if (currentVersion >= info.getVersionCode()) {
                    if (manualCheck == 1) {
                        ToastUtils.showToast("已经是最新版本!");
                    }
                }
            }
        }
    }

    /**
     * When getApkSavePath returns null, only a toast appears and no task is created.
     */
    private void startDownload(String downloadPath) {
        String savePath = getApkSavePath();
        if (savePath == null) {
            ToastUtils.showToast("SD卡异常导致下载失败！");
        } else {
            downloadTask = new FileDownloader(downloadPath, savePath);
            downloadTask.setListener(this);
            AppApplication.threadPool.execute(downloadTask);
            // Built once; its third updateContent argument is true for optional and false for
            // forced updates, fixed by remoteVersion at first creation. Cancel dismisses the
            // dialog, cancels the task and releases its handler through cancelDownload.
            if (progressDialog == null) {
                progressDialog = new ActionWaitDialog(context);
                if (remoteVersion.getMustUpdate() == 0) {
                    progressDialog.updateContent("更新中...", "取消更新", true);
                } else if (remoteVersion.getMustUpdate() == 1) {
                    progressDialog.updateContent("更新中...", "取消更新", false);
                }
                progressDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progressDialog.dismiss();
                        downloadTask.cancel();
                        cancelDownload();
                    }
                });
            }
            // Reset to 0 on each start, so a reused dialog doesn't show the last download's
            // progress.
            progressDialog.setProgress(0);
            progressDialog.show();
        }
    }

    /**
     * The file name is fixed, so each download overwrites the same path. mkdir creates only the
     * last directory level, and its result is ignored.
     */
    private String getApkSavePath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String rootPath = Environment.getExternalStorageDirectory().getPath() + "/download/";
            File file = new File(rootPath);
            if (!file.exists()) {
                file.mkdir();
            }
            return rootPath + "NewVersion_shencai.apk";
        } else {
            return null;
        }
    }

    @Override
    public void onSuccess(String gameCode, String requestUrl, String json) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // ResponseHandler.handleResultCode decides success; only code 1 leads to parsing.
        int code = ResponseHandler.handleResultCode(context, json);
        if (code == 1) {
            if (requestUrl.contains(versionPath)) {
                // Expects extra.version with v_code, v_content, must_update, v_path and v_num. If
                // extra or version is missing, remoteVersion keeps its previous value, which may
                // be null. If a field is missing, a partly filled new object remains. In every
                // case, showUpdateDialog still runs.
                try {
                    JSONObject obj = new JSONObject(json);
                    obj = obj.getJSONObject("extra");
                    obj = obj.getJSONObject("version");
                    remoteVersion = new ForecastInfo();
                    remoteVersion.setVersionCode(obj.getInt("v_code"));
                    remoteVersion.setVersionContent(obj.getString("v_content"));
                    remoteVersion.setMustUpdate(obj.getInt("must_update"));
                    remoteVersion.setVersionPath(obj.getString("v_path"));
                    remoteVersion.setVersionName(obj.getString("v_num"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showUpdateDialog(remoteVersion);
            }
        } else {
            if (manualCheck == 1) {
                ToastUtils.showToast("版本检查失败,请重试!");
            }
        }
    }

    @Override
    public void onFailure(String gameCode, String requestUrl, RequestFailureCode code) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        AppUtils.showRequestError(code);
    }

    /**
     * The downloader failed: the task reference is dropped directly, without the releaseHandler
     * call that cancelDownload makes.
     */
    @Override
    public void onError(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtils.showToast(msg);
        downloadTask = null;
    }

    @Override
    public void onProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    /**
     * The task is cleared before the installer launches.
     */
    @Override
    public void onComplete(String savePath) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        downloadTask = null;
        cancelDownload();
        installApk(savePath);
    }


    private void installApk(String file) {
        File apkfile = new File(file);
        if (apkfile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(
                    Uri.parse("file://" + apkfile.toString()),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * Releases the current task's handler and drops the reference; when no task is held, it does
     * nothing.
     */
    public void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.releaseHandler();
            downloadTask = null;
        }
    }
}
