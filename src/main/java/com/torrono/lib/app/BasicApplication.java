package com.torrono.lib.app;

import android.app.Application;

import com.torrono.ott.lib.universal.common.config.BaseConfig;

/**
 * Fills the process's settings before any screen starts.
 */
public class BasicApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BaseConfig.initConfig(this);
    }
}
