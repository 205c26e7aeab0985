package com.bugtags.library;

import android.app.Activity;

import com.bugtags.library.core.UiTracker;

/**
 * The SDK's report screen; its content comes with the SDK's screens.
 */
public class BugtagsActivity extends Activity implements UiTracker.TrackedActivity {
}
