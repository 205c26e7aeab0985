package com.bugtags.library.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * The agent's link to the screen: it knows the resumed activity (for crash screenshots and
 * messages), runs the floating button's service while the mode is 2, and hears how issue uploads
 * go.
 */
public class DialogHelper implements ScreenshotCallback, Job.JobCallback, Job.AssignListener {
    private final SessionMonitor sessionMonitor;
    private BugtagsConfig config;
    private WeakReference<Activity> resumed;
    private Dialog dialog;
    private int mode = -1;

    public DialogHelper(SessionMonitor sessionMonitor) {
        this.sessionMonitor = sessionMonitor;
    }

    public void setConfig(BugtagsConfig config) {
        this.config = config;
    }

    /**
     * Starts the service for mode 2 and stops it for the other modes; without force nothing happens
     * when the mode is unchanged.
     */
    public void setMode(int mode, boolean force) {
        if (!force && mode == this.mode) {
            return;
        }
        this.mode = mode;
        if (config == null || config.getServiceClass() == null) {
            return;
        }
        Intent intent = new Intent(config.getApplication(), config.getServiceClass());
        if (mode == 2) {
            config.getApplication().startService(intent);
        } else {
            config.getApplication().stopService(intent);
        }
    }

    public void onResume(Activity activity) {
        resumed = new WeakReference<Activity>(activity);
    }

    public void onPause(Activity activity) {
        if (resumed != null && resumed.get() == activity) {
            resumed = null;
        }
    }

    private Activity current() {
        return resumed == null ? null : resumed.get();
    }

    public void showMessage(String message) {
        if (config != null) {
            Toast.makeText(config.getApplication(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Saves a screenshot of the resumed activity; with no activity on screen the path is null.
     */
    @Override
    public void onFileReady(ScreenshotFile.PathCallback callback) {
        Activity activity = current();
        if (activity == null) {
            callback.onSaved(null);
        } else {
            ScreenshotFile.takeScreenshot(activity, callback);
        }
    }

    @Override
    public void onAssign(Job job) {
        Logger.debug("job assigned: ", job, " session active: ", sessionMonitor != null && sessionMonitor.isActive());
    }

    @Override
    public void onDone(Job job) {
        Logger.debug("job done: ", job);
    }

    @Override
    public void onError(Job job) {
        Logger.warn("job failed: ", job);
    }
}
