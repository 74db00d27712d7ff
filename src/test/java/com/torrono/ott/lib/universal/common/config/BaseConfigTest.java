/*
 * Checks that BaseConfig.initConfig fills its static settings from BuildConfig, the "ggly"
 * preference store and the manifest, and that overrideWeexConfig sets four URL fields in argument
 * order. A second initConfig call shows a stored channel code taking precedence while the user id
 * stays the same.
 */
package com.torrono.ott.lib.universal.common.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.torrono.ott.lib.log.utils.SPUtils;
import com.torrono.ott.lib.universal.common.BuildConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseConfigTest {

    @Test
    public void initConfigFillsSettingsFromBuildStoreAndManifest() {
        Context context = RuntimeEnvironment.getApplication();
        // With the stored channel code empty, initConfig falls back to the build's code and writes
        // it to the store, as checked two lines below.
        SPUtils.putString(context, "ggly", "channelCode", "");
        BaseConfig.initConfig(context);
        assertEquals("com.torrono.ott.ggly", BaseConfig.PACKAGE_NAME);
        assertEquals("shafa", BaseConfig.CHANNEL_CODE);
        assertEquals("shafa", SPUtils.getString(context, "ggly", "channelCode", ""));
        assertEquals("standalone", BaseConfig.PRODUCT_FLAVOR);
        // The EPG home URL is EPG_SERVER with "?1=1" appended, and the update URL is the
        // check-apk-upgrade path on API_SERVER.
        assertEquals(BuildConfig.EPG_SERVER + "?1=1", BaseConfig.EPG_HOME_SERVER);
        assertEquals(BuildConfig.API_SERVER + "gsg/app/check-apk-upgrade", BaseConfig.APK_UPDATE_SERVER_NEW);
        // Kept so the second initConfig call can be shown to leave the user id unchanged.
        String userId = BaseConfig.USER_ID;

        // a stored channel code wins over the build's; the user id stays
        SPUtils.putString(context, "ggly", "channelCode", "xiaomi");
        BaseConfig.initConfig(context);
        assertEquals("xiaomi", BaseConfig.CHANNEL_CODE);
        assertEquals(userId, BaseConfig.USER_ID);

        // The four arguments land in API_URL, PAGE_PATH, BASE_PATH and LOG_API, in that order.
        BaseConfig.overrideWeexConfig("api", "page", "base", "log");
        assertEquals("api page base log", String.join(" ", BaseConfig.API_URL, BaseConfig.PAGE_PATH, BaseConfig.BASE_PATH, BaseConfig.LOG_API));
    }
}
