/*
 * Ends a friendship on the server, then clears the friend's local data in one DbHelper transaction
 * on the "db_friday" database. The server call goes first: if execute throws, doWork exits and no
 * local step runs, so local data is only touched after the server call returned. The callback gets
 * null, since the task is typed Void.
 */
package com.dallatix.friday.service.services.friendship.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.api2.FriendshipApi;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.db.Friend;
import com.dallatix.friday.service.db.FriendAdapter;
import com.dallatix.friday.service.db.FriendInfo;
import com.dallatix.friday.service.db.FriendInfoAdapter;
import com.dallatix.friday.service.db.snapshot.FollowContent;
import com.dallatix.friday.service.db.snapshot.FollowContentAdapter;
import com.dallatix.friday.service.db.snapshot.FollowShot;
import com.dallatix.friday.service.db.snapshot.FollowShotAdapter;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.model.user.UserInfoAdapter;
import com.raizlabs.android.dbflow.f.a.s;

public class DeleteFriendTask extends NetworkTask<Void> {
  private String friendUserId;

  public DeleteFriendTask(ExecutorManager executorManager, String friendUserId, TaskCallback<Void> callback) {
    super(executorManager, callback);
    this.friendUserId = friendUserId;
  }

  @Override
  protected void doWork() throws Exception {
    FriendshipApi historyService = FridayClient.getHistoryService();
    this.execute(historyService.deleteFriend(FridayService.getAccountService().getUserId(), this.friendUserId));
    // All five chains are keyed on friendUserId and run inside the same Runnable; FollowShot
    // matches on its USER_ID column while the other types match on ID.
    DbHelper.runInTransaction("db_friday", new Runnable() {
      @Override
      public void run() {
        s.a().a(FollowContent.class)
                .a(FollowContentAdapter.ID.a(DeleteFriendTask.this.friendUserId)).m();
        s.a().a(FollowShot.class)
                .a(FollowShotAdapter.USER_ID.a(DeleteFriendTask.this.friendUserId)).m();
        s.a().a(Friend.class)
                .a(FriendAdapter.ID.a(DeleteFriendTask.this.friendUserId)).m();
        s.a().a(FriendInfo.class)
                .a(FriendInfoAdapter.ID.a(DeleteFriendTask.this.friendUserId)).m();
        // The UserInfo chain is shaped differently from the four above: it starts from
        // s.a(UserInfo.class) and names UserInfoAdapter.ALIAS as well as the ID.
        s.a(UserInfo.class)
                .a(UserInfoAdapter.ALIAS.a(""))
                .a(UserInfoAdapter.ID.a(DeleteFriendTask.this.friendUserId)).m();
      }
    });

    this.onResult(null);
  }
}
