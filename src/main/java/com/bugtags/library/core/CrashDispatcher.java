/*
 * Installs a single process-wide uncaught-exception handler that fans each crash out to registered
 * CrashListeners, then passes the crash on to whatever handler was installed before it. Listeners
 * are held as WeakHashMap keys, so a listener that nothing else references drops out without being
 * unregistered. After the crash is handed on, a main-thread crash kills the process if the
 * previous handler is not the platform's own.
 */
package com.bugtags.library.core;

import android.os.Looper;

import java.util.WeakHashMap;

public class CrashDispatcher implements Thread.UncaughtExceptionHandler {

    private WeakHashMap<CrashListener, Boolean> listeners = new WeakHashMap<CrashListener, Boolean>();
    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashDispatcher(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    public static void register(CrashListener listener) {
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        CrashDispatcher dispatcher;
        // Registering again reuses the installed dispatcher, so the chain never wraps itself.
        // Registering the same listener twice only overwrites its map entry.
        if (currentHandler instanceof CrashDispatcher) {
            dispatcher = (CrashDispatcher) currentHandler;
        } else {
            dispatcher = new CrashDispatcher(currentHandler);
            Thread.setDefaultUncaughtExceptionHandler(dispatcher);
        }

        dispatcher.listeners.put(listener, true);
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        for (CrashListener listener : listeners.keySet()) {
            listener.onCrash(t, e);
        }

        // With no previous handler, the dispatcher prints the thread name and stack trace to
        // stderr itself.
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        } else {
            System.err.printf("Exception in thread \"%s\" \n", t.getName());
            e.printStackTrace(System.err);
        }

        // A non-system previous handler may not end the process; kill it on a main thread crash
        if (previousHandler != null &&
                !previousHandler.getClass().getName().equals("com.android.internal.os.RuntimeInit$UncaughtHandler")) {
            // The main thread id is read from the main Looper, or 0 if there is none. Crashes on
            // other threads leave the process alive once the previous handler returns.
            long mainLoopTid = Looper.getMainLooper() != null ? Looper.getMainLooper().getThread().getId() : 0;
            if (t.getId() == mainLoopTid) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        }
    }
}
