package com.torrono.ott.lib.universal.web.account;

import android.app.Activity;

/**
 * The page's "AccountApi" bridge, one for the app. This build has no account service of its own.
 */
public class AccountHelper {

    private static AccountHelper sInstance;

    private final Activity mActivity;

    private AccountHelper(Activity activity) {
        mActivity = activity;
    }

    public static synchronized AccountHelper getInstance(Activity activity) {
        if (sInstance == null || sInstance.mActivity != activity) {
            sInstance = new AccountHelper(activity);
        }
        return sInstance;
    }
}
