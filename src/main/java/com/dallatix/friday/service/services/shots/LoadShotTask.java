/*
 * Returns the receivers of one shot. It looks up ShotReceivers locally by id and calls
 * getShotReceivers on the video service only when nothing is stored. A fetched result is converted
 * with fromHttpShotReceiverList and saved through DbHelper, so a later call for the same id is
 * answered locally.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.db.snapshot.ShotReceiverAdapter;
import com.dallatix.friday.service.db.snapshot.ShotReceivers;
import com.dallatix.friday.service.clock.DbHelper;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;

public class LoadShotTask extends NetworkTask<ShotReceivers> {

    private String shotId;

    public LoadShotTask(ExecutorManager executorManager, String shotId, TaskCallback<ShotReceivers> callback) {
        super(executorManager, callback);
        this.shotId = shotId;
    }

    @Override
    protected void doWork() throws Exception {
        ShotReceivers receivers = s.a(new a_2[0])
                .a(ShotReceivers.class)
                .a(new r[]{ShotReceiverAdapter.id.a(shotId)})
                .e();

        // A null local result is the only case that reaches the network. A stored row is returned
        // as it is, with no age check.
        if (receivers == null) {
            receivers = ShotReceivers.fromHttpShotReceiverList(
                    checkResponse(FridayClient.getVideoService().getShotReceivers(shotId)));
            DbHelper.save(receivers);
        }

        onResult(receivers);
    }
}
