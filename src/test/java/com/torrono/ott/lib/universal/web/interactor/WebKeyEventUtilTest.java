/*
 * Checks getJsCodeFromKeyEvent: the centre key maps to an Epg.fireKeyEvent call, back maps to
 * JS_METHOD_BACK, and an unmapped key gives an empty string. With the last argument true, even a
 * mapped key gives an empty string.
 */
package com.torrono.ott.lib.universal.web.interactor;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;

public class WebKeyEventUtilTest {

    @Test
    public void namedKeysUnlessThePageTakesAllKeys() {
        assertEquals("javascript:Epg.fireKeyEvent('KEY_OK')", WebKeyEventUtil.getJsCodeFromKeyEvent(KeyEvent.KEYCODE_DPAD_CENTER, null, false));
        assertEquals(WebKeyEventUtil.JS_METHOD_BACK, WebKeyEventUtil.getJsCodeFromKeyEvent(KeyEvent.KEYCODE_BACK, null, false));
        assertEquals("", WebKeyEventUtil.getJsCodeFromKeyEvent(KeyEvent.KEYCODE_1, null, false));
        assertEquals("", WebKeyEventUtil.getJsCodeFromKeyEvent(KeyEvent.KEYCODE_DPAD_CENTER, null, true));
    }
}
