/*
 * Resolves a collection of user keys to UserInfo objects, keyed by key in the result map. Entries
 * from the s chain are used first. Only keys missing from them are requested, in one getUserInfos
 * call, and the fetched list is passed to DbHelper.deleteAll. An empty key collection finishes at
 * once with an empty map.
 */
package com.dallatix.friday.service.services.auth;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.user.HttpUserInfo;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.model.user.UserInfoAdapter;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.s;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoListTask extends NetworkTask<Map<String, UserInfo>> {
    private Collection<String> userKeys;

    public UserInfoListTask(ExecutorManager host, Collection<String> userIds, TaskCallback<Map<String, UserInfo>> callback) {
        super(host, false, callback);
        // Copied so that removeAll in doWork never changes the caller's collection. The copy
        // itself is narrowed, so after a run it holds only the keys that had to be fetched.
        userKeys = new ArrayList<>(userIds);
    }

    public UserInfoListTask(ExecutorManager host, boolean exec, Collection<String> userIds) {
        super(host, exec);
        userKeys = new ArrayList<>(userIds);
    }

    @Override
    protected void doWork() throws Exception {
        Map<String, UserInfo> pMap = new HashMap<>(userKeys.size());

        if (userKeys.size() == 0) {
            onResult(pMap);
        } else {
            String[] oKeys = userKeys.toArray(new String[userKeys.size()]);
            List<UserInfo> oldInfo = s.a(new a_2[0])
                    .a(UserInfo.class)
                    .a(UserInfoAdapter.idProperty.a(oKeys[0], oKeys))
                    .a(UserInfoAdapter.expireProperty.c(new Date()))
                    .d();

            List<String> oldKeys = new ArrayList<>(oldInfo.size());
            for (UserInfo info : oldInfo) {
                oldKeys.add(info.key);
                pMap.put(info.key, info);
            }

            // Keys [A, B, C] with A and C found leave [B] for the request; if all three are found,
            // nothing is sent.
            if (userKeys.size() != oldKeys.size()) {
                userKeys.removeAll(oldKeys);
                // This can be empty even when the sizes differed: input [A, A] with one A found
                // gives 2 against 1, yet removeAll drops both copies.
                if (userKeys.size() != 0) {
                    List<HttpUserInfo> newInfos = execute(FridayClient.getAccountService().getUserInfos(userKeys.toArray(new String[userKeys.size()])));
                    List<UserInfo> newInfo = new ArrayList<>(newInfos.size());
                    for (HttpUserInfo info : newInfos) {
                        UserInfo u = UserInfo.from(info);
                        newInfo.add(u);
                        pMap.put(u.key, u);
                    }
                    DbHelper.deleteAll(newInfo);
                }
            }

            onResult(pMap);
        }
    }
}
