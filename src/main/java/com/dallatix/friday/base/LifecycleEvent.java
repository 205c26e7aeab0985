/*
 * Carries the activity and the lifecycle state it reached, so a subscriber can check both that the
 * event concerns its own host and which state that host is in.
 */
package com.dallatix.friday.base;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;

/**
 * Posted on the event bus by BaseActivity when it is resumed or paused, so that list rows can
 * start or stop their previews with their host activity.
 */
public class LifecycleEvent {

    public final Activity source;
    public final Lifecycle.State state;

    public LifecycleEvent(Activity source, Lifecycle.State state) {
        this.source = source;
        this.state = state;
    }
}
