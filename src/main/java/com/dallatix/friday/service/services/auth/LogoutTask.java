/*
 * Signs the user out as one CallbackTask: it calls FridayService's notifyStart, wipes the stored
 * session through the SessionListener, clears the FridayClient cache, reports a null result
 * through onResult and then records the sign-out with Analytics.
 */
package com.dallatix.friday.service.services.auth;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.services.profile.AccountService;
import com.tracking.analytics.Analytics;

public class LogoutTask extends CallbackTask<Void>
{

    private AccountService.SessionListener authStore;

    public LogoutTask( ExecutorManager executorManager,
                      TaskCallback<Void> callbackTask,
                      AccountService.SessionListener authStore )
    {
        super(executorManager ,
              callbackTask);
        this.authStore = authStore;
    }

    @Override
    protected void doWork() throws Exception
    {
        FridayService.getInstance().notifyStart();
        // Null access token, refresh token and user id with an expiry of -1 fill the same four
        // slots that a login fills with real values.
        authStore.onSessionUpdated(null,
                                   null,
                                   - 1L,
                                   null);
        FridayClient.getInstance().clearCache();
        onResult(null);
        Analytics.onSignOut();
    }
}
