/*
 * Feeds an ActivityLifecycleTracker from the application's activity callbacks. Starting an
 * activity raises the tracker's count and stopping one lowers it. Creating an activity adds it to
 * the tracker's list as a weak reference, and destroying one removes it along with any entries
 * whose activity is already gone.
 */
package com.dalnorix.data.acquisition.manager2.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Keeps the tracker's count of started activities and its list of created ones.
 */
class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final ActivityLifecycleTracker tracker;

    LifecycleCallbacks(ActivityLifecycleTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A weak reference does not stop a finished activity from being garbage-collected.
        tracker.activities.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Started minus stopped: two starts and one stop leave the count at 1.
        tracker.count++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        tracker.count--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing through the iterator lets entries be dropped while the list is being walked.
        Iterator<WeakReference<Activity>> iter = tracker.activities.iterator();
        while (iter.hasNext()) {
            Activity tracked = iter.next().get();
            // Cleared references are purged here as well, so dead entries do not pile up.
            if (tracked == null || tracked == activity) {
                iter.remove();
            }
        }
    }
}
