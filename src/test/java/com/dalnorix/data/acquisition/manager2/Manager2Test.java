/*
 * Robolectric tests for two singletons. ListenerRegistry is checked for delivering synchronous and
 * queued events to listeners in the order they were added. ActivityLifecycleTracker is checked
 * through its private count and activities fields as an activity is started and destroyed. Work
 * handed to the shared TaskExecutor is awaited with drainExecutor before anything is asserted.
 */
package com.dalnorix.data.acquisition.manager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.dalnorix.data.acquisition.manager2.lifecycle.ActivityLifecycleTracker;
import com.dalnorix.data.acquisition.manager2.listener.Listener;
import com.dalnorix.data.acquisition.manager2.listener.ListenerRegistry;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Manager2Test {

    /**
     * Queues a task that opens a latch and waits up to five seconds for it; if TaskExecutor runs
     * tasks in the order given, everything queued earlier has finished by then. The await result
     * is not checked, so a stuck executor shows up only as a failed assertion.
     */
    private static void drainExecutor() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(latch::countDown);
        latch.await(5, TimeUnit.SECONDS);
    }

    @Test
    public void listenersGetEventsInOrderSyncAndAsync() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        Listener first = (code, param) -> events.add("first " + code + " " + param);
        Listener second = (code, param) -> events.add("second " + code + " " + param);
        ListenerRegistry registry = ListenerRegistry.getInstance();
        registry.addListener(first);
        registry.addListener(second);
        // Drained before dispatching, so any work that adding the listeners put on the executor is
        // done first.
        drainExecutor();
        registry.dispatchEvent(1, "p");
        registry.dispatchEventAsync(2);
        drainExecutor();
        assertEquals(List.of("first 1 p", "second 1 p", "first 2 null", "second 2 null"), List.copyOf(events));
    }

    @Test
    public void trackerCountsStartedActivitiesAndListsLiveOnes() throws Exception {
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
        tracker.register(RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, field(tracker, "count"));
        List<?> activities = (List<?>) field(tracker, "activities");
        // The newest activity is the last entry, held through a WeakReference.
        assertSame(controller.get(), ((java.lang.ref.WeakReference<?>) activities.get(activities.size() - 1)).get());
        controller.pause().stop().destroy();
        assertEquals(0, field(tracker, "count"));
        assertEquals(0, activities.size());
    }

    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
