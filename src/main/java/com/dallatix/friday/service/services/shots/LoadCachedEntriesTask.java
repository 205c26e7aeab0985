/*
 * Reads, from local storage only, the PostedShot rows whose USER_ID equals the account service's
 * user id, passing PostedShotAdapter.TIMESTAMP with false, and delivers them as a b_2. It extends
 * CallbackTask rather than NetworkTask and makes no request.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.db.snapshot.PostedShot;
import com.dallatix.friday.service.db.snapshot.PostedShotAdapter;
import com.raizlabs.android.dbflow.d.b_2;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.r;
import com.raizlabs.android.dbflow.f.a.s;

public class LoadCachedEntriesTask extends CallbackTask<b_2<PostedShot>> {
    public LoadCachedEntriesTask(ExecutorManager executorManager, TaskCallback<b_2<PostedShot>> callback) {
        super(executorManager, callback);
    }

    @Override
    protected void doWork() throws Exception {
        // The user id is read when doWork runs, not when the task is built, unlike
        // LoadShotPageTask, which captures it in its constructor.
        onResult(new b_2.a_2<>(PostedShot.class).a(s.a(new a_2[0])
                .a(PostedShot.class)
                .a(new r[]{PostedShotAdapter.USER_ID.a(FridayService.getAccountService().getUserId())})
                .a(PostedShotAdapter.TIMESTAMP, false)).a(true).a());
    }
}
