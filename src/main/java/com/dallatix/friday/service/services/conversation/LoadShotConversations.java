/*
 * Refreshes the conversations of one shot from the server, then answers from the local table
 * rather than from the reply. The checked reply is converted and saved.
 * ConversationListTask.queryItems then runs its shared query filtered on resourceId, so each item
 * carries the joined extra, peer and preview columns. The result also includes any stored rows for
 * that shot that this reply did not contain.
 */
package com.dallatix.friday.service.services.conversation;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.conversation.HttpConversation;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.conversation.ConversationEntity;
import com.dallatix.friday.service.conversation.ConversationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the conversations about one shot, stores them and lists them with their extras and
 * peers, newest activity first.
 */
public class LoadShotConversations extends NetworkTask<List<ConversationItem>> {
    private final String shotId;

    public LoadShotConversations(ExecutorManager executorManager, String shotId,
                                 TaskCallback<List<ConversationItem>> callback) {
        super(executorManager, callback);
        this.shotId = shotId;
    }

    @Override
    protected void doWork() throws Exception {
        List<HttpConversation> conversations = checkResponse(FridayClient.getCommentService()
                .getShotConversations(shotId));
        List<ConversationEntity> entities = new ArrayList<>();
        for (HttpConversation conversation : conversations) {
            entities.add(ConversationEntity.fromHttpConversation(conversation));
        }
        DbHelper.save(entities);
        // The shot id is bound as a query parameter, not spliced into the SQL text, and the
        // ordering matches the main conversation lists.
        onResult(ConversationListTask.queryItems(ConversationListTask.ITEM_QUERY
                + " WHERE c.`resourceId` = ?" + ConversationListTask.ITEM_ORDER, shotId));
    }
}
