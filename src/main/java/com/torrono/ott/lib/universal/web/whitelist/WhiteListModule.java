/*
 * Exposes whitelist storage to web pages through three `@JavascriptInterface` methods. These
 * store, clear and read the whitelist JSON in `SpUtil` under a shared key. It also offers
 * Java-side helpers that hand URL checks to the shared `WhiteFilter` and build its callback URL.
 */
package com.torrono.ott.lib.universal.web.whitelist;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torrono.ott.lib.log.LTLog;
import com.torrono.ott.lib.universal.common.config.SpUtil;

public class WhiteListModule {
    private final String TAG = getClass().getName();

    /**
     * Also used by `WhiteFilter` as the preference key. `key` copies its value when the class
     * loads, so reassigning `MARK` later changes what `WhiteFilter` reads but not what this class
     * writes.
     */
    public static String MARK = "WhiteListModule";

    private WhiteEnt whiteEnt;
    private static String key = MARK;
    private Context ctx;

    public WhiteListModule(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * 获取信息,存到文件中
     *
     */
    @JavascriptInterface
    public void addWhiteList(String whiteListJson) {
        if (!TextUtils.isEmpty(whiteListJson)) {
            // The JSON is written only when it differs from the stored value. It is still passed
            // to the filter each time, so sending the same JSON twice appends its entries twice.
            if (!whiteListJson.equals(SpUtil.get(ctx, key, key)))
                SpUtil.put(ctx, key, whiteListJson);
            WhiteFilter.getInstance().addWhite(whiteListJson);

        } else {
            LTLog.w(TAG, " >>> whiteListJson is null");
        }
    }

    /**
     * 清除文件
     *
     */
    @JavascriptInterface
    public void cleaWhiteListr() {
        if (!TextUtils.isEmpty(key)) {
            // Removes only the stored copy. Entries already added to `WhiteFilter`'s in-memory
            // lists remain in effect.
            SpUtil.remove(ctx, key);
        } else {
            LTLog.w(TAG, " >>> key is null");
        }
    }

    /**
     * 读去缓存文件
     *
     */
    @JavascriptInterface
    public String getWhiteListr() {
        if (!TextUtils.isEmpty(key)) {
            return (String) SpUtil.get(ctx, key, key);
        } else {
            LTLog.w(TAG, " >>> key is null");
        }
        return null;
    }

    /**
     * 判断能否可以加载URL
     */
    public boolean isCanLoad(Context ctx,String urlstr) {
        return WhiteFilter.getInstance().isCanLoad(ctx,urlstr);
    }

    /**
     * 加载URL结果，告诉EPG
     */
    public String urlLoadCallback(String filterUrl) {
        // 转义引号和反斜杠，避免破坏 JS 字符串; javascript: 地址会先被解码, 所以 % 也要转义
        String safeUrl = filterUrl == null ? null : filterUrl.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\u0025");
        return "javascript:Epg.filterUrl('"+ safeUrl +"')";
    }

}
