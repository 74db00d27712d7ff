/*
 * Callback contract that an IWebView is handed through setWebViewClient; every method receives the
 * view that raised the call, and the two that return a boolean give their answer back to that
 * view.
 */
package ott.lutongnet.ott.lib.web.interfaces;

import android.view.KeyEvent;

/**
 * What an IWebView reports while it loads and shows pages.
 */
public interface IWebViewClient {
    boolean shouldOverrideUrlLoading(IWebView view, String url);

    void onReceivedError(IWebView view, int errorCode, String description, String failingUrl);

    void onPageFinished(IWebView view, String url);

    void onProgressChanged(IWebView view, int newProgress);

    boolean shouldOverrideKeyEvent(IWebView view, KeyEvent event);

    void onLoadResource(IWebView view, String url);
}
