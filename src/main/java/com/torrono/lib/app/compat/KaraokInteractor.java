package com.torrono.lib.app.compat;

import android.app.Activity;

import com.torrono.ott.lib.log.LTLog;

/**
 * The page's "karaoke" bridge. This build has no karaoke module.
 */
public class KaraokInteractor {

    private final Activity mActivity;
    private final String mChannelCode;

    public KaraokInteractor(Activity activity, String channelCode) {
        mActivity = activity;
        mChannelCode = channelCode;
    }

    public void init() {
        LTLog.i(LTLog.TAG_KARAOK, "karaoke interactor for channel " + mChannelCode);
    }
}
