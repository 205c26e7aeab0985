/*
 * Adds up the byte lengths of all files under the app's internal cache directory and its external
 * cache directories, walking subdirectories recursively, and returns the sum.
 */
package com.dallatix.friday.service.services.session.cleanup;

import android.os.Build;

import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask;

import java.io.File;

public class CacheSizeTask extends CallbackTask<Long> {
    public CacheSizeTask(ExecutorManager host, TaskCallback<Long> callback) {
        super(host, false, callback);
    }

    /**
     * Accumulates across addFileSizes calls and is not reset in doWork, so a second run of the
     * same object adds to the first total.
     */
    private long totalSize = 0;

    @Override
    protected void doWork() throws Exception {
        addFileSizes(FridayService.getApplication().getCacheDir().listFiles());
        // From API 19 every external cache directory is counted; entries of that array can be null
        // when storage is unavailable, hence the check.
        if (Build.VERSION.SDK_INT >= 19) {
            for (File dir : FridayService.getApplication().getExternalCacheDirs()) {
                if (dir != null)
                    addFileSizes(dir.listFiles());
            }
        } else {
            File dir = FridayService.getApplication().getExternalCacheDir();
            if (dir != null) {
                addFileSizes(dir.listFiles());
            }
        }

        onResult(totalSize);
    }

    private void addFileSizes(File[] files) {
        for (File file : files) {
            // Directories add nothing themselves; only the lengths of the files inside them count.
            if (file.isDirectory()) {
                addFileSizes(file.listFiles());
            } else {
                totalSize += file.length();
            }
        }
    }
}
