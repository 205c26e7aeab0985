/*
 * Asks the video service to create a shot conversation for the given key and delivers only the
 * returned convId string; nothing is read from or written to local storage.
 */
package com.dallatix.friday.service.services.shots;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.video.HttpShotConversation;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.a.task.NetworkTask;

public class FetchConversationIdTask extends NetworkTask<String> {
    private String conversationKey;

    public FetchConversationIdTask(
            ExecutorManager executorManager,
            String conversationKey,
            TaskCallback<String> callback) {
        super(executorManager, callback);
        this.conversationKey = conversationKey;
    }

    @Override
    protected void doWork() throws Exception {
        HttpShotConversation conversation = execute(
                FridayClient.getVideoService().createShotConversation(conversationKey)
        );
        // Only convId is passed on, and if execute throws, this line is never reached.
        onResult(conversation.convId);
    }
}
