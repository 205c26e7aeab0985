/*
 * Opens one private SharedPreferences file by a fixed name; getPrefs and getEditor are aliases of
 * getPreferences and edit.
 */
package com.bugtags.library.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file.
 */
public class PreferencesHelper {
    private static final String NAME = "x-io.bugtags.library";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor edit(Context context) {
        // Each call gives a new editor, and its changes stay unsaved until the caller applies or
        // commits them.
        return getPreferences(context).edit();
    }

    public static SharedPreferences getPrefs(Context context) {
        return getPreferences(context);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return edit(context);
    }
}
