/*
 * Checks that Injection.findProxy finds an object's proxy by class name (the target's name plus
 * "$$Proxy") and returns null for an object with no such class.
 */
package com.torrono.ott.lib.injection.api;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrono.lib.app.health.HealthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InjectionTest {

    @Test
    public void proxyIsFoundByTheTargetsClassName() {
        // get() without setup is enough, since only the activity's class matters.
        HealthActivity activity = Robolectric.buildActivity(HealthActivity.class).get();
        assertTrue(Injection.findProxy(activity).getClass().getName().equals(HealthActivity.class.getName() + "$$Proxy"));
        assertNull(Injection.findProxy(new Object()));
    }
}
