package com.dalnorix.data.acquisition.manager2.listener;

import java.lang.ref.WeakReference;

/**
 * When run, wraps the listener in a WeakReference and appends it, even if the same listener is
 * already there.
 */
class AddListenerTask implements Runnable {

    final ListenerRegistry manager;
    final Listener listener;

    AddListenerTask(ListenerRegistry manager, Listener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        manager.listeners.add(new WeakReference<>(listener));
    }
}
