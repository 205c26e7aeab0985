/*
 * Holds one static folder path, null until the package-private setDir runs.
 */
package com.bugtags.library.core;

/**
 * The screenshot folder, set by LocalStore.init.
 */
public class StoragePaths {
    private static String dir;

    static void setDir(String path) {
        dir = path;
    }

    public static String getDir() {
        return dir;
    }
}
