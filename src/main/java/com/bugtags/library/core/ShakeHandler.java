package com.bugtags.library.core;

import android.app.Application;
import android.content.Intent;

import com.bugtags.library.BugtagsActivity;

/**
 * What a shake does while the invocation mode is 1: builds a user report and opens the report
 * screen.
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
        collector.createIssueAsync(1, new EventListener() {
            @Override
            public void onEvent(Object src, Object... params) {
                Intent intent = new Intent(application, BugtagsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            }
        });
    }
}
