/*
 * Registers one process-wide instance with the Application on init and counts the started
 * activities. Listeners hear only when that count goes from 0 to 1 or from 1 to 0.
 */
package com.bugtags.library.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the app's started activities and tells its listeners when the app comes to the
 * foreground (first one started) or goes to the background (last one stopped).
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until init. init only registers the first time, so repeated calls do not count
     * activities twice.
     */
    private static AppStateMonitor instance;
    /**
     * Copy-on-write, so a listener added while the others are being told does not break the loop.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private int started;

    public static synchronized void init(Application application) {
        if (instance == null) {
            instance = new AppStateMonitor();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static AppStateMonitor getInstance() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment: the check sees the old count, so only the start that takes it from 0 to
        // 1 fires.
        if (started++ == 0) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when a stop arrives for an activity
        // started before init.
        if (started > 0 && --started == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }
}
