/*
 * A callback that receives an event as an integer code and an untyped parameter.
 */
package com.dalnorix.data.acquisition.manager2.listener;

public interface Listener {
    void onEvent(int code, Object param);
}
