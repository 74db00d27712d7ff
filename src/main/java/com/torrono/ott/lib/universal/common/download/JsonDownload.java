/*
 * Runs the page's JSON GET and POST requests through HttpHelper, each on a new thread, and passes
 * either the response body or a failure message to the callback. The callback is called on that
 * background thread, not on the main thread.
 */
package com.torrono.ott.lib.universal.common.download;

import android.webkit.JavascriptInterface;

import com.torrono.ott.lib.universal.common.tool.HttpHelper;

/**
 * The page's "jsonDownload" bridge: JSON requests that run in the background and answer through
 * the callback.
 */
public class JsonDownload {

    private final IJsonDownloadCallback mCallback;

    public JsonDownload(IJsonDownloadCallback callback) {
        mCallback = callback;
    }

    @JavascriptInterface
    public void jsonPostDownload(final String url, final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpHelper.sendPostJSON(url, json);
                // A null from HttpHelper stands for any non-200 status or I/O error. The message
                // carries only the method and the URL, not the cause.
                if (result == null) {
                    mCallback.jsonDownloadException("POST " + url + " failed");
                } else {
                    mCallback.jsonPostDownloadResponse(result);
                }
            }
        }).start();
    }

    @JavascriptInterface
    public void jsonGetDownload(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpHelper.sendGetForm(url);
                if (result == null) {
                    mCallback.jsonDownloadException("GET " + url + " failed");
                } else {
                    mCallback.jsonGetDownloadResponse(result);
                }
            }
        }).start();
    }
}
