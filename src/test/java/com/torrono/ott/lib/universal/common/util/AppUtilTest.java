/*
 * Checks AppUtil's version name and code from the test manifest, that getUserId returns a
 * non-empty id and the same id on a second call with a different last argument, and
 * DisplayUtil.dimen2px on a 1920x1080 dp screen.
 */
package com.torrono.ott.lib.universal.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    @Test
    @Config(qualifiers = "w1920dp-h1080dp")
    public void versionUserIdAndDesignSizes() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("7.0.0", AppUtil.getApkVersionName(context));
        assertEquals(700, AppUtil.getApkVersionCode(context));
        String userId = AppUtil.getUserId(context, "lt_user_id", null);
        assertFalse(userId.isEmpty());
        assertEquals(userId, AppUtil.getUserId(context, "lt_user_id", "shafa"));
        // Under these qualifiers, 18 becomes 27, a factor of 1.5.
        assertEquals(27, DisplayUtil.dimen2px(context, 18));
    }
}
