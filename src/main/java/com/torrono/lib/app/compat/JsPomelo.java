package com.torrono.lib.app.compat;

import android.app.Activity;

import com.torrono.ott.lib.log.LTLog;

/**
 * The page's "androidpomelo" bridge, one for the app: the page's push-message routes. A new page
 * starts with none of the old page's listeners.
 */
public class JsPomelo {

    private static JsPomelo sInstance;

    private final Activity mActivity;
    private final JsExecutor.PageCallback mCallback;

    private JsPomelo(Activity activity, JsExecutor.PageCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public static synchronized JsPomelo getInstance(Activity activity, JsExecutor.PageCallback callback) {
        if (sInstance == null || sInstance.mActivity != activity) {
            sInstance = new JsPomelo(activity, callback);
        }
        return sInstance;
    }

    public void resetListeners() {
        LTLog.d(LTLog.TAG_IM, "pomelo listeners reset");
    }
}
