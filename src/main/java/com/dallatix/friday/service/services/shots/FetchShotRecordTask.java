/*
 * Works out whether the current user has starred a shot and delivers the answer as a ShotAttitude.
 * A local record is used when the query with the shot key and current time returns one. Otherwise
 * getStarredShot is called: a normal response means starred, and a 404 ClientException means not
 * starred. Either attitude is handed to DbHelper.delete before delivery, and any other
 * ClientException propagates out of doWork.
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
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.s;

import java.net.HttpURLConnection;
import java.util.Date;

public class FetchShotRecordTask extends NetworkTask<ShotAttitude> {
    private String shotKey;

    public FetchShotRecordTask(
            ExecutorManager executorManager,
            String shotKey,
            TaskCallback<ShotAttitude> callback) {
        super(executorManager, callback);
        this.shotKey = shotKey;
    }

    @Override
    protected void doWork() throws Exception {
        ShotAttitude attitude = s.a(new a_2[0])
                .a(ShotAttitude.class)
                .a(ShotAttitudeAdapter.id.a(shotKey))
                .a(ShotAttitudeAdapter.expire.c(new Date())).e();
        if (attitude == null) {
            ShotApi api = FridayClient.getVideoService();
            try {
                // Only whether this call succeeds matters; its response value is discarded.
                execute(api.getStarredShot(FridayService.getAccountService().getUserId(), shotKey));
                attitude = new ShotAttitude(shotKey, true,
                        FridayService.getAccountService().getUserId());
                DbHelper.delete(attitude);
            } catch (ClientException e) {
                // For example, e.code 404 yields ShotAttitude(shotKey, false, userId), while any
                // other code is rethrown unchanged and onResult is skipped.
                switch (e.code) {
                    // Not found means the shot is not starred
                    case HttpURLConnection.HTTP_NOT_FOUND: {
                        attitude = new ShotAttitude(shotKey, false,
                                FridayService.getAccountService().getUserId());
                        DbHelper.delete(attitude);
                        break;
                    }
                    default: {
                        throw e;
                    }
                }
            }
        }
        onResult(attitude);
    }
}
