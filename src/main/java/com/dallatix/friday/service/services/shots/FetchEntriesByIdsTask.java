/*
 * Sends a set of shot ids to the video service's listDeletedShots and passes the returned id list
 * on as the result. With no ids it answers an empty list and makes no request.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FetchEntriesByIdsTask extends NetworkTask<List<String>> {
    private Collection<String> ids;

    public FetchEntriesByIdsTask(ExecutorManager executorManager, boolean cache, Collection<String> ids) {
        super(executorManager, cache);
        // The copy means later changes to the caller's collection don't alter what doWork sends.
        this.ids = new ArrayList<>(ids);
    }

    @Override
    protected void doWork() throws Exception {
        List<String> shots = new ArrayList<>(ids.size());

        // Empty input returns before any request, so listDeletedShots never gets a zero-length
        // array.
        if (ids.size() == 0) {
            onResult(shots);
            return;
        }

        onResult(checkResponse(FridayClient.getVideoService()
                .listDeletedShots(ids.toArray(new String[ids.size()]))));
    }
}
