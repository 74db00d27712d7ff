package com.torrono.ott.lib.injection.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that the target's proxy (TargetClass$$Proxy) fills in.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Inject {
    InjectTarget injectTarget();

    InjectType injectType();
}
