package com.torrono.ott.lib.universal.common.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * A size in the 1280x720 design space, in the screen's pixels: 18 on a 1920-wide screen gives 27.
     */
    public static int dimen2px(Context context, float dimen) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return Math.round(dimen * screenWidth / 1280f);
    }
}
