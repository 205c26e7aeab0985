/*
 * Sets up LeanCloud for the service and keeps push subscriptions in step with its lifecycle.
 * onCreate initializes the SDK with debug or release credentials and must run before onStart.
 * onStart registers the activity that pushes open and submits a SaveInstallationTask, which
 * submits a ChannelSyncTask once the installation is saved. onRestart and onPause each submit a
 * fresh ChannelSyncTask.
 */
package com.dallatix.friday.service.services.leancloud;

import android.content.Context;
import android.os.Handler;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.services.BaseService;
import com.dallatix.friday.service.services.leancloud.task.ChannelSyncTask;
import com.dallatix.friday.service.services.leancloud.task.SaveInstallationTask;

public class LeanCloudService extends BaseService {

    public LeanCloudService(ExecutorManager executorManager,
                            Handler handler) {
        super(executorManager, handler);
    }


    @Override
    public void onCreate(Context context) {
        super.onCreate(context);

        // LeanCloud初始化
        if (FridayService.isDebugMode()) {
            AVOSCloud.initialize(context, "YOUR_DEBUG_APP_ID", "YOUR_DEBUG_APP_KEY");
            // Verbose SDK logging is turned on only in debug mode.
            AVOSCloud.setDebugLogEnabled(true);
        } else {
            AVOSCloud.initialize(context, "YOUR_APP_ID", "YOUR_APP_KEY");
        }
    }


    @Override
    public void onStart() {
        // 开启推送服务
        PushService.setDefaultPushCallback(context, FridayService.getActivityClass());

        // 保存推送id
        SaveInstallationTask saveInstallationTask = new SaveInstallationTask(executorManager, context);
        // Channels are not synced here directly; the save task's success callback starts the first
        // sync.
        saveInstallationTask.submit();
    }


    @Override
    public void onRestart() {
        super.onRestart();

        // Channels are recomputed on restart (a login or a logout) and on pause, so subscriptions
        // follow the current login state.
        ChannelSyncTask channelSyncTask = new ChannelSyncTask(executorManager, context);
        channelSyncTask.submit();
    }


    @Override
    public void onPause() {
        super.onPause();

        // Same sync as onRestart, so channels reflect the login state when the service pauses.
        ChannelSyncTask channelSyncTask = new ChannelSyncTask(executorManager, context);
        channelSyncTask.submit();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
