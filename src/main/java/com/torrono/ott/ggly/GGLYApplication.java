/*
 * Sets up the application process in one of two modes, chosen by the product flavor in BaseConfig.
 * In the standalone flavor the plugin framework is hooked in during attachBaseContext and
 * initialised in onCreate. In any other flavor onCreate starts the host service instead.
 */
package com.torrono.ott.ggly;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.torrono.lib.app.BasicApplication;
import com.torrono.ott.lib.log.service.HostServiceHelper;
import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.morgoo.droidplugin.PluginHelper;

public class GGLYApplication extends BasicApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        if (BaseConfig.PRODUCT_FLAVOR_STANDALONE.equals(BaseConfig.PRODUCT_FLAVOR)) {
            PluginHelper.getInstance().applicationOnCreate(getBaseContext());
        } else {
            HostServiceHelper.getInstance().initHostService(this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The plugin helper is attached before super.attachBaseContext, and MultiDex is installed
        // only after the base context has been set.
        if (BaseConfig.PRODUCT_FLAVOR_STANDALONE.equals(BaseConfig.PRODUCT_FLAVOR)) {
            PluginHelper.getInstance().applicationAttachBaseContext(base);
        }
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
