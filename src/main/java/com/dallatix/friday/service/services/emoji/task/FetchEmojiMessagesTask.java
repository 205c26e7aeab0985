package com.dallatix.friday.service.services.emoji.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.emoji.HttpEmojiMessage;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.emoji.MessageRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one page of messages for a conversation, starting from sinceId.
 */
public class FetchEmojiMessagesTask extends NetworkTask<List<MessageRecord>> {
    private String conversationId;
    private Long sinceId;

    public FetchEmojiMessagesTask(ExecutorManager executorManager,
                                  String conversationId,
                                  Long sinceId,
                                  TaskCallback<List<MessageRecord>> callback) {
        super(executorManager, callback);
        this.conversationId = conversationId;
        this.sinceId = sinceId;
    }

    @Override
    protected void doWork() throws Exception {

        // Page size is fixed at 100; sinceId may be null and is passed through unchanged.
        List<HttpEmojiMessage> data = checkResponse(FridayClient.getFavoriteService()
                .listEmojiMessages(FridayService.getGService().getUserId(), conversationId, sinceId, 100));

        List<MessageRecord> records = new ArrayList<>();
        for (HttpEmojiMessage record : data) {
            // Each record is tagged with this task's conversationId.
            records.add(MessageRecord.fromMessage(conversationId, record));
        }
        onResult(records);
    }
}
