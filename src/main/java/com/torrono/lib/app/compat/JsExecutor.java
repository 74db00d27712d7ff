package com.torrono.lib.app.compat;

import android.os.Handler;
import android.os.Looper;

import com.torrono.ott.lib.media.IMediaCallback;

import org.json.JSONObject;

import ott.lutongnet.ott.lib.web.interfaces.IWebView;

/**
 * Runs JavaScript on the page for the bridges. The callbacks it hands out call the page as
 * "javascript:Epg.<bridge>.<function>(<text>)", on the main thread.
 */
public class JsExecutor {

    private static JsExecutor sInstance;

    private final IWebView mWebView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private JsExecutor(IWebView webView) {
        mWebView = webView;
    }

    public static synchronized JsExecutor getInstance(IWebView webView, String epgUrl) {
        if (sInstance == null || sInstance.mWebView != webView) {
            sInstance = new JsExecutor(webView);
        }
        return sInstance;
    }

    /**
     * A callback that calls one bridge's functions on the page.
     */
    public class PageCallback {
        private final String mBridge;

        PageCallback(String bridge) {
            mBridge = bridge;
        }

        /**
         * Calls Epg.<bridge>.<function> with the text as its argument, or with none for null. The
         * text is a JavaScript string literal whose "%" is escaped, since a javascript: URL is decoded.
         */
        public void call(String function, String text) {
            String argument = text == null ? "" : JSONObject.quote(text).replace("%", "\\u0025");
            final String js = "javascript:Epg." + mBridge + "." + function + "(" + argument + ")";
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(js);
                }
            });
        }
    }

    public IMediaCallback getIMediaCallback() {
        final PageCallback page = new PageCallback("mp");
        return new IMediaCallback() {
            @Override
            public void onMediaStart() {
                page.call("onMediaStart", null);
            }

            @Override
            public void onMediaError() {
                page.call("onMediaError", null);
            }
        };
    }

    public PageCallback getWebInteractorCallback() {
        return new PageCallback("android");
    }

    public PageCallback getVoiceCallback() {
        return new PageCallback("voice");
    }

    public PageCallback getHardwareCallback() {
        return new PageCallback("hid");
    }

    public PageCallback getPayCallback() {
        return new PageCallback("pay");
    }

    public PageCallback getIPomeloCallback() {
        return new PageCallback("androidpomelo");
    }
}
