/*
 * Keeps the local invitations in step with the server list for the current user and returns them
 * as a b_2<Invitation> built from a query over Invitation that names InvitationAdapter.TIMESTAMP.
 * When localInvs.g() is true or the response is not reported as unmodified, the server invitations
 * are converted and written inside one "db_friday" transaction.
 */
package com.dallatix.friday.service.services.friendship.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.friendship.HttpInvitation;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.check.CallExecutor;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.db.Invitation;
import com.dallatix.friday.service.db.InvitationAdapter;
import com.raizlabs.android.dbflow.d.b_2;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.g;
import com.raizlabs.android.dbflow.f.a.s;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class SyncInvitationsTask
        extends NetworkTask<b_2<Invitation>> {
  public SyncInvitationsTask(ExecutorManager executorManager,
                             TaskCallback<b_2<Invitation>> callback) {
    super(executorManager, callback);
  }

  @Override
  protected void doWork() throws Exception {
    b_2<Invitation> localInvs
            = new b_2.a_2<>(Invitation.class)
            .a(true)
            .a(s.a(new a_2[0])
                    .a(Invitation.class)
                    .a(InvitationAdapter.TIMESTAMP, false))
            .a();
    final Response<List<HttpInvitation>> response
            = this.request(FridayClient.getHistoryService().listInvitations(FridayService.getAccountService().getUserId()), true);
    // Conversion happens before the transaction, so a failing Invitation.fromInvitation throws
    // before any database step starts.
    if (localInvs.g() || !CallExecutor.isNotModified(response)) {
      List<HttpInvitation> httpInvs = response.body();
      final List<Invitation> newInvs = new ArrayList<>(httpInvs.size());
      for (HttpInvitation httpFriend : httpInvs) {
        Invitation inv = Invitation.fromInvitation(httpFriend);
        newInvs.add(inv);
      }
      DbHelper.runInTransaction("db_friday", new Runnable() {
        @Override
        public void run() {
          // This chain over Invitation.class has no filter and runs before the saves of newInvs,
          // within the same Runnable.
          new g()
                  .a(Invitation.class)
                  .m();
          for (Invitation inv : newInvs) {
            inv.save();
          }
        }
      });
    }

    // localInvs.e() is called on both paths, just before the same localInvs object is handed to
    // the callback.
    localInvs.e();
    this.onResult(localInvs);
  }
}
