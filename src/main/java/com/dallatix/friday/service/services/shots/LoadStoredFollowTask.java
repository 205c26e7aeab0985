/*
 * Collects the PendingShot bodies held by stored FollowShot rows for one id. It queries first with
 * unreadProperty given true and, only if that returns nothing, with false. Both queries also apply
 * an expiresProperty condition on the current clock time and pass timestampProperty with true. No
 * request is made despite the NetworkTask base.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.db.snapshot.FollowShot;
import com.dallatix.friday.service.db.snapshot.FollowShotAdapter;
import com.dallatix.friday.service.db.snapshot.PendingShot;
import com.dallatix.friday.service.clock.TimeProvider;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;

import java.util.ArrayList;
import java.util.List;

public class LoadStoredFollowTask extends NetworkTask<List<PendingShot>> {
    /**
     * Compared with FollowShotAdapter.userId in both queries.
     */
    private String shotId;

    public LoadStoredFollowTask(ExecutorManager executorManager, boolean cache, String shotId) {
        super(executorManager, cache);
        this.shotId = shotId;
    }

    @Override
    protected void doWork() throws Exception {
        List<FollowShot> views = s.a(new a_2[0])
                .a(FollowShot.class)
                .a(new r[]{FollowShotAdapter.userId.a(shotId)})
                .a(FollowShotAdapter.unreadProperty.a(true))
                .a(FollowShotAdapter.expiresProperty.b(TimeProvider.INSTANCE.currentMillis()))
                .a(FollowShotAdapter.timestampProperty, true)
                .d();

        // Example: if the first query returns two rows, only those two come back. With zero rows
        // the second query runs instead, so one result never mixes the two groups.
        if (views.size() == 0) {
            views = s.a(new a_2[0])
                    .a(FollowShot.class)
                    .a(new r[]{FollowShotAdapter.userId.a(shotId)})
                    .a(FollowShotAdapter.unreadProperty.a(false))
                    .a(FollowShotAdapter.expiresProperty.b(TimeProvider.INSTANCE.currentMillis()))
                    .a(FollowShotAdapter.timestampProperty, true)
                    .d();

        }

        List<PendingShot> shots = new ArrayList<>(views.size());
        for (FollowShot view : views) {
            // view.shot is added as is, so a FollowShot whose shot field is null adds a null
            // entry.
            shots.add(view.shot);
        }
        onResult(shots);
    }
}
