/*
 * Saves the current LeanCloud installation in the background. Once the save succeeds, it submits a
 * ChannelSyncTask with the same executor manager and context, so channel subscriptions are set
 * only after the installation has been saved.
 */
package com.dallatix.friday.service.services.leancloud.task;

import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallableTask;

public class SaveInstallationTask extends CallableTask {

    private static final String LOG_TAG = SaveInstallationTask.class.getName();
    private SaveCallback callback = new SaveCallback() {
        @Override
        public void done(AVException e) {
            // A failed save is only logged: there is no retry and no channel sync follows.
            if (e != null) {
                Log.e(LOG_TAG, "InstallationId cannot be saved in Leancloud", e);

            } else {
                ChannelSyncTask channelSyncTask = new ChannelSyncTask(getExecutorManager(), context);
                channelSyncTask.submit();

                Log.d(LOG_TAG, "InstallationId saved!");
            }
        }
    };

    private final Context context;

    public SaveInstallationTask(ExecutorManager executorManager, Context context) {
        super(executorManager, false);
        this.context = context;
    }

    protected Void saveInstallation() {
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        // Returns null at once; the chained sync starts from the callback.
        installation.saveInBackground(this.callback);
        return null;
    }

    @Override
    protected Object doInBackground() throws Exception {
        return this.saveInstallation();
    }
}
