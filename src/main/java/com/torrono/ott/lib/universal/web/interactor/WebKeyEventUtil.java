package com.torrono.ott.lib.universal.web.interactor;

import android.view.KeyEvent;

/**
 * Remote-control keys as calls to the page: the keys the page knows by name go to
 * Epg.fireKeyEvent, any other key (and every key when the page handles all keys itself) goes by
 * its code to Epg.fireVirtualKeyEvent.
 */
public class WebKeyEventUtil {

    public static final String JS_METHOD_BACK = "javascript:Epg.fireKeyEvent('KEY_BACK')";

    /**
     * The call for a key the page knows by name; empty for any other key, and for every key when
     * handleAllKeyByEpg is on.
     */
    public static String getJsCodeFromKeyEvent(int keyCode, KeyEvent event, boolean handleAllKeyByEpg) {
        if (handleAllKeyByEpg) {
            return "";
        }
        String name;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                name = "KEY_UP";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                name = "KEY_DOWN";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                name = "KEY_LEFT";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                name = "KEY_RIGHT";
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                name = "KEY_OK";
                break;
            case KeyEvent.KEYCODE_BACK:
                return JS_METHOD_BACK;
            case KeyEvent.KEYCODE_MENU:
                name = "KEY_MENU";
                break;
            default:
                return "";
        }
        return "javascript:Epg.fireKeyEvent('" + name + "')";
    }

    public static String getFireVirtualKeyEventJs(int keyCode) {
        return "javascript:Epg.fireVirtualKeyEvent(" + keyCode + ")";
    }
}
