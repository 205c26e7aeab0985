/*
 * Peeks at the invitation between the current user and friendUserId, then loads user info for the
 * user id the peek result names, using a nested UserInfoTask run synchronously. That UserInfo is
 * handed to DbHelper.delete and then returned to the callback.
 */
package com.dallatix.friday.service.services.friendship.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.friendship.HttpInvitationPeekResult;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.services.auth.UserInfoTask;

public class PeekInvitationTask extends NetworkTask<UserInfo> {
  private String friendUserId;

  public PeekInvitationTask(ExecutorManager executorManager, String friendUserId, TaskCallback<UserInfo> callback) {
    super(executorManager, callback);
    this.friendUserId = friendUserId;
  }

  @Override
  protected void doWork() throws Exception {
    HttpInvitationPeekResult httpInvitation = this.execute(FridayClient.getHistoryService().peekInvitation(FridayService.getAccountService().getUserId(), this.friendUserId));
    // The id comes from httpInvitation.getUserId(), not from friendUserId, so the loaded profile
    // belongs to whichever user the server reports.
    UserInfo userInfo = new UserInfoTask(executorManager, false, httpInvitation.getUserId()).executeSync();
    DbHelper.delete(userInfo);

    this.onResult(userInfo);
  }
}
