package com.bugtags.library.core;

import android.app.Application;
import android.content.Intent;

/**
 * What a shake does while the invocation mode is 1: asks for a report, like the floating button's
 * report item; ActivityTracker then captures the resumed activity and opens the report screen with
 * that screenshot.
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
        if (AgentRegistry.getAgent().getMode() != 1) {
            return;
        }
        Intent intent = new Intent(SessionInfo.getReportAction());
        intent.setPackage(application.getPackageName());
        application.sendBroadcast(intent);
    }
}
