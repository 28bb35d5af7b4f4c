/*
 * setActivity stores one Activity in static state and registers lifecycle callbacks on its
 * Application, and those callbacks walk s_listeners on each pause or resume of that activity.
 * getActivity returns null until setActivity has run. queueEvent does not depend on the activity
 * at all.
 */
package com.velsavio.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the app's Activity for the ad wrappers, runs their work on the Android UI thread and lets
 * listeners follow the activity's pause and resume.
 */
public class Velsavio {

    private static Activity s_activity;
    /**
     * Copy-on-write, so each dispatch walks a snapshot, and a listener added during delivery
     * misses only the event already in progress.
     */
    private static final CopyOnWriteArrayList<AbstractActivityListener> s_listeners = new CopyOnWriteArrayList<AbstractActivityListener>();

    /**
     * Called once by the app with its Activity, whose pause and resume then reach every listener.
     */
    public static void setActivity(final Activity activity) {
        s_activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                // Compares identity with the current s_activity, so other activities of the same
                // application never reach the listeners.
                if (resumed == s_activity) {
                    for (AbstractActivityListener listener : s_listeners) {
                        listener.onResume();
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity paused) {
                if (paused == s_activity) {
                    for (AbstractActivityListener listener : s_listeners) {
                        listener.onPause();
                    }
                }
            }

            @Override public void onActivityCreated(Activity a, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity a) {}
        });
    }

    public static Activity getActivity() {
        return s_activity;
    }

    /**
     * Posts the runnable to the UI thread, so it runs after this call returns, in the order queued.
     */
    public static void queueEvent(ThreadingContext context, Runnable runnable) {
        // The context is not read: every call goes to the main looper's single queue, which keeps
        // the posting order even though each call makes its own Handler.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * A listener added again stays registered once.
     */
    public static void addListener(AbstractActivityListener listener) {
        // Duplicates are judged by equals, so with the default identity equality only the very
        // same object is dropped.
        s_listeners.addIfAbsent(listener);
    }
}
