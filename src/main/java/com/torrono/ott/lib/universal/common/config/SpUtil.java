package com.torrono.ott.lib.universal.common.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each value is kept, as text, in a preferences file of its own, named after its key. get names the file
 * and the key apart and answers null where nothing is stored.
 */
public class SpUtil {

    public static Object get(Context context, String fileName, String key) {
        return prefs(context, fileName).getAll().get(key);
    }

    public static void put(Context context, String key, Object value) {
        prefs(context, key).edit().putString(key, String.valueOf(value)).commit();
    }

    public static void remove(Context context, String key) {
        prefs(context, key).edit().remove(key).commit();
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
