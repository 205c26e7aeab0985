/*
 * Shows short toasts, each from a string resource, for two fixed errors: a deleted shot and a
 * refused delete.
 */
package com.dallatix.friday.util;

import android.content.Context;
import android.widget.Toast;

import com.dallatix.friday.R;

public class ErrorToasts {
    public static void showShotDeleted(Context context) {
        Toast.makeText(context, R.string.error_toast_shot_deleted, Toast.LENGTH_SHORT).show();
    }

    public static void showDeleteDenied(Context context) {
        Toast.makeText(context, R.string.error_toast_delete_denied, Toast.LENGTH_SHORT).show();
    }
}
