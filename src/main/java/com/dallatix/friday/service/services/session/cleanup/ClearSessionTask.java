/*
 * Clears session-related caches in a fixed order: the client cache first, then
 * FridayService.notifyStop, then the in-memory image cache, and it finishes with null.
 */
package com.dallatix.friday.service.services.session.cleanup;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask;
import com.dallatix.friday.service.clock.ImageLoader;

public class ClearSessionTask extends CallbackTask<Void> {
    /**
     * Uses the two-argument base constructor, unlike CacheSizeTask, which passes false.
     */
    public ClearSessionTask(ExecutorManager host, TaskCallback<Void> callback) {
        super(host, callback);
    }

    @Override
    protected void doWork() throws Exception {
        FridayClient.getInstance().clearCache();
        FridayService.getInstance().notifyStop();
        ImageLoader.clearMemory();
        onResult(null);
    }
}
