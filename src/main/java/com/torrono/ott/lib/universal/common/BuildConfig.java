package com.torrono.ott.lib.universal.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torrono.ott.lib.universal.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String APP_LABEL = "果果乐园";
  public static final String APP_CODE = "idDvLkcB";
  public static final String APP_VERSION_NAME = "7.0.0";
  public static final String APP_CHANNEL_CODE = "shafa";
  public static final String APP_PRODUCT_CODE = "ggly";
  public static final String UPDATE_TYPE = "plugin";
  public static final String MEDIA_CHANNEL_CODE = "IJKPLAYER";
  public static final String EPG_SERVER = "https://cdn.example/ggly-epg-ott-v701/login.html";
  public static final String API_SERVER = "https://api.example:19393/";
  public static final String IMAGE_SERVER = "http://cdn.example/ggly-epg-ott-v7/node-res/";
  public static final String PLATFORM_SERVER = "http://203.0.113.20:8989/app-config/interface/ott/appconfig";
  public static final String LOG_UPLOAD_SERVER = "";
  public static final boolean IS_KILL_APK_ON_HOME_KEY_PRESSED = true;
  public static final boolean IS_HANDLE_ALL_KEY_BY_EPG = false;
  public static final boolean IS_SHOW_VERSION_CODE = false;
  public static final boolean IS_CROSSWALK_ENABLED = true;
  public static final boolean IS_WHITELIST_ENABLED = false;
  public static final boolean IS_DEBUG = false;
  public static final String API_URL = "http://health-ott.example:9000/province-api-health/";
  public static final String PAGE_PATH = "http://health-ott.example:9000/health-epg-v3-ott/";
  public static final String BASE_PATH = "http://health-ott.example:9000/health-epg-v3-ott/";
  public static final String LOG_API = "http://203.0.113.10:9099/province-api-health-test/file/upload";
}
