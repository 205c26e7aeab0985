/*
 * Fetches the invitation card between the current user and userId from the history service,
 * converts it with InvitationCard.fromCard and hands it to the callback; nothing is stored
 * locally.
 */
package com.dallatix.friday.service.services.friendship.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.db.InvitationCard;

public class LoadFriendStatusTask extends NetworkTask<InvitationCard> {
  private String userId;

  public LoadFriendStatusTask(ExecutorManager executorManager, String userId, TaskCallback<InvitationCard> callback) {
    super(executorManager, callback);
    this.userId = userId;
  }

  @Override
  protected void doWork() throws Exception {
    // The current user's id is read when doWork runs, not at construction as in
    // SyncFriendListTask.
    InvitationCard invitationCard = InvitationCard.fromCard(this.execute(FridayClient.getHistoryService().getInvitationCard(FridayService.getAccountService().getUserId(), this.userId)));
    this.onResult(invitationCard);
  }
}
