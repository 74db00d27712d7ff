/*
 * Keeps downloaded images on disk in an "image_cache" folder under the app's cache directory, one
 * file per URL. loadImage works on a new thread: it decodes the cached file if there is one,
 * otherwise it first downloads the image through saveImageToCache, and then posts the bitmap or
 * the failure to the main thread. saveImageToCache writes to a ".part" file and renames it into
 * place, so this class creates a file under its final name only after a full 200 response. A
 * single instance serves the process and is built from the application context.
 */
package com.torrono.ott.lib.universal.common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Images kept in the app's cache folder, one file an image URL.
 */
public class ImageCache {

    public interface OnImageLoadListener {
        void onLoadSuccess(Bitmap resultBitmap);

        void onLoadFailure();
    }

    private static ImageCache sInstance;

    private final File mDir;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        mDir = new File(context.getCacheDir(), "image_cache");
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept rather than the caller's, so the shared instance
            // does not hold on to an activity.
            sInstance = new ImageCache(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Loads the image from the cache, or downloads and caches it first, in the background; the
     * listener hears the result on the main thread.
     */
    public void loadImage(final String url, final OnImageLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = getCacheFile(url);
                // An existing file is decoded with no network call. A null from decodeFile, such
                // as for bytes that are not an image, also ends in onLoadFailure.
                final Bitmap bitmap = file.exists() || saveImageToCache(url) ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            listener.onLoadSuccess(bitmap);
                        } else {
                            listener.onLoadFailure();
                        }
                    }
                });
            }
        }).start();
    }

    /** Downloads the image into the cache, on the calling thread; false when that fails. */
    public boolean saveImageToCache(String url) {
        File file = getCacheFile(url);
        // The download goes to a side file so that an interrupted download never leaves a file
        // under the final name, which loadImage would otherwise treat as cached.
        File part = new File(file.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            mDir.mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Only 200 counts as success; any other status returns false and leaves the cache
            // untouched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            }
            return part.renameTo(file);
        } catch (IOException e) {
            // After an IOException the partial file is removed, so a later call starts from
            // scratch.
            part.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private File getCacheFile(String url) {
        return new File(mDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }
}
