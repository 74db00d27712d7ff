/*
 * Checks WebActivityHelper's update checks, EPG URL building, header extraction and network test.
 * checkApkUpdateNew reports through a callback, which checkNew turns into a blocking queue and
 * waits on for up to five seconds. The Handler form of checkApkUpdate posts Messages to a Handler
 * on the main looper, so a test must idle that looper before they arrive; next does this in a
 * loop. A single TestServer is reused, and the answer for the upgrade path is replaced before each
 * call.
 */
package com.torrono.ott.lib.universal.common.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.testutil.TestServer;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityHelperTest {

    /**
     * This path is both registered on the server and passed as the check URL.
     */
    private static final String UPGRADE = "/gsg/app/check-apk-upgrade";

    /**
     * Answers the upgrade path with the given body, runs the check for the given installed version
     * with version code 700, and returns {result, info}, or null if no callback arrives within
     * five seconds.
     */
    private Object[] checkNew(TestServer server, String answer, String installed) throws Exception {
        server.answer(UPGRADE, 200, answer);
        BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        WebActivityHelper.checkApkUpdateNew(server.url(UPGRADE), "idDvLkcB", installed, 700, "plugin",
                (result, info) -> results.add(new Object[]{result, info}));
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void checkApkUpdateNewReportsWhatTheServerAnswers() throws Exception {
        // An answer with code 10002, where format fills in the offered version and the update
        // strategy; the URL and description stay fixed.
        String update = "{\"code\":10002,\"data\":{\"apkUrl\":\"http://h/a.apk\",\"apkVersion\":\"%s\",\"description\":\"a;b\",\"updateStrategy\":\"%s\"}}";
        try (TestServer server = new TestServer()) {
            Object[] advise = checkNew(server, String.format(update, "7.1.0", "advise"), "7.0.0");
            // For 7.1.0 over 7.0.0 with "advise", the result is REQUIRED, and info holds the
            // description, version, apk URL and strategy code "1".
            assertEquals(WebActivityHelper.APK_UPDATE_CHECK_RESULT_REQUIRED, advise[0]);
            assertArrayEquals(new String[]{"a;b", "7.1.0", "http://h/a.apk", "1"}, (String[]) advise[1]);
            // "force" gives strategy code "2".
            assertEquals("2", ((String[]) checkNew(server, String.format(update, "7.1.0", "force"), "7.0.0")[1])[3]);
            // Offering the installed version itself gives WRONG_PARAMS, not NONE.
            assertEquals(WebActivityHelper.APK_UPDATE_CHECK_WRONG_PARAMS, checkNew(server, String.format(update, "7.1.0", "force"), "7.1.0")[0]);
            // The "user" strategy gives NONE even for a newer version.
            assertEquals(WebActivityHelper.APK_UPDATE_CHECK_RESULT_NONE, checkNew(server, String.format(update, "7.1.0", "user"), "7.0.0")[0]);
            // versions compare part by part, by the digits each part starts with
            assertEquals(WebActivityHelper.APK_UPDATE_CHECK_RESULT_REQUIRED, checkNew(server, String.format(update, "7.1", "force"), "7.0.5")[0]);
            // 7.0.10 against 7.1: the second parts are 0 and 1, so the offered version is older
            // and the result is WRONG_PARAMS.
            assertEquals(WebActivityHelper.APK_UPDATE_CHECK_WRONG_PARAMS, checkNew(server, String.format(update, "7.0.10", "force"), "7.1")[0]);
            // 7.2.0-beta against 7.1.0: the parts compare 7=7, then 2>1, so the result is
            // REQUIRED.
            assertEquals(WebActivityHelper.APK_UPDATE_CHECK_RESULT_REQUIRED, checkNew(server, String.format(update, "7.2.0-beta", "force"), "7.1.0")[0]);
            // Code 0 gives WRONG_PARAMS.
            assertEquals(WebActivityHelper.APK_UPDATE_CHECK_WRONG_PARAMS, checkNew(server, "{\"code\":0}", "7.0.0")[0]);
            // Codes 10000 and 10004, an unknown code and a body that is not JSON each give ERROR.
            assertEquals(WebActivityHelper.APK_UPDATE_CHECK_RESULT_ERROR, checkNew(server, "{\"code\":10000}", "7.0.0")[0]);
            assertEquals(WebActivityHelper.APK_UPDATE_CHECK_RESULT_ERROR, checkNew(server, "{\"code\":10004}", "7.0.0")[0]);
            assertEquals(WebActivityHelper.APK_UPDATE_CHECK_RESULT_ERROR, checkNew(server, "{\"code\":99}", "7.0.0")[0]);
            assertEquals(WebActivityHelper.APK_UPDATE_CHECK_RESULT_ERROR, checkNew(server, "<html>busy</html>", "7.0.0")[0]);
            server.answer(UPGRADE, 500, "");
            // An empty answer body gives NONE rather than ERROR.
            assertEquals(WebActivityHelper.APK_UPDATE_CHECK_RESULT_NONE, checkNew(server, "", "7.0.0")[0]);
        }
    }

    @Test
    public void checkApkUpdateWithHandlerReportsFlagAndErrors() throws Exception {
        BlockingQueue<Message> messages = new LinkedBlockingQueue<>();
        // Each message is copied with Message.obtain because the looper recycles the original once
        // handleMessage returns.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        // An empty URL is reported as WRONG_PARAMS; one idle delivers it, so take() has a message
        // waiting.
        WebActivityHelper.checkApkUpdate("", "shafa", "7.0.0", handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebActivityHelper.APK_UPDATE_CHECK_WRONG_PARAMS, messages.take().what);
        // A JSON answer without the expected fields gives ERROR; the unanswered /none path gets a
        // 404, which gives NONE.
        try (TestServer server = new TestServer().answer("/check", 200, "{\"msg\":\"x\"}")) {
            WebActivityHelper.checkApkUpdate(server.url("/check"), "shafa", "7.0.0", handler);
            assertEquals(WebActivityHelper.APK_UPDATE_CHECK_RESULT_ERROR, next(messages).what);
            WebActivityHelper.checkApkUpdate(server.url("/none"), "shafa", "7.0.0", handler);
            assertEquals(WebActivityHelper.APK_UPDATE_CHECK_RESULT_NONE, next(messages).what);
        }
    }

    /**
     * Tries up to 250 rounds of 20 ms, about five seconds, and idles the main looper in each round
     * so messages posted from another thread are delivered; returns null if none arrives.
     */
    static Message next(BlockingQueue<Message> messages) throws InterruptedException {
        for (int i = 0; i < 250 && messages.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return messages.poll();
    }

    @Test
    public void checkApkUpdateFromJsonNeedsPositiveFlag() {
        // A positive flag inside apk_update yields a Bundle carrying version_name and
        // update_cancelable.
        Bundle bundle = WebActivityHelper.checkApkUpdate("{\"apk_update\":{\"flag\":1,\"version_name\":\"7.1\",\"update_cancelable\":true}}");
        assertEquals("7.1", bundle.getString("version_name"));
        assertTrue(bundle.getBoolean("update_cancelable"));
        // A zero flag and text that is not JSON both give null.
        assertNull(WebActivityHelper.checkApkUpdate("{\"apk_update\":{\"flag\":0}}"));
        assertNull(WebActivityHelper.checkApkUpdate("not json"));
    }

    @Test
    public void epgUrlCarriesUserAndLaunchParameters() {
        // The base URL already has a query, so each parameter is added with "&".
        BaseConfig.EPG_HOME_SERVER = "http://epg/login.html?1=1";
        // An empty user id gives null.
        assertNull(WebActivityHelper.getWebEPGUrl(null, ""));
        // Without an intent, source is "ott".
        assertEquals("http://epg/login.html?1=1&user_id=u1&source=ott", WebActivityHelper.getWebEPGUrl(null, "u1"));
        Intent intent = new Intent().setData(Uri.parse("ott://open?from=huan&category=c&albumid=9"));
        // The data URI's from value becomes source, then each of its query parameters is added in
        // order.
        assertEquals("http://epg/login.html?1=1&user_id=u1&source=huan&from=huan&category=c&albumid=9",
                WebActivityHelper.getWebEPGUrl(intent, "u1"));
        intent = new Intent().setData(Uri.parse("ott://open?source=s&key=k&code=c"))
                .putExtra(WebActivityHelper.KEY_WEB_URL, "http://other/p.html?a=1");
        // The KEY_WEB_URL extra replaces the base URL, and the URI's own source parameter is used.
        assertEquals("http://other/p.html?a=1&user_id=u1&source=s&key=k&code=c", WebActivityHelper.getWebEPGUrl(intent, "u1"));

        HashMap<String, String> header = new HashMap<>();
        header.put("h", "v");
        intent.putExtra(WebActivityHelper.KEY_WEB_HEADER, header);
        assertEquals(header, WebActivityHelper.getWebHeaderFromIntent(intent, WebActivityHelper.KEY_WEB_HEADER));
        // A key that holds a String, not a header map, gives null.
        assertNull(WebActivityHelper.getWebHeaderFromIntent(intent, WebActivityHelper.KEY_WEB_URL));
    }

    @Test
    public void networkAvailabilityFollowsConnectedNetworks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's default network state counts as connected.
        assertTrue(WebActivityHelper.isNetworkAvailable(activity));
        // Once every reported network is marked disconnected, the check returns false.
        for (NetworkInfo info : ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(WebActivityHelper.isNetworkAvailable(activity));
    }
}
