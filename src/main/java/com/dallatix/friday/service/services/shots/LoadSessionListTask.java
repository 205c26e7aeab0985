/*
 * Builds one FollowContent per friend for a session list. The friend list comes from running
 * SyncFriendListTask synchronously on the same executor manager. For each friend, the code looks
 * up the newest FollowShot, an unread count and the stored FollowContent, copies the shot fields
 * into the content and collects it. The whole list is passed to DbHelper.deleteAll and then
 * delivered.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.clock.TimeProvider;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.db.FriendInfo;
import com.dallatix.friday.service.db.snapshot.FollowContent;
import com.dallatix.friday.service.db.snapshot.FollowContentAdapter;
import com.dallatix.friday.service.db.snapshot.FollowShot;
import com.dallatix.friday.service.db.snapshot.FollowShotAdapter;
import com.dallatix.friday.service.services.friendship.task.SyncFriendListTask;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.s;

import java.util.ArrayList;
import java.util.List;

public class LoadSessionListTask extends NetworkTask<List<FollowContent>> {
    public LoadSessionListTask(
            ExecutorManager executorManager,
            TaskCallback<List<FollowContent>> callback
    ) {
        super(executorManager, true, callback);
    }

    @Override
    protected void doWork() throws Exception {
        // The friend sync runs to completion through executeSync before any per-friend lookup
        // starts.
        List<FriendInfo> friends = new SyncFriendListTask(executorManager, false).executeSync();
        List<FollowContent> list = new ArrayList<>(friends.size());
        for (FriendInfo friend : friends) {
            String userId = friend.key;
            // Newest shot of this friend that has not expired yet
            FollowShot latestShot = s.a(new a_2[0])
                    .a(FollowShot.class)
                    .a(FollowShotAdapter.userIdProperty.a(userId))
                    .a(FollowShotAdapter.timestampProperty, false)
                    .a(FollowShotAdapter.expiresProperty.b(TimeProvider.INSTANCE.fetchAuthenticMillis()))
                    .e();
            // The count uses the same user and expiry arguments as the latest-shot lookup, plus
            // unreadProperty true, and its long result is narrowed to int. Each lookup calls
            // fetchAuthenticMillis separately, so the two can use slightly different times.
            int unreadCount = (int) s.b()
                    .a(FollowShot.class)
                    .a(FollowShotAdapter.userIdProperty.a(userId))
                    .a(FollowShotAdapter.expiresProperty.b(TimeProvider.INSTANCE.fetchAuthenticMillis()))
                    .a(FollowShotAdapter.unreadProperty.a(true))
                    .k();
            FollowContent content = s.a(new a_2[0])
                    .a(FollowContent.class)
                    .a(FollowContentAdapter.idProperty.a(userId))
                    .e();
            // Every friend must already have a stored FollowContent, since content is used without
            // a null check. With no latest shot, only the id and shot are cleared; seq, timestamp
            // and expires keep their stored values.
            if (latestShot == null) {
                content.latestShotId = null;
                content.latestShot = null;
            } else {
                content.latestShotId = latestShot.shotId;
                content.latestShot = latestShot.shot;
                content.latestSeq = latestShot.seq;
                content.timestamp = latestShot.timestamp;
                content.expires = latestShot.expires;
            }
            // unreadCount is set in both branches, so 0 is stored when nothing is unread.
            content.unreadCount = unreadCount;
            list.add(content);
        }

        DbHelper.deleteAll(list);
        onResult(list);
    }
}
