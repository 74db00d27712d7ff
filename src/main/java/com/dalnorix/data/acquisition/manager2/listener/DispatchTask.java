package com.dalnorix.data.acquisition.manager2.listener;

/**
 * Task behind dispatchEventAsync. It always dispatches with a null param.
 */
class DispatchTask implements Runnable {

    final ListenerRegistry manager;
    final int code;

    DispatchTask(ListenerRegistry manager, int code) {
        this.manager = manager;
        this.code = code;
    }

    @Override
    public void run() {
        manager.dispatchEvent(code, null);
    }
}
