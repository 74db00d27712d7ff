package com.torrono.lib.app.compat;

import android.app.Activity;

import com.torrono.ott.lib.log.LTLog;

/**
 * The page's "android" bridge. It holds the callbacks through which the app's modules (voice,
 * hardware, pay) answer the page; this build has none of those modules.
 */
public class WebInteractor {

    private final Activity mActivity;
    private final String mChannelCode;
    private final JsExecutor.PageCallback mWebCallback;
    private final JsExecutor.PageCallback mVoiceCallback;
    private final JsExecutor.PageCallback mHardwareCallback;
    private final JsExecutor.PageCallback mPayCallback;

    public WebInteractor(Activity activity, String channelCode, JsExecutor.PageCallback webCallback, JsExecutor.PageCallback voiceCallback,
                         JsExecutor.PageCallback hardwareCallback, JsExecutor.PageCallback payCallback) {
        mActivity = activity;
        mChannelCode = channelCode;
        mWebCallback = webCallback;
        mVoiceCallback = voiceCallback;
        mHardwareCallback = hardwareCallback;
        mPayCallback = payCallback;
    }

    public void init() {
        LTLog.i(LTLog.TAG_COMMON, "web interactor for channel " + mChannelCode);
    }
}
