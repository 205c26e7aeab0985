/*
 * Asks the comment service how many messages the signed-in user missed and passes the count to the
 * callback. Nothing is stored locally. The user id is read when the task runs, not when it is
 * built.
 */
package com.dallatix.friday.service.services.conversation;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;

/**
 * Asks the server how many messages to the user were missed.
 */
public class GetMissingMessagesCountTask extends NetworkTask<Integer> {

    public GetMissingMessagesCountTask(ExecutorManager executorManager, TaskCallback<Integer> callback) {
        super(executorManager, callback);
    }

    @Override
    protected void doWork() throws Exception {
        onResult(checkResponse(FridayClient.getCommentService()
                .getMissingMessages(FridayService.getAccountService().getUserId())).getCount());
    }
}
