/*
 * Checks which LTLog levels reach the Android log under LogConfig's master switch and debug mode,
 * and that LogManager records every call whether it is printed or not. printedLevels counts the
 * ShadowLog entries whose message starts with "xm " and then clears the log, so each round is
 * counted alone. resetSwitches restores the master switch on and debug mode off, the state the
 * first round of the test expects.
 */
package com.torrono.ott.lib.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LTLogTest {

    @After
    public void resetSwitches() {
        LogConfig.getBuilder().setMasterSwitch(true).setLogDebugMode(false);
    }

    private List<Integer> printedLevels() {
        List<Integer> levels = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only messages starting with "xm " are counted; other output Robolectric collects is
            // skipped.
            if (item.msg.startsWith("xm ")) {
                levels.add(item.type);
            }
        }
        ShadowLog.clear();
        return levels;
    }

    private void logAll() {
        LTLog.i(LTLog.TAG_COMMON, "info");
        LTLog.d(LTLog.TAG_COMMON, "debug");
        LTLog.w(LTLog.TAG_COMMON, "warn");
        LTLog.e(LTLog.TAG_COMMON, "error");
    }

    @Test
    public void levelsPrintBySwitchesAndAllReachLogManager() {
        ShadowLog.clear();
        int before = LogManager.getLogs().size();
        logAll();
        // With debug mode off, only warn and error are printed.
        assertEquals(List.of(Log.WARN, Log.ERROR), printedLevels());

        LogConfig.getBuilder().setLogDebugMode(true);
        logAll();
        assertEquals(List.of(Log.INFO, Log.DEBUG, Log.WARN, Log.ERROR), printedLevels());

        LogConfig.getBuilder().setMasterSwitch(false);
        logAll();
        // With the master switch off, none of the four levels prints, even though debug mode is
        // still on.
        assertEquals(List.of(), printedLevels());

        List<String> logs = LogManager.getLogs();
        // 12 is three rounds of four calls each; LogManager keeps the calls that were not printed
        // too.
        assertEquals(before + 12, logs.size());
        String last = logs.get(logs.size() - 1);
        // The last entry holds the level letter and tag, the calling class, and the message at its
        // end.
        assertTrue(last, last.contains(" E/AcmeModuleCommon "));
        assertTrue(last, last.contains(" [ LTLogTest."));
        assertTrue(last, last.endsWith(": error"));
    }

    @Test
    public void emptyMessageIsDropped() {
        ShadowLog.clear();
        // 4 is the value of Log.INFO; an empty message prints nothing.
        Printer.showlog(4, "tag", "");
        assertEquals(List.of(), printedLevels());
    }
}
