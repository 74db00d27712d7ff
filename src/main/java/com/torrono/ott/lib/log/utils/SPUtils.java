/*
 * Reads and writes single string values in a private SharedPreferences file whose name is chosen
 * on each call.
 */
package com.torrono.ott.lib.log.utils;

import android.content.Context;

/**
 * Strings in the preferences file that spName names.
 */
public class SPUtils {

    public static String getString(Context context, String spName, String key, String defValue) {
        // Gives defValue when the key is absent.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String spName, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so it returns
        // before the file is saved.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
