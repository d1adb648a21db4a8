/*
 * Downloads a URL into a file on whichever thread runs it, and reports progress, failure and
 * completion to a listener through a Handler. The constructor creates that Handler with the
 * no-argument form, so it must run on a thread with a Looper, and all listener calls arrive on
 * that thread. The worker writes the progress or errorMessage field and then posts an empty
 * message; the Handler reads the field when it handles the message. cancel stops the loop after
 * the current chunk, and releaseHandler drops messages still queued.
 */
package com.solrinex.analyse.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 文件下载器
 */
public class FileDownloader implements Runnable {

    private String url;
    private String filePath;
    /**
     * Last percentage posted; the download thread writes it and the Handler reads it.
     */
    private int progress;

    /**
     * Read when each message is handled, so it can be set or replaced after run has started.
     */
    private DownloadListener2 listener;

    private Handler handler;
    /**
     * Distinct codes used only as Message.what values inside this class.
     */
    private final int MSG_PROGRESS = 234343;
    private final int MSG_ERROR = 34543543;
    private final int MSG_COMPLETE = 34543546;

    /**
     * Cleared by cancel and checked after each write, so at most one more chunk is written after
     * cancelling.
     */
    private boolean running = true;

    public interface DownloadListener2 {
        void onProgress(int progress);

        void onError(String msg);

        void onComplete(String fileFullPath);
    }

    public FileDownloader(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PROGRESS:
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                        break;
                    case MSG_ERROR:
                        if (listener != null) {
                            listener.onError(errorMessage);
                        }
                        break;
                    case MSG_COMPLETE:
                        if (listener != null) {
                            listener.onComplete(FileDownloader.this.filePath);
                        }
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }

        };
    }

    /**
     * Default text; run replaces it before posting MSG_ERROR.
     */
    private String errorMessage = "下载失败";

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void cancel() {
        this.running = false;
    }

    @Override
    public void run() {
        // Progress is posted only after 700 ms have passed since the start. startTime is never
        // reset, so from then on every chunk posts a progress message.
        long startTime = System.currentTimeMillis();//记录开始时间，用于控制progress的发送
        FileOutputStream fos = null;
        InputStream in = null;
        try {
            URL url = new URL(this.url);
            //通过openConnection 连接
            URLConnection conn = url.openConnection();
            //设置读取超时
            conn.setReadTimeout(5 * 1000);
            //设置请求方式为GET
            ((HttpURLConnection) conn).setRequestMethod("GET");
            conn.setRequestProperty("Charser", "GBK,utf-8;q=0.7,*;q=0.3");
            int contentLength = conn.getContentLength();
            in = conn.getInputStream();

            // Any existing file is removed first, so old content never mixes with the new
            // download.
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }

            //已经下载的字节数
            int loadSize = 0;
            //创建文件输出流
            fos = new FileOutputStream(file);
            byte[] b = new byte[1024];//设置缓存
            while (true) {
                int len = in.read(b);
                loadSize += len;
                // Integer percentage of bytes read so far; for example 512000 of 1024000 bytes
                // gives 50.
                int pg = (int) (((float) loadSize / contentLength) * 100);
                if (System.currentTimeMillis() - startTime >= 700) {
                    progress = pg;
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_PROGRESS);
                    }
                }

                // read returns -1 at the end of the stream, which posts MSG_COMPLETE and ends the
                // loop.
                if (len <= 0) {
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_COMPLETE);
                    }
                    break;//读取到文件末尾 跳出循环
                }
                fos.write(b, 0, len);//把缓存中读取到的数据写入文件
                // A cancelled download exits without posting MSG_COMPLETE or MSG_ERROR and leaves
                // the partly written file.
                if (!this.running) {
                    break;
                }
            }
        } catch (MalformedURLException e1) {
            // A malformed address gets its own message; any other failure, including I/O errors
            // and timeouts, goes to the general catch below.
            errorMessage = "下载地址无效！";
            if (handler != null) {
                handler.sendEmptyMessage(MSG_ERROR);
            }
            e1.printStackTrace();
        } catch (Exception e1) {
            errorMessage = "下载失败，请重试！";
            if (handler != null) {
                handler.sendEmptyMessage(MSG_ERROR);
            }
            e1.printStackTrace();
        }
        // Both streams are closed on every path, whether the download finished, was cancelled or
        // failed.
        try {
            if (fos != null) {
                fos.close();
            }
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes queued progress, error or completion messages so that none reaches the listener
     * later; the handler can still deliver new messages.
     */
    public void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
