package com.torrono.ott.lib.universal.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torrono.ott.lib.universal.common.config.SpUtil;

import java.util.UUID;

public class AppUtil {

    public static String getApkVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getApkVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The user id stored under key; the first call makes it from the device's MAC address, or a
     * random id where there is none, and stores it.
     */
    public static String getUserId(Context context, String key, String channelCode) {
        String userId = (String) SpUtil.get(context, key, key);
        if (TextUtils.isEmpty(userId)) {
            userId = DeviceIdUtil.getMacAddressAsDefaultUserId();
            if (TextUtils.isEmpty(userId)) {
                userId = UUID.randomUUID().toString().replace("-", "");
            }
            SpUtil.put(context, key, userId);
        }
        return userId;
    }
}
