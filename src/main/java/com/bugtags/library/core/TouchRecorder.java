/*
 * Records taps: recordTouch looks only at finger-up events, searches the activity's view tree for
 * the deepest visible clickable view whose on-screen bounds hold the touch point, and passes it to
 * the action tracker.
 */
package com.bugtags.library.core;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Turns a finished touch into a tap on the innermost clickable view under it.
 */
public class TouchRecorder {
    private ActionTracker actionTracker;

    public void setActionTracker(ActionTracker actionTracker) {
        this.actionTracker = actionTracker;
    }

    public void recordTouch(Activity activity, MotionEvent event) {
        if (actionTracker == null || activity == null || event.getActionMasked() != MotionEvent.ACTION_UP) {
            return;
        }
        View target = findClickable(activity.getWindow().getDecorView(), (int) event.getRawX(), (int) event.getRawY());
        if (target != null) {
            actionTracker.recordTap(target);
        }
    }

    private static View findClickable(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        Rect bounds = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is shown; the raw touch
        // point is then tested against that rectangle.
        if (!view.getGlobalVisibleRect(bounds) || !bounds.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried last to first because later children draw on top, so the topmost
            // match wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findClickable(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // A non-clickable view passes null up, letting its parent offer itself, so a clickable
        // parent catches taps on its non-clickable children.
        return view.isClickable() ? view : null;
    }
}
