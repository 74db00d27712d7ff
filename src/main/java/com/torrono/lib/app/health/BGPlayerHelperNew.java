package com.torrono.lib.app.health;

import android.app.Activity;
import android.widget.FrameLayout;

import ott.lutongnet.ott.lib.web.interfaces.IWebView;

/**
 * The page's "BGPlayerApi" bridge, for the player under the page. This build plays through the
 * "mp" bridge only; this keeps what the bridge would play in.
 */
public class BGPlayerHelperNew {

    private final Activity mActivity;
    private final String mChannelCode;
    private final FrameLayout mMainLayout;
    private final IWebView mWebView;

    public BGPlayerHelperNew(Activity activity, String channelCode, FrameLayout mainLayout, IWebView webView) {
        mActivity = activity;
        mChannelCode = channelCode;
        mMainLayout = mainLayout;
        mWebView = webView;
    }
}
