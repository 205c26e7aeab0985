/*
 * Posts the user's feedback to the channel service and reports completion with a null result once
 * checkResponse returns.
 */
package com.dallatix.friday.service.services.app.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.requests.common.ReqFeedback;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;

public class SendFeedback extends NetworkTask<Void> {
    private ReqFeedback request;

    public SendFeedback(ExecutorManager executor,
                        String contact, String content, TaskCallback<Void> callback) {
        super(executor, callback);
        // ReqFeedback takes content first and contact second, the reverse of this constructor's
        // parameter order.
        request = new ReqFeedback(content, contact);
    }

    @Override
    protected void doWork() throws Exception {
        checkResponse(FridayClient.getChannelService().postFeedback(request));
        onResult(null);
    }
}
