/*
 * Holds the two whitelist lists as a Gson mapping. The JSON keys match the field names exactly,
 * including the capital W of `WhiteDomainName`. Keys missing from the JSON leave the empty lists
 * set by the field initializers.
 */
package com.torrono.ott.lib.universal.web.whitelist;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存到文件的配置实体定义
 */

public class WhiteEnt {
    private List<String> WhiteDomainName = new ArrayList<>();
    private List<String> whiteStr = new ArrayList<>();

    public List<String> getWhiteDomainName() {
        return WhiteDomainName;
    }

    /**
     * Stores the given list itself without copying it, so `getWhite` serializes the filter's live
     * lists.
     */
    public void setWhiteDomainName(List<String> whiteDomainName) {
        WhiteDomainName = whiteDomainName;
    }

    public List<String> getWhiteStr() {
        return whiteStr;
    }

    public void setWhiteStr(List<String> whiteStr) {
        this.whiteStr = whiteStr;
    }

    @Override
    public String toString() {
        return "WhiteEnt [WhiteDomainName=" + WhiteDomainName + ", whiteStr="
                + whiteStr + "]";
    }
}
