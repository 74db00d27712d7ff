package com.torrono.ott.lib.log.service;

import android.content.Context;

/**
 * In the plug-in flavour the host app runs the services; this keeps the host's application
 * context for them. The standalone flavour does not use it.
 */
public class HostServiceHelper {

    private static final HostServiceHelper sInstance = new HostServiceHelper();

    private Context mHostContext;

    public static HostServiceHelper getInstance() {
        return sInstance;
    }

    public void initHostService(Context context) {
        mHostContext = context.getApplicationContext();
    }
}
