/*
 * Logs a user in either by SMS code or by an OAuth token from another platform, chosen by which
 * constructor is used. Each constructor fills exactly one of the two request fields and leaves the
 * other null, and doWork sends both inside one ReqAccountLinkInfo so the filled one tells the
 * server which kind of login it is. The reply's token pair, expiry and user id go to the
 * SessionListener, the user id becomes the task result, and the sign-in is logged to Analytics
 * with a method label.
 */
package com.dallatix.friday.service.services.auth;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.user.HttpAuthToken;
import com.dallatix.friday.client.requests.user.ReqAccountLinkInfo;
import com.dallatix.friday.client.requests.user.ReqOauth;
import com.dallatix.friday.client.requests.user.ReqSms;
import com.dallatix.friday.service.clock.Sha256Util;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.services.profile.AccountService;
import com.tracking.analytics.Analytics;

public class OauthLoginTask extends NetworkTask<String>
{

    private AccountService.SessionListener authStore;

    private ReqOauth oauthRequest;
    private ReqSms   smsRequest;

    public OauthLoginTask( ExecutorManager executorManager,
                           String phoneNumber,
                           String smsCode,
                           AccountService.SessionListener authStore,
                           TaskCallback<String> callbackTask )
    {
        super(executorManager ,
              callbackTask);
        this.authStore = authStore;

        this.smsRequest = new ReqSms(smsCode ,
                                     phoneNumber);
        // The null here marks this instance as the SMS flow and is what later selects the "sms"
        // analytics branch.
        this.oauthRequest = null;
    }

    public OauthLoginTask( ExecutorManager executorManager,
                           String accessToken,
                           long accessExpires,
                           int platformType ,
                           String platformUid,
                           String unionId ,
                           AccountService.SessionListener authStore,
                           TaskCallback<String> callbackTask )
    {
        super(executorManager ,
              callbackTask);
        this.authStore = authStore;

        this.oauthRequest = new ReqOauth(accessToken ,
                                         accessExpires ,
                                         platformType ,
                                         platformUid ,
                                         unionId);
        this.smsRequest = null;
    }

    @Override
    protected void doWork() throws Exception
    {
        // The third ReqAccountLinkInfo slot is null in every call; only the oauth or the sms slot
        // carries data.
        HttpAuthToken res = checkResponse(
            FridayClient.getAccountService().login(new ReqAccountLinkInfo(oauthRequest ,
                                                                          smsRequest ,
                                                                          null)));
        authStore.onSessionUpdated(res.getAccessToken() ,
                                   res.getRefreshToken() ,
                                   res.getExpire() ,
                                   res.getUserId());
        onResult(res.getUserId());
        // Because neither constructor leaves both requests null, exactly one branch runs: the
        // label is the OAuth request's platform name or the fixed text "sms". Analytics gets the
        // user id only as its Sha256Util.sha256 hash.
        if (oauthRequest != null)
        {
            Analytics.onSignIn(oauthRequest.platform.toString(), Sha256Util.sha256(res.getUserId()));
        }
        else if (smsRequest != null)
        {
            Analytics.onSignIn("sms", Sha256Util.sha256(res.getUserId()));
        }
    }
}
