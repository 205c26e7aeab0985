/*
 * Tries to delete the invitation between the current user and friendUserId on the server, and on
 * success hands the local Invitation entry keyed on friendUserId to DbHelper.delete. The Boolean
 * result has three outcomes: true when the server call returns, false when it answers 404, and
 * null for any other client error code.
 */
package com.dallatix.friday.service.services.friendship.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.api2.FriendshipApi;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.check.CallExecutor;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.db.Invitation;
import com.dallatix.friday.service.db.InvitationAdapter;
import com.raizlabs.android.dbflow.f.a.s;
import java.net.HttpURLConnection;

public class CheckFriendTask extends NetworkTask<Boolean> {
  private String friendUserId;

  public CheckFriendTask(ExecutorManager executorManager, String friendUserId, TaskCallback<Boolean> callback) {
    super(executorManager, callback);
    this.friendUserId = friendUserId;
  }

  @Override
  protected void doWork() throws Exception {
    Boolean result = null;
    FriendshipApi historyService = FridayClient.getHistoryService();
    try {
      this.execute(historyService.deleteInvitation(FridayService.getAccountService().getUserId(), this.friendUserId));
      result = true;
      // delete invitation
      DbHelper.delete(s.a()
              .a(Invitation.class)
              .a(InvitationAdapter.ID.a(this.friendUserId)));
    }
    catch (CallExecutor.ClientException e) {
      // Other ClientException codes are swallowed and leave result null; exceptions of any other
      // type leave doWork before onResult runs.
      if (e.code == HttpURLConnection.HTTP_NOT_FOUND)
        result = false;
    }
    this.onResult(result);
  }
}
