/*
 * Runs the app twice against an AppServer on a free port and prints what the screen shows,
 * asserting nothing. The first start stores its start-up resources. The second goes through the
 * welcome screen and video, then lists the page's bridges, the update offer and install, and a
 * JSON request. pointSettingsAt and texts are also used by ServerJobsTest; pointSettingsAt runs
 * before an activity is built, so that the activity is set up against it.
 */
package com.torrono.lib.app.health;

import static com.torrono.testutil.Screens.find;
import static com.torrono.testutil.Screens.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.tool.WebActivityHelper;
import com.torrono.ott.lib.universal.common.view.VersionDialog;
import com.torrono.ott.stubserver.AppServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app as a TV box would, against the server stand-in on this machine, and prints what
 * the screen shows. No test: it asserts nothing (README: start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        // Port 0 leaves the choice of a free port to the server; the finally block stops it even
        // when a step throws.
        AppServer server = AppServer.start(0);
        try {
            pointSettingsAt(server.getBaseUrl());
            System.out.println("== first start");
            HealthActivity first = startAndShow();
            SharedPreferences cache = first.getSharedPreferences("welcome_bg_cache", Context.MODE_PRIVATE);
            // A non-empty stored videoPath marks the end of the video download. The wait's result
            // is not checked, so a slow download only leaves the printed path empty.
            idleUntil(() -> !cache.getString("videoPath", "").isEmpty(), 10000);
            System.out.println("stored start-up resources: image " + cache.getString("startImageUrl", "") + ", video " + cache.getString("videoPath", ""));
            // The first activity is finished, so the second start builds a new one that reads the
            // stored resources.
            first.finish();

            System.out.println("== second start");
            HealthActivity second = startAndShow();
            endVideoAndShowPage(second);
            showUpdate(second);
            showJsonRequest(second, server.getBaseUrl());
        } finally {
            server.stop();
        }
    }

    /** The settings that initConfig filled from the build, pointed at this machine. */
    static void pointSettingsAt(String base) {
        // Every server URL is derived from base, so one base URL moves all requests to this
        // machine.
        BaseConfig.API_SERVER = base;
        BaseConfig.IMAGE_SERVER = base;
        BaseConfig.EPG_SERVER = base + "login.html";
        // The ?1=1 suffix gives the home URL a query string, so the activity can append its user
        // and source parameters with '&', as HealthActivityTest expects.
        BaseConfig.EPG_HOME_SERVER = BaseConfig.EPG_SERVER + "?1=1";
        BaseConfig.EPG_API_SERVER = base + "apk-version/init";
        BaseConfig.APK_UPDATE_SERVER = base + "apk-version/check";
        BaseConfig.APK_UPDATE_SERVER_NEW = base + "gsg/app/check-apk-upgrade";
        System.out.println("server stand-in at " + base);
    }

    private static HealthActivity startAndShow() {
        ActivityController<HealthActivity> controller = Robolectric.buildActivity(HealthActivity.class).setup();
        HealthActivity activity = controller.get();
        View root = activity.findViewById(android.R.id.content);
        System.out.println("page (loading under the welcome screen): " + shadowOf(find(root, WebView.class)).getLastLoadedUrl());
        RelativeLayout welcome = find(root, RelativeLayout.class);
        // The background may arrive later as a server image, so it is awaited for up to three
        // seconds.
        idleUntil(() -> welcome.getBackground() != null, 3000);
        System.out.println("welcome screen: background " + describe(welcome.getBackground()));
        VideoView video = find(root, VideoView.class);
        if (video == null) {
            System.out.println("welcome video: switched off");
        } else {
            System.out.println("welcome video: " + shadowOf(video).getVideoURIString() + " (the box has it ready to play)");
            // Robolectric never prepares a video by itself, so onPrepared is fired by hand; this
            // starts playback and shows the hint.
            shadowOf(video).getOnPreparedListener().onPrepared(null);
        }
        // Idling 2.6 seconds with a condition that never holds lets time pass on the main looper
        // before the hint is read.
        idleUntil(() -> false, 2600);
        TextView hint = find(root, TextView.class);
        System.out.println("text: \"" + hint.getText() + "\" (" + (hint.getVisibility() == View.VISIBLE ? "shown" : "hidden") + ")");
        idleUntil(() -> find(root, RelativeLayout.class) == null, 5000);
        System.out.println("welcome screen removed after 3 s");
        return activity;
    }

    private static String describe(Drawable background) {
        if (background == null) {
            return "not there yet";
        }
        // A positive resource id means the drawable came from a resource and is printed by its
        // entry name; otherwise it is an image from the server, described by its size.
        Integer resId = shadowOf(background).getCreatedFromResId();
        return resId > 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(resId)
                : "image from the server (" + background.getIntrinsicWidth() + "x" + background.getIntrinsicHeight() + ")";
    }

    private static void endVideoAndShowPage(HealthActivity activity) {
        View root = activity.findViewById(android.R.id.content);
        VideoView video = find(root, VideoView.class);
        System.out.println("the welcome video ends");
        // Completing the video removes it and tells the page, whose last loaded URL is printed
        // next.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        idleUntil(() -> false, 0);
        ShadowWebView web = shadowOf(find(root, WebView.class));
        System.out.println("page told: " + web.getLastLoadedUrl());
        StringBuilder bridges = new StringBuilder();
        for (String name : new String[]{"mp", "android", "androidpomelo", "soundPool", "karaoke", "hid", "AccountApi", "BGPlayerApi", "jsonDownload", "StartVideoApi"}) {
            Object bridge = web.getJavascriptInterface(name);
            // A missing bridge is printed as none instead of failing.
            bridges.append(' ').append(name).append('=').append(bridge == null ? "none (no hardware module in this build)" : bridge.getClass().getSimpleName());
        }
        System.out.println("bridges:" + bridges);
    }

    private static void showUpdate(HealthActivity activity) {
        // The dialog is awaited because the update check follows the video; if no VersionDialog is
        // showing within ten seconds, the method ends.
        if (!idleUntil(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog && ShadowDialog.getLatestDialog().isShowing(), 10000)) {
            System.out.println("no update offered");
            return;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("update dialog: " + texts(dialog.getWindow().getDecorView()));
        System.out.println("press: " + ((TextView) dialog.findViewById(VersionDialog.ID_CONFIRM)).getText());
        dialog.findViewById(VersionDialog.ID_CONFIRM).performClick();
        // Confirming starts the download. The installer activity it opens is awaited, and a null
        // intent after ten seconds is printed as a failed download.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        System.out.println(installer == null ? "download failed" : "installer opened: " + installer.getAction() + " " + installer.getData() + " " + installer.getType());
    }

    private static void showJsonRequest(HealthActivity activity, String base) {
        ShadowWebView web = shadowOf(find(activity.findViewById(android.R.id.content), WebView.class));
        Object jsonDownload = web.getJavascriptInterface("jsonDownload");
        String url = base + "apk-version/check";
        System.out.println("page asks jsonDownload.jsonPostDownload(" + url + ")");
        ((com.torrono.ott.lib.universal.common.download.JsonDownload) jsonDownload).jsonPostDownload(url, "{\"channelCode\":\"shafa\",\"code\":\"7.0.0\"}");
        idleUntil(() -> web.getLastLoadedUrl().contains("jsonPostDownloadResponse"), 5000);
        System.out.println("page told: " + web.getLastLoadedUrl());
        AtomicReference<String> answer = new AtomicReference<>();
        // The same check is made through WebActivityHelper; the handler turns the message into its
        // what code and, for an array result, the parts joined with " | ".
        WebActivityHelper.checkApkUpdate(BaseConfig.APK_UPDATE_SERVER, BaseConfig.CHANNEL_CODE, "7.0.0", new android.os.Handler(android.os.Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                answer.set(msg.what + " " + (msg.obj instanceof String[] ? String.join(" | ", (String[]) msg.obj) : msg.obj));
            }
        });
        idleUntil(() -> answer.get() != null, 5000);
        System.out.println("apk-version/check: " + answer.get());
    }

    /**
     * Walks the view tree depth first and wraps each TextView's text, buttons included, in
     * brackets. A group holding TextViews a and b gives "[a][b]", and a view with no text gives an
     * empty string.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
