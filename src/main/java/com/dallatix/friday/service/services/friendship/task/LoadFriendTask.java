/*
 * Loads the FriendInfo for one friend, trying the local query first and falling back to the
 * history service when it yields null. A fetched FriendInfo is saved, and its alias pushed to the
 * matching UserInfo, in one transaction. LoadFriendProfileTask creates it through the
 * asyncCallback constructor and runs it synchronously.
 */
package com.dallatix.friday.service.services.friendship.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.friendship.HttpFriend;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.db.FriendInfo;
import com.dallatix.friday.service.db.FriendInfoAdapter;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.model.user.UserInfoAdapter;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.s;

public class LoadFriendTask extends NetworkTask<FriendInfo> {
  private String friendUserId;

  public LoadFriendTask(ExecutorManager executorManager, String friendUserId, TaskCallback<FriendInfo> callback) {
    super(executorManager, callback);
    this.friendUserId = friendUserId;
  }

  /**
   * Constructor without a callback, taking the asyncCallback flag instead; LoadFriendProfileTask
   * uses it with false before calling executeSync.
   */
  public LoadFriendTask(ExecutorManager executorManager, boolean asyncCallback, String friendUserId) {
    super(executorManager, asyncCallback);
    this.friendUserId = friendUserId;
  }

  @Override
  protected void doWork() throws Exception {
    FriendInfo friendInfo = s.a(new a_2[0])
            .a(FriendInfo.class)
            .a(FriendInfoAdapter.ID.a(this.friendUserId))
            .e();
    if (friendInfo == null) {
      HttpFriend friend = this.execute(FridayClient.getHistoryService().getFriend(FridayService.getAccountService().getUserId(), this.friendUserId));
      friendInfo = FriendInfo.fromFriend(friend);
      // A final copy is needed because friendInfo is reassigned above and so cannot be captured by
      // the anonymous Runnable.
      final FriendInfo info = friendInfo;
      DbHelper.runInTransaction(new Runnable() {
        @Override
        public void run() {
          info.save();
          // Runs after info.save() in the same Runnable, keyed on info.key and carrying
          // info.alias.
          s.a(UserInfo.class)
                  .a(UserInfoAdapter.ALIAS.a(info.alias))
                  .a(UserInfoAdapter.ID.a(info.key))
                  .m();
        }
      });
    }
    this.onResult(friendInfo);
  }
}
