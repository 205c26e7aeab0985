/*
 * Changes the alias of one friend on the server and mirrors the server's answer locally. The
 * returned HttpFriend becomes a FriendInfo that is saved, and its alias is pushed to the matching
 * UserInfo, in the same transaction. The FriendInfo is then returned to the callback.
 */
package com.dallatix.friday.service.services.friendship.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.api2.FriendshipApi;
import com.dallatix.friday.client.entity.friendship.HttpFriend;
import com.dallatix.friday.client.requests.friendship.ReqFriendAlias;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.db.FriendInfo;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.model.user.UserInfoAdapter;
import com.raizlabs.android.dbflow.f.a.s;

public class SetFriendAliasTask extends NetworkTask<FriendInfo> {
  private ReqFriendAlias aliasRequest;
  private String friendUserId;

  public SetFriendAliasTask(ExecutorManager executorManager, String friendUserId, String value, TaskCallback<FriendInfo> callback) {
    super(executorManager, callback);
    this.friendUserId = friendUserId;
    // The request holds only the new alias; friendUserId is passed to updateFriendAlias as a
    // separate argument.
    this.aliasRequest = new ReqFriendAlias(value);
  }

  @Override
  protected void doWork() throws Exception {
    FriendshipApi historyService = FridayClient.getHistoryService();
    HttpFriend friend = this.execute(historyService.updateFriendAlias(FridayService.getAccountService().getUserId(), this.friendUserId, this.aliasRequest));
    // The alias saved and returned is the one in the server reply, not the value given to the
    // constructor, so whatever the server sends back is what lands locally.
    final FriendInfo friendInfo = FriendInfo.fromFriend(friend);
    DbHelper.runInTransaction(new Runnable() {
      @Override
      public void run() {
        friendInfo.save();
        s.a(UserInfo.class)
                .a(UserInfoAdapter.ALIAS.a(friendInfo.alias))
                .a(UserInfoAdapter.ID.a(friendInfo.key))
                .m();
      }
    });
    this.onResult(friendInfo);
  }
}
