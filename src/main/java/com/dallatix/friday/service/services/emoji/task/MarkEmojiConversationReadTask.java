package com.dallatix.friday.service.services.emoji.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.requests.emoji.ReqEmojiConversationInfo;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;

/**
 * Reports lastSeq as the read position of one conversation.
 */
public class MarkEmojiConversationReadTask extends NetworkTask<Void> {

    private String conversationId;
    private ReqEmojiConversationInfo request;

    public MarkEmojiConversationReadTask(ExecutorManager executorManager,
                                         String conversationId,
                                         long lastSeq,
                                         TaskCallback<Void> callback) {
        super(executorManager, callback);
        this.conversationId = conversationId;
        // The request is built once here, so every run of doWork sends the same seq.
        this.request = new ReqEmojiConversationInfo(lastSeq);
    }

    @Override
    protected void doWork() throws Exception {
        checkResponse(FridayClient.getFavoriteService()
                .updateEmojiConversation(FridayService.getGService().getUserId(),
                        conversationId, request));

        // Void result, so only completion is reported.
        onResult(null);
    }
}
