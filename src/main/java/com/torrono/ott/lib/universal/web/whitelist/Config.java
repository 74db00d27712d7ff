/*
 * Holds the deprecated default lists for `WhiteFilter`: one list of allowed domain segments, and
 * one list of substrings that block a URL. Each list is built on its first request and then cached
 * in a static field. Every later call returns that same mutable list, so changes made by a caller
 * persist.
 */
package com.torrono.ott.lib.universal.web.whitelist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态配置类
 */
@Deprecated
public class Config {

    /**
     * 默认域名列表
     */
    private static List<String> defaultDomainName;
    /**
     * 默认过滤域名地址特殊字符串
     */
    private static List<String> defaultStr;

    public static List<String> getDefaultDomainName() {
        if (defaultDomainName == null) {
            defaultDomainName = new ArrayList<>();
            String[] defdomain = {
                    "examplevendor",
            };
            // `Arrays.asList` is fixed-size, so its entries are copied into the `ArrayList` to
            // keep the cached list growable.
            defaultDomainName.addAll(Arrays.asList(defdomain));
        }
        return defaultDomainName;
    }

    /**
     * `WhiteFilter` uses these entries as case-sensitive `contains` checks, which is why upper-
     * and lower-case spellings both appear. For example, any URL containing "select " is refused.
     * The `\\(` entries are regular-expression escapes for `replaceAll` in `filterString`.
     */
    public static List<String> getDefaultStr() {

        if (defaultStr == null) {
            defaultStr = new ArrayList<>();
            String[] defstr = {
                    "insert ",
                    "delete ",
                    "update ",
                    "select ",
                    "sleep\\(",
                    "sysdate\\(",
                    "now\\(",
                    "<script",
                    "script>",
                    "%3Cscript",
                    "%3cscript",
                    "script%3E",
                    "script%3e",
                    "%3CSCRIPT",
                    "object",
                    "window",
                    ".xml",
                    ".ini",
                    "or ",
                    "and ",
                    "<frame",
                    "frame>",
                    "<FRAME",
                    "%3Cframe",
                    "frame%3E",
                    "frame%3e",
                    "%3CFRAME",
                    "<iframe",
                    "iframe>",
                    "%3Ciframe",
                    "iframe%3E",
                    "iframe%3e",
                    "<IFRAME",
                    "%3CIFRAME",
                    "prompt",
                    "<acx",
                    "%3Cacx",
                    "%3cacx",
                    "acx>",
                    "acx%3E",
                    "acx%3e"
            };

            defaultStr.addAll(Arrays.asList(defstr));
        }
        return defaultStr;
    }
}
