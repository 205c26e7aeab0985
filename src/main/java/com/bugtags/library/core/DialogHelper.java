/*
 * Once setConfig has run, the static methods work through the instance it registered. setState and
 * getServiceClass talk to the floating button's service, while getAccountKey and getPreferences
 * read the config. The instance side tracks the resumed activity for screenshots, switches the
 * service with setMode and logs job progress.
 */
package com.bugtags.library.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * The agent's link to the screen: it knows the activity handed in through the agent's onResume,
 * runs the floating button's service while the mode is 2 (in mode 1 for a report opened by
 * shaking), and hears how issue uploads go. Its static side tells that service what happens on
 * screen (setState) and gives the login screens the SDK's preferences.
 */
public class DialogHelper implements ScreenshotCallback, Job.JobCallback, Job.AssignListener {
    /**
     * Set by setConfig, so the static methods use the last helper configured; before that they do
     * nothing or return defaults.
     */
    private static DialogHelper instance;
    private final SessionMonitor sessionMonitor;
    private BugtagsConfig config;
    /**
     * Weak, so a recorded activity that has gone away can still be collected.
     */
    private WeakReference<Activity> resumed;
    private Dialog dialog;
    /**
     * -1 matches no mode, so the first setMode always goes through.
     */
    private int mode = -1;

    public DialogHelper(SessionMonitor sessionMonitor) {
        this.sessionMonitor = sessionMonitor;
    }

    public void setConfig(BugtagsConfig config) {
        this.config = config;
        instance = this;
    }

    /**
     * Passes a screen state to the floating button's service as its start_type (1 resumed, 2
     * paused, 3 report done, 4 dialog shown, 5 dialog gone, 6 and 7 upload jobs, 8 shaken): all of
     * them in mode 2; in mode 1 only the shake and the report's end, so that the service shows its
     * confirm menu for the report opened by shaking.
     */
    public static void setState(Context context, int state) {
        if (instance == null || getServiceClass() == null
                || instance.mode != 2 && !(instance.mode == 1 && (state == 8 || state == 3))) {
            return;
        }
        Intent intent = new Intent(context, getServiceClass());
        intent.putExtra("start_type", state);
        context.startService(intent);
    }

    public static Class getServiceClass() {
        return instance == null || instance.config == null ? null : instance.config.getServiceClass();
    }

    /**
     * The key the sign-in log files accounts under: the app key.
     */
    public static String getAccountKey() {
        return instance == null || instance.config == null ? "" : instance.config.getAppKey();
    }

    /**
     * The SDK's preferences, or null before the SDK has started.
     */
    public static Store getPreferences() {
        if (instance == null || instance.config == null || instance.config.getApplication() == null) {
            return null;
        }
        return new Store(PreferencesHelper.getPreferences(instance.config.getApplication()));
    }

    public static class Store {
        private final SharedPreferences preferences;

        Store(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public String getString(String key) {
            return preferences.getString(key, null);
        }

        public void putString(String key, String value) {
            // Each put commits synchronously.
            preferences.edit().putString(key, value).commit();
        }
    }

    /**
     * Starts the service for mode 2 and stops it for the other modes; without force nothing happens
     * when the mode is unchanged.
     */
    public void setMode(int mode, boolean force) {
        // force resends the start or stop even when the mode is unchanged.
        if (!force && mode == this.mode) {
            return;
        }
        // The mode is recorded before the config check, so setState follows it even when the
        // service cannot be switched yet.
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
        // Only a pause of the recorded activity clears it, so a late pause of A after B resumed
        // keeps B.
        if (resumed != null && resumed.get() == activity) {
            resumed = null;
        }
    }

    private Activity current() {
        return resumed == null ? null : resumed.get();
    }

    public void showMessage(String message) {
        if (config != null) {
            // The application context is used, so this works with no activity on screen; without a
            // config it does nothing.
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
            // Otherwise the activity and the callback are passed on to ScreenshotFile.
            ScreenshotFile.takeScreenshot(activity, callback);
        }
    }

    @Override
    public void onAssign(Job job) {
        // Only logged: the job is printed with the session state, which reads false when there is
        // no monitor.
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
