/*
 * Appends each line, stamped with the current time, level and tag, to a static list capped at 500
 * lines, dropping the oldest first. Both methods lock the class, so adding and copying never
 * interleave.
 */
package com.torrono.ott.lib.log;

import com.torrono.ott.lib.log.utils.DateUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the latest log lines of every level, whatever the print switches say.
 */
public class LogManager {

    private static final int MAX_LOGS = 500;
    private static final LinkedList<String> sLogs = new LinkedList<>();

    public static synchronized void addLog(String level, String tag, String msg) {
        sLogs.add(DateUtil.getCurTime(DateUtil.FORMAT_YYYY_MM_DD_HH_MM_SS) + " " + level + "/" + tag + ": " + msg);
        // The 501st add removes the first line, keeping the size at 500.
        if (sLogs.size() > MAX_LOGS) {
            sLogs.removeFirst();
        }
    }

    public static synchronized List<String> getLogs() {
        // Returns a copy, so callers can iterate it without holding the lock.
        return new ArrayList<>(sLogs);
    }
}
