/*
 * Creates an invitation on the server from a request built at construction, converts the reply
 * into a local Invitation, and returns it after passing it to DbHelper.delete.
 */
package com.dallatix.friday.service.services.friendship.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.friendship.HttpInvitation;
import com.dallatix.friday.client.requests.friendship.ReqFriendInvitation;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.db.Invitation;

public class SendInvitationTask extends NetworkTask<Invitation> {

  /**
   * Built once in the constructor from friendUserId, accept and introSaid, so every run of doWork
   * sends the same request object.
   */
  private ReqFriendInvitation request;

  public SendInvitationTask(ExecutorManager executorManager, String friendUserId, String accept, String introSaid, TaskCallback<Invitation> callback) {
    super(executorManager, callback);
    this.request = new ReqFriendInvitation(friendUserId, accept, introSaid);
  }

  @Override
  protected void doWork() throws Exception {
    // The sender is the current account's user id, read when doWork runs.
    HttpInvitation httpInvitation = this.execute(FridayClient.getHistoryService().createInvitation(FridayService.getAccountService().getUserId(), this.request));
    Invitation invitation = Invitation.fromInvitation(httpInvitation);
    DbHelper.delete(invitation);
    this.onResult(invitation);
  }
}
