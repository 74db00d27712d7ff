/*
 * Checks for APK updates through two server protocols, turns an update block in a JSON string into
 * a Bundle, builds the EPG web page URL from an Intent, reads a header map from Intent extras, and
 * reports whether any network is connected. The two network checks validate their arguments on the
 * caller's thread, then do the request on a new background thread. One reports a single result
 * through a Handler Message and the other through an ICheckApkUpdateCallback. Both deliver the
 * same result codes, and a required update carries a String array of description, version,
 * download URL and flag. Dotted version names are compared segment by segment by
 * isHigherOldVersion, which uses versionPart for each segment.
 */
package com.torrono.ott.lib.universal.common.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.util.DeviceIdUtil;
import com.torrono.ott.lib.universal.common.util.Log;
import com.torrono.ott.lib.universal.common.util.SimpleHttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivityHelper {
    /**
     * Intent extra keys; getWebEPGUrl reads the page URL stored under KEY_WEB_URL.
     */
    public static final String KEY_WEB_URL = "key_web_url";
    public static final String KEY_WEB_HEADER = "key_web_header";
    public static final String KEY_IS_FINISH = "key_is_finish";

    /**
     * Result codes, sent as Message.what by checkApkUpdate and as checkResult by
     * checkApkUpdateNew.
     */
    public static final int APK_UPDATE_CHECK_RESULT_REQUIRED = 0;
    public static final int APK_UPDATE_CHECK_RESULT_NONE = 1;
    public static final int APK_UPDATE_CHECK_RESULT_ERROR = 2;
    public static final int APK_UPDATE_CHECK_NO_VERSION = 3;
    public static final int APK_UPDATE_CHECK_WRONG_PARAMS = 5;

    /**
     * what is a String message, or for APK_UPDATE_CHECK_RESULT_REQUIRED a String[] of description,
     * new version, APK URL and flag. The wrong-parameter result is delivered on the caller's
     * thread and all other results on the worker thread.
     */
    public interface ICheckApkUpdateCallback {
        public void onCheckResult(int checkResult, Object what);
    }

    /**
     * With a null handler nothing is reported at all. Bad parameters are answered at once on the
     * calling thread, and otherwise the worker thread sends one message to the handler's looper.
     */
    public static void checkApkUpdate(String checkApkUrl, String channelCode, String apkVersionName, final Handler handler) {
        if (handler == null) {
            return;
        }
        if (TextUtils.isEmpty(checkApkUrl)
                || TextUtils.isEmpty(channelCode)
                || TextUtils.isEmpty(apkVersionName)) {
            Message msg = new Message();
            msg.what = WebActivityHelper.APK_UPDATE_CHECK_WRONG_PARAMS;
            msg.obj = "参数不正确";
            handler.sendMessage(msg);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // Posts channelCode and the version name as code, expecting the reply parsed into
                // a Map.
                Map<String, Object> jsonObj = (Map<String, Object>) SimpleHttpUtil.postJson(checkApkUrl, Map.class, "channelCode", channelCode, "code", apkVersionName);
                // A null reply counts as "no update" (RESULT_NONE), not as an error.
                if (jsonObj == null) {
                    msg.what = WebActivityHelper.APK_UPDATE_CHECK_RESULT_NONE;
                    msg.obj = "获取Apk版本更新信息返回结果为空";
                    handler.sendMessage(msg);
                    return;
                }

                Object flagObj = jsonObj.get("flag");
                if (flagObj == null) {
                    msg.what = WebActivityHelper.APK_UPDATE_CHECK_RESULT_ERROR;
                    msg.obj = "获取Apk版本更新信息返回结果异常";
                    handler.sendMessage(msg);
                    return;
                }

                // The flag is expected to arrive as an Integer; any other type fails this cast.
                int flag = ((Integer) flagObj).intValue();
                // A positive flag means an update exists, and the flag becomes the fourth array
                // element, e.g. 2 becomes "2". Zero or a negative flag gives
                // APK_UPDATE_CHECK_NO_VERSION.
                if (flag > 0) {
                    String newVersionDescription = (String) jsonObj.get("newVersionDescription");
                    String newVersionCode = (String) jsonObj.get("newVersionCode");
                    String newVersionApkUrl = (String) jsonObj.get("newVersionApkUrl");
                    msg.what = APK_UPDATE_CHECK_RESULT_REQUIRED;
                    msg.obj = new String[]{newVersionDescription, newVersionCode, newVersionApkUrl, flagObj + ""};
                    handler.sendMessage(msg);
                } else {
                    msg.what = APK_UPDATE_CHECK_NO_VERSION;
                    msg.obj = "数据库没有找到版本对应的信息";
                    handler.sendMessage(msg);
                    return;
                }
            }
        }).start();
    }

    /**
     * Returns null for empty input, malformed JSON, a missing apk_update object or a flag that is
     * not positive. The JSONException is only printed.
     */
    public static Bundle checkApkUpdate(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        Bundle bundle = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject apk_update_json = json.optJSONObject("apk_update");
            // When flag is absent the default -10086 is used, which is not positive, so no Bundle
            // is made.
            if (apk_update_json != null && apk_update_json.optInt("flag", -10086) > 0){
                bundle = new Bundle();
                bundle.putString("version_desc", apk_update_json.optString("version_desc"));
                bundle.putString("version_name", apk_update_json.optString("version_name"));
                bundle.putString("download_url", apk_update_json.optString("download_url"));
                bundle.putBoolean("update_cancelable", apk_update_json.optBoolean("update_cancelable"));
                // is_ott is always true in every Bundle this method builds.
                bundle.putBoolean("is_ott", true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bundle;
    }

    /**
     * Returns null when userId is empty. Otherwise it takes the URL from the extras or from
     * BaseConfig.EPG_HOME_SERVER and appends parameters, each with a leading "&", based on the
     * data URI's query.
     */
    public static String getWebEPGUrl(Intent intent, String userId) {
        String albumid = null;
        String episodeid = null;

        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        String webUrl = null;
        String juhaoyongSource = null;
        String juhaoyongKey = null;
        String code = null;

        String category = null;
        String from = null;

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                webUrl = bundle.getString(KEY_WEB_URL);
            }
            // The data URI supplies source, key and code, or else from, category, albumid and
            // episodeid.
            Uri juhaoyongUri = intent.getData();
            Log.i("WebActivityHelper", "juhaoyongData-->" + juhaoyongUri);
            if (juhaoyongUri != null) {
                juhaoyongSource = juhaoyongUri.getQueryParameter("source");
                juhaoyongKey = juhaoyongUri.getQueryParameter("key");
                code = juhaoyongUri.getQueryParameter("code");
                Log.i("WebActivityHelper", "juhaoyongSource-->" + juhaoyongSource + ",juhaoyongKey-->" + juhaoyongKey + ",code->" + code);

                category = juhaoyongUri.getQueryParameter("category");
                from = juhaoyongUri.getQueryParameter("from");
                albumid = juhaoyongUri.getQueryParameter("albumid");
                episodeid = juhaoyongUri.getQueryParameter("episodeid");
                Log.i("WebActivityHelper", "huantvCategory-->" + category + ",huantvFrom-->" + from + ",huantvAlbumid->" + albumid + ",huantvEpisodeid->" + episodeid);
            }
        }

        // Any empty extra URL, not only a missing one, falls back to the configured server.
        if (TextUtils.isEmpty(webUrl)) {
            webUrl = BaseConfig.EPG_HOME_SERVER;
        }

        // If the configured server is empty as well, the URL is returned without parameters.
        if (!TextUtils.isEmpty(webUrl)) {
            // With none of source, key or code present, a non-empty from is used. For example,
            // from=a and category=b give "&user_id=u&source=a&from=a&category=b".
            if (TextUtils.isEmpty(juhaoyongSource) && TextUtils.isEmpty(juhaoyongKey) && TextUtils.isEmpty(code)) {
                if (!TextUtils.isEmpty(from)) {
                    webUrl += "&user_id=" + userId + "&source=" + from + "&from=" + from;
                    if (!TextUtils.isEmpty(category)) {
                        webUrl += "&category=" + category;
                    }
                    if (!TextUtils.isEmpty(albumid)) {
                        webUrl += "&albumid=" + albumid;
                    }
                    if (!TextUtils.isEmpty(episodeid)) {
                        webUrl += "&episodeid=" + episodeid;
                    }
                } else {
                    // With no from either, the source is fixed to ott.
                    webUrl += "&user_id=" + userId + "&source=ott";
                }
            } else {
                // Any one of source, key or code present is enough to append all three, and a
                // missing one appears as the text null.
                webUrl += "&user_id=" + userId + "&source=" + juhaoyongSource + "&key=" + juhaoyongKey + "&code=" + code;
            }
        }

        return webUrl;
    }

    /**
     * Returns the extra under key only when it is a Map, and null for a null intent, empty key,
     * missing extras or other types.
     */
    public static HashMap<String, String> getWebHeaderFromIntent(Intent intent, String key) {
        if (intent != null && !TextUtils.isEmpty(key)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object object = bundle.get(key);
                if (object != null && object instanceof Map<?, ?>) {
                    return (HashMap<String, String>) object;
                }
            }
        }
        return null;
    }

    /**
     * Needs a non-null activity. Returns true as soon as any reported network is in state
     * CONNECTED, and false if the manager or its list is missing or empty.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unlike checkApkUpdate, apkVersionCode is sent but not validated, and updateType is required.
     * A null callback makes the call do nothing.
     */
    public static void checkApkUpdateNew(String checkApkUrl, String appCode, String apkVersionName, int apkVersionCode, String updateType, final ICheckApkUpdateCallback callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(checkApkUrl)
                || TextUtils.isEmpty(appCode)
                || TextUtils.isEmpty(apkVersionName)
                || TextUtils.isEmpty(updateType)) {
            callback.onCheckResult(APK_UPDATE_CHECK_WRONG_PARAMS, "参数不正确");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject paramObj = new JSONObject();
                    // The MAC is looked up twice, and an empty or null value is sent as an empty
                    // string.
                    paramObj.put("mac", TextUtils.isEmpty(DeviceIdUtil.getMacAddressAsDefaultUserId()) ? "" : DeviceIdUtil.getMacAddressAsDefaultUserId());
                    paramObj.put("appCode", appCode);
                    paramObj.put("apkVersion", apkVersionName);
                    paramObj.put("apkVersionCode", apkVersionCode);
                    paramObj.put("updateType", updateType);
                    // An empty reply is reported as RESULT_NONE.
                    String result = HttpHelper.sendPostJSON(checkApkUrl, paramObj.toString());
                    if (TextUtils.isEmpty(result)) {
                        callback.onCheckResult(APK_UPDATE_CHECK_RESULT_NONE, "获取Apk版本更新信息返回结果为空");
                        return;
                    }
                    JSONObject resultJSON = new JSONObject(result);
                    // A missing code reads as 0, which is reported like a server code 0, as
                    // WRONG_PARAMS.
                    int code = resultJSON.optInt("code");
                    if (code == 0) {
                        callback.onCheckResult(APK_UPDATE_CHECK_WRONG_PARAMS, "新版本小于旧版本,不升级");
                    } else if (code == 10000) {
                        callback.onCheckResult(APK_UPDATE_CHECK_RESULT_ERROR, "应用不存在");
                    } else if (code == 10001) {
                        callback.onCheckResult(APK_UPDATE_CHECK_RESULT_ERROR, "应用已下线");
                    } else if (code == 10002 || code == 10003) {
                        JSONObject data = resultJSON.optJSONObject("data");
                        String apkUrl = data.optString("apkUrl", "");
                        String newApkVersion = data.optString("apkVersion", "");
                        String description = data.optString("description", "");
                        String updateStrategy = data.optString("updateStrategy", "");
                        String updateType = data.optString("updateType", "");

                        // Force gives flag "2" and advise gives flag "1", but only when the server
                        // version is higher. For example, new "1.2.10" against old "1.2.9" is
                        // higher, so REQUIRED is reported.
                        if (updateStrategy.equals("force")) {//强制更新
                            if (isHigherOldVersion(newApkVersion, apkVersionName)) {
                                callback.onCheckResult(APK_UPDATE_CHECK_RESULT_REQUIRED, new String[]{description, newApkVersion, apkUrl, 2 + ""});
                            } else {
                                callback.onCheckResult(APK_UPDATE_CHECK_WRONG_PARAMS, "新版本小于旧版本,不升级");
                            }
                        } else if (updateStrategy.equals("advise")) {//建议更新
                            if (isHigherOldVersion(newApkVersion, apkVersionName)) {
                                callback.onCheckResult(APK_UPDATE_CHECK_RESULT_REQUIRED, new String[]{description, newApkVersion, apkUrl, 1 + ""});
                            } else {
                                callback.onCheckResult(APK_UPDATE_CHECK_WRONG_PARAMS, "新版本小于旧版本,不升级");
                            }
                        } else if (updateStrategy.equals("user")) {
                            callback.onCheckResult(APK_UPDATE_CHECK_RESULT_NONE, "由用户自行更新");
                        }
                    } else if (code == 10004) {
                        callback.onCheckResult(APK_UPDATE_CHECK_RESULT_ERROR, "更新类型不存在");
                    } else {
                        callback.onCheckResult(APK_UPDATE_CHECK_RESULT_ERROR, "未知返回码:" + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onCheckResult(APK_UPDATE_CHECK_RESULT_ERROR, "获取Apk版本更新信息返回结果异常");
                }
            }
        }).start();
    }

    //判断版本号大小: 逐段比较各段开头的数字, 缺少的段按 0 计
    private static boolean isHigherOldVersion(String newVersionName, String oldVersionName) {
        boolean isHigher = false;
        // Both names are split before the emptiness check, so neither may be null. An empty name
        // makes the result false.
        String[] newVersionCode = newVersionName.split("\\.");
        String[] oldVersionCode = oldVersionName.split("\\.");
        Log.i("info", "newVersionCode->" + newVersionName + ",oldVersionCode->" + oldVersionName);

        if (!TextUtils.isEmpty(newVersionName) && !TextUtils.isEmpty(oldVersionName)) {
            // The loop runs to the longer length. For "1.10" against "1.9", segment 0 gives 1 and
            // 1, and segment 1 gives 10 > 9, so the result is true.
            for (int i = 0; i < Math.max(newVersionCode.length, oldVersionCode.length); i++) {
                long newCode = versionPart(newVersionCode, i);
                long oldCode = versionPart(oldVersionCode, i);
                Log.i("info", "newCode->" + newCode + ",oldCode->" + oldCode);
                if (newCode != oldCode) {
                    // The first unequal segment decides. When every segment is equal, as with
                    // "1.2" and "1.2.0", isHigher stays false.
                    isHigher = newCode > oldCode;
                    break;
                }
            }
        }
        return isHigher;
    }

    //第 i 段开头的数字, 没有这一段时为 0
    private static long versionPart(String[] parts, int i) {
        // The regex drops the non-digit prefix and keeps the first digit run. The leading "0"
        // makes an empty run parse as 0, so "v12b" gives 12, "rc" gives 0 and "1a2" gives 1. A
        // digit run beyond the long range throws NumberFormatException.
        return i < parts.length ? Long.parseLong("0" + parts[i].replaceAll("^\\D*(\\d*).*$", "$1")) : 0;
    }
}
