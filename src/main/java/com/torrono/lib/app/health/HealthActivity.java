/*
 * Runs a web EPG inside a WebView and covers it at startup with a welcome layer, an optional
 * welcome video and a "press Back to exit" hint, all stacked in mFlMain. loadView reads launch
 * settings from the "welcome_bg_cache" preferences and decides whether to play a cached video, the
 * bundled video or none. It then schedules timer messages, and mHandler works through them on the
 * UI thread: check authorization, load the EPG, remove the welcome layer, start the video, tear
 * the video down and check for updates. Until the video is torn down, keys are held back from the
 * EPG. A background thread fetches an API token and startup settings and stores them, so each
 * launch reads what an earlier launch saved. initJavaInterface exposes Java bridge objects to page
 * scripts under fixed global names.
 */
package com.torrono.lib.app.health;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.torrono.lib.app.EntrypointActivity;
import com.torrono.lib.app.R;
import com.torrono.lib.app.compat.JsExecutor;
import com.torrono.lib.app.compat.JsPlayer;
import com.torrono.lib.app.compat.JsPomelo;
import com.torrono.lib.app.compat.KaraokInteractor;
import com.torrono.lib.app.compat.WebCommonUtil;
import com.torrono.lib.app.compat.WebInteractor;
import com.torrono.ott.lib.injection.annotation.Inject;
import com.torrono.ott.lib.injection.annotation.InjectTarget;
import com.torrono.ott.lib.injection.annotation.InjectType;
import com.torrono.ott.lib.injection.api.Injection;
import com.torrono.ott.lib.log.LTLog;
import com.torrono.ott.lib.universal.common.cache.ImageCache;
import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.download.IJsonDownloadCallback;
import com.torrono.ott.lib.universal.common.download.JsonDownload;
import com.torrono.ott.lib.universal.common.tool.HttpHelper;
import com.torrono.ott.lib.universal.common.tool.WebActivityHelper;
import com.torrono.ott.lib.universal.common.util.AppUtil;
import com.torrono.ott.lib.universal.common.util.DisplayUtil;
import com.torrono.ott.lib.universal.soundpool.SoundpoolInteractor;
import com.torrono.ott.lib.universal.web.account.AccountHelper;
import com.torrono.ott.lib.universal.web.interactor.WebKeyEventUtil;
import com.torrono.ott.lib.universal.web.whitelist.WhiteFilter;
import com.dratatix.lib.hardware.interfaces.AbsHid;
import com.dratatix.lib.hardware.interfaces.IHidCallBack;
import com.sdk.commplatform.framework.util.StringUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import ott.lutongnet.ott.lib.web.interfaces.IWebView;
import ott.lutongnet.ott.lib.web.interfaces.IWebViewClient;

public class HealthActivity extends EntrypointActivity {

    /**
     * Filled through the injection annotation rather than in this class, and handed to page
     * scripts as the "hid" JavaScript interface in initJavaInterface.
     */
    @Inject(injectTarget = InjectTarget.HARDWARE, injectType = InjectType.EPG)
    public AbsHid mHidInteractor;
    /**
     * False while the welcome video owns the screen: dispatchKeyEvent swallows every key-down and
     * turns Back into message 111111. The 111111 handler sets it to true, and nothing sets it back
     * to false.
     */
    private boolean mIsKeyHandleByEpg;
    private TextView mTextView;
    private String nowUrl;
    /**
     * Set once the video is prepared; mIsWelcomeVideoDue is set by message 12296 at 2.5 s.
     * Whichever of the two events comes second shows the hint and starts playback.
     */
    private boolean mIsHealthWelcomeVideoCanPlay;
    private boolean mIsWelcomeVideoDue;
    private VideoView mVideoView;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Set from the device clock by message 12295, not from a server response.
     */
    private long currentServerTime = 0L;
    /**
     * Becomes true when message 111111 removes the video; pages read it through isStartVideoFinish
     * on the "StartVideoApi" bridge.
     */
    private boolean mStartVideoEnd = false;

