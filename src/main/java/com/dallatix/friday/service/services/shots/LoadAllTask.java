/*
 * Returns FollowContent rows as a plain List from a query that adds the
 * FollowContentAdapter.shotIdProperty.f() condition and passes timestampProperty with false.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.db.snapshot.FollowContent;
import com.dallatix.friday.service.db.snapshot.FollowContentAdapter;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;

import java.util.List;

public class LoadAllTask extends NetworkTask<List<FollowContent>> {

    public LoadAllTask(ExecutorManager executorManager, TaskCallback<List<FollowContent>> callback) {
        super(executorManager, callback);
    }

    @Override
    protected void doWork() throws Exception {
        // Unlike LoadAllEntriesTask, the result is not wrapped in b_2, and the shotIdProperty
        // condition is extra. No network call is made.
        onResult(s.a(new a_2[0])
                .a(FollowContent.class)
                .a(new r[]{FollowContentAdapter.shotIdProperty.f()})
                .a(FollowContentAdapter.timestampProperty, false)
                .d());
    }
}
