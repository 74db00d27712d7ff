/*
 * Implements the IInjectionProxy contract for HealthActivity with an empty body in every method,
 * so none of the voice, IM, WebView, pay, karaoke, media, advertisement, hardware or fitness hooks
 * reads its arguments or changes the target when it is called through this class.
 */
package com.torrono.lib.app.health;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.torrono.ott.lib.injection.api.IInjectionProxy;

public class HealthActivity$$Proxy implements IInjectionProxy<HealthActivity> {

    @Override
    public void injectVoice(HealthActivity target, Context context, Object callback) {

    }

    @Override
    public void injectIM(HealthActivity target, Context context, Object callback) {

    }

    @Override
    public void injectWebView(HealthActivity target, Context context) {

    }

    @Override
    public void injectWebViewClient(HealthActivity target) {

    }

    @Override
    public void injectPay(HealthActivity target, Context context, String epgUrl, String appName, Object callback) {

    }

    @Override
    public void injectKaraoke(HealthActivity target) {

    }

    @Override
    public void injectMedia(HealthActivity target, Context context, String channelCode, FrameLayout flMain, View pbWaiting, Object callback) {

    }

    @Override
    public void injectAdvertisement(HealthActivity target) {

    }

    @Override
    public void injectHardware(HealthActivity target, Context context, Object callback) {

    }

    /**
     * The two injectHardwareFitness overloads differ only in the extra store base URL and file
     * download URL strings, and both ignore all of their arguments.
     */
    @Override
    public void injectHardwareFitness(HealthActivity targetHardwareFitness, Context context, Object callbackHardwareFitness) {

    }

    @Override
    public void injectHardwareFitness(HealthActivity targetHardwareFitness, Context context, Object callbackHardwareFitness, String storebaseurl, String fileDownloadUrl) {

    }
}
