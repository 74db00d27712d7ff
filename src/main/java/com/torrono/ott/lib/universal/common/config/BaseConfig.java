/*
 * Holds the app's global settings as mutable static fields that any code can read. The field
 * initializers are defaults; initConfig replaces most of them from BuildConfig, the stored channel
 * code and the manifest meta-data, and it derives the EPG and update URLs. overrideWeexConfig
 * later swaps the four Weex values at runtime. initConfig must run before the fields are read, and
 * any override must come after it, because initConfig rewrites those same four fields.
 */
package com.torrono.ott.lib.universal.common.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torrono.ott.lib.log.utils.SPUtils;
import com.torrono.ott.lib.universal.common.BuildConfig;
import com.torrono.ott.lib.universal.common.util.AppUtil;

public class BaseConfig {

    /**
     * These initializer values stay in force when initConfig is never called or gets a null
     * context; for example, PRODUCT_CODE stays "blkg" and CHANNEL_CODE stays null.
     */
    public static String APP_LABEL = "";
    public static String CHANNEL_CODE;
    public static String PRODUCT_CODE = "blkg";
    // 网络环境配置
    public static boolean IS_DEBUG = true;

    public static String EPG_SERVER;
    public static String EPG_HOME_SERVER;
    public static String API_SERVER;
    public static String EPG_API_SERVER;
    public static String APK_UPDATE_SERVER;
    public static String APK_UPDATE_SERVER_NEW;
    public static String PLATFORM_SERVER;
    public static String IMAGE_SERVER;

    public static String WELCOME_IMAGE_DIR;
    public static String LOG_UPLOAD_SERVER;

    // 系统参数
    public static String USER_ID;
    public static String PACKAGE_NAME;
    public static boolean IS_KILL_APK_ON_HOME_KEY_PRESSED = true;
    public static boolean IS_HANDLE_ALL_KEY_BY_EPG = false;
    public static boolean IS_SHOW_VERSION_CODE = false;//是否显示版本号
    public static int MEDIA_PLAYER_TYPE = 0;
    // 鉴权信息
    public static boolean IS_APK_AUTHORIZED = true;
    public static boolean IS_CROSSWALK_ENABLED = true;
    public static boolean IS_WHITELIST_ENABLED = false;
    public static final String PRODUCT_FLAVOR_STANDALONE = "standalone";
    // 插件化
    public static final String PRODUCT_FLAVOR_PLUGIN = "plugin";
    public static boolean NEED_INTERCEPT_KEY_EVENT = false;
    public static String ORDER_URL = "";
    public static String APP_MODE_CODE = "HYBRID";
    /**
     * initConfig replaces this with the manifest meta-data value, which can be null.
     */
    public static String PRODUCT_FLAVOR = PRODUCT_FLAVOR_STANDALONE;
    public static String MEDIA_PLAYER_CODE = "NATIVE";
    public static String APP_CODE = "EaERuswe";
    public static String UPDATE_TYPE = PRODUCT_FLAVOR_PLUGIN;
    public static String NET_ERROR_PAGE = "file:///android_asset/html/net_error.html";
	/* ==================================================  Weex Config ===========================================================  */
    public static String API_URL = "";
    public static String PAGE_PATH = "";
    public static String BASE_PATH = "";
    public static String LOG_API = "";
    public static String KEY_WEB_URL = "";
    public static String apiToken = "";

