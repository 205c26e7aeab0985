package com.dallatix.friday.service.services.auth;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.requests.user.ReqUserInfo;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.model.user.UserInfo;

/**
 * Fetches a user's info, saves it to the database and then returns it.
 */
public class UserInfoTask2 extends NetworkTask<UserInfo>
{
    private ReqUserInfo userInfoRequest;

    public UserInfoTask2( ExecutorManager executorManager,
                          String userId,
                          String sign ,
                          TaskCallback<UserInfo> callbackTask )
    {
        super(executorManager ,
              callbackTask);
        userInfoRequest = new ReqUserInfo(userId , sign);
    }

    @Override
    protected void doWork() throws Exception
    {
        // The signed-in user id is read from the auth service when the task runs, not when it is
        // built. The user being looked up travels in the request.
        UserInfo info = UserInfo.from(checkResponse(
            FridayClient.getAccountService().updateUserInfo(FridayService.getAuthService().getUserId(),
                                                         userInfoRequest)));
        // Saved before onResult, so the callback can already find the record in the database.
        DbHelper.save(info);
        onResult(info);
    }
}
