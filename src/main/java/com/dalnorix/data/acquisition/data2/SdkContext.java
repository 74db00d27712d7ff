/*
 * Answers the context lookups that reports need. Session and content ids come from
 * AcquisitionFacade's page and play managers, and device and app fields come from the IInitData
 * given to setInitData. While a play action is playing, content fields come from the last playing
 * action's play params. Otherwise they come from the current page, and "" is returned when nothing
 * is there. getUserId2 also builds the reported user id and restarts the facade's tasks whenever
 * that id changes between calls.
 */
package com.dalnorix.data.acquisition.data2;

import android.text.TextUtils;

import com.dalnorix.data.acquisition.beanExternal.IInitData;
import com.dalnorix.data.acquisition.beanExternal.type.ClientType;
import com.dalnorix.data.acquisition.facade.AcquisitionFacade;

public class SdkContext {

    private static volatile SdkContext instance;

    /**
     * Holds the id that getUserId2 returned last, so it can detect a change. It stays "" until the
     * first call.
     */
    private String lastUserId = "";
    private String source = "";

    private SdkContext() {
    }

    public static SdkContext getInstance() {
        if (instance == null) {
            synchronized (SdkContext.class) {
                if (instance == null) {
                    instance = new SdkContext();
                }
            }
        }
        return instance;
    }

    public void setSource(String s) {
        this.source = s;
    }

    public String getSource() {
        return source;
    }

    /**
     * Every play-param getter below checks this first. When it is true, they read the last playing
     * action's data directly.
     */
    boolean isPlaying2() {
        return AcquisitionFacade.getInstance().getPlayActionManager().isPlaying();
    }

    /**
     * Prefers the current page's sid. If that is null or empty, it falls back to the last playing
     * action's page sid even when nothing plays now. With no current sid and no last action, the
     * empty or null page value is returned as is.
     */
    public String getPageSid2() {
        String result = AcquisitionFacade.getInstance().getPageManager().getCurrentPageSid();
        if (TextUtils.isEmpty(result) && AcquisitionFacade.getInstance().getPlayActionManager().getLastPlayingAction() != null) {
            result = AcquisitionFacade.getInstance().getPlayActionManager().getLastPlayingAction().getPageSid();
        }
        return result;
    }

    /**
     * Unlike the page sid there is no fallback: a stopped or idle player gives "".
     */
    public String getPlaySid2() {
        if (isPlaying2()) {//正在播放时取播放参数
            return AcquisitionFacade.getInstance().getPlayActionManager().getLastPlayingAction().getPlaySid();
        }
        return "";
    }

    /**
     * Follows the same current-page-then-last-action fallback as getPageSid2.
     */
    public String getPageId2() {
        String result = AcquisitionFacade.getInstance().getPageManager().getCurrentPageId();
        if (TextUtils.isEmpty(result) && AcquisitionFacade.getInstance().getPlayActionManager().getLastPlayingAction() != null) {
            result = AcquisitionFacade.getInstance().getPlayActionManager().getLastPlayingAction().getPageId();
        }
        return result;
    }

    /**
     * Each link from page to page params is null-checked before reading, and "" covers any missing
     * link. The event source itself is returned without a check.
     */
    public String getEventSource2() {
        if (AcquisitionFacade.getInstance().getPageManager().getCurrentPage() != null &&
                AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData() != null &&
                AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams() != null) {
            return AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams().getEventSource();
        }
        return "";
    }

    /**
     * 资产id
     *
     * @return
     */
    public String getAssetId() {
        // While playing, the value comes from the last playing action's play params. Otherwise it
        // comes from the current page's event value, and "" is returned when there is no current
        // page, page data, page params or event value. The id getters below follow the same rule.
        if (isPlaying2()) {//正在播放时取播放参数
            return AcquisitionFacade.getInstance().getPlayActionManager().getLastPlayingAction().getData().getPlayParams().getAsset_id();
        } else {//未播放时取当前页面参数
            if (AcquisitionFacade.getInstance().getPageManager().getCurrentPage() != null &&
                    AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData() != null &&
                    AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams() != null &&
                    AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams().getEventValue() != null) {
                return AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams().getEventValue().getAsset_id();
            }
        }
        return "";
    }

