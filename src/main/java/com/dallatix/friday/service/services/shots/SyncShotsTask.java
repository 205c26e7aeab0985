/*
 * Keeps the FeedShot table in step with the current user's own shots on the server. It loads local
 * FeedShot rows matching an EXPIRES condition on fetchAuthenticMillis and collects their keys. It
 * then fetches the user's whole shot list in one listUserShots call. When the server has more
 * shots than the local set, the new ones are converted, given the user's UserInfo and written in
 * one transaction, after a FeedShot statement keyed on EXPIRES. The b_2 loaded at the start is
 * then passed through e() and returned.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.api2.ShotApi;
import com.dallatix.friday.client.entity.video.HttpShot;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.db.snapshot.FeedShot;
import com.dallatix.friday.service.db.snapshot.MyStoryShotAdapter;
import com.dallatix.friday.service.services.auth.UserInfoTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.clock.TimeProvider;
import com.raizlabs.android.dbflow.d.b_2;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.g;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SyncShotsTask extends NetworkTask<b_2<FeedShot>> {

    /**
     * Captured at construction, so the task syncs whichever account was current when it was built.
     */
    private String userId;

    public SyncShotsTask(ExecutorManager executorManager, TaskCallback<b_2<FeedShot>> callback) {
        super(executorManager, callback);
        userId = FridayService.getAccountService().getUserId();
    }

    @Override
    protected void doWork() throws Exception {

        b_2<FeedShot> shots = new b_2.a_2<>(FeedShot.class)
                .a(true)
                .a(s.a(new a_2[0])
                        .a(FeedShot.class)
                        .a(new r[]{MyStoryShotAdapter.EXPIRES.b(TimeProvider.INSTANCE.fetchAuthenticMillis())}))
                .a();

        // The keys of the loaded rows are later compared with server ids from getId().
        List<String> oldShotIds = new ArrayList<>((int) shots.h());
        Iterator<FeedShot> iterator = shots.c();
        while (iterator.hasNext()) {
            oldShotIds.add(iterator.next().key);
        }
        ShotApi api = FridayClient.getVideoService();

        // Cursor and page size are passed as null, unlike the paged calls in LoadShotPageTask. An
        // absent body is handled by the null check below.
        List<HttpShot> allShots = (List<HttpShot>) request(api.listUserShots(userId, 0, true, null, null), true).body();

        // Writing happens only when the server count exceeds the local count. Example: 3 local
        // keys and 5 server shots store the shots whose ids are not among the keys. With 5 local
        // and 5 server, nothing is stored even if the ids differ.
        if (allShots != null && oldShotIds.size() < allShots.size()) {
            // One author lookup serves every new shot, because all of them belong to the account's
            // own user id.
            UserInfo author = new UserInfoTask(executorManager, false, userId).executeSync();
            List<FeedShot> shotsToStore = new ArrayList<>(allShots.size());
            if (FridayService.getFirstRunFlags().isAltShotFormat()) {
                for (HttpShot shot : allShots) {
                    // contains on an ArrayList scans the whole list, so each server shot costs one
                    // pass over the local keys.
                    if (!oldShotIds.contains(shot.getId())) {
                        FeedShot feedShot = FeedShot.fromHttpAlt(shot);
                        feedShot.user = author;
                        shotsToStore.add(feedShot);
                    }
                }
            } else {
                for (HttpShot shot : allShots) {
                    if (!oldShotIds.contains(shot.getId())) {
                        FeedShot feedShot = FeedShot.fromHttp(shot);
                        feedShot.user = author;
                        shotsToStore.add(feedShot);
                    }
                }
            }
            final long now = TimeProvider.INSTANCE.fetchAuthenticMillis();
            // Within this db_friday transaction, the EXPIRES statement runs before the new rows
            // are written.
            DbHelper.runInTransaction("db_friday", new Runnable() {
                @Override
                public void run() {
                    new g().a(FeedShot.class)
                            .a(new r[]{MyStoryShotAdapter.EXPIRES.d(now)})
                            .m();

                    for (FeedShot shot : shotsToStore) {
                        shot.c();
                    }
                }
            });
        }
        // Reached on both paths, so the callback gets the b_2 built at the start whether or not
        // new rows were written.
        shots.e();
        onResult(shots);
    }
}
