/*
 * Returns the PendingShot for one key, using a local record when the query finds one. Otherwise it
 * fetches the shot with getShot, converts it and passes it to DbHelper.save before delivery.
 * Unlike the other cached lookups in this package, this query passes no time to an expire
 * property, so any stored record found is reused.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.db.snapshot.PendingShot;
import com.dallatix.friday.service.db.snapshot.ShotAdapter;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.s;

public class FetchProfileTask extends NetworkTask<PendingShot> {
    private String profileKey;

    public FetchProfileTask(
            ExecutorManager executorManager,
            String profileKey,
            TaskCallback<PendingShot> callback) {
        super(executorManager, callback);
        this.profileKey = profileKey;
    }

    @Override
    protected void doWork() throws Exception {
        PendingShot shot = s.a(new a_2[0]).a(PendingShot.class).a(
                ShotAdapter.id.a(profileKey)
        ).e();
        // A non-null local shot skips the network call entirely.
        if (shot == null) {
            shot = PendingShot.fromHttpShot(
                    execute(FridayClient.getVideoService().getShot(profileKey))
            );
            DbHelper.save(shot);
        }
        onResult(shot);
    }
}
