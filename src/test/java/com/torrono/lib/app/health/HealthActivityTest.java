/*
 * Robolectric tests that start HealthActivity and follow it from the welcome screen and start-up
 * video to the web page, including its bridges, its no-network dialog, its key routing, navigation
 * under the IS_CROSSWALK_ENABLED and IS_WHITELIST_ENABLED flags, the media player bridge and the
 * hardware callback. The page is observed through the ShadowWebView's last loaded URL, because the
 * activity talks to the page by loading javascript: URLs. Some tests change static BaseConfig
 * fields before starting an activity, so that its set-up reads them.
 */
package com.torrono.lib.app.health;

import static com.torrono.testutil.Screens.find;
import static com.torrono.testutil.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.webkit.WebViewClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dratatix.lib.hardware.interfaces.IHidCallBack;
import com.torrono.lib.app.R;
import com.torrono.ott.lib.media.JsTianViMediaPlayer;
import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.web.app.BaseActivity;
import com.torrono.ott.lib.universal.web.interactor.WebKeyEventUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HealthActivityTest {

    @Before
    public void noServer() {
        // Points the API server at a loopback port before each test, so start-up requests made by
        // the activity never reach a real host.
        BaseConfig.API_SERVER = "http://127.0.0.1:1/";
    }

    @Test
    public void startShowsWelcomeThenThePageWithItsBridges() {
        HealthActivity activity = Robolectric.buildActivity(HealthActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        ShadowWebView web = shadowOf(find(root, WebView.class));
        // The user and source parameters are appended with '&', so EPG_HOME_SERVER is expected to
        // already carry a query string, as pointSettingsAt arranges with its ?1=1 suffix.
        assertEquals(BaseConfig.EPG_HOME_SERVER + "&user_id=" + BaseConfig.USER_ID + "&source=ott", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("mp") instanceof JsTianViMediaPlayer);
        // These bridges are checked only for being registered; hid is left out because it can be
        // absent when no hardware module is built in.
        for (String bridge : new String[]{"android", "androidpomelo", "soundPool", "karaoke", "AccountApi", "BGPlayerApi", "jsonDownload", "StartVideoApi"}) {
            assertNotNull(bridge, web.getJavascriptInterface(bridge));
        }
        RelativeLayout welcome = find(root, RelativeLayout.class);
        assertEquals(R.drawable.health_welcome_bg_normal, shadowOf(welcome.getBackground()).getCreatedFromResId());
        VideoView video = find(root, VideoView.class);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/raw/" + R.raw.welcome_video));
        TextView hint = find(root, TextView.class);
        assertEquals("按返回键退出播放", hint.getText().toString());

        // idleUntil reports whether the condition came true within the wait; here the condition is
        // the welcome layout leaving the view tree.
        assertTrue(idleUntil(() -> find(root, RelativeLayout.class) == null, 5000));
        // the video gets ready only after the welcome screen: it starts then, with the hint
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Ending the video removes the VideoView and tells the page. The zero-wait idleUntil,
        // whose condition never holds, only lets the posted work run before the checks.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        idleUntil(() -> false, 0);
        assertNull(find(root, VideoView.class));
        assertEquals("javascript:Epg.fireKeyEvent('EVENT_START_VIDEO_FINISH')", web.getLastLoadedUrl());
        assertTrue(activity.isStartVideoFinish());
    }

    private static HealthActivity start() {
        HealthActivity activity = Robolectric.buildActivity(HealthActivity.class).setup().get();
        idleUntil(() -> false, 0);
        return activity;
    }

    private static WebView webView(HealthActivity activity) {
        return find(activity.findViewById(android.R.id.content), WebView.class);
    }

    private static void press(HealthActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** A key that the activity passes on, as the focused web view hands it to its key listener (Robolectric's web view takes no keys). */
    private static void pressOnPage(HealthActivity activity, int keyCode) {
        // The listener is read from View's private mListenerInfo holder by reflection, so this
        // depends on those framework field names.
        View.OnKeyListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(webView(activity), "mListenerInfo"), "mOnKeyListener");
        listener.onKey(webView(activity), keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void withoutNetworkAskToRetryAndShowErrorPageOnFailedLoad() {
        // Every NetworkInfo that the connectivity service reports is marked disconnected before
        // the activity starts, so its start-up check sees no network.
        for (NetworkInfo info : ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        HealthActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("网络异常", shadowOf(dialog).getTitle().toString());
        assertEquals("重试", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> false, 0);
        assertTrue(activity.isFinishing());

        WebView web = webView(activity);
        // The client is fed a failed load directly; it answers by loading NET_ERROR_PAGE in the
        // same web view.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://epg/login.html");
        assertEquals(BaseConfig.NET_ERROR_PAGE, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void keysSkipTheVideoThenReachThePage() {
        HealthActivity activity = start();
        ShadowWebView web = shadowOf(webView(activity));
        String page = web.getLastLoadedUrl();
        // While the start-up video plays, a D-pad key does not reach the page, so the last loaded
        // URL stays the same.
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(page, web.getLastLoadedUrl());
        press(activity, KeyEvent.KEYCODE_BACK);
        idleUntil(() -> false, 0);
        assertNull(find(activity.findViewById(android.R.id.content), VideoView.class));

        pressOnPage(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("javascript:Epg.fireKeyEvent('KEY_UP')", web.getLastLoadedUrl());
        // A digit key reaches the page as a virtual key event with a numeric code, not as a named
        // key event.
        pressOnPage(activity, KeyEvent.KEYCODE_7);
        assertEquals("javascript:Epg.fireVirtualKeyEvent(14)", web.getLastLoadedUrl());
        // Once the page is shown, back is handed to the page's back script.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(WebKeyEventUtil.JS_METHOD_BACK, web.getLastLoadedUrl());

        // With this channel code set, key code 200 on the page opens the exit dialog.
        BaseConfig.CHANNEL_CODE = "anhui_sarft";
        pressOnPage(activity, 200);
        assertEquals("退出应用", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());

        // The home-key system-dialog broadcast sets the static EXIT_APP_AND_KILL_PROCESS flag. The
        // flag is reset afterwards so it does not carry into other tests.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idleUntil(() -> false, 0);
        assertTrue(BaseActivity.EXIT_APP_AND_KILL_PROCESS);
        BaseActivity.EXIT_APP_AND_KILL_PROCESS = false;
    }

    @Test
    public void pageLoadsFollowCrosswalkAndWhitelistSettings() {
        WebView web = webView(start());
        // With the default flags, the client returns false and leaves the navigation to the web
        // view itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://epg/next.html"));

        BaseConfig.IS_CROSSWALK_ENABLED = false;
        BaseConfig.IS_WHITELIST_ENABLED = true;
        web = webView(start());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Under the whitelist, the client loads a listed host itself and reports the navigation as
        // handled.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://examplevendor.cn/next.html"));
        assertEquals("http://examplevendor.cn/next.html", shadowOf(web).getLastLoadedUrl());
        // A host outside the list is also reported as handled but is never loaded, so the last URL
        // is still the previous one.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://elsewhere.cn/next.html"));
        assertEquals("http://examplevendor.cn/next.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp")
    public void pageBridgePlaysOnTheBoxAndFollowsTheActivity() {
        ActivityController<HealthActivity> controller = Robolectric.buildActivity(HealthActivity.class).setup();
        WebView web = webView(controller.get());
        JsTianViMediaPlayer mp = (JsTianViMediaPlayer) shadowOf(web).getJavascriptInterface("mp");
        mp.initMediaPlayer("http://media/a.mp4", 640, 360, 320, -1);
        assertEquals(List.of(0, 0, 0), List.of(mp.getCurrentPlayTime(), mp.getMediaDuration(), mp.getCurrentPosition()));
        SurfaceView surface = find(controller.get().findViewById(android.R.id.content), SurfaceView.class);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surface.getLayoutParams();
        // Each of the first three arguments is scaled by 1.5 (640 to 960, 360 to 540, 320 to 480)
        // on this 1920x1080 dp screen, while the -1 height becomes the full 1080.
        assertEquals(List.of(960, 540, 480, 1080), List.of(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        assertFalse(mp.isPlaying());
        // Robolectric's surface is never created on its own, so every registered callback is told
        // by hand. Playback starts only after that, and the page is told through onMediaStart.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        idleUntil(() -> false, 0);
        assertTrue(mp.isPlaying());
        assertEquals("javascript:Epg.mp.onMediaStart()", shadowOf(web).getLastLoadedUrl());

        controller.pause();
        idleUntil(() -> false, 0);
        assertFalse(mp.isPlaying());
        controller.resume();
        idleUntil(() -> false, 0);
        assertTrue(mp.isPlaying());

        // Each call moves the audio channel one step: Left after the first call, back to Stereo
        // after the second.
        mp.switchAudioChannel();
        assertEquals("Left", mp.getCurrentAudioChannel());
        mp.switchAudioChannel();
        assertEquals("Stereo", mp.getCurrentAudioChannel());
    }

    @Test
    public void hardwareCallbackReachesThePage() {
        HealthActivity activity = start();
        IHidCallBack callback = ReflectionHelpers.getField(activity, "mHidCallback");
        callback.hidCallBack("{\"level\":\"50%\"}");
        idleUntil(() -> false, 0);
        // The JSON text reaches the page as a quoted script argument, with its quotes escaped and
        // the percent sign written as a Unicode escape.
        assertEquals("javascript:Epg.hid.hidCallback(\"{\\\"level\\\":\\\"50\\u0025\\\"}\")", shadowOf(webView(activity)).getLastLoadedUrl());
    }
}
