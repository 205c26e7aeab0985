/*
 * Reads a code from the clipboard's first item. When the code has the expected form, the clipboard
 * is cleared and the code is returned; otherwise the method returns null.
 */
package com.dallatix.friday.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {
    /**
     * The manager is fetched again on every call, so this static field only keeps the last one.
     */
    private static ClipboardManager clipboardManager;

    public static String readClipboardCode(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager.hasPrimaryClip() &&
                (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ||
                        clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
            String code = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString().trim();
            // The whole trimmed text must be an underscore, eight uppercase letters or digits, and
            // another underscore. For example "_AB12CD34_" matches, while "_ab12cd34_" or
            // "x_AB12CD34_" do not.
            if (code.matches("_[0-9A-Z]{8}_")) {
                // Replacing the clip with empty text means a matching code is returned only once.
                ClipData clipData = ClipData.newPlainText("", "");
                clipboardManager.setPrimaryClip(clipData);
                return code;
            }
        }
        return null;
    }
}
