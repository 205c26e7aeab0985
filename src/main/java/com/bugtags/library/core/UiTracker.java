/*
 * A container for nested interfaces only, with no fields or methods.
 */
package com.bugtags.library.core;

import android.view.View;

/**
 * Types for tracking the user interface: who records taps, and which activities are the SDK's own.
 */
public class UiTracker {
    public interface TapListener {
        /**
         * Called with the view a tap was attributed to.
         */
        void recordTap(View view);
    }

    /**
     * Marks the SDK's own activities, whose steps are not logged as the app's.
     */
    public interface TrackedActivity {
    }
}
