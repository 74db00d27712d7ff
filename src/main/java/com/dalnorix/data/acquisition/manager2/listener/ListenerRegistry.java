/*
 * Singleton that holds weakly referenced listeners and delivers integer event codes to them.
 * addListener and dispatchEventAsync hand their work to TaskExecutor as AddListenerTask and
 * DispatchTask. dispatchEvent walks the list on the calling thread, calls onEvent in insertion
 * order and drops references whose listener has been collected.
 */
package com.dalnorix.data.acquisition.manager2.listener;

import com.dalnorix.data.acquisition.manager2.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListenerRegistry {

    private static volatile ListenerRegistry instance;
    /**
     * Package-private so that AddListenerTask can append to it directly.
     */
    List<WeakReference<Listener>> listeners = new ArrayList<>();

    private ListenerRegistry() {
    }

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }
        return instance;
    }

    public void dispatchEvent(int code, Object param) {
        WeakReference<Listener> ref;
        // The explicit iterator lets collected entries be removed during the walk through
        // iter.remove.
        Iterator<WeakReference<Listener>> iter = listeners.iterator();
        while (iter.hasNext()) {
            ref = iter.next();
            Listener listener = ref == null ? null : ref.get();
            // 已被回收的监听器从列表中移除
            if (listener == null) {
                iter.remove();
                continue;
            }
            // Runs on the calling thread. An exception from onEvent propagates out, and the
            // remaining listeners are not called.
            listener.onEvent(code, param);
        }
    }

    /**
     * The async path has no parameter, so listeners always receive null here.
     */
    public void dispatchEventAsync(int code) {
        TaskExecutor.getInstance().execute(new DispatchTask(this, code));
    }

    /**
     * The add happens later on the executor, with no duplicate check. Adding the same listener
     * twice gives two entries and two onEvent calls per dispatch.
     */
    public void addListener(Listener listener) {
        TaskExecutor.getInstance().execute(new AddListenerTask(this, listener));
    }
}