    public static void initConfig(Context context) {
        if (context != null) {
            APP_LABEL = BuildConfig.APP_LABEL.trim();
            PACKAGE_NAME = context.getPackageName();
            PRODUCT_CODE = BuildConfig.APP_PRODUCT_CODE.trim();
            // The saved channel code is read first, stored under the product code. The build
            // channel is used and saved only when nothing is saved yet, so a stored channel
            // outlasts a later build with a different channel.
            CHANNEL_CODE = SPUtils.getString(context, PRODUCT_CODE, "channelCode", "");
            if (TextUtils.isEmpty(CHANNEL_CODE)) {
                CHANNEL_CODE = BuildConfig.APP_CHANNEL_CODE.trim();
                SPUtils.putString(context, PRODUCT_CODE, "channelCode", CHANNEL_CODE);
            }
            // The user id depends on the channel code, so it must be read after the channel code
            // is resolved.
            USER_ID = AppUtil.getUserId(context, "lt_user_id", CHANNEL_CODE);
            EPG_SERVER = BuildConfig.EPG_SERVER.trim();
            API_SERVER = BuildConfig.API_SERVER.trim();
            IMAGE_SERVER = BuildConfig.IMAGE_SERVER.trim();
            if (EPG_SERVER.endsWith(".html") || EPG_SERVER.endsWith(".jsp")) {
                EPG_HOME_SERVER = EPG_SERVER + "?1=1";
            } else {
                EPG_HOME_SERVER = EPG_SERVER + "login.jsp?1=1";
            }
            EPG_API_SERVER = API_SERVER + "apk-version/init";
            APK_UPDATE_SERVER = API_SERVER + "apk-version/check";
            APK_UPDATE_SERVER_NEW = API_SERVER + "gsg/app/check-apk-upgrade";
            PLATFORM_SERVER = BuildConfig.PLATFORM_SERVER.trim();

            IS_KILL_APK_ON_HOME_KEY_PRESSED = BuildConfig.IS_KILL_APK_ON_HOME_KEY_PRESSED;
            IS_HANDLE_ALL_KEY_BY_EPG = BuildConfig.IS_HANDLE_ALL_KEY_BY_EPG;
            IS_SHOW_VERSION_CODE = BuildConfig.IS_SHOW_VERSION_CODE;
            LOG_UPLOAD_SERVER = BuildConfig.LOG_UPLOAD_SERVER.trim();
            IS_CROSSWALK_ENABLED = BuildConfig.IS_CROSSWALK_ENABLED;
            IS_WHITELIST_ENABLED = BuildConfig.IS_WHITELIST_ENABLED;
            IS_DEBUG = BuildConfig.IS_DEBUG;

            API_URL = BuildConfig.API_URL.trim();
            PAGE_PATH = BuildConfig.PAGE_PATH.trim();
            BASE_PATH = BuildConfig.BASE_PATH.trim();
            LOG_API = BuildConfig.LOG_API.trim();
            MEDIA_PLAYER_CODE = BuildConfig.MEDIA_CHANNEL_CODE.trim();
            // PRODUCT_FLAVOR is read from the manifest instead of BuildConfig; see getAppMetaData
            // for the cases that yield null.
            PRODUCT_FLAVOR = getAppMetaData(context, "PRODUCT_FLAVOR_CODE");
            APP_CODE = BuildConfig.APP_CODE.trim();
            UPDATE_TYPE = BuildConfig.UPDATE_TYPE.trim();
        }
    }

    /**
     * 获取Application中定义的meta-data数据
     */
    public static String getAppMetaData(Context context, String key) {
        String metaData = null;
        // Returns null for a null context, an empty key, a missing package, a manifest without
        // meta-data, or an absent key.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo ai = packageManager
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                if (null != ai) {
                    Bundle bundle = ai.metaData;
                    if (bundle != null) {
                        // Bundle.getString gives null when the meta-data value is not a string,
                        // such as a number.
                        metaData = bundle.getString(key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * 覆盖已有的Weex配置。
     */
    public static void overrideWeexConfig(String newApiUrl, String newPagePath, String newBasePath, String newLogApi) {
        // No argument is checked, so null values are stored as given.
        Log.d("", "覆盖weex配置 apiUrl->" + newApiUrl);
        Log.d("", "             pagePath->" + newPagePath);
        Log.d("", "             basePath->" + newBasePath);
        Log.d("", "             logApi->" + newLogApi);
        BaseConfig.API_URL = newApiUrl;
        BaseConfig.PAGE_PATH = newPagePath;
        BaseConfig.BASE_PATH = newBasePath;
        BaseConfig.LOG_API = newLogApi;
    }
}
