package com.dallatix.friday.service.services.emoji.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.emoji.HttpEmojiConversation;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.emoji.ConversationRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches every emoji conversation of the current user and converts each one to a
 * ConversationRecord, keeping server order.
 */
public class FetchEmojiConversationsTask extends NetworkTask<List<ConversationRecord>> {

    public FetchEmojiConversationsTask(ExecutorManager executorManager, TaskCallback<List<ConversationRecord>> callback) {
        super(executorManager, callback);
    }

    @Override
    protected void doWork() throws Exception {
        List<HttpEmojiConversation> data = checkResponse(FridayClient.getFavoriteService()
                .listEmojiConversations(FridayService.getGService().getUserId()));

        // Sized to the response, so an empty response yields an empty list.
        List<ConversationRecord> records = new ArrayList<>(data.size());
        for (HttpEmojiConversation record : data) {
            records.add(ConversationRecord.fromConversation(record));
        }
        onResult(records);
    }
}
