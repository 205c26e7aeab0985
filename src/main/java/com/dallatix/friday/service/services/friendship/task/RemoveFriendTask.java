/*
 * Sends a useInvitation call for the current user and friendUserId to the history service and
 * reports null on completion, with no local database step.
 */
package com.dallatix.friday.service.services.friendship.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.api2.FriendshipApi;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;

public class RemoveFriendTask extends NetworkTask<Void> {
  private String friendUserId;

  public RemoveFriendTask(ExecutorManager executorManager, String friendUserId, TaskCallback<Void> callback) {
    super(executorManager, callback);
    this.friendUserId = friendUserId;
  }

  @Override
  protected void doWork() throws Exception {
    FriendshipApi historyService = FridayClient.getHistoryService();
    // If execute throws, doWork exits before onResult, so the null result is only sent after the
    // call returned.
    this.execute(historyService.useInvitation(FridayService.getAccountService().getUserId(), this.friendUserId));
    this.onResult(null);
  }
}
