/*
 * Loads the current user's shot list from the server and delivers a b_2<ShotDetail>. If none was
 * supplied, one built over ShotDetail with SendFailedShotAdapter.timestamp is first posted through
 * postStale. A second, identically built one is then kept as cachedShots. The server shots are
 * converted and, in one db_friday transaction, saved after a call built with new g() over
 * ShotDetail. cachedShots.e() is then called and that object is delivered.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.video.HttpShot;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.CursorTask;
import com.dallatix.friday.service.db.snapshot.SendFailedShotAdapter;
import com.dallatix.friday.service.db.snapshot.ShotDetail;
import com.raizlabs.android.dbflow.d.b_2;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.g;
import com.raizlabs.android.dbflow.f.a.s;

import java.util.ArrayList;
import java.util.List;

public class ShotListTask extends CursorTask<b_2<ShotDetail>> {
    private b_2<ShotDetail> cachedShots;

    public ShotListTask(
            ExecutorManager executorManager,
            b_2<ShotDetail> cachedShots,
            TaskCallback<b_2<ShotDetail>> callback) {
        super(executorManager, callback);
        this.cachedShots = cachedShots;
    }

    @Override
    protected void doWork() throws Exception {
        // The posted object and the kept one are separate builds, so the stale result is never the
        // object delivered at the end.
        if (cachedShots == null) {
            postStale(new b_2.a_2<>(ShotDetail.class)
                    .a(s.a(new a_2[0]).a(ShotDetail.class)
                            .a(SendFailedShotAdapter.timestamp, false))
                    .a(true).a());
            cachedShots = new b_2.a_2<>(ShotDetail.class)
                    .a(s.a(new a_2[0]).a(ShotDetail.class)
                            .a(SendFailedShotAdapter.timestamp, false))
                    .a(true).a();
        }
        // The arguments 2, null, null and 100 are passed as given, and only the data list of the
        // cursor response is used.
        List<HttpShot> data = requestCursor(
                FridayClient.getVideoService().listUserShots(
                        FridayService.getAccountService().getUserId(),
                        2,
                        null,
                        null,
                        100)
        ).data;
        final List<ShotDetail> details = new ArrayList<>(data.size());
        for (HttpShot shot : data) {
            details.add(ShotDetail.fromHttpShot(shot));
        }

        // Replace the stored shots with the list returned by the server
        DbHelper.runInTransaction(
                "db_friday",
                new Runnable() {
                    @Override
                    public void run() {
                        new g().a(ShotDetail.class).m();
                        for (ShotDetail detail : details) {
                            // An empty server list means only the call above runs and no shot is
                            // saved.
                            detail.save();
                        }
                    }
                }
        );
        // This runs only after the transaction call returns, and the object delivered is whichever
        // one was supplied or built above.
        cachedShots.e();
        onResult(cachedShots);
    }
}
