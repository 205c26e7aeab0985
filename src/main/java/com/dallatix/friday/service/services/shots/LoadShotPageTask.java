/*
 * Loads the current user's posted shots from listUserShots ten at a time and writes each page into
 * the PostedShot table. It returns a b_2 over that user's PostedShot rows. A static lastCursor is
 * shared by every instance, so a refresh request continues from whatever page the last completed
 * request in the process ended on. A task built without a cache first posts one b_2 through
 * postStale, then builds a second one for its result.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.video.HttpShot;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.CursorTask;
import com.dallatix.friday.service.db.snapshot.PostedShot;
import com.dallatix.friday.service.db.snapshot.PostedShotAdapter;
import com.dallatix.friday.service.clock.DbHelper;
import com.raizlabs.android.dbflow.d.b_2;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.g;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LoadShotPageTask extends CursorTask<b_2<PostedShot>> {
    private boolean refresh;
    private String userId;
    private boolean includeAll;

    /**
     * Static, so it outlives each task: it holds the cursor from the last listUserShots response
     * and decides whether a refresh has a page to continue from.
     */
    private static String lastCursor;
    /**
     * A b_2 passed by the caller is reused, and the local query is then not rebuilt.
     */
    private b_2<PostedShot> cache;

    public LoadShotPageTask(ExecutorManager executorManager, boolean refresh, b_2<PostedShot> cached, TaskCallback<b_2<PostedShot>> callback) {
        super(executorManager, callback);
        cache = cached;
        this.refresh = refresh;
        userId = FridayService.getAccountService().getUserId();
        // Never changed after this, so listUserShots is always called with false for this flag.
        includeAll = false;
    }

    @Override
    protected void doWork() throws Exception {
        // Stays null, so a non-refresh request always asks for the first page.
        String cursor = null;

        // Example: the first refresh in a process finds lastCursor null and returns null at once;
        // a non-refresh load has to run first to set it.
        if (refresh && lastCursor == null) {
            onResult(null);
        } else {
            if (cache == null) {
                postStale(new b_2.a_2<>(PostedShot.class)
                        .a(s.a(new a_2[0])
                                .a(PostedShot.class)
                                .a(new r[]{PostedShotAdapter.USER_ID.a(userId)})
                                .a(PostedShotAdapter.TIMESTAMP, false))
                        .a(true)
                        .a());

                cache = new b_2.a_2<>(PostedShot.class)
                        .a(s.a(new a_2[0])
                                .a(PostedShot.class)
                                .a(new r[]{PostedShotAdapter.USER_ID.a(userId)})
                                .a(PostedShotAdapter.TIMESTAMP, false))
                        .a(true)
                        .a();
            }

            // Page size is fixed at 10. A refresh passes lastCursor to continue, and a non-refresh
            // passes null to start from the top.
            CursorResult cr = requestCursor(FridayClient.getVideoService()
                    .listUserShots(userId, 0, includeAll, refresh ? lastCursor : cursor, 10));
            // Overwritten even when the response cursor is null, which makes the next refresh
            // return null.
            lastCursor = cr.cursor;

            // The fetched rows are written for every page.
            {
                // Unchecked cast: cr.data is taken to hold HttpShot entries.
                List<HttpShot> source = (List<HttpShot>) cr.data;
                final ArrayList<PostedShot> demandedData = new ArrayList<>(source.size());
                final HashSet<String> demandedIds = new HashSet<>(source.size());

                for (HttpShot shot : source) {
                    demandedData.add(PostedShot.fromHttpShot(shot));
                    demandedIds.add(shot.getId());
                }

                DbHelper.runInTransaction("db_friday", new Runnable() {
                    @Override
                    public void run() {
                        // Only a non-refresh load clears this user's PostedShot rows first. The
                        // first page therefore replaces the local list, while a refresh page is
                        // added to it.
                        if (!refresh) {
                            DbHelper.delete(new g().a(PostedShot.class).a(new r[]{PostedShotAdapter.USER_ID.a(userId)}));
                        }

                        for (PostedShot shot : demandedData) {
                            shot.c();
                        }
                    }
                });
            }
            // cache.e() is called after the transaction has finished and before the same object
            // goes to the callback.
            cache.e();
            onResult(cache);
        }
    }
}
