/*
 * Holds static screenshot state that is shared by every caller. takeScreenshot keeps one pending
 * callback and builds a time-named jpeg path in the StoragePaths directory. It then captures the
 * activity into that file and answers the callback once, with the path or with null on failure.
 * When storageAvailable is true, no capture happens: the call only sets captured and leaves the
 * callback pending. createScreenshotFile makes an empty file with the same naming scheme.
 */
package com.bugtags.library.core;

import android.app.Activity;

import java.io.File;
import java.io.IOException;

public class ScreenshotFile {

    private static PathCallback pendingCallback;
    private static String currentPath;
    private static boolean storageAvailable;
    private static boolean captured;

    public static void takeScreenshot(Activity activity, PathCallback callback) {
        // A new call replaces any callback still pending from an earlier one.
        pendingCallback = callback;

        currentPath = buildFileName(StoragePaths.getDir());
        ensureParentDir(currentPath);
        if (storageAvailable) {
            markCaptured();
        } else {
            try {
                ScreenCapture.capture(activity, new File(currentPath));
                if (pendingCallback != null) {
                    pendingCallback.onSaved(currentPath);
                    // Clearing the callback makes sure it fires at most once per capture.
                    pendingCallback = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed capture still answers, with no path.
                if (pendingCallback != null) {
                    pendingCallback.onSaved(null);
                    pendingCallback = null;
                }
            }
        }
    }

    public static String createScreenshotFile() throws IOException {
        String filePath = buildFileName(StoragePaths.getDir());
        ensureParentDir(filePath);
        // createNewFile returns false if the file already exists. That result is ignored, and the
        // path is returned either way.
        new File(filePath).createNewFile();
        return filePath;
    }

    private static String buildFileName(String dir) {
        File logDir = new File(dir);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }

        // Directory "/d" at time 1234 gives "/d/1234.jpeg". Two calls in the same millisecond
        // produce the same name.
        return String.format("%s/%s.jpeg", dir, System.currentTimeMillis());
    }

    private static void ensureParentDir(String path) {
        File parentFile = new File(path).getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
    }

    private static void markCaptured() {
        captured = true;
    }

    public interface PathCallback {

        void onSaved(String path);
    }
}
