/*
 * Fetches one conversation by id from the comment service and turns the checked reply into a
 * ConversationEntity. It saves that entity locally and passes the same object to onResult. Saving
 * comes first, so a callback that reads the table finds the row.
 */
package com.dallatix.friday.service.services.conversation;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.conversation.ConversationEntity;

/**
 * Fetches one conversation and stores it locally.
 */
public class GetConversationTask extends NetworkTask<ConversationEntity> {
    private final String conversationId;

    public GetConversationTask(ExecutorManager executorManager, String conversationId,
                               TaskCallback<ConversationEntity> callback) {
        super(executorManager, callback);
        this.conversationId = conversationId;
    }

    @Override
    protected void doWork() throws Exception {
        ConversationEntity conversation = ConversationEntity.fromHttpConversation(
                checkResponse(FridayClient.getCommentService().getConversation(conversationId)));
        DbHelper.save(conversation);
        onResult(conversation);
    }
}
