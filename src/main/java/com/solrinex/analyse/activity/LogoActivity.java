/*
 * Shows a splash screen, moves to MainPageActivity after a two-second delay, and meanwhile copies
 * the bundled logo asset into the image directory on external storage. The delayed Runnable is
 * queued on the handler field, and onDestroy removes its pending callbacks so the jump cannot fire
 * after the activity is gone.
 */
package com.solrinex.analyse.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.solrinex.analyse.R;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.LogUtils;
import com.solrinex.analyse.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LogoActivity extends BaseActivity {

    private Handler handler = new Handler();

    @Override
    public void onInit(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logo);
        setStatusBarColor(R.color.white_ffffff);
        LogUtils.logWithTag("test", "渠道=" + AppUtils.getChannelName() + "--包名=" + getPackageName() + "--版本=" + AppUtils.getVersionName());
        SharedPreferences preferences = getSharedPreferences("dragonsoar", Context.MODE_PRIVATE);
// 取出数据
        preferences.getInt("isFirstInto", 0);
        // The Runnable is queued first and copyLogoAsset then runs synchronously on this thread;
        // the 2000 ms delay counts from this post.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(LogoActivity.this, MainPageActivity.class);
                startActivity(intent);
                finish();
                // Called right after finish so the zoom animations replace the default transition.
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            }
        }, 2000);
        copyLogoAsset();
    }

    /**
     * 把应用资产文件里面的logo.png复制到sd卡上,并命名为logo.png
     */
    public void copyLogoAsset() {
        String SDState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(SDState)) {
            // mkdirs also creates missing parent folders; the logo path below is built by plain
            // concatenation, so imageDirectory must end with a separator for the file to land
            // inside it.
            String rootPath = AppApplication.imageDirectory;
            File rootFile = new File(rootPath);
            if (!rootFile.exists()) {//如果文件夹不存在，则创建新的文件夹
                rootFile.mkdirs();
            }
            rootPath = AppApplication.imageDirectory + "logo.png";
            File logoFile = new File(rootPath);
            // An existing logo file is left as it is, so the asset is copied only while the file
            // is absent.
            if (!logoFile.exists()) {
                AssetManager assetManager = getResources().getAssets();
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                // Any exception during open, copy or close is caught and ignored, and startup
                // continues either way.
                try {
                    inputStream = assetManager.open("logo.png");
                    fileOutputStream = new FileOutputStream(logoFile);
                    copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        } else {
            ToastUtils.showToast("SD卡读取异常！");
            new LogoActivity().finish();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only bytesRead bytes so the last
     * short chunk is not padded. Neither stream is closed here; the caller closes them.
     */
    public void copyStream(InputStream input, OutputStream output) {
        try {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buffer, 0, 1024)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending callback and message, including the delayed
            // navigation.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
}
