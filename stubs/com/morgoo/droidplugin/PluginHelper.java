/*
 * Stand-in for the plug-in host program that runs the standalone flavour (not rebuilt here): it
 * keeps the contexts it was handed.
 */
package com.morgoo.droidplugin;

import android.content.Context;

public class PluginHelper {

    private static final PluginHelper sInstance = new PluginHelper();

    private Context mBaseContext;
    private Context mAppContext;

    public static PluginHelper getInstance() {
        return sInstance;
    }

    public void applicationAttachBaseContext(Context baseContext) {
        mBaseContext = baseContext;
    }

    public void applicationOnCreate(Context context) {
        mAppContext = context;
    }


}
