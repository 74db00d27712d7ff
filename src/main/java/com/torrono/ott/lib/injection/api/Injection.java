package com.torrono.ott.lib.injection.api;

import android.content.Context;

import com.torrono.ott.lib.log.LTLog;

/**
 * Finds the proxy of a target by name (target class name + "$$Proxy") and lets it inject.
 */
public class Injection {

    private static final String PROXY_SUFFIX = "$$Proxy";

    public static void injectHardware(Object target, Context context, Object callback) {
        IInjectionProxy<Object> proxy = findProxy(target);
        if (proxy != null) {
            proxy.injectHardware(target, context, callback);
        }
    }

    /**
     * Null when the target's class has no proxy, i.e. nothing to inject.
     */
    @SuppressWarnings("unchecked")
    static IInjectionProxy<Object> findProxy(Object target) {
        if (target == null) {
            return null;
        }
        String proxyName = target.getClass().getName() + PROXY_SUFFIX;
        try {
            return (IInjectionProxy<Object>) Class.forName(proxyName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            LTLog.w(LTLog.TAG_COMMON, "no injection proxy " + proxyName);
            return null;
        }
    }
}
