/*
 * Trades a stored refresh token for a new session. The single request goes through FridayClient's
 * account service, and the reply's access token, refresh token, expiry and user id overwrite the
 * session in the SessionListener before the user id is passed to onResult.
 */
package com.dallatix.friday.service.services.auth;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.user.HttpAuthToken;
import com.dallatix.friday.client.requests.user.ReqRefreshToken;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.services.profile.AccountService;

public class RefreshTokenTask extends NetworkTask<String>
{

    private AccountService.SessionListener authStore;
    private String                                     refreshToken;

    public RefreshTokenTask( ExecutorManager executorManager,
                             AccountService.SessionListener authStore,
                             String refreshToken,
                             TaskCallback<String> callbackTask )
    {
        super(executorManager ,
              callbackTask);
        this.authStore = authStore;
        this.refreshToken = refreshToken;
    }

    @Override
    protected void doWork() throws Exception
    {
        HttpAuthToken res = checkResponse(
            FridayClient.getAccountService().refreshToken(new ReqRefreshToken(refreshToken)));
        // The refresh token from the reply is stored as well, so a later refresh uses the one the
        // server just returned rather than the one this task was built with.
        authStore.onSessionUpdated(res.getAccessToken() ,
                                   res.getRefreshToken() ,
                                   res.getExpire() ,
                                   res.getUserId());
        onResult(res.getUserId());
    }
}
