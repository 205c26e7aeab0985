/*
 * Links an OAuth account to a given user. The constructor packs the OAuth fields into a ReqOauth,
 * and doWork sends it through linkAccount, converts the reply to a LinkedAccount, passes it to
 * DbHelper.delete and returns it.
 */
package com.dallatix.friday.service.services.auth;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.requests.user.ReqAccountLinkInfo;
import com.dallatix.friday.client.requests.user.ReqOauth;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.model.user.LinkedAccount;

public class BindAccountTask extends NetworkTask<LinkedAccount> {
    private String userId;
    private ReqOauth oauth;
    /**
     * Passed through to ReqAccountLinkInfo beside the ReqOauth; this task always leaves the SMS
     * slot null.
     */
    private boolean forceLink;

    /**
     * The user id comes from the caller rather than from FridayService, unlike BindSmsTask.
     */
    public BindAccountTask(ExecutorManager host, String userId, String payload, long expire, int type, String state, String send_time, boolean force, TaskCallback<LinkedAccount> callback) {
        super(host, callback);
        this.userId = userId;
        oauth = new ReqOauth(payload, expire, type, state, send_time);
        forceLink = force;
    }

    @Override
    protected void doWork() throws Exception {
        LinkedAccount newAccount = LinkedAccount.from(execute(
                FridayClient.getAccountService().linkAccount(userId, new ReqAccountLinkInfo(oauth, null, forceLink))
        ));
        DbHelper.delete(newAccount);
        onResult(newAccount);
    }
}
