/*
 * Returns the ShotCounter for one channel key, preferring a local record and falling back to the
 * video service. The local lookup passes channelKey to ShotCounterAdapter.id and the current time
 * to ShotCounterAdapter.expire. When it returns null, getShotCounter is called, and the converted
 * counter is handed to DbHelper.delete before onResult delivers it.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.db.snapshot.ShotCounter;
import com.dallatix.friday.service.db.snapshot.ShotCounterAdapter;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.s;

import java.util.Date;

public class FetchChannelTask extends NetworkTask<ShotCounter> {
    private String channelKey;

    public FetchChannelTask(
            ExecutorManager executorManager,
            String channelKey,
            TaskCallback<ShotCounter> callback) {
        super(executorManager, callback);
        this.channelKey = channelKey;
    }

    @Override
    protected void doWork() throws Exception {
        ShotCounter pc = s.a(new a_2[0]).a(ShotCounter.class).a(
                ShotCounterAdapter.id.a(channelKey)
        ).a(ShotCounterAdapter.expire.c(new Date())).e();
        // Only a null local result reaches the network; a non-null one is delivered unchanged.
        if (pc == null) {
            pc = ShotCounter.fromHttpShotCounter(
                    execute(
                            FridayClient.getVideoService().getShotCounter(channelKey)
                    )
            );
            DbHelper.delete(pc);
        }
        onResult(pc);
    }
}
