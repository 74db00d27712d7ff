package com.torrono.ott.lib.universal.soundpool;

import android.app.Activity;

/**
 * The page's "soundPool" bridge. This build plays no sounds of its own: the bridge only holds the
 * activity that the page's sounds belong to.
 */
public class SoundpoolInteractor {

    private final Activity mActivity;

    public SoundpoolInteractor(Activity activity) {
        mActivity = activity;
    }
}
