/*
 * Submits a createShot request for the current user and delivers the response converted by
 * UploadInfo.fromToken. The channel key and tags are packed into a ReqExtraShotInfo when the task
 * is built, while the user id is read only when doWork runs.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.requests.video.ReqExtraShotInfo;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.model.upload.UploadInfo;

import java.util.List;

public class FetchExtraShotInfoTask extends NetworkTask<UploadInfo> {
    private ReqExtraShotInfo request;

    public FetchExtraShotInfoTask(
            ExecutorManager executorManager,
            String channelKey,
            List<String> tags,
            TaskCallback<UploadInfo> callback) {
        super(executorManager, callback);
        // The request is built once in the constructor, and each run of doWork reuses that same
        // object.
        request = new ReqExtraShotInfo(
                channelKey,
                tags
        );
    }

    @Override
    protected void doWork() throws Exception {
        onResult(UploadInfo.fromToken(execute(FridayClient.getVideoService().createShot(
                FridayService.getAccountService().getUserId(),
                request
        ))));
    }
}
