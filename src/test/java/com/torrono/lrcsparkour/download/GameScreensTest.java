/*
 * Checks both game screens end to end under Robolectric. The download screen fetches the game zip
 * from an AppServer, unpacks it and enters the game. The local screen unpacks the zip shipped with
 * the app and enters it. A 404 makes the download screen show a toast and finish, and a body that
 * is not a zip leaves it at the unzip step. Each test starts a screen and then runs the looper
 * through idleUntil until a state it expects is reached; forgetGame clears the static state those
 * waits read.
 */
package com.torrono.lrcsparkour.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.torrono.testutil.Screens.idleUntil;

import android.app.Activity;
import android.content.Intent;

import com.torrono.analytics.GameData;
import com.torrono.lrcsparkour.LaunchActivity;
import com.torrono.ott.stubserver.AppServer;
import com.torrono.testutil.TestServer;

import java.io.File;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {

    private static final String GAME = "com.torrono.molifangjing";

    /**
     * AppActivity's fields and GameData.gameServerUrl are static. A value left by one test would
     * satisfy the next test's wait at once or point it at a stopped server, so they are reset
     * after each test.
     */
    @After
    public void forgetGame() {
        AppActivity.lastParameters = null;
        AppActivity.lastActivity = null;
        AppActivity.packageName = null;
        GameData.gameServerUrl = "";
    }

    /**
     * Unlike the runner's start, this does not wait, so each test chooses the condition that ends
     * its wait.
     */
    private static <T extends Activity> T start(Class<T> screen, String packageName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("packageName", packageName);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * A passing entry needs all of these: the very screen under test entered the game, it used
     * LaunchActivity.parameters(GAME), both main.lua and res/readme.txt exist under files/<GAME>,
     * the final progress text is shown and the bar is at 100.
     */
    private static void assertEntered(Activity activity, String text, int progress) {
        assertSame(activity, AppActivity.lastActivity);
        assertEquals(LaunchActivity.parameters(GAME), AppActivity.lastParameters);
        assertTrue(new File(activity.getFilesDir(), GAME + "/main.lua").isFile());
        assertTrue(new File(activity.getFilesDir(), GAME + "/res/readme.txt").isFile());
        assertEquals("游戏资源加载完毕,祝你游戏愉快", text);
        assertEquals(100, progress);
    }

    @Test
    public void downloadScreenDownloadsUnzipsAndEntersTheGame() throws Exception {
        AppServer server = AppServer.start(0);
        try {
            // Host and port only, with no scheme, as the download screen expects.
            GameData.gameServerUrl = "127.0.0.1:" + server.getPort();
            DownloadActivity activity = start(DownloadActivity.class, GAME);
            idleUntil(() -> AppActivity.lastParameters != null, 10000);
            assertEntered(activity, activity.tv_progress.getText().toString(), activity.download_progressBar.getProgress());
            // The downloaded archive stays in the files directory as <GAME>.zip, next to the
            // unpacked folder.
            assertTrue(new File(activity.getFilesDir(), GAME + ".zip").isFile());
        } finally {
            server.stop();
        }
    }

    @Test
    public void localScreenUnzipsTheShippedGameAndEntersIt() throws Exception {
        // No server is started: this screen reads the zip from the app itself.
        LocalDownloadActivity activity = start(LocalDownloadActivity.class, GAME);
        idleUntil(() -> AppActivity.lastParameters != null, 10000);
        assertEntered(activity, activity.tv_progress.getText().toString(), activity.download_progressBar.getProgress());
    }

    @Test
    public void failedDownloadShowsAToastAndCloses() throws Exception {
        // A TestServer with no answers replies 404 to every path, including the zip path.
        try (TestServer server = new TestServer()) {
            GameData.gameServerUrl = server.url("").substring("http://".length());
            DownloadActivity activity = start(DownloadActivity.class, GAME);
            idleUntil(activity::isFinishing, 10000);
            assertTrue(activity.isFinishing());
            assertEquals("下载失败，稍后重试！", ShadowToast.getTextOfLatestToast());
            assertNull(AppActivity.lastParameters);
        }
    }

    @Test
    public void brokenArchiveEntersNoGame() throws Exception {
        // The zip path answers 200 with a body that cannot be read as a zip archive.
        try (TestServer server = new TestServer().answer("/Cache/platform/" + GAME + ".zip", 200, "not a zip")) {
            GameData.gameServerUrl = server.url("").substring("http://".length());
            DownloadActivity activity = start(DownloadActivity.class, GAME);
            // The first wait lasts until the download has finished and the screen shows the text
            // containing 准备解压.
            idleUntil(() -> activity.tv_progress.getText().toString().contains("准备解压"), 10000);
            // The short second wait gives a game entry one second to happen; timing out is the
            // expected result, which the next line checks.
            idleUntil(() -> AppActivity.lastParameters != null, 1000);
            assertNull(AppActivity.lastParameters);
            assertTrue(activity.tv_progress.getText().toString().contains("准备解压"));
        }
    }
}
