/*
 * Decides whether a URL may load. Its host must contain an allowed domain segment, and the URL
 * must contain none of the blocked substrings. Both lists start from `Config` defaults and only
 * grow. They grow through `addWhite` and through the stored JSON that `isCanLoad` reads on each
 * call. One shared instance holds the lists together with the URL currently being checked.
 */
package com.torrono.ott.lib.universal.web.whitelist;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torrono.ott.lib.universal.common.config.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * URL 规则过滤类
 */
public class WhiteFilter {
    private final String TAG = "WhiteFilter";
    /**
     * 白名单域名列表
     */
    private List<String> mWhiteDomainName;
    /**
     * 白名单字符串列表
     */
    private List<String> mWhiteStr;
    private static WhiteFilter INSTANCE;
    /**
     * Set by `isCanLoad` and read by both check helpers, so those helpers are only valid after
     * `isCanLoad` assigns it.
     */
    private String mUrl;
    private Gson gson;
    /**
     * Fixed to true here, so `outlog` prints every message it receives.
     */
    private boolean isDebug = true;

    public static WhiteFilter getInstance() {
        if (INSTANCE == null) {
            synchronized (WhiteFilter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WhiteFilter();
                }
            }
        }
        return INSTANCE;
    }

    private WhiteFilter() {
        initdata();
    }

    private void initdata() {
        mWhiteDomainName = new ArrayList<>();
        mWhiteStr = new ArrayList<>();
        gson = new Gson();
        // The lists were just created, so both size checks pass and the defaults are always copied
        // in.
        if (mWhiteDomainName.size() == 0) {
            mWhiteDomainName.addAll(Config.getDefaultDomainName());
        }
        if (mWhiteStr.size() == 0) {
            mWhiteStr.addAll(Config.getDefaultStr());
        }
    }

    /**
     * 添加白名单
     */
    public void addWhite(String urlWhiteJson) {
        // Null or empty JSON is ignored. Entries are appended without removing duplicates.
        if (!TextUtils.isEmpty(urlWhiteJson)) {
            WhiteEnt ent = gson.fromJson(urlWhiteJson, WhiteEnt.class);
            outlog("EPG添加白名单:" + ent.toString());
            mWhiteDomainName.addAll(ent.getWhiteDomainName());
            mWhiteStr.addAll(ent.getWhiteStr());
        }
    }

    public String getWhite() {
        WhiteEnt ent = new WhiteEnt();
        ent.setWhiteDomainName(mWhiteDomainName);
        ent.setWhiteStr(mWhiteStr);
        outlog("白名单列表:" + gson.toJson(ent));
        return gson.toJson(ent);
    }

    /**
     * With a context, the stored JSON is parsed and appended on every call, so the same entries
     * pile up as duplicates. Duplicates don't change the result, because both checks stop at the
     * first match.
     */
    public boolean isCanLoad(Context ctx, String urlstr) {
        if (ctx != null) {
            String whitelist = (String) SpUtil.get(ctx, WhiteListModule.MARK,
                    WhiteListModule.MARK);
            if (!TextUtils.isEmpty(whitelist)) {
                WhiteEnt whiteEnt = gson.fromJson(whitelist, WhiteEnt.class);
                mWhiteDomainName.addAll(whiteEnt.getWhiteDomainName());
                mWhiteStr.addAll(whiteEnt.getWhiteStr());
            }
        }
        mUrl = urlstr;
        // A URL is allowed only when its host matches and no blocked substring occurs in it.
        return checkDomainName() && !filterDomainNameStr();
    }

    /**
     * 告诉EPG,执行之后的过滤信息
     */
    @Deprecated
    public String filterCallBackEPG(String filterUrl) {
        // 转义引号和反斜杠，避免破坏 JS 字符串; javascript: 地址会先被解码, 所以 % 也要转义
        String safeUrl = filterUrl == null ? null : filterUrl.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\u0025");
        return "javascript:Epg.filterUrl" + "('" + safeUrl + "')";
    }

    /**
     * 检查是否在白名单: 域名按主机名的整段匹配
     */
    private boolean checkDomainName() {
        // `getHost` returns null for a URL without a host, which makes the URL fail the check.
        String host = Uri.parse(mUrl).getHost();
        if (mWhiteDomainName.size() > 0 && host != null) {
            for (String ent : mWhiteDomainName) {
                if (("." + host + ".").contains("." + ent + ".")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查 URL 是否含有要过滤的字符串
     */
    private boolean filterDomainNameStr() {
        if (mWhiteStr.size() > 0) {
            for (String ent : mWhiteStr) {
                // The check is a plain case-sensitive substring test against the full URL, query
                // included.
                if (mUrl.contains(ent)) return true;
            }
        }
        return false;
    }

    /**
     * 过滤 URL 字符串
     */
    @Deprecated
    private String filterString(String input, List<String> whiteStr) {
        String regxpForbiddenChars = null;
        if (input == null) {
            return null;
        }

        for (String ent : whiteStr) {
            regxpForbiddenChars = "(?i)" + ent;
            input = input.replaceAll(regxpForbiddenChars, "");
        }
        input = input.replaceAll("\\{", "｛");
        input = input.replaceAll("\t", " ");
        // Carriage-return pairs are collapsed first so that each line break becomes a single
        // `<br/>` rather than two.
        input = input.replaceAll("\r\n", "\n");
        input = input.replaceAll("\n", "<br/>");
        input = input.replaceAll("'", "&#39;");
        input = input.replaceAll("\"", "&quot;");
        input = input.replaceAll("\\}", "\ufe5c");
        input = input.trim();
        return input;
    }


    /**
     * 输出日志
     */
    private void outlog(String info) {
        if (isDebug) {
            System.out.println("UrlFilter >>> " + info);
        }
    }
}
