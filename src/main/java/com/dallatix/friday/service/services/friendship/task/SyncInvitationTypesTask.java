/*
 * Returns the invitation types, rebuilding them from the server list when none exist locally or
 * the response is not reported as unmodified; otherwise it returns the local rows as read.
 */
package com.dallatix.friday.service.services.friendship.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.friendship.HttpInvitationType;
import com.dallatix.friday.service.a.check.CallExecutor;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.db.InvitationType;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.s;

import retrofit2.Response;

import java.util.List;

public class SyncInvitationTypesTask extends NetworkTask<List<InvitationType>> {

  public SyncInvitationTypesTask(ExecutorManager executorManager, TaskCallback<List<InvitationType>> callback) {
    super(executorManager, callback);
  }

  @Override
  protected void doWork() throws Exception {
    List<InvitationType> localTypes = s.a(new a_2[0])
            .a(InvitationType.class)
            .d();
    final Response<List<HttpInvitationType>> response
      = this.request(FridayClient.getHistoryService().listInvitationTypes(), true);
    // An empty local list forces a rebuild even for an unmodified response, e.g. on a first run
    // with 0 rows. The rebuild clears and refills the same list object, so the callback receives
    // the converted server types, which are also handed to DbHelper.deleteAll.
    if (localTypes.size() == 0 || !CallExecutor.isNotModified(response)) {
      localTypes.clear();
      for (HttpInvitationType type : response.body()) {
        localTypes.add(InvitationType.fromType(type));
      }
      DbHelper.deleteAll(localTypes);
    }

    this.onResult(localTypes);
  }
}
