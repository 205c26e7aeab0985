/*
 * Removes the current user's star from a target shot on the server. Then, in a db_friday
 * transaction, it runs the chained call over ShotAttitude with starred false, the target key and
 * the user id, and delivers a null result. It matches FollowTask except that it does not ask the
 * storage service to refresh.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.api2.ShotApi;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.a.check.CallExecutor.ClientException;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.db.snapshot.ShotAttitude;
import com.dallatix.friday.service.db.snapshot.ShotAttitudeAdapter;
import com.raizlabs.android.dbflow.f.a.s;

public class UnfollowTask extends NetworkTask<Void> {
    private String targetKey;

    public UnfollowTask(
            ExecutorManager executorManager,
            String targetKey,
            TaskCallback<Void> callback) {
        super(executorManager, callback);
        this.targetKey = targetKey;
    }

    @Override
    protected void doWork() throws Exception {
        ShotApi api = FridayClient.getVideoService();
        try {
            // userId is final because the anonymous Runnable below captures it.
            final String userId = FridayService.getAccountService().getUserId();
            // If this server call throws, the local step never runs and onResult is not reached.
            execute(api.deleteStarredShot(userId, targetKey));
            // Mark the stored record as not starred
            DbHelper.runInTransaction("db_friday", new Runnable() {
                @Override
                public void run() {
                    s.a(ShotAttitude.class)
                            .a(ShotAttitudeAdapter.starred.a(false))
                            .a(ShotAttitudeAdapter.id.a(targetKey))
                            .a(ShotAttitudeAdapter.userId.a(userId))
                            .m();
                }
            });
        } catch (ClientException e) {
            throw e;
        }
        onResult(null);
    }
}
