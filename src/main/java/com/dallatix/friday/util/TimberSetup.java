/*
 * Plants a Timber tree that forwards logged throwables to com.d.a.b_2.a with the application
 * context; the tree itself prints no log text.
 */
package com.dallatix.friday.util;

import android.util.Log;

import com.dallatix.friday.FridayApplication;

import timber.log.Timber;

public class TimberSetup {
    public static void initTimber() {
        Timber.plant(new ReportingTree());
    }

    private static class ReportingTree extends Timber.Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // Only calls at warning level or above that carry a throwable are forwarded. Plain
            // messages, and debug or info calls such as Timber.d, are dropped.
            if (priority >= Log.WARN && t != null) {
                com.d.a.b_2.a(FridayApplication.getContext(), t);
            }
        }
    }
}
