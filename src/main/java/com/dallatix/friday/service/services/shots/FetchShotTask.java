/*
 * Asks the video service to retry sending one shot, converts the returned HttpShot into a
 * ShotDetail and delivers it. Before delivery, a chained call over ShotDetail that uses
 * SendFailedShotAdapter.id with the shot key runs inside a transaction on db_friday.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.video.HttpShot;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.db.snapshot.SendFailedShotAdapter;
import com.dallatix.friday.service.db.snapshot.ShotDetail;
import com.raizlabs.android.dbflow.f.a.s;

public class FetchShotTask extends NetworkTask<ShotDetail> {
    private String shotKey;

    public FetchShotTask(
            ExecutorManager executorManager,
            String shotKey,
            TaskCallback<ShotDetail> callback) {
        super(executorManager, callback);
        this.shotKey = shotKey;
    }

    @Override
    protected void doWork() throws Exception {
        // If the retry call throws, no local change is made and no result is delivered.
        HttpShot httpShot = execute(FridayClient.getVideoService().retryShot(shotKey));
        final ShotDetail detail = ShotDetail.fromHttpShot(httpShot);
        // Remove the local record of this shot once the server accepted it
        DbHelper.runInTransaction("db_friday", new Runnable() {
            @Override
            public void run() {
                s.a().a(ShotDetail.class)
                        .a(SendFailedShotAdapter.id.a(shotKey))
                        .m();
            }
        });
        onResult(detail);
    }
}
