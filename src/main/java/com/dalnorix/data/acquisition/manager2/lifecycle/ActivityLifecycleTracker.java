/*
 * Attaches one shared ActivityLifecycleCallbacks object, built around this tracker, to the
 * Application reached from any Context passed to register, and detaches it in unregister. An
 * Activity passed to register is also remembered through a weak reference in activities.
 * Registering always unregisters first, so repeated register calls leave the callbacks attached
 * once.
 */
package com.dalnorix.data.acquisition.manager2.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityLifecycleTracker extends AbsLifecycle {

    private static volatile ActivityLifecycleTracker instance;

    /**
     * A single instance is kept so that unregister removes the very object that register added.
     */
    private Application.ActivityLifecycleCallbacks callbacks = new LifecycleCallbacks(this);

    /**
     * Weak references keep this list from holding finished activities in memory. Entries are only
     * ever added, and only from register.
     */
    ArrayList<WeakReference<Activity>> activities = new ArrayList<>();
    int count = 0;

    private ActivityLifecycleTracker() {
    }

    public static ActivityLifecycleTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleTracker.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleTracker();
                }
            }
        }
        return instance;
    }

    @Override
    public void register(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Application) {
            registerCallbacks((Application) context);
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activities.add(new WeakReference<>(activity));
            // The cast requires getApplicationContext to return an Application.
            registerCallbacks((Application) context.getApplicationContext());
        } else {
            registerCallbacks((Application) context.getApplicationContext());
        }
    }

    @Override
    public void unregister(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Application) {
            unregisterCallbacks((Application) context);
        } else if (context instanceof Activity) {
            unregisterCallbacks((Application) context.getApplicationContext());
        } else {
            unregisterCallbacks((Application) context.getApplicationContext());
        }
    }

    // 先注销再注册，避免重复注册回调
    private void registerCallbacks(Application application) {
        application.unregisterActivityLifecycleCallbacks(callbacks);
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    private void unregisterCallbacks(Application application) {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
