/*
 * Writes log messages to the console under switches read from LogConfig, turns exceptions into
 * stack-trace text, and appends text to files. File appends run on a shared thread pool, but the
 * calling thread waits for each result, so writes behave as blocking calls.
 */
package com.torrono.ott.lib.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Printer {

    /**
     * Created on the first input2File call and then shared by all later appends.
     */
    public static ExecutorService sExecutor;

    // level: 2 info, 3 warn, 4 error, 5 debug
    public static void showlog(int level, String tag, String msg) {
        // An empty or null tag or message prints a notice and drops the message without logging
        // it.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            System.out.println(" >>> LTLog tag or messge is null");
            return;
        }
        msg = "xm "+msg;
        // With the master switch off, nothing is printed; debug and info also need debug mode,
        // whereas warn and error need only the master switch, and any level outside 2 to 5 prints
        // nothing.
        if (LogConfig.getBuilder().getMasterSwitch()) {
            switch (level) {
                case 5:
                    if (LogConfig.getBuilder().getLogDebugMode()) {
                        Log.d(tag, msg);
                    }
                    break;
                case 2:
                    if (LogConfig.getBuilder().getLogDebugMode()) {
                        Log.i(tag, msg);
                    }
                    break;
                case 3:
                    Log.w(tag, msg);
                    break;
                case 4:
                    Log.e(tag, msg);
                    break;
            }
        }
    }

    /**
     * Returns the whole printed trace, including any causes, as one string.
     */
    public static String exceptionToString(Exception e) {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        e.printStackTrace(new PrintStream(s));
        return s.toString();
    }

    public static void println(String log) {
        if (LogConfig.getBuilder().getLogDebugMode()) {
            System.out.println("acme [moudle.log] >>> " + log);
        }
    }

    /**
     * Appends the text to the file and returns true only when both the write and the close
     * succeed; an interrupt or a failure inside the task also gives false.
     */
    static boolean input2File(final String input, final String filePath) {
        // Locking keeps two first calls from each creating a pool.
        synchronized (Printer.class) {
            if(sExecutor == null){
                sExecutor = Executors.newScheduledThreadPool(5);
            }
        }
        Future<Boolean> future = sExecutor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean result = true;
                BufferedWriter bw = null;
                try {
                    // The true flag opens the file for append instead of replacing its contents.
                    FileWriter fileWriter = new FileWriter(filePath, true);  //追加
                    bw = new BufferedWriter(fileWriter);
                    bw.write(input);
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                } finally {
                    // Closing flushes the buffered text, so a failure here also gives false.
                    if (bw != null) {
                        try {
                            bw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            result = false;
                        }
                    }
                }
                return result;
            }
        });
        try {
            // Blocks until the task finishes, so the caller waits for the write despite the pool.
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }
}
