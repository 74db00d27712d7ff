package com.torrono.ott.ggly;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torrono.ott.ggly";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standalone";
  public static final int VERSION_CODE = 700;
  public static final String VERSION_NAME = "7.0.0";
  public static final String EPG_SERVER = "https://cdn-server.example/ggly-epg-ott-v701/login.html";
  public static final String APP_PRODUCT_CODE = "ggly";
  public static final boolean IS_SHOW_VERSION_CODE = false;
  public static final boolean IS_HANDLE_ALL_KEY_BY_EPG = false;
  public static final boolean IS_KILL_APK_ON_HOME_KEY_PRESSED = true;
  public static final boolean IS_WHITELIST_ENABLED = false;
  public static final boolean IS_CROSSWALK_ENABLED = false;
  public static final String API_SERVER = "https://api-server.example:19393/";
  public static final String ENTER_PAGE = "/ott-xfjst-all/login.json";
  public static final String APP_CHANNEL_CODE = "shafa";
  public static final String API_URL = "http://ott-server.example:9000/province-api-health/";
  public static final String BASE_PATH = "http://ott-server.example:9000/health-epg-v3-ott/";
  public static final String PAGE_PATH = "http://ott-server.example:9000/health-epg-v3-ott/";
  public static final String PLATFORM_SERVER = "http://203.0.113.10:8989/app-config/interface/ott/appconfig";
  public static final String LOG_UPLOAD_SERVER = "";
  public static final String LOG_API = "http://203.0.113.20:9099/province-api-health-test/file/upload";
}
