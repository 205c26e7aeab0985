/*
 * Resolves a collection of shot keys to PendingShot objects and delivers them as a map keyed by
 * shot key. Keys whose shots come back from the local query are taken from there. Only the
 * remaining keys are requested from the video service, in a single getShots call. The converted
 * results are merged into the same map and passed to DbHelper.deleteAll before the map is
 * delivered through onResult.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.video.HttpShot;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.db.snapshot.PendingShot;
import com.dallatix.friday.service.db.snapshot.ShotAdapter;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.s;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FetchBatchTask extends NetworkTask<Map<String, PendingShot>> {
    private Collection<String> pendingKeys;

    public FetchBatchTask(
            ExecutorManager executorManager,
            boolean showError,
            Collection<String> pendingKeys
    ) {
        super(executorManager, showError);
        // The keys are copied into a new ArrayList so the removeAll below never changes the
        // caller's collection.
        this.pendingKeys = new ArrayList<>(pendingKeys);
    }

    @Override
    protected void doWork() throws Exception {
        Map<String, PendingShot> map = new HashMap<>();
        // An empty key set delivers null rather than an empty map and makes no query, so callers
        // must handle null.
        if (pendingKeys.size() == 0) {
            onResult(null);
            return;
        }
        String[] keys = pendingKeys.toArray(new String[pendingKeys.size()]);
        // keys[0] is read here, which is why the empty case has to return earlier. Both keys[0]
        // and the full array go to ShotAdapter.id, and the current Date goes to
        // ShotAdapter.expire.
        List<PendingShot> shotList = s.a(new a_2[0])
                .a(PendingShot.class)
                .a(ShotAdapter.id.a(keys[0], keys))
                .a(ShotAdapter.expire.c(new Date())).d();
        List<String> cachedKeys = new ArrayList<>(shotList.size());
        for (PendingShot shot : shotList) {
            cachedKeys.add(shot.key);
            map.put(shot.key, shot);
        }
        // Only the keys missing from the local cache are requested from the server
        if (pendingKeys.size() != cachedKeys.size()) {
            pendingKeys.removeAll(cachedKeys);
            // pendingKeys can hold duplicates, so counts can differ with nothing to fetch. Keys
            // [a, a, b] with both shots found locally gives sizes 3 and 2, and removeAll then
            // leaves the list empty.
            if (pendingKeys.size() == 0) {
                onResult(map);
                return;
            }
            List<HttpShot> shots = execute(FridayClient.getVideoService()
                    .getShots(pendingKeys.toArray(new String[pendingKeys.size()])));
            List<PendingShot> fetched = new ArrayList<>(shots.size());
            for (HttpShot shot : shots) {
                PendingShot shot1 = PendingShot.fromHttpShot(shot);
                fetched.add(shot1);
                map.put(shot1.key, shot1);
            }
            DbHelper.deleteAll(fetched);
        }
        onResult(map);
    }
}
