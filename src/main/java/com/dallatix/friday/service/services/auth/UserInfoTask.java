/*
 * Returns one user's UserInfo, taking the result of the s chain for that key. If that result is
 * null or reports isExpired, it builds a fresh one from getUserInfo, passes it to DbHelper.delete
 * and returns that instead.
 */
package com.dallatix.friday.service.services.auth;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.model.user.UserInfoAdapter;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.s;

public class UserInfoTask extends NetworkTask<UserInfo> {
    private String userKey;

    public UserInfoTask(ExecutorManager host, String userId, TaskCallback<UserInfo> callback) {
        super(host, callback);
        userKey = userId;
    }

    /**
     * Takes an exec flag and no callback, and passes both choices to the base class as given.
     */
    public UserInfoTask(ExecutorManager host, boolean exec, String userId) {
        super(host, exec);
        userKey = userId;
    }

    @Override
    protected void doWork() throws Exception {
        UserInfo oldInfo = s.a(new a_2[0]).a(UserInfo.class).a(UserInfoAdapter.idProperty.a(userKey)).e();
        if (oldInfo == null || oldInfo.isExpired()) {
            oldInfo = UserInfo.from(execute(FridayClient.getAccountService().getUserInfo(userKey)));
            DbHelper.delete(oldInfo);
        }
        onResult(oldInfo);
    }
}
