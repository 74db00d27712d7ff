package com.torrono.ott.lib.injection.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Fills a target's Inject fields with the modules of this build. Each target class T has its own
 * proxy, named T$$Proxy, beside it.
 */
public interface IInjectionProxy<T> {
    void injectVoice(T target, Context context, Object callback);

    void injectIM(T target, Context context, Object callback);

    void injectWebView(T target, Context context);

    void injectWebViewClient(T target);

    void injectPay(T target, Context context, String epgUrl, String appName, Object callback);

    void injectKaraoke(T target);

    void injectMedia(T target, Context context, String channelCode, FrameLayout flMain, View pbWaiting, Object callback);

    void injectAdvertisement(T target);

    void injectHardware(T target, Context context, Object callback);

    void injectHardwareFitness(T targetHardwareFitness, Context context, Object callbackHardwareFitness);

    void injectHardwareFitness(T targetHardwareFitness, Context context, Object callbackHardwareFitness, String storebaseurl, String fileDownloadUrl);
}
