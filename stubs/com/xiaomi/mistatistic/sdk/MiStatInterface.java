/*
 * Stand-in for an analytics service (not rebuilt here): it keeps the page being recorded.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public class MiStatInterface {

    private static String sCurrentPage;

    public static void recordPageStart(Context context, String pageName) {
        sCurrentPage = pageName;
    }

    public static void recordPageEnd() {
        sCurrentPage = null;
    }

}
