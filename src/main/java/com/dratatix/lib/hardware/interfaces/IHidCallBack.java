package com.dratatix.lib.hardware.interfaces;

/**
 * Carries what a hardware module reports, as JSON, back to the app.
 */
public interface IHidCallBack {
    void hidCallBack(String jsonCallBack);
}
