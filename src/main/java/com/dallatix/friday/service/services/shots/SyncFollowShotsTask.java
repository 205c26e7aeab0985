/*
 * Pulls followed shots from listFollowedShots in batches of 100. It starts at the constructor's
 * seq and pages with the largest seq seen so far until a batch is smaller than 100. Each
 * HttpFollowShot is converted with the alt or plain FollowShot factory, chosen by the first-run
 * flags. Authors and shot bodies are filled from one synchronous UserInfoListTask and one
 * synchronous FetchBatchTask, and all rows are saved. Keys of stored rows matching an expiry
 * condition then go to FetchEntriesByIdsTask, and one transaction runs two FollowShot statements,
 * one keyed on expiry and one on the returned ids. The callback receives the set of author ids.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.api2.ShotApi;
import com.dallatix.friday.client.entity.video.HttpFollowShot;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.db.snapshot.FollowShot;
import com.dallatix.friday.service.db.snapshot.FollowShotAdapter;
import com.dallatix.friday.service.db.snapshot.PendingShot;
import com.dallatix.friday.service.services.auth.UserInfoListTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.clock.TimeProvider;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SyncFollowShotsTask extends NetworkTask<Collection<String>> {
    private boolean refresh = true;
    private Long maxId;
    /**
     * Never assigned after this, so every request passes null for it.
     */
    private Long sinceId = null;
    /**
     * Running maximum of seq over all fetched shots. It starts equal to maxId and is the value
     * sent on each follow-up request.
     */
    private Long cursor;

    public SyncFollowShotsTask(ExecutorManager executorManager, Long seq, TaskCallback<Collection<String>> callback) {
        super(executorManager, callback);

        maxId = seq;
        cursor = maxId;
    }

    @Override
    protected void doWork() throws Exception {

        // postStale(null) goes out before any network call.
        postStale(null);
        ShotApi api = FridayClient.getVideoService();
        // The first batch uses maxId; cursor holds the same value at this point, because the
        // constructor copies one into the other.
        List<HttpFollowShot> receivedData = checkResponse(api.listFollowedShots(maxId, sinceId, 100));
        //no shots to display
        if (maxId == null && receivedData.size() == 0) {
            onResult(null);
        } else {
            List<FollowShot> shots = new ArrayList<>(receivedData.size());
            Collection<String> uids = new HashSet<>(receivedData.size());

            // The two branches differ only in calling fromHttpAlt or fromHttp.
            if (FridayService.getFirstRunFlags().isAltFollowShotFormat()) {
                for (HttpFollowShot httpFollowShot : receivedData) {
                    FollowShot shot = FollowShot.fromHttpAlt(httpFollowShot);
                    uids.add(shot.userId);
                    shots.add(shot);
                    // cursor is null only when no seq was passed in, and then the first shot's seq
                    // seeds it. Example: seqs 5, 9, 7 leave cursor at 9.
                    if (cursor == null) {
                        cursor = shot.seq;
                    } else {
                        cursor = cursor > shot.seq ? cursor : shot.seq;
                    }
                }
            } else {
                for (HttpFollowShot httpFollowShot : receivedData) {
                    FollowShot shot = FollowShot.fromHttp(httpFollowShot);
                    uids.add(shot.userId);
                    shots.add(shot);
                    if (cursor == null) {
                        cursor = shot.seq;
                    } else {
                        cursor = cursor > shot.seq ? cursor : shot.seq;
                    }
                }
            }

            //indicates more data to query
            if (receivedData.size() == 100) {
                List<HttpFollowShot> restItems = new ArrayList<>();
                restItems.addAll(receivedData);

                // Each follow-up request uses the running cursor. The loop ends as soon as a
                // response holds fewer than 100 items, including zero.
                while (restItems.size() == 100) {
                    restItems = checkResponse(api.listFollowedShots(cursor, sinceId, 100));
                    if (restItems.size() > 0) {
                        for (HttpFollowShot httpFollowShot : restItems) {
                            FollowShot shot = FridayService.getFirstRunFlags().isAltFollowShotFormat()
                                    ? FollowShot.fromHttpAlt(httpFollowShot) : FollowShot.fromHttp(httpFollowShot);
                            uids.add(shot.userId);
                            shots.add(shot);
                            // cursor is non-null here: the first batch had 100 shots, so the
                            // earlier loop assigned it, and no null check is needed.
                            cursor = cursor > shot.seq ? cursor : shot.seq;
                        }
                    }
                }
            }

            // uids is a HashSet, so an author with many shots is requested once.
            Map<String, UserInfo> authors = new UserInfoListTask(executorManager, false, uids).executeSync();
            // The shots themselves (url, cover, description) come in one batch too.
            List<String> shotIds = new ArrayList<>(shots.size());
            for (FollowShot shot : shots) shotIds.add(shot.shotId);
            // For any id missing from authors or bodies, the map lookups below give null, and that
            // field stays null on the saved row.
            Map<String, PendingShot> bodies = new FetchBatchTask(executorManager, false, shotIds).executeSync();

            for (FollowShot shot : shots) {
                shot.user = authors.get(shot.userId);
                shot.shot = bodies.get(shot.shotId);
            }
            // Saved before the cleanup queries, so newly fetched rows take part in the expiry
            // lookup and the server check.
            DbHelper.save(shots);

            // Selects FollowShot rows by expiresProperty against fetchAuthenticMillis. Their key
            // values, not shotId, are what is sent to the server next.
            List<FollowShot> staleShots = s.a(new a_2[0]).a(FollowShot.class)
                    .a(new r[]{FollowShotAdapter.expiresProperty.b(TimeProvider.INSTANCE.fetchAuthenticMillis())})
                    .d();

            Set<String> localAvailableIds = new HashSet<>();
            for (FollowShot shot : staleShots) {
                localAvailableIds.add(shot.key);
            }

            // With no matching rows, FetchEntriesByIdsTask returns an empty list without a
            // request, and the second statement below is skipped.
            final List<String> staleShotIds = new FetchEntriesByIdsTask(executorManager, false, localAvailableIds).executeSync();
            // Read again here rather than reused from the earlier query, so the two cutoffs can
            // differ slightly.
            final long now = TimeProvider.INSTANCE.fetchAuthenticMillis();

            DbHelper.runInTransaction(new Runnable() {
                @Override
                public void run() {
                    //clear disappeared shots by comparing local ids and remote Ids
                    s.b(FollowShot.class)
                            .a(new r[]{FollowShotAdapter.expiresProperty.e(now)})
                            .m();
                    // The guard keeps the id condition from being built from an empty list.
                    if (staleShotIds.size() > 0)
                        s.b(FollowShot.class)
                                .a(new r[]{FollowShotAdapter.idProperty.a(staleShotIds)})
                                .m();
                }
            });
            // The callback receives author ids gathered from every batch, not shot ids.
            onResult(uids);
        }
    }
}
