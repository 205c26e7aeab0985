/*
 * Keeps a log of user actions (taps, activity pauses and resumes) for later dumping, and streams
 * each one to a listener as it happens. recordResume stores a weak reference to the resumed
 * activity, and recordTap uses it to name the screen a tap belongs to. Every event passes through
 * addEvent. addEvent stamps the time, appends the event to the shared buffer under the buffer's
 * own lock, and then sends the event's text to the listener. Activities implementing
 * UiTracker.TrackedActivity are left out of tap and pause records, and their resumes are logged as
 * "bugtags".
 */
package com.bugtags.library.core;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

public class ActionTracker implements PluginEvent, UiTracker.TapListener {

    /**
     * The buffer is sized by the constructor's bufferCount. Every read or write of it synchronizes
     * on the buffer itself, so dump never iterates while an add or clear runs.
     */
    private final EventBuffer<ActionEvent> buffer;
    private PluginListener listener;

    private WeakReference<Activity> activityRef;

    public ActionTracker(int bufferCount) {
        buffer = new EventBuffer<ActionEvent>(bufferCount);
    }

    public void setListener(PluginListener listener) {
        this.listener = listener;
    }

    @Override
    public int getKind() {
        return 1;
    }

    public void reset() {
        clearBuffer();
    }

    public String dump() {
        return buildDump();
    }

    @Override
    public void recordTap(View view) {
        // A tap is dropped in four cases: no activity has resumed yet, the activity has been
        // garbage collected, the activity on top is a tracked one, or the view carries the
        // floating-button marker tag.
        if (activityRef == null || activityRef.get() == null || isBugtagsActivity(activityRef.get()) || isFabView(view)) {
            return;
        }
        Activity activity = activityRef.get();
        ActionEvent event = new ActionEvent();
        event.setType("tap");
        event.setSubType("click");
        event.setTarget(activity.getClass().getName());
        // With a null view, the event keeps only its type, subtype and activity target.
        if (view != null) {
            String viewTag = "@null";
            try {
                // Positive ids are resolved to their resource entry name. An id of 0 or below,
                // such as -1 for a view without an id, becomes "resource ID=-1".
                if (view.getId() > 0) {
                    viewTag = activity.getResources().getResourceEntryName(view.getId());
                } else {
                    viewTag = String.format("resource ID=%d", view.getId());
                }
            } catch (Exception e) {
                // getResourceEntryName throws for ids that are not in the app's resources, so the
                // numeric form is used instead.
                try {
                    viewTag = String.format("resource ID=%d", view.getId());
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
            event.setViewId(viewTag);
            event.setViewClass(view.getClass().getName());
        }
        addEvent(event);
    }

    public void recordPause(Activity activity) {
        String activityName = activity.getClass().getName();
        if (isBugtagsActivity(activity)) {
            return;
        }
        String type = "pause";
        ActionEvent event = new ActionEvent();
        event.setType(type).setTarget(activityName);
        addEvent(event);
    }

    public void recordResume(Activity activity) {
        // The reference is stored before the tracked-activity check. After a tracked activity
        // resumes, taps are therefore ignored until a normal activity resumes again.
        activityRef = new WeakReference<Activity>(activity);
        String type = "resume";
        String activityName = activity.getClass().getName();
        if (isBugtagsActivity(activity)) {
            type = "bugtags";
            activityName = "@bugtags";
        }
        ActionEvent event = new ActionEvent();
        event.setType(type).setTarget(activityName);
        addEvent(event);
    }

    private boolean isBugtagsActivity(Object object) {
        return object instanceof UiTracker.TrackedActivity;
    }

    private boolean isFabView(View view) {
        return view != null && "X-COM-BUGTAGS-FAB-VIEW-TAG".equals(view.getTag());
    }

    private void clearBuffer() {
        synchronized (buffer) {
            buffer.clear();
        }
    }

    public void addEvent(ActionEvent actionEvent) {
        actionEvent.setTimestamp(System.currentTimeMillis());

        synchronized (buffer) {
            buffer.add(actionEvent);
        }
        // The listener runs outside the buffer lock, on the thread that recorded the event, and
        // receives only this event's text.
        notifyEvent(actionEvent);
    }

    private void notifyEvent(ActionEvent actionEvent) {
        if (listener != null) {
            StringBuilder builder = new StringBuilder();
            actionEvent.appendTo(builder);
            listener.dispatchEvent(this, builder.toString());
        }
    }

    private String buildDump() {
        synchronized (buffer) {
            StringBuilder builder = new StringBuilder();
            // Events are written in buffer order, one per line, each followed by a newline.
            for (ActionEvent event : buffer) {
                event.appendTo(builder);
                builder.append("\n");
            }
            return builder.toString();
        }
    }
}