    /**
     * 栏目/分组id
     *
     * @return
     */
    public String getCategoryId() {
        if (isPlaying2()) {//正在播放时取播放参数
            return AcquisitionFacade.getInstance().getPlayActionManager().getLastPlayingAction().getData().getPlayParams().getCategory_id();
        } else {//未播放时取当前页面参数
            if (AcquisitionFacade.getInstance().getPageManager().getCurrentPage() != null &&
                    AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData() != null &&
                    AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams() != null &&
                    AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams().getEventValue() != null) {
                return AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams().getEventValue().getCategory_id();
            }
        }
        return "";
    }

    /**
     * 视频id
     *
     * @return
     */
    public String getVideoId() {
        if (isPlaying2()) {//正在播放时取播放参数
            return AcquisitionFacade.getInstance().getPlayActionManager().getLastPlayingAction().getData().getPlayParams().getVideo_id();
        } else {//未播放时取当前页面参数
            if (AcquisitionFacade.getInstance().getPageManager().getCurrentPage() != null &&
                    AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData() != null &&
                    AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams() != null &&
                    AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams().getEventValue() != null) {
                return AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams().getEventValue().getVideo_id();
            }
        }
        return "";
    }

    /**
     * 视频名称
     *
     * @return
     */
    public String getVideoName() {
        if (isPlaying2()) {//正在播放时取播放参数
            return AcquisitionFacade.getInstance().getPlayActionManager().getLastPlayingAction().getData().getPlayParams().getVideo_name();
        } else {//未播放时取当前页面参数
            if (AcquisitionFacade.getInstance().getPageManager().getCurrentPage() != null &&
                    AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData() != null &&
                    AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams() != null &&
                    AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams().getEventValue() != null) {
                return AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams().getEventValue().getVideo_name();
            }
        }
        return "";
    }

    /**
     * 视频类型
     *
     * @return
     */
    public String getVideoType() {
        // Unlike the id getters there is no page fallback. The enum constant's name is lowercased,
        // so a constant named ABC_DEF is reported as "abc_def", and the result is "" when not
        // playing.
        if (isPlaying2()) {//正在播放时取播放参数
            return AcquisitionFacade.getInstance().getPlayActionManager().getLastPlayingAction().getData().getPlayParams().getVideo_type().name().toLowerCase();
        }
        return "";
    }

    /**
     * 集标识
     *
     * @return
     */
    public String getEpisodeId() {
        if (isPlaying2()) {//正在播放时取播放参数
            return AcquisitionFacade.getInstance().getPlayActionManager().getLastPlayingAction().getData().getPlayParams().getEpisode_id();
        } else {//未播放时取当前页面参数
            if (AcquisitionFacade.getInstance().getPageManager().getCurrentPage() != null &&
                    AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData() != null &&
                    AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams() != null &&
                    AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams().getEventValue() != null) {
                return AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams().getEventValue().getEpisode_id();
            }
        }
        return "";
    }

    /**
     * 片源标识
     *
     * @return
     */
    public String getMediaId() {
        if (isPlaying2()) {//正在播放时取播放参数
            return AcquisitionFacade.getInstance().getPlayActionManager().getLastPlayingAction().getData().getPlayParams().getMedia_id();
        } else {//未播放时取当前页面参数
            if (AcquisitionFacade.getInstance().getPageManager().getCurrentPage() != null &&
                    AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData() != null &&
                    AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams() != null &&
                    AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams().getEventValue() != null) {
                return AcquisitionFacade.getInstance().getPageManager().getCurrentPage().getData().getPageParams().getEventValue().getMedia_id();
            }
        }
        return "";
    }

    /**
     * 回看开始时间
     *
     * @return
     */
    public String getPlaybillStartTime() {
        if (isPlaying2()) {//正在播放时取播放参数
            // The play param is turned into text with String.valueOf. Outside playback the result
            // is "" rather than a zero.
            return String.valueOf(AcquisitionFacade.getInstance().getPlayActionManager().getLastPlayingAction().getData().getPlayParams().getPlaybill_start_time());
        }
        return "";
    }

