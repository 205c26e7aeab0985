/*
 * Loads the current user's linked accounts. The list from the s chain goes to postStale before the
 * network request, then listLinkedAccounts is requested for FridayService's user id. A
 * not-modified reply with a non-empty old list finishes with that old list. Otherwise the response
 * body is converted to LinkedAccount objects, passed to DbHelper.deleteAll and returned.
 */
package com.dallatix.friday.service.services.auth;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.user.HttpAccount;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.check.CallExecutor;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.model.user.LinkedAccount;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.s;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class AccountListTask extends NetworkTask<List<LinkedAccount>> {
    public AccountListTask(ExecutorManager host, TaskCallback<List<LinkedAccount>> callback) {
        super(host, callback);
    }

    @Override
    protected void doWork() throws Exception {
        List<LinkedAccount> oldAccounts = s.a(new a_2[0]).a(LinkedAccount.class).d();
        postStale(oldAccounts);
        Response<List<HttpAccount>> response = request(FridayClient.getAccountService().listLinkedAccounts(FridayService.getAccountService().getUserId()), true);
        // An empty old list always takes the else branch, whatever the response says, so the body
        // is read in that case too.
        if (oldAccounts.size() != 0 && CallExecutor.isNotModified(response)) {
            onResult(oldAccounts);
        } else {
            List<HttpAccount> list = response.body();
            List<LinkedAccount> newAccounts = new ArrayList<>(list.size());
            // Each HttpAccount becomes one LinkedAccount, in the order the server sent them.
            for (HttpAccount account : list) {
                newAccounts.add(LinkedAccount.from(account));
            }
            DbHelper.deleteAll(newAccounts);
            onResult(newAccounts);
        }
    }
}
