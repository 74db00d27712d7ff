package com.torrono.lib.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torrono.lib.app.compat.JsPomelo;
import com.torrono.lib.app.compat.KaraokInteractor;
import com.torrono.lib.app.compat.WebInteractor;
import com.torrono.ott.lib.media.JsMediaPlayerInterface;
import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.tool.WebActivityHelper;
import com.torrono.ott.lib.universal.web.app.BaseActivity;

import ott.lutongnet.ott.lib.web.SystemWebView;
import ott.lutongnet.ott.lib.web.interfaces.IWebView;

/**
 * The screen that shows the EPG page: a full-screen frame with the web view, the progress bars
 * and the welcome view, which loadView lays out. The page is loaded by startEPG once the bridges
 * are registered (loadJsData).
 */
public abstract class EntrypointActivity extends BaseActivity {

    protected Context context;
    protected IWebView mWebView;
    protected FrameLayout mFlMain;
    protected ProgressBar mPbWaiting;
    protected ProgressBar mPbLoading;
    protected RelativeLayout mRlWelcome;
    protected String mEpgUrl;
    protected JsMediaPlayerInterface mPlayer;
    protected JsPomelo mPomelo;
    protected WebInteractor mWebInteractor;
    protected KaraokInteractor mKaraokInteractor;
    protected boolean mIsHtmlApp = true;
    protected boolean mIsCrosswalkAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mFlMain = new FrameLayout(this);
        setContentView(mFlMain);
        mWebView = new SystemWebView(this);
        mEpgUrl = WebActivityHelper.getWebEPGUrl(getIntent(), BaseConfig.USER_ID);
        loadView();
    }

    @Override
    protected void onPause() {
        processPlayerOnPaused();
        super.onPause();
    }

    protected abstract void loadView();

    protected abstract void initWelcomeView();

    protected abstract void initJavaInterface();

    public abstract void processPlayerOnPaused();

    @Override
    public String getActivityFlag() {
        return getClass().getSimpleName();
    }

    @Override
    public void initData() {
        // the page is loaded by startEPG
    }

    @Override
    public void initListener() {
        // keys reach the page through the web view's key listener
    }

    protected void createWaittingProgressBar() {
        mPbWaiting = new ProgressBar(this);
    }

    protected void createLoadingProgressBar() {
        mPbLoading = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        mPbLoading.setMax(100);
    }

    /** Shows the page's loading progress until it is complete. */
    protected void changeLoadProgress(int progress) {
        if (mPbLoading != null) {
            mPbLoading.setProgress(progress);
            mPbLoading.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    /** Registers the page's bridges. */
    protected void loadJsData() {
        initJavaInterface();
    }

    /** Loads the page, or the network error page where there is none to load. */
    protected void startEPG(String url, boolean showLoading) {
        if (TextUtils.isEmpty(url)) {
            url = BaseConfig.NET_ERROR_PAGE;
        }
        if (showLoading) {
            changeLoadProgress(0);
        }
        mWebView.loadUrl(url);
        mWebView.getWebView().requestFocus();
    }

    /** The folder of a page's URL: "http://h/epg/login.html" gives "http://h/epg/". */
    protected String urlPrefix(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    @Override
    public void onHomePressed() {
        afterHomePressed();
    }

    /** Leaving with the home key ends the app when the settings say so. */
    protected void afterHomePressed() {
        if (BaseConfig.IS_KILL_APK_ON_HOME_KEY_PRESSED) {
            setKillProcessOnPauseMode(true);
        }
    }
}
