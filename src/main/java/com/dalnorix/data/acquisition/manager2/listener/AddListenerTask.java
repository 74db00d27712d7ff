/*
 * Runnable that, when the executor runs it, appends a weak reference to one listener to the
 * registry's list. The registry therefore does not keep listeners alive.
 */
package com.dalnorix.data.acquisition.manager2.listener;

import java.lang.ref.WeakReference;

class AddListenerTask implements Runnable {

    final ListenerRegistry registry;
    final Listener listener;

    AddListenerTask(ListenerRegistry registry, Listener listener) {
        this.registry = registry;
        this.listener = listener;
    }

    @Override
    public void run() {
        registry.listeners.add(new WeakReference<>(listener));
    }
}
