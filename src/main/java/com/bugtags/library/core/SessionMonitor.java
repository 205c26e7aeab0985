/*
 * Reports whether the app is active, treating a missing AppStateMonitor instance as not active.
 */
package com.bugtags.library.core;

/**
 * A session is active while the app is in the foreground.
 */
public class SessionMonitor {
    public boolean isActive() {
        AppStateMonitor monitor = AppStateMonitor.getInstance();
        return monitor != null && monitor.isForeground();
    }
}
