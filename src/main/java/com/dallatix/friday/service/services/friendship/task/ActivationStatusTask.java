/*
 * Asks the history service whether the signed-in user's account is activated and reports the
 * answer as a Boolean. When the answer is positive, the Activatable listener is told first and the
 * task's callback gets the result afterwards.
 */
package com.dallatix.friday.service.services.friendship.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.friendship.HttpActivationState;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.services.friendship.DatabaseService;

public class ActivationStatusTask extends NetworkTask<Boolean> {

  private DatabaseService.Activatable activationListener;

  public ActivationStatusTask(ExecutorManager executorManager,
                              DatabaseService.Activatable activationListener,
                              TaskCallback<Boolean> callback) {
    super(executorManager, callback);
    this.activationListener = activationListener;
  }

  @Override
  protected void doWork() throws Exception {
    final HttpActivationState state = this.execute(FridayClient.getHistoryService().getActivationState(FridayService.getAccountService().getUserId()));
    // The listener runs before onResult, so anything it updates is already in place by the time
    // the callback sees true; a false answer reaches the callback alone.
    if (state.getActivated()) {
      this.activationListener.onActivated();
    }
    this.onResult(state.getActivated());
  }
}
