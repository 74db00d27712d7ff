package com.torrono.ott.lib.injection.annotation;

/**
 * The module that a field marked with Inject receives.
 */
public enum InjectTarget {
    HARDWARE
}