    /**
     * 回看时长
     *
     * @return
     */
    public String getPlaybillLength() {
        if (isPlaying2()) {//正在播放时取播放参数
            return String.valueOf(AcquisitionFacade.getInstance().getPlayActionManager().getLastPlayingAction().getData().getPlayParams().getPlaybill_length());
        }
        return "";
    }

    /**
     * 回看节目名称
     *
     * @return
     */
    public String getPlaybillName() {
        if (isPlaying2()) {//正在播放时取播放参数
            return AcquisitionFacade.getInstance().getPlayActionManager().getLastPlayingAction().getData().getPlayParams().getPlaybill_name();
        }
        return "";
    }

    /**
     * Same value as getVideoType while playing, but it falls back to "view" instead of "", so
     * callers always get a non-empty type.
     */
    public String getPlayVideoType() {
        if (isPlaying2()) {
            return AcquisitionFacade.getInstance().getPlayActionManager().getLastPlayingAction().getData().getPlayParams().getVideo_type().name().toLowerCase();
        }
        return "view";
    }

    /**
     * Needs setInitData first, because initData is read here without the null fallback the other
     * getters use. An empty user id becomes "gt_" plus the device id. A user id starting with
     * "AND" loses those three characters, and if the remainder equals the device id it also
     * becomes "gt_" plus the device id. For example, with device id "D1", "ANDD1" gives "gt_D1",
     * "ANDX9" gives "X9" and "U7" stays "U7".
     */
    public String getUserId2() {
        String userid;
        if (TextUtils.isEmpty(this.initData.getUserId())) {
            userid = "gt_" + getDeviceId();
        } else {
            userid = getInitData().getUserId();
            if (userid != null && userid.startsWith("AND")) {
                userid = userid.substring(3);
                if (userid.equals(getDeviceId())) {
                    userid = "gt_" + getDeviceId();
                }
            }
        }
        // On the first call the id is only remembered, so the first call never triggers
        // startTasks.
        if (TextUtils.isEmpty(this.lastUserId)) {
            this.lastUserId = userid;
        }
        // The new id is stored before startTasks runs, so repeated calls with the same id restart
        // tasks once.
        if (!this.lastUserId.equals(userid)) {
            this.lastUserId = userid;
            AcquisitionFacade.getInstance().startTasks();
        }
        return userid;
    }

    /**
     * Stays null until setInitData is called. Until then the getters below return "" or
     * ClientType.PHONE.
     */
    private IInitData initData = null;


    public void setInitData(IInitData data) {
        this.initData = data;
    }

    /**
     * Same literal that ErrorCache compares with and writes to the "sdk_version" preference.
     */
    public String getSdkVersion() {
        return "v2.5.2";
    }

    public String getApkVersion() {
        return initData != null ? initData.getApkVersion() : "";
    }

    public String getSpId() {
        return initData != null ? initData.getSpId() : "";
    }

    public String getDeviceId() {
        return initData != null ? initData.getDeviceId() : "";
    }

    public String getMacId() {
        return initData != null ? initData.getMacId() : "";
    }

    public ClientType getClientType() {
        return initData != null ? initData.getClientType() : ClientType.PHONE;
    }

    public String getSystemVersion() {
        return initData != null ? initData.getSystemVersion() : "";
    }

    public String getSystemName() {
        return initData != null ? initData.getSystemName() : "";
    }

    public String getNetWorkType() {
        return initData != null ? initData.getNetWorkType() : "";
    }

    public String getRegionCode() {
        return initData != null ? initData.getRegionCode() : "";
    }

    public String getLatitude() {
        return initData != null ? initData.getLatitude() : "";
    }

    public String getLongitude() {
        return initData != null ? initData.getLongitude() : "";
    }

    public String getPlatformId() {
        return initData != null ? initData.getPlatformId() : "";
    }

    public IInitData getInitData() {
        return initData;
    }


}
