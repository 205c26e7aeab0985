/*
 * Stars a target shot for the current user on the server and then makes the local changes. Inside
 * a db_friday transaction it runs the chained call over ShotAttitude with starred true, the target
 * key and the user id. It then asks the storage service to refresh and delivers a null result.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.api2.ShotApi;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.db.snapshot.ShotAttitude;
import com.dallatix.friday.service.db.snapshot.ShotAttitudeAdapter;
import com.raizlabs.android.dbflow.f.a.s;

public class FollowTask extends NetworkTask<Void> {
    private String targetKey;

    public FollowTask(
            ExecutorManager executorManager,
            String targetKey,
            TaskCallback<Void> callback) {
        super(executorManager, callback);
        this.targetKey = targetKey;
    }

    @Override
    protected void doWork() throws Exception {
        ShotApi api = FridayClient.getVideoService();
        String userId = FridayService.getAccountService().getUserId();
        // The local step runs only after this call returns, so a failed star leaves the stored
        // attitude as it was.
        execute(api.starShot(userId, targetKey));
        // Mark the stored record as starred
        DbHelper.runInTransaction("db_friday", new Runnable() {
            @Override
            public void run() {
                s.a(ShotAttitude.class)
                        .a(ShotAttitudeAdapter.starred.a(true))
                        .a(ShotAttitudeAdapter.id.a(targetKey))
                        .a(ShotAttitudeAdapter.userId.a(userId))
                        .m();
            }
        });
        // The refresh is requested only after the transaction call has returned.
        FridayService.getStorageService().refresh();
        onResult(null);
    }
}
