/*
 * Runs DownloadActivity and then LocalDownloadActivity under Robolectric against an AppServer and
 * prints what each screen reached: its progress text, its progress bar, the latest toast, the
 * parameters the game was entered with and the files unpacked under the app's files directory.
 * Each screen is started, and the main looper is then run until the screen hands parameters to
 * AppActivity or starts finishing. AppActivity.lastParameters is static and read by both waits, so
 * it is cleared between the two screens.
 */
package com.torrono.lrcsparkour.download;

import static com.torrono.testutil.Screens.idleUntil;

import android.app.Activity;
import android.content.Intent;

import com.torrono.analytics.GameData;
import com.torrono.ott.stubserver.AppServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts both game screens for com.torrono.molifangjing, which the stand-in server (AppServer) serves,
 * and prints what each shows. No test: it asserts nothing. Run it with
 * mvn -q test -Dtest=GameScreensRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreensRunner {

    private static final String GAME = "com.torrono.molifangjing";

    @Test
    public void run() throws Exception {
        // The port is read back with getPort rather than fixed, so the address below always
        // matches the running server.
        AppServer server = AppServer.start(0);
        try {
            GameData.gameServerUrl = "127.0.0.1:" + server.getPort();
            System.out.println("== DownloadActivity: downloads http://" + GameData.gameServerUrl + "/Cache/platform/" + GAME + ".zip");
            DownloadActivity download = start(DownloadActivity.class);
            print(download, download.tv_progress.getText(), download.download_progressBar.getProgress());
            // Without this reset the second screen's wait would end at once on the download
            // screen's value, and its "game entered" line would report the first screen's
            // parameters.
            AppActivity.lastParameters = null;
            System.out.println("== LocalDownloadActivity: unzips the app's /" + GAME + ".zip");
            LocalDownloadActivity local = start(LocalDownloadActivity.class);
            print(local, local.tv_progress.getText(), local.download_progressBar.getProgress());
        } finally {
            // In finally, so the server is stopped even when a screen fails to start or print
            // throws.
            server.stop();
        }
    }

    /**
     * setup drives the activity through create, start and resume; the wait allows up to 10000 ms,
     * and its false result on timeout is ignored, so print shows whatever state the screen had
     * reached by then.
     */
    private static <T extends Activity> T start(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("packageName", GAME);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idleUntil(() -> AppActivity.lastParameters != null || activity.isFinishing(), 10000);
        return activity;
    }

    private static void print(Activity activity, CharSequence text, int progress) throws IOException {
        System.out.println("progress text: " + text);
        System.out.println("progress bar:  " + progress);
        System.out.println("toast:         " + (ShadowToast.getTextOfLatestToast() == null ? "(none)" : ShadowToast.getTextOfLatestToast()));
        System.out.println("game entered:  " + (AppActivity.lastParameters == null ? "no" : "with " + AppActivity.lastParameters));
        // Unpacked game files live in files/<GAME>; when that directory is missing, print reports
        // "(nothing)" instead of walking it.
        Path dir = new File(activity.getFilesDir(), GAME).toPath();
        if (!Files.isDirectory(dir)) {
            System.out.println("unpacked:      (nothing)");
            return;
        }
        // Files.walk is closed by try-with-resources. Only regular files are listed, as paths
        // relative to the game directory, and they are sorted so the output order does not depend
        // on the file system.
        try (Stream<Path> files = Files.walk(dir)) {
            System.out.println("unpacked:      " + files.filter(Files::isRegularFile)
                    .map(f -> dir.relativize(f).toString()).sorted().collect(Collectors.joining(", ")));
        }
    }
}
