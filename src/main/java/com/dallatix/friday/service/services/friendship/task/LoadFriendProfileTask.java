/*
 * Returns a Friend for friendUserId, using the one the local query yields and otherwise assembling
 * it from two nested tasks run synchronously on the same ExecutorManager. An assembled Friend and
 * its UserInfo are saved together in one "db_friday" transaction before being returned.
 */
package com.dallatix.friday.service.services.friendship.task;

import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.db.Friend;
import com.dallatix.friday.service.db.FriendAdapter;
import com.dallatix.friday.service.db.FriendInfo;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.services.auth.UserInfoTask;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.s;

public class LoadFriendProfileTask extends NetworkTask<Friend> {
  private String friendUserId;

  public LoadFriendProfileTask(ExecutorManager executorManager, String friendUserId, TaskCallback<Friend> callback) {
    super(executorManager, callback);
    this.friendUserId = friendUserId;
  }

  @Override
  protected void doWork() throws Exception {
    Friend friend = s.a(new a_2[0])
            .a(Friend.class)
            .a(FriendAdapter.ID.a(this.friendUserId))
            .e();
    if (friend == null) {
      // FriendInfo is loaded first because its alias is copied onto the UserInfo before the Friend
      // is built; both nested tasks pass false for their asyncCallback flag and are run with
      // executeSync.
      final FriendInfo friendInfo = new LoadFriendTask(executorManager, false, this.friendUserId).executeSync();
      final UserInfo userInfo = new UserInfoTask(executorManager, false, this.friendUserId).executeSync();
      userInfo.alias = friendInfo.alias;
      final Friend newFriend = new Friend(this.friendUserId, userInfo, friendInfo);
      DbHelper.runInTransaction("db_friday", new Runnable() {
        @Override
        public void run() {
          // userInfo is saved ahead of newFriend, within the same Runnable.
          userInfo.save();
          newFriend.save();
        }
      });
      friend = newFriend;
    }

    this.onResult(friend);
  }
}
