/*
 * The server delete runs first, and only after it do the local tables change. If checkResponse
 * throws, no table statement, storage refresh or callback result follows. Each of the four
 * statements matches shotId through a different adapter's id property. After the transaction the
 * storage service is refreshed, and the callback then gets its Void result.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.db.snapshot.FeedShot;
import com.dallatix.friday.service.db.snapshot.MyStoryShotAdapter;
import com.dallatix.friday.service.db.snapshot.PostedShot;
import com.dallatix.friday.service.db.snapshot.PostedShotAdapter;
import com.dallatix.friday.service.db.snapshot.PendingShot;
import com.dallatix.friday.service.db.snapshot.ShotAdapter;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.db.snapshot.SendFailedShotAdapter;
import com.dallatix.friday.service.db.snapshot.ShotDetail;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;

/**
 * Deletes a shot on the server, then removes its rows from the posted, feed, shot and failed-shot
 * tables.
 */
public class DeleteShotsTask extends NetworkTask<Void> {
    /**
     * Shot id that the server call and all four table statements match on.
     */
    private String shotId;

    public DeleteShotsTask(ExecutorManager executorManager, String shotId, TaskCallback<Void> callback) {
        super(executorManager, callback);
        this.shotId = shotId;
    }

    @Override
    protected void doWork() throws Exception {
        // The value checkResponse returns is discarded; the call is here so that an exception from
        // it ends the task before any local row is touched.
        checkResponse(FridayClient.getVideoService().deleteShot(shotId));
        // All four removals share one transaction, so the tables are never left holding the shot
        // in some and not others.
        DbHelper.runInTransaction(new Runnable() {
            @Override
            public void run() {
                s.a()
                        .a(PostedShot.class)
                        .a(new r[]{PostedShotAdapter.id.a(shotId)})
                        .m();

                s.a()
                        .a(FeedShot.class)
                        .a(new r[]{MyStoryShotAdapter.id.a(shotId)})
                        .m();

                s.a()
                        .a(PendingShot.class)
                        .a(new r[]{ShotAdapter.id.a(shotId)})
                        .m();

                s.a()
                        .a(ShotDetail.class)
                        .a(new r[]{SendFailedShotAdapter.id.a(shotId)})
                        .m();
            }
        });
        // Refresh comes after the transaction, so storage is refreshed only once all four
        // statements have run.
        FridayService.getStorageService().refresh();
        // For this Void task, null is the value handed to the callback on success.
        onResult(null);
    }
}
