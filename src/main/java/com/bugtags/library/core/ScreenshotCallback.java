/*
 * Hook that IssueCollector.onCrash calls to get a screenshot, which is answered through the
 * PathCallback with a file path or null.
 */
package com.bugtags.library.core;

public interface ScreenshotCallback {
    void onFileReady(ScreenshotFile.PathCallback callback);
}
