/*
 * Unlinks one account from the current user. unlinkAccount is called with the stored user id and
 * the account id, then the s chain runs with LinkedAccountAdapter.idProperty for that id, and the
 * task finishes with null.
 */
package com.dallatix.friday.service.services.auth;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.model.user.LinkedAccount;
import com.dallatix.friday.service.model.user.LinkedAccountAdapter;
import com.raizlabs.android.dbflow.f.a.s;

public class UnbindAccountTask extends NetworkTask<Void> {
    private String accountId;

    public UnbindAccountTask(ExecutorManager host, String id, TaskCallback<Void> callback) {
        super(host, callback);
        accountId = id;
    }

    @Override
    protected void doWork() throws Exception {
        String userId = FridayService.getAccountService().getUserId();
        execute(FridayClient.getAccountService().unlinkAccount(userId, accountId));
        // Runs only after execute returns, so a request that throws leaves this step undone.
        s.a().a(LinkedAccount.class).a(LinkedAccountAdapter.idProperty.a(accountId)).m();
        onResult(null);
    }
}
