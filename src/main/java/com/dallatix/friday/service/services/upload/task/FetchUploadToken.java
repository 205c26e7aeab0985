/*
 * Requests an upload token from the search service, passes the response through checkResponse,
 * converts it with UploadInfo.fromToken and delivers the UploadInfo through onResult;
 * UploadService.uploadAsync submits this task.
 */
package com.dallatix.friday.service.services.upload.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.model.upload.UploadInfo;

public class FetchUploadToken extends NetworkTask<UploadInfo> {


    public FetchUploadToken(ExecutorManager executor, TaskCallback<UploadInfo> callback) {
        super(executor, callback);
    }

    @Override
    protected void doWork() throws Exception {
        onResult(UploadInfo.fromToken(checkResponse(
                FridayClient.getSearchService().getUploadToken()
        )));
    }
}
