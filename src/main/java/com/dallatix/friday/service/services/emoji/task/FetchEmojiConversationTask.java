package com.dallatix.friday.service.services.emoji.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.emoji.HttpEmojiConversation;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.emoji.ConversationRecord;

/**
 * Fetches a single emoji conversation by id for the current user.
 */
public class FetchEmojiConversationTask extends NetworkTask<ConversationRecord> {
    private String conversationId;

    public FetchEmojiConversationTask(ExecutorManager executorManager,
                                      String conversationId,
                                      TaskCallback<ConversationRecord> callback) {
        super(executorManager, callback);
        this.conversationId = conversationId;
    }

    @Override
    protected void doWork() throws Exception {
        // The user id is read when the task runs, not when it is built, so it belongs to whoever
        // is logged in at that moment.
        HttpEmojiConversation data = checkResponse(FridayClient.getFavoriteService()
                .getEmojiConversation(FridayService.getGService().getUserId(), conversationId));

        onResult(ConversationRecord.fromConversation(data));
    }
}
