/*
 * Syncs one conversation's messages between the server and the local table, and reports them
 * twice. When no earlier result is passed in, the stored rows go out first through postStale, so
 * the screen has something to show before the network call. The fetched page is then converted,
 * saved, and the table is read again for the final onResult. With loadMore, the request carries
 * the timestamp of a stored message as before; otherwise before stays null.
 */
package com.dallatix.friday.service.services.conversation;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.conversation.HttpMessage;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.conversation.Message2;
import com.dallatix.friday.service.conversation.MessageTable;
import com.raizlabs.android.dbflow.d.b_2;
import com.raizlabs.android.dbflow.f.a.s;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the messages of one conversation, oldest first. The stored messages come first as an
 * intermediate result; then the newest page from the server is stored, or with loadMore the page
 * before the oldest stored message, and the list is read again.
 */
public class GetConversationMessagesTask extends NetworkTask<b_2<Message2>> {
    private static final int PAGE_SIZE = 50;

    private final String conversationId;
    private final b_2<Message2> previousResult;
    private final boolean loadMore;

    public GetConversationMessagesTask(ExecutorManager executorManager, String conversationId,
                                       b_2<Message2> previousResult, boolean loadMore,
                                       TaskCallback<b_2<Message2>> callback) {
        super(executorManager, callback);
        this.conversationId = conversationId;
        this.previousResult = previousResult;
        this.loadMore = loadMore;
    }

    private b_2<Message2> query() {
        return new b_2.a_2<>(Message2.class)
                .a(s.a().a(Message2.class)
                        .a(MessageTable.conversationIdProperty.a(conversationId))
                        .a(MessageTable.timestampProperty, true))
                .a(true)
                .a();
    }

    @Override
    protected void doWork() throws Exception {
        // A caller that already holds a result skips this early local read, so the list it shows
        // is not replaced by the same stored rows.
        if (previousResult == null) {
            postStale(query());
        }
        Long before = null;
        if (loadMore) {
            Message2 oldest = s.a().a(Message2.class)
                    .a(MessageTable.conversationIdProperty.a(conversationId))
                    .a(MessageTable.timestampProperty, true)
                    .e();
            // With no stored messages the timestamp stays null, and the request is then the same
            // as a first load.
            before = oldest != null ? oldest.timestamp : null;
        }
        List<HttpMessage> page = checkResponse(FridayClient.getCommentService()
                .listMessages(conversationId, before, PAGE_SIZE));
        List<Message2> messages = new ArrayList<>();
        for (HttpMessage message : page) {
            messages.add(Message2.fromHttpMessage(message, conversationId));
        }
        DbHelper.save(messages);
        onResult(query());
    }
}