    private String TAG = "HealthActivity";
    /**
     * The hardware callback hands its JSON to the page's Epg.hid.hidCallback on the UI thread,
     * because the WebView must be driven from there; the string goes through toJsString so that
     * quotes inside it cannot break the script.
     */
    private IHidCallBack mHidCallback = new IHidCallBack() {
        @Override
        public void hidCallBack(final String jsonCallBack) {
            runOnUiThread(new Runnable() {
                public void run() {
                    mWebView.loadUrl("javascript:Epg.hid.hidCallback(" + toJsString(jsonCallBack) + ")");
                    LTLog.i("HIDCallBack", "Json->" + jsonCallBack);
                }
            });
        }
    };

    /**
     * 将文本转换为 JavaScript 字符串字面量（含引号）
     */
    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hardware injection happens only after the superclass has finished its own creation work,
        // and mHidCallback is the callback passed in for hardware results.
        super.onCreate(savedInstanceState);
        // 注入硬件代码
        Injection.injectHardware(this, this, mHidCallback);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only a player paused by processPlayerOnPaused is resumed, because that method sets
        // "PAUSE" only when the player was actually playing; a player the page stopped itself
        // stays stopped.
        if (mPlayer != null && "PAUSE".equals(mPlayState)) {
            mPlayer.resume();
            mPlayState = "UNPAUSE";
        }
    }

    @Override
    public void initView() {
        // Does nothing while the network is up. When it is down, Retry dismisses the dialog and
        // calls initView again, so the dialog keeps coming back until a connection exists; Exit
        // finishes the activity.
        if (!WebActivityHelper.isNetworkAvailable(this)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
            builder.setTitle("网络异常").setMessage("请检查网络连接，再重试")
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            initView();
                        }
                    }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            final AlertDialog dialog = builder.create();
            // Not cancelable, so neither Back nor an outside touch can close the dialog without
            // choosing Retry or Exit.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "InflateParams"})
    @Override
    protected void loadView() {

        // The editor created here is the one checkStartUp writes with on its background thread, so
        // it has to exist before getStartUpResources runs at the end of this method.
        sharedPreferences = getApplicationContext().getSharedPreferences("welcome_bg_cache", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        createWaittingProgressBar();
        FrameLayout.LayoutParams mPbWaittingLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mPbWaittingLP.gravity = Gravity.CENTER;
        mPbWaiting.setLayoutParams(mPbWaittingLP);
        mPbWaiting.setVisibility(View.GONE);
        // Children go in at indexes 0 to 5 in ascending order, so each index is valid when used,
        // and higher indexes draw on top: the welcome layer (4) covers the video (3), which covers
        // the WebView (1).
        mFlMain.addView(mPbWaiting, 0);

        createLoadingProgressBar();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.getWebView().setLayoutParams(layoutParams);
        mFlMain.addView(mWebView.getWebView(), 1);

        FrameLayout.LayoutParams mPbLoadingLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mPbLoadingLP.gravity = Gravity.CENTER;
        mPbLoading.setLayoutParams(mPbLoadingLP);
        mPbLoading.setVisibility(View.GONE);
        mFlMain.addView(mPbLoading, 2);

        mVideoView = new VideoView(HealthActivity.this);
        mVideoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mVideoView.setBackgroundColor(Color.TRANSPARENT);
        mFlMain.addView(mVideoView, 3);

        //读取视频展示相关信息
        long videoStartDate = sharedPreferences.getLong("videoStartDate", -1);
        // The default -1 means no window was stored: currentTime >= -1 holds but currentTime <= -1
        // fails, so a missing date always picks the bundled video.
        long videoEndDate = sharedPreferences.getLong("videoEndDate", -1);
        String filePath = sharedPreferences.getString("videoPath", "");
        String epgVideoUrl = sharedPreferences.getString("epgVideoUrl", "");

        long currentTime = System.currentTimeMillis();

        // A missing key counts as "Y", so the first launch plays the video. checkStartUp later
        // stores whatever the server sent, and an absent switch is stored as "", which does not
        // equal "Y" and turns the video off.
        isVideoOpen = sharedPreferences.getString("startVideoSwitch", "Y").equals("Y");

        if (isVideoOpen) {
            // A cached video needs the current time inside the stored window and both strings
            // non-empty. Even then, setupVideo falls back to the bundled video when the file at
            // filePath does not exist.
            if (currentTime >= videoStartDate && currentTime <= videoEndDate && !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(epgVideoUrl)) {
                //显示自定义的视频
                setupVideo(filePath);
            } else {
                //显示默认的视频
                setupVideo(null);
            }
        } else {
            //关闭视频播放
            mHandler.sendEmptyMessage(111111);
        }

        mRlWelcome = new RelativeLayout(this);
        mRlWelcome.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mFlMain.addView(mRlWelcome, 4);

        // 欢迎界面
        if ("alibaba".equals(BaseConfig.CHANNEL_CODE)) {    //alibaba 使用单独的背景
            setWelcomeBg(mRlWelcome, R.drawable.health_welcome_bg_ali);// 健福乐欢迎界面背景图
        } else {
            setWelcomeBg(mRlWelcome, R.drawable.health_welcome_bg_normal);// 健福乐欢迎界面背景图
        }

        // 右上角退出播放提示
        mTextView = new TextView(HealthActivity.this);
        mTextView.setText("按返回键退出播放");
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dimen2px(HealthActivity.this, 18));
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.RIGHT;
        flp.rightMargin = DisplayUtil.dimen2px(HealthActivity.this, 30);
        flp.topMargin = DisplayUtil.dimen2px(HealthActivity.this, 20);
        mTextView.setLayoutParams(flp);
        mFlMain.addView(mTextView, 5);
        // Kept INVISIBLE rather than GONE so it holds its place; it is shown either by message
        // 12296 or by the prepared listener, whichever comes later.
        mTextView.setVisibility(View.INVISIBLE);

        // The timer thread only posts messages to mHandler, so all view work still runs on the UI
        // thread. Worked order: at 2500 ms, 12296 marks the video as due; at 3000 ms, 12289
        // removes the welcome layer and the timer is cancelled, after the earlier task has already
        // run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                mHandler.sendEmptyMessage(12289);// 移除欢迎界面
                timer.cancel();// 最后一个任务, 结束计时线程
            }
        }, 3000);// 3秒后移除欢迎界面
        timer.schedule(new TimerTask() {
            public void run() {
                mHandler.sendEmptyMessage(12296);// 显示文本
            }
        }, 2500);
        // Sent at once, so the authorization check and the EPG load start while the welcome layer
        // still hides the page.
        mHandler.sendEmptyMessage(12288);

        initWelcomeView();

        mWebView.initSettings(context);
        mWebView.getWebView().setOnKeyListener(mWebKeyListener);
        mWebView.setWebViewClient(myWebViewClient);

        // Runs last, after editor and the views are set up; the settings it saves are not used by
        // the loadView call above.
        getStartUpResources();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Before the video is dismissed, every key-down is consumed and only Back acts, by sending
        // 111111; key-up events fall through. After that, Back is handled here only in Crosswalk
        // mode. Other keys reach super.dispatchKeyEvent, which passes them on down the view tree.
        if (event != null) {
            int keyCode = event.getKeyCode();
            LTLog.i(TAG, "dispatchKeyEvent keyCode is " + keyCode);
            if (keyCode == KeyEvent.KEYCODE_BACK && !mIsKeyHandleByEpg && event.getAction() == KeyEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(111111);
                return true;
            } else if (!mIsKeyHandleByEpg && event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK && mIsCrosswalkAvailable) {
                // On a page outside the EPG server, Back steps through WebView history and returns
                // false when no history is left, so the system handles it. On EPG pages both down
                // and up are consumed, and only the key-down runs the page's back handler.
                if (!TextUtils.isEmpty(nowUrl) && !nowUrl.startsWith(urlPrefix(BaseConfig.EPG_SERVER))
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.i("info", "OnKeyListener nowUrl-->" + nowUrl + ", keyCode->" + keyCode);
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                            return true;
                        }
                    }
                    return false;
                } else {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        //触发按键返回时，调用原来的js
                        WebCommonUtil.executeOriginalJavaScript(mWebView, WebKeyEventUtil.JS_METHOD_BACK);
                    }
                    return true;
                }
            }
            //mobile_guangdong 渠道按首页键时，执行离开首页后的动作
            if ("mobile_guangdong".equals(BaseConfig.CHANNEL_CODE) && KeyEvent.KEYCODE_HOME == keyCode) {
                afterHomePressed();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onUserLeaveHint() {
        Log.d("", "#! healthActivity onUserLeaveHint");
    }

    /**
     * Left empty; the welcome layer is built directly in loadView.
     */
    @Override
    protected void initWelcomeView() {
    }


    private void setupVideo(String filePath) {

        // Listeners are set before setVideoURI so the prepared callback cannot fire before a
        // listener exists.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                mIsHealthWelcomeVideoCanPlay = true;
                // 准备晚于显示文本的时刻时, 在此开始播放
                if (mIsWelcomeVideoDue && mVideoView != null && mTextView != null) {
                    mTextView.setVisibility(View.VISIBLE);
                    mVideoView.start();
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                stopPlaybackVideo();
                mHandler.sendEmptyMessage(111111);
            }
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own; completion and error both lead to the same teardown through 111111.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPlaybackVideo();
                mHandler.sendEmptyMessage(111111);
                return true;
            }
        });

        try {
            Uri uri;
            //如果视频文件存在则加载存在的视频文件，否则加载预置的视频文件
            if (!TextUtils.isEmpty(filePath) && fileIsExist(filePath)) {
                uri = Uri.parse(filePath);
            } else {
                uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + R.raw.welcome_video);
            }
            //sarft_neimeng 渠道不播放视频
            if ("sarft_neimeng".equals(BaseConfig.CHANNEL_CODE)) {
                stopPlaybackVideo();
                mHandler.sendEmptyMessage(111111);
            } else {
                mVideoView.setVideoURI(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件是否存在
     */
    private boolean fileIsExist(String filePath) {
        boolean isExist = false;
        // An empty or null path returns false without touching the file system.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            isExist = file.exists();
            Log.i("HealthActivity", "video file isExist-->" + isExist);
        }
        return isExist;
    }

    private void stopPlaybackVideo() {
        // Exceptions are swallowed so that callers always go on to send message 111111 afterwards.
        try {
            mVideoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void processPlayerOnPaused() {
        // Records "PAUSE" only for a player that was playing, which is the condition onResume
        // checks before resuming.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPlayState = "PAUSE";
        }
    }

    @Override
    protected void initJavaInterface() {
        Log.d("", "#! initJavaInterface");
        // Each object registered here becomes a global in page scripts under the given name (mp,
        // android, androidpomelo, soundPool, karaoke, hid, AccountApi, BGPlayerApi, jsonDownload,
        // StartVideoApi); renaming one breaks pages that call it.
        JsExecutor jsExecutor = JsExecutor.getInstance(mWebView, mEpgUrl);
        mPlayer = JsPlayer.getInstance(this, BaseConfig.CHANNEL_CODE, jsExecutor.getIMediaCallback(), mFlMain, mPbWaiting);
        mWebView.addJavascriptInterface(mPlayer, "mp");
        mWebInteractor = new WebInteractor(this, BaseConfig.CHANNEL_CODE, jsExecutor.getWebInteractorCallback(), jsExecutor.getVoiceCallback(), jsExecutor.getHardwareCallback(), jsExecutor.getPayCallback());
        mWebInteractor.init();
        mWebView.addJavascriptInterface(mWebInteractor, "android");
        mPomelo = JsPomelo.getInstance(this, JsExecutor.getInstance(mWebView, mEpgUrl).getIPomeloCallback());

        mWebView.addJavascriptInterface(mPomelo, "androidpomelo");
        mWebView.addJavascriptInterface(new SoundpoolInteractor(this), "soundPool");

        mKaraokInteractor = new KaraokInteractor(this, BaseConfig.CHANNEL_CODE);
        mKaraokInteractor.init();
        mWebView.addJavascriptInterface(mKaraokInteractor, "karaoke");

        // 硬件接口
        mWebView.addJavascriptInterface(mHidInteractor, "hid");

        AccountHelper accountApi = AccountHelper.getInstance(this);
        mWebView.addJavascriptInterface(accountApi, "AccountApi");
        // 底层播放js回调
        BGPlayerHelperNew bgPlayerHelper = new BGPlayerHelperNew(this, BaseConfig.CHANNEL_CODE, mFlMain, mWebView);
        mWebView.addJavascriptInterface(bgPlayerHelper, "BGPlayerApi");
        // 以Json格式post and get形式网络请求
        IJsonDownloadCallback callback = new IJsonDownloadCallback() {

            @Override
            public void jsonPostDownloadResponse(final String responseContent) {
                final String loadUrl = "javascript:Epg.jsonPostDownloadResponse(" + toJsString(responseContent) + ");";
                LTLog.i("info", "Epg.responseContentPost->" + responseContent);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(loadUrl);
                    }
                });

            }

            @Override
            public void jsonGetDownloadResponse(final String responseContent) {
                final String loadUrl = "javascript:Epg.jsonGetDownloadResponse(" + toJsString(responseContent) + ");";
                LTLog.i("info", "Epg.responseContentGet->" + responseContent);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(loadUrl);
                    }
                });

            }


            @Override
            public void jsonDownloadException(final String errorMessage) {
                final String loadUrl = "javascript:Epg.jsonDownloadException(" + toJsString(errorMessage) + ");";
                LTLog.i("info", "Epg.jsonDownloadException->" + errorMessage);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(loadUrl);
                    }
                });
            }

        };
        JsonDownload jsonDownload = new JsonDownload(callback);
        mWebView.addJavascriptInterface(jsonDownload, "jsonDownload");
        // The activity itself is exposed, and scripts reach isStartVideoFinish through it.
        mWebView.addJavascriptInterface(this, "StartVideoApi");


    }

    @JavascriptInterface
    public boolean isStartVideoFinish() {

        // Lets a page that missed the EVENT_START_VIDEO_FINISH key event still ask whether the
        // welcome video has already been torn down.
        return mStartVideoEnd;

    }

    /**
     * 接受最终 客户端的播放状态。
     */
    private String mPlayState = "UNPAUSE";

    // 获取api_token，之后从服务器获取启动信息
    private void getStartUpResources() {
        // Network calls run on a new thread, away from the UI thread. A token reply that is not
        // valid JSON throws before checkStartUp, so the startup settings are then not fetched; a
        // non-zero code still goes on to checkStartUp.
        new Thread(new Runnable() {
            public void run() {
                try {
                    //获取api_token
                    String result = HttpHelper.sendPostForm(BaseConfig.API_SERVER + "/isg/token", new HashMap<String, String>());
                    Log.i("info", "--tokenResult--" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 0) {
                        String api_token = jsonObject.optString("data");
                        // Only staged in the shared editor; it reaches disk only through the
                        // commit at the end of a successful checkStartUp.
                        editor.putString("api_token", api_token);
                        BaseConfig.apiToken = api_token;
                    }
                    //获取启动信息和视频
                    checkStartUp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns true only when the server answers with code 0 and every setting has been staged and
     * committed. An empty reply, a JSON error or a date that fails to parse returns false before
     * the commit, so none of this run's values are stored.
     */
    private boolean checkStartUp() {
        try {
            String url = BaseConfig.API_SERVER + "gsg/app/valid-startup";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appCode", BaseConfig.APP_CODE);
            String result = HttpHelper.sendPostJSON(url, jsonObject.toString());
            editor.putString("start_result", result);
            LTLog.i("welcome_tag", result + "");
            if (TextUtils.isEmpty(result)) {
                return false;
            }
            JSONObject resultJSON = new JSONObject(result);
            int code = resultJSON.optInt("code");
            if (code == 0) {
                JSONObject data = resultJSON.optJSONObject("data");
                LTLog.i("welcome_tag", data.toString());
                //开机图片起止时间
                String imageStartDate = data.optString("imageStartTime", "");
                String imageEndDate = data.optString("imageEndTime", "");
                String startImage = data.optString("imageUrl", "");
                //开屏视频起止时间
                String epgVideoUrl = data.optString("startVideoUrl", "");
                String videoStartTime = data.optString("startVideoStartTime", "");
                String videoEndTime = data.optString("startVideoEndTime", "");
                String startVideoSwitch = data.optString("startVideoSwitch", "");

                // Times must match yyyy-MM-dd HH:mm:ss; an empty value or the literal text "null"
                // is stored as -1, which loadView treats as having no video window.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if (!StringUtil.isEmpty(imageStartDate) && !imageStartDate.equals("null")) {
                    //开机图片起始时间
                    editor.putLong("startDate", sdf.parse(imageStartDate).getTime());
                } else {
                    editor.putLong("startDate", -1);
                }
                if (!StringUtil.isEmpty(imageEndDate) && !imageEndDate.equals("null")) {
                    //开机图片结束时间
                    editor.putLong("endDate", sdf.parse(imageEndDate).getTime());
                } else {
                    editor.putLong("endDate", -1);
                }
                // Image paths from the server are relative and are prefixed with IMAGE_SERVER
                // before the image is cached.
                if (!TextUtils.isEmpty(startImage)) {
                    //如果图片路径存在， 将路径存储和下载图片
                    String startImageUrl = BaseConfig.IMAGE_SERVER + startImage;
                    editor.putString("startImageUrl", startImageUrl);
                    ImageCache.getInstance(getApplicationContext()).saveImageToCache(startImageUrl);
                }
                editor.putString("startVideoSwitch", startVideoSwitch);
                editor.putString("epgVideoUrl", epgVideoUrl);

                // The path returned here is what loadView later checks with fileIsExist, so a
                // failed download simply leads back to the bundled video.
                String videoPath = saveVideoToCache(epgVideoUrl);
                //开机视频路径
                editor.putString("videoPath", videoPath);

                if (!StringUtil.isEmpty(videoStartTime) && !videoStartTime.equals("null")) {
                    //开机视频起始时间
                    editor.putLong("videoStartDate", sdf.parse(videoStartTime).getTime());
                } else {
                    editor.putLong("videoStartDate", -1);
                }

                if (!StringUtil.isEmpty(videoEndTime) && !videoEndTime.equals("null")) {
                    //开机视频结束时间
                    editor.putLong("videoEndDate", sdf.parse(videoEndTime).getTime());
                } else {
                    editor.putLong("videoEndDate", -1);
                }

                // A synchronous commit is acceptable here because this runs on the background
                // thread; it also writes the api_token and start_result staged earlier.
                editor.commit();

                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Created with no looper argument while the activity is being constructed, so every message
     * runs on the UI thread. Each what code is tested separately rather than with else-if.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            if (message != null) {
                if (message.what == 12290) {
                    WebActivityHelper.checkApkUpdateNew(BaseConfig.APK_UPDATE_SERVER_NEW, BaseConfig.APP_CODE, AppUtil.getApkVersionName(context), AppUtil.getApkVersionCode(context), BaseConfig.UPDATE_TYPE, new WebActivityHelper.ICheckApkUpdateCallback() {
                        @Override
                        public void onCheckResult(int result, Object info) {
                            // Only a result of 0 with a String[] shows the dialog: elements 0 to 2
                            // fill it, and element 3 equal to "2" marks the update as forced.
                            if (result == 0 && info instanceof String[]) {
                                final String[] updateInfo = (String[]) info;
                                mIsForceUpdate = "2".equals(updateInfo[3]);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        showVersionDialog(updateInfo[0], updateInfo[1], updateInfo[2], true);
                                    }
                                });

                                if (!"1".equals(updateInfo[3])) {
                                }
                            }
                        }
                    });
                }

                if (message.what == 12288) {
                    // An unauthorized build only gets a modal dialog that closes the activity, and
                    // the EPG is never loaded.
                    if (!BaseConfig.IS_APK_AUTHORIZED) {
                        final AlertDialog.Builder dialog = new AlertDialog.Builder(HealthActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
                        dialog.setTitle("应用准入检查").setMessage("抱歉，根据我们的程序安全设置，您当前的应用版本不可以访问我们的产品").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                finish();
                            }
                        });

                        final AlertDialog alert = dialog.create();
                        alert.setCancelable(false);
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                    } else {
                        // Authorized builds load the EPG through 12291 right away, underneath the
                        // welcome layer and the video.
                        mIsCrosswalkAvailable = BaseConfig.IS_CROSSWALK_ENABLED;
                        mHandler.sendEmptyMessage(12291);
                    }
                }

                if (message.what == 12291) {
                    loadJsData();
                    startEPG(mEpgUrl, false);
                }

                if (message.what == 12289) {
                    // Setting mRlWelcome to null makes this removal run once, and it also stops
                    // message 12296 from starting the video after this point.
                    if (mRlWelcome != null) {
                        mRlWelcome.setVisibility(View.GONE);
                        mFlMain.removeView(mRlWelcome);
                        mRlWelcome = null;
                        //如果需要播放视频则不在此检查更新
                        if (!isVideoOpen && mHandler != null) {
                            mHandler.sendEmptyMessage(12290);
                        }
                    }
                }

                // 延迟显示文本
                if (message.what == 12296) {
                    mIsWelcomeVideoDue = true;
                }
                // Starts playback only if the video is already prepared at 2.5 s; otherwise the
                // prepared listener starts it later, since mIsWelcomeVideoDue is already set.
                if (message.what == 12296 && mRlWelcome != null && mVideoView != null && mIsHealthWelcomeVideoCanPlay && mTextView != null) {
                    mTextView.setVisibility(View.VISIBLE);
                    mVideoView.start();
                }

                // 视频播放完成,移除视频，进入APP
                if (message.what == 111111) {
                    // The null check makes the video teardown run once, even if completion, error
                    // and Back all send 111111.
                    if (mVideoView != null) {
                        mVideoView.stopPlayback();
                        mVideoView.setVisibility(View.GONE);
                        mFlMain.removeView(mVideoView);
                        mVideoView = null;
                        mStartVideoEnd = true;
                        // Posted so the page hears EVENT_START_VIDEO_FINISH after this message has
                        // finished removing the video.
                        mHandler.post(new Runnable() {
                            public void run() {
                                mWebView.loadUrl(WebCommonUtil.getFireKeyEventJs("EVENT_START_VIDEO_FINISH"));
                            }
                        });
                    }

                    if (mTextView != null) {
                        mTextView.setVisibility(View.GONE);
                        mFlMain.removeView(mTextView);
                        mTextView = null;
                    }

                    // From here on, keys go to the EPG in both dispatchKeyEvent and
                    // mWebKeyListener.
                    mIsKeyHandleByEpg = true;
                    //播放视频时在视频结束后检查更新
                    if (isVideoOpen && mHandler != null) {
                        mHandler.sendEmptyMessage(12290);
                    }
                }

                if (message.what == 12294 && currentServerTime > 0L) {
                }

                // 获取系统时间
                if (message.what == 12295) {
                    currentServerTime = System.currentTimeMillis();
                }

            }
        }
    };

    private boolean isVideoOpen = false;
    /**
     * 按键监听
     */
    private View.OnKeyListener mWebKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            LTLog.i(TAG, "webview onKeyListener keyCode is " + keyCode + ",action->" + event.getAction());
            // Acts only for HTML apps on key-down. On anhui_sarft, key 200 opens the exit dialog
            // and still returns false. Back dismisses the video while it is showing. Once the EPG
            // owns keys, every key except volume and Home is passed to the page as JS: when no
            // mapping exists, a virtual key event is fired and the key is consumed.
            if (mIsHtmlApp && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == 200 && "anhui_sarft".equalsIgnoreCase(BaseConfig.CHANNEL_CODE)) {
                    showExitDialog(false, true);
                } else if (keyCode == KeyEvent.KEYCODE_BACK && !mIsKeyHandleByEpg) {
                    mHandler.sendEmptyMessage(111111);
                    return true;
                } else if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE && keyCode != KeyEvent.KEYCODE_HOME && mIsKeyHandleByEpg) {
                    String jsCode = WebKeyEventUtil.getJsCodeFromKeyEvent(keyCode, event, BaseConfig.IS_HANDLE_ALL_KEY_BY_EPG);
                    if (TextUtils.isEmpty(jsCode)) {
                        WebCommonUtil.executeOriginalJavaScript(mWebView, WebKeyEventUtil.getFireVirtualKeyEventJs(keyCode));
                        return true;
                    } else {
                        return WebCommonUtil.executeOriginalJavaScript(mWebView, jsCode);
                    }
                }
            }
            return false;
        }
    };

    protected IWebViewClient myWebViewClient = new IWebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(IWebView view, String url) {

            LTLog.i(TAG, "开始加载地址:" + url);

            // Recorded before any redirect, so dispatchKeyEvent judges Back by the URL the page
            // asked for.
            nowUrl = url;

            if (mPomelo != null) {
                mPomelo.resetListeners();
            }

            final boolean isNetworkAvailable = WebActivityHelper.isNetworkAvailable(HealthActivity.this);

            // The error page replaces the URL only on the non-Crosswalk path; returning false in
            // Crosswalk mode lets the view load the original URL itself.
            if (!isNetworkAvailable) {
                url = BaseConfig.NET_ERROR_PAGE;
            }

            if (mIsCrosswalkAvailable) {
                return false;
            } else {
                if (!BaseConfig.IS_WHITELIST_ENABLED) {
                    // 直接加载url
                    view.loadUrl(url);
                } else {
                    // With the whitelist on, a blocked URL is not loaded and is handed to
                    // filterCallBackEPG; true is returned either way because this code did the
                    // loading.
                    boolean isLoadable = WhiteFilter.getInstance().isCanLoad(HealthActivity.this, url);
                    if (isLoadable) {
                        view.loadUrl(url);
                    } else {
                        WhiteFilter.getInstance().filterCallBackEPG(url);
                    }
                }
            }
            return true;
        }

        @Override
        public void onReceivedError(IWebView view, int errorCode, String description, String failingUrl) {
            // Loading stops before the error page is shown so the failed load cannot replace it.
            view.stopLoading();
            view.loadUrl(BaseConfig.NET_ERROR_PAGE);
        }

        @Override
        public void onPageFinished(IWebView view, String url) {
            LTLog.i(TAG, "加载完成：" + url);

            if (mPbLoading.getVisibility() == View.VISIBLE) {
                mPbLoading.setVisibility(View.GONE);
            }

        }

        @Override
        public void onProgressChanged(IWebView view, int newProgress) {
            LTLog.i(TAG, "加载进度：" + newProgress);
            changeLoadProgress(newProgress);
        }

        @Override
        public boolean shouldOverrideKeyEvent(IWebView view, KeyEvent event) {
            return false;
        }

        @Override
        public void onLoadResource(IWebView view, String url) {
            // The huawei channel registers most bridges again on every resource load; hid,
            // BGPlayerApi, jsonDownload and StartVideoApi are not added again here, and a new
            // SoundpoolInteractor is created each time.
            if ("huawei".equals(BaseConfig.CHANNEL_CODE)) {
                mWebView.addJavascriptInterface(mPlayer, "mp");
                mWebView.addJavascriptInterface(mWebInteractor, "android");
                mWebView.addJavascriptInterface(mPomelo, "androidpomelo");
                mWebView.addJavascriptInterface(new SoundpoolInteractor(HealthActivity.this), "soundPool");
                mWebView.addJavascriptInterface(mKaraokInteractor, "karaoke");
                AccountHelper accountApi = AccountHelper.getInstance(HealthActivity.this);
                mWebView.addJavascriptInterface(accountApi, "AccountApi");
            }
        }
    };
}
