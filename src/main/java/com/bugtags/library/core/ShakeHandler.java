/*
 * Connects ShakeDetector to the report flow: it gives the application as context for the sensor
 * service and, on a shake, sets DialogHelper's state to 8 only when the agent's mode is 1.
 */
package com.bugtags.library.core;

import android.app.Application;

/**
 * What a shake does while the invocation mode is 1: starts the floating button's service, which
 * asks for a report as its report item does and shows its confirm menu to send it; ActivityTracker
 * then captures the resumed activity and opens the report screen with that screenshot.
 */
public class ShakeHandler {
    private final Application application;
    private final IssueCollector collector;

    public ShakeHandler(Application application, IssueCollector collector) {
        this.application = application;
        this.collector = collector;
    }

    Application getContext() {
        return application;
    }

    void onShake() {
        // In any other mode a shake does nothing.
        if (AgentRegistry.getAgent().getMode() != 1) {
            return;
        }
        DialogHelper.setState(application, 8);
    }
}
