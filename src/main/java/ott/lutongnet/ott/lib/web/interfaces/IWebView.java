package ott.lutongnet.ott.lib.web.interfaces;

import android.content.Context;
import android.view.View;

/**
 * The web view that shows the EPG page, whatever engine draws it.
 */
public interface IWebView {
    View getWebView();

    void initSettings(Context context);

    void setWebViewClient(IWebViewClient client);

    void loadUrl(String url);

    boolean canGoBack();

    void goBack();

    void stopLoading();

    void addJavascriptInterface(Object object, String name);
}
