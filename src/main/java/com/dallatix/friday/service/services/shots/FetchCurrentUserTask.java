/*
 * Fetches the signed-in user's video counter from the video service and converts it with
 * ShotStats.fromCounter, passing the same user id to both the request and the conversion.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.db.snapshot.ShotStats;

public class FetchCurrentUserTask extends NetworkTask<ShotStats> {
    public FetchCurrentUserTask(
            ExecutorManager executorManager,
            TaskCallback<ShotStats> callback
    ) {
        super(executorManager, callback);
    }

    @Override
    protected void doWork() throws Exception {
        // The user id is read once, so the request and the conversion always use the same value.
        String userId = FridayService.getAccountService().getUserId();
        onResult(ShotStats.fromCounter(
                execute(FridayClient.getVideoService().getUserVideoCounter(userId)), userId));
    }
}
