package com.torrono.lib.app.compat;

import android.text.TextUtils;

import ott.lutongnet.ott.lib.web.interfaces.IWebView;

public class WebCommonUtil {

    /**
     * Runs the "javascript:" URL on the page as it is; false when there is no page or no script.
     */
    public static boolean executeOriginalJavaScript(IWebView webView, String js) {
        if (webView == null || TextUtils.isEmpty(js)) {
            return false;
        }
        webView.loadUrl(js);
        return true;
    }

    /** The call that fires a named key event, such as EVENT_START_VIDEO_FINISH, on the page. */
    public static String getFireKeyEventJs(String eventName) {
        return "javascript:Epg.fireKeyEvent('" + eventName + "')";
    }
}
