/*
 * Sends a batch of emoji messages to one conversation for the current user. Each pair is turned
 * into a ReqEmojiMessage just before the single server call.
 */
package com.dallatix.friday.service.services.emoji.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.requests.emoji.ReqEmojiMessage;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.emoji.MessageRecord;

import java.util.ArrayList;
import java.util.List;

public class SendEmojiMessagesTask extends NetworkTask<MessageRecord> {
    private String conversationId;
    private List<kotlin.Pair<String, Integer>> items;

    public SendEmojiMessagesTask(ExecutorManager executorManager,
                                 String conversationId,
                                 List<kotlin.Pair<String, Integer>> items,
                                 TaskCallback<MessageRecord> callback) {
        super(executorManager, callback);
        // A shallow copy taken at construction, so the caller may change its list after submitting
        // without altering the batch; a null list fails here.
        this.items = new ArrayList<>(items);
        this.conversationId = conversationId;
    }

    @Override
    protected void doWork() throws Exception {
        List<ReqEmojiMessage> requests = new ArrayList<>(items.size());
        // One request per pair, in list order; an empty list still makes the call, with an empty
        // batch.
        for (kotlin.Pair<String, Integer> item : items) {
            requests.add(new ReqEmojiMessage(item.getFirst(), item.getSecond()));
        }
        checkResponse(FridayClient.getFavoriteService()
                .sendEmojiMessages(FridayService.getAccountService()
                        .getUserId(), conversationId, requests));

        // The response body is not used; the callback receives null once checkResponse returns.
        onResult(null);
    }
}
