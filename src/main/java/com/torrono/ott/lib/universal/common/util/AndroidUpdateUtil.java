/*
 * Downloads the file at mUrl to mFilePath on a new thread. It sends the handler a progress message
 * for each buffer written and then one end message, MSG_FINISHED or MSG_FAILED. installAppFile
 * points the system installer at mFilePath through a file URI, and that file is complete only
 * after MSG_FINISHED.
 */
package com.torrono.ott.lib.universal.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an update apk in the background. The handler hears what=1 for progress (arg1 the
 * total bytes, arg2 the bytes so far), 2 when the file is complete and 3 when the download fails.
 */
public class AndroidUpdateUtil {

    public static final int MSG_PROGRESS = 1;
    public static final int MSG_FINISHED = 2;
    public static final int MSG_FAILED = 3;

    private final Handler mHandler;
    private final String mUrl;
    private final String mFilePath;

    public AndroidUpdateUtil(Handler handler, String url, String filePath) {
        mHandler = handler;
        mUrl = url;
        mFilePath = filePath;
    }

    public void startAppDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // download catches IOException and turns it into false, so a failed request ends
                // in MSG_FAILED rather than an exception on the thread.
                mHandler.sendEmptyMessage(download() ? MSG_FINISHED : MSG_FAILED);
            }
        }).start();
    }

    private boolean download() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // getContentLength returns -1 when the server sends no length; the check below then
            // accepts any number of bytes.
            int total = conn.getContentLength();
            int done = 0;
            try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(mFilePath)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    done += len;
                    // arg1 carries the total and arg2 the bytes so far. One message goes out per
                    // read of up to 8192 bytes, so a 1 MB file sends at least 128 of them.
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_PROGRESS, total, done));
                }
            }
            // With total 1000, reaching done 1000 gives true, while a stream that ends at 600
            // gives false and so MSG_FAILED.
            return total < 0 || done == total;
        } catch (IOException e) {
            // The partial file is deleted only on an IOException.
            new File(mFilePath).delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Opens the system's installer on the downloaded apk. */
    public void installAppFile(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(mFilePath)), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
