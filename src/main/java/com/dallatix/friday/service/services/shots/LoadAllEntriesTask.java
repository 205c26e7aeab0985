/*
 * Hands the callback a b_2 of FollowContent, built through its nested a_2 builder from a
 * FollowContent query that is given FollowContentAdapter.timestampProperty with false. The work
 * makes no FridayClient call, although the class extends NetworkTask.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.db.snapshot.FollowContent;
import com.dallatix.friday.service.db.snapshot.FollowContentAdapter;
import com.raizlabs.android.dbflow.d.b_2;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.s;

public class LoadAllEntriesTask extends NetworkTask<b_2<FollowContent>> {
    public LoadAllEntriesTask(ExecutorManager executorManager, TaskCallback<b_2<FollowContent>> callback) {
        super(executorManager, callback);
    }

    @Override
    protected void doWork() throws Exception {
        // The builder gets true before the query, the reverse of the call order
        // LoadCachedEntriesTask uses.
        onResult(new b_2.a_2<>(FollowContent.class)
                .a(true)
                .a(s.a(new a_2[0]).a(FollowContent.class)
                        .a(FollowContentAdapter.timestampProperty, false))
                .a());
    }
}
