/*
 * Builds both storage paths under the app's private files folder when init runs, and hands the
 * screenshot path to StoragePaths.
 */
package com.bugtags.library.core;

import android.app.Application;

import java.io.File;

/**
 * Where the SDK keeps its files: saved issues under files/bugtags/issues, screenshots under
 * files/bugtags/screenshots.
 */
public class LocalStore {
    private static String issueDir;

    public static void init(Application application) {
        File root = new File(application.getFilesDir(), "bugtags");
        issueDir = new File(root, "issues").getAbsolutePath();
        StoragePaths.setDir(new File(root, "screenshots").getAbsolutePath());
    }

    /**
     * The folder of the saved issues.
     */
    public static String getInstance() {
        // Null until init has been called.
        return issueDir;
    }
}
