/*
 * Robolectric tests of the app's server jobs, run against an AppServer started for each test from
 * the shipped settings plus per-test override lines. They cover start-up resources stored in the
 * welcome_bg_cache preferences, the video switch, keeping stored values on a malformed answer, and
 * the update offer, download and install. They also cover the welcome background window, the
 * page's JSON bridge and checkApkUpdate. serve points BaseConfig at the new server and runs first
 * in each test; the @After method stops whichever server serve started last.
 */
package com.torrono.lib.app.health;

import static com.torrono.testutil.Screens.find;
import static com.torrono.testutil.Screens.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.torrono.lib.app.R;
import com.torrono.ott.lib.universal.common.cache.ImageCache;
import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.download.JsonDownload;
import com.torrono.ott.lib.universal.common.tool.WebActivityHelper;
import com.torrono.ott.lib.universal.common.view.UpdateDialog;
import com.torrono.ott.lib.universal.common.view.VersionDialog;
import com.torrono.ott.stubserver.AppServer;
import com.torrono.testutil.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The jobs that talk to the app's server, against the server stand-in started here. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * The window start that the stored start dates are expected to equal once the start-up answer
     * is saved; time() parses it in the JVM's default time zone.
     */
    private static final long WINDOW_START = time("2020-01-01 00:00:00");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;
    private String base;

    /** Starts the stand-in with its shipped settings and these lines over them. */
    private void serve(String... overrides) throws Exception {
        File settings = folder.newFile();
        Files.writeString(settings.toPath(), Files.readString(new File("stubs/appserver/settings.properties").toPath()) + "\n" + String.join("\n", overrides));
        // Port 0 lets the server pick a free port, so every URL is built from getBaseUrl.
        server = AppServer.start(0, settings, new File("stubs/appserver/files"));
        base = server.getBaseUrl();
        StartApp.pointSettingsAt(base);
        // Cleared so each test fetches a token again; updateDialogAfterTheVideo waits for it to
        // become non-empty.
        BaseConfig.apiToken = "";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The preferences file in which the app keeps its start-up resources and their time window.
     */
    private static SharedPreferences cache() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("welcome_bg_cache", Context.MODE_PRIVATE);
    }

    private static HealthActivity start() {
        return Robolectric.buildActivity(HealthActivity.class).setup().get();
    }

    private static View screen(HealthActivity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void startUpResourcesAreStoredAndPlayOnTheNextStart() throws Exception {
        serve();
        start();
        // videoStartDate is awaited as the sign that the start-up answer has been saved; the other
        // keys are read after it.
        assertTrue(idleUntil(() -> cache().getLong("videoStartDate", -1) == WINDOW_START, 10000));
        assertEquals(base + "images/start.png", cache().getString("startImageUrl", ""));
        assertEquals(base + "video/start.mp4", cache().getString("epgVideoUrl", ""));
        assertEquals("Y", cache().getString("startVideoSwitch", ""));
        String videoPath = cache().getString("videoPath", "");
        // A length equal to the shipped file's shows that the video was downloaded in full to
        // videoPath.
        assertEquals(new File("stubs/appserver/files/video/start.mp4").length(), new File(videoPath).length());
        // A second start plays the stored local file rather than the URL.
        assertEquals(videoPath, shadowOf(find(screen(start()), VideoView.class)).getVideoURIString());

        // With the server stopped, a successful image load can only come from the image cache. The
        // AtomicReference stays null until one of the two callbacks runs.
        server.stop();
        AtomicReference<Boolean> cached = new AtomicReference<>();
        ImageCache.getInstance(RuntimeEnvironment.getApplication()).loadImage(base + "images/start.png", new ImageCache.OnImageLoadListener() {
            @Override
            public void onLoadSuccess(Bitmap resultBitmap) {
                cached.set(true);
            }

            @Override
            public void onLoadFailure() {
                cached.set(false);
            }
        });
        assertTrue(idleUntil(() -> cached.get() != null, 5000));
        assertTrue(cached.get());
    }

    @Test
    public void videoSwitchedOffIsSkippedAndBadAnswersKeepWhatIsStored() throws Exception {
        serve("startup.videoSwitch=N");
        start();
        assertTrue(idleUntil(() -> "N".equals(cache().getString("startVideoSwitch", "")), 10000));
        // Removing videoPath and starting again shows that the video is still downloaded while the
        // switch is N, though no VideoView is shown.
        cache().edit().remove("videoPath").commit();
        HealthActivity second = start();
        idleUntil(() -> false, 0);
        assertNull(find(screen(second), VideoView.class));
        assertTrue(idleUntil(() -> cache().contains("videoPath"), 10000));

        // This server gives a token but cuts the start-up answer off in the middle of the JSON.
        try (TestServer bad = new TestServer().answer("/isg/token", 200, "{\"code\":0,\"data\":\"t\"}").answer("/gsg/app/valid-startup", 200, "{\"code\":0,\"data\":")) {
            StartApp.pointSettingsAt(bad.url("/"));
            start();
            // The appCode in the request body shows that the start-up request arrived. The short
            // extra wait lets a reply be handled before the check that the stored values are
            // unchanged.
            assertTrue(idleUntil(() -> bad.lastBody.contains("appCode"), 5000));
            idleUntil(() -> false, 300);
            assertEquals("N", cache().getString("startVideoSwitch", ""));
            assertEquals(base + "images/start.png", cache().getString("startImageUrl", ""));
        }
    }

    /** Starts, waits for the token, skips the video; the update check follows. */
    private static Dialog updateDialogAfterTheVideo() {
        HealthActivity activity = start();
        idleUntil(() -> !BaseConfig.apiToken.isEmpty(), 5000);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog && ShadowDialog.getLatestDialog().isShowing(), 3000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no VersionDialog is showing within three seconds, which is how the
        // no-update case is detected.
        return dialog instanceof VersionDialog && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        serve();
        Dialog dialog = updateDialogAfterTheVideo();
        View content = dialog.getWindow().getDecorView();
        // texts joins every TextView in the dialog, buttons included, as bracketed pieces in view
        // order.
        assertTrue(StartApp.texts(content).contains("[新版本：7.1.0][Faster start-up][Fixes on the play screen][立即升级][以后再说]"));
        content.findViewById(VersionDialog.ID_CONFIRM).performClick();
        // Confirming shows an UpdateDialog while the package downloads; the install step is an
        // activity started with the APK MIME type on the downloaded file.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown instanceof UpdateDialog));
        assertTrue(idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(new File("stubs/appserver/files/apk/ggly-7.1.0.apk").length(), new File(installer.getData().getPath()).length());
    }

    @Test
    public void forcedUpdateHasNoCancelAndNoNewerVersionShowsNothing() throws Exception {
        // A force strategy for this app in the server settings removes the cancel button.
        serve("app.idDvLkcB.update.plugin.strategy=force");
        Dialog forced = updateDialogAfterTheVideo();
        assertNull(forced.findViewById(VersionDialog.ID_CANCEL));
        forced.dismiss();
        // Stopped here because serve replaces the server field, and the @After method stops only
        // the last one.
        server.stop();

        // With the offered version set to 7.0.0, no dialog appears.
        serve("app.idDvLkcB.update.plugin.version=7.0.0");
        assertNull(updateDialogAfterTheVideo());
    }

    @Test
    public void welcomeBackgroundComesFromTheServerOrItsCachedWindow() throws Exception {
        serve();
        RelativeLayout welcome = find(screen(start()), RelativeLayout.class);
        // On the first start, the background becomes a bitmap loaded from the server's image.
        assertTrue(idleUntil(() -> welcome.getBackground() instanceof BitmapDrawable, 5000));
        assertTrue(idleUntil(() -> cache().getLong("videoStartDate", -1) == WINDOW_START, 10000));

        BaseConfig.PACKAGE_NAME = "com.torrono.ott.other";
        // A stored window from 1 to 2 ms, long past, with the server's image URL: outside that
        // window the cached image is not used, and the bundled drawable shows.
        cache().edit().putLong("startDate", 1).putLong("endDate", 2).putString("startImageUrl", base + "images/start.png").commit();
        RelativeLayout outside = find(screen(start()), RelativeLayout.class);
        assertEquals(R.drawable.health_welcome_bg_normal, shadowOf(outside.getBackground()).getCreatedFromResId());
        // The server's answer then rewrites the window start to WINDOW_START and stores the video
        // URL.
        assertTrue(idleUntil(() -> cache().getLong("startDate", -1) == WINDOW_START, 10000));
        assertEquals(base + "video/start.mp4", cache().getString("epgVideoUrl", ""));

        // With the rewritten window stored, a third start shows a bitmap background again.
        RelativeLayout inside = find(screen(start()), RelativeLayout.class);
        assertTrue(idleUntil(() -> inside.getBackground() instanceof BitmapDrawable, 5000));
    }

    @Test
    public void pageJsonRequestsAnswerThePage() throws Exception {
        serve();
        ShadowWebView web = shadowOf(find(screen(start()), WebView.class));
        JsonDownload bridge = (JsonDownload) web.getJavascriptInterface("jsonDownload");
        // A POST answer comes back through jsonPostDownloadResponse, a GET answer through
        // jsonGetDownloadResponse, and a path the server does not know through
        // jsonDownloadException, each as a javascript: URL.
        bridge.jsonPostDownload(base + "apk-version/check", "{\"channelCode\":\"shafa\",\"code\":\"7.0.0\"}");
        assertTrue(idleUntil(() -> web.getLastLoadedUrl().startsWith("javascript:Epg.jsonPostDownloadResponse(\"{\\\"flag\\\":1"), 5000));
        bridge.jsonGetDownload(base + "isg/token");
        assertTrue(idleUntil(() -> web.getLastLoadedUrl().startsWith("javascript:Epg.jsonGetDownloadResponse(\"{\\\"code\\\":0"), 5000));
        bridge.jsonGetDownload(base + "nothing/here");
        assertTrue(idleUntil(() -> web.getLastLoadedUrl().startsWith("javascript:Epg.jsonDownloadException("), 5000));
    }

    @Test
    public void checkApkUpdateReportsTheServersFlag() throws Exception {
        serve();
        AtomicReference<Message> answer = new AtomicReference<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles it once handleMessage returns.
                answer.set(Message.obtain(msg));
            }
        };
        WebActivityHelper.checkApkUpdate(BaseConfig.APK_UPDATE_SERVER, "shafa", "7.0.0", handler);
        assertTrue(idleUntil(() -> answer.get() != null, 5000));
        assertEquals(WebActivityHelper.APK_UPDATE_CHECK_RESULT_REQUIRED, answer.get().what);
        // For an older version, the result is REQUIRED. Its array holds the notes joined by ';',
        // the new version, the APK URL and a final "1".
        assertArrayEquals(new String[]{"Faster start-up;Fixes on the play screen", "7.1.0", base + "apk/ggly-7.1.0.apk", "1"}, (String[]) answer.get().obj);

        answer.set(null);
        WebActivityHelper.checkApkUpdate(BaseConfig.APK_UPDATE_SERVER, "shafa", "7.1.0", handler);
        assertTrue(idleUntil(() -> answer.get() != null, 5000));
        assertEquals(WebActivityHelper.APK_UPDATE_CHECK_NO_VERSION, answer.get().what);
        // When the version is current, the result is NO_VERSION and obj carries no such array.
        assertFalse(answer.get().obj instanceof String[]);
    }
}
