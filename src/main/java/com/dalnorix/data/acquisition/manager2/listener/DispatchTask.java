/*
 * Runnable that, when the executor runs it, dispatches its code to the registry's listeners with a
 * null parameter.
 */
package com.dalnorix.data.acquisition.manager2.listener;

class DispatchTask implements Runnable {

    final ListenerRegistry registry;
    final int code;

    DispatchTask(ListenerRegistry registry, int code) {
        this.registry = registry;
        this.code = code;
    }

    @Override
    public void run() {
        registry.dispatchEvent(code, null);
    }
}
