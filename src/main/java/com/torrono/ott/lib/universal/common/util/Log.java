package com.torrono.ott.lib.universal.common.util;

import com.torrono.ott.lib.universal.common.config.BaseConfig;

/**
 * android.util.Log, printed only while BaseConfig.IS_DEBUG is on.
 */
public class Log {

    public static void i(String tag, String msg) {
        if (BaseConfig.IS_DEBUG) {
            android.util.Log.i(tag, msg);
        }
    }
}
