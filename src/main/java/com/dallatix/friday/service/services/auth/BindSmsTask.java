/*
 * Links a phone number to the current user. It sends the number and its code as a ReqSms through
 * linkAccount, converts the reply to a LinkedAccount, passes it to DbHelper.delete and returns it.
 */
package com.dallatix.friday.service.services.auth;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.requests.user.ReqAccountLinkInfo;
import com.dallatix.friday.client.requests.user.ReqSms;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.model.user.LinkedAccount;

public class BindSmsTask extends NetworkTask<LinkedAccount> {
    private String userId;
    private ReqSms smsInfo;

    public BindSmsTask(ExecutorManager host, String number, String code, TaskCallback<LinkedAccount> callback) {
        super(host, callback);
        // The user id is captured when the task is built, not when doWork runs, so a session
        // change in between does not alter it.
        userId = FridayService.getAccountService().getUserId();
        smsInfo = new ReqSms(number, code);
    }

    @Override
    protected void doWork() throws Exception {
        LinkedAccount newAccount = LinkedAccount.from(
                execute(
                        FridayClient.getAccountService().linkAccount(userId, new ReqAccountLinkInfo(null, smsInfo, false))
                )
        );
        DbHelper.delete(newAccount);
        onResult(newAccount);
    }
}
