package com.torrono.ott.lib.injection.annotation;

/**
 * Who talks to the injected module: EPG, the page.
 */
public enum InjectType {
    EPG
}
