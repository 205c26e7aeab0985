/*
 * Refreshes the local ConversationExtra rows from the server in one pass and then tells listeners.
 * The request passes null and false to getConversationExtras. Each reply entry is converted and
 * the whole list is saved before ConversationListUpdatedEvent is posted. The task's result is
 * always null.
 */
package com.dallatix.friday.service.services.conversation;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.conversation.HttpConversationExtra;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.conversation.ConversationExtra;
import com.dallatix.friday.service.services.conversationevent.ConversationListUpdatedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the extras (last message, unread count) of every conversation, stores them and tells
 * the lists to reload.
 */
public class FetchUnreadCount extends NetworkTask<Void> {

    public FetchUnreadCount(ExecutorManager executorManager) {
        super(executorManager);
    }

    @Override
    protected void doWork() throws Exception {
        List<HttpConversationExtra> extras = checkResponse(FridayClient.getCommentService()
                .getConversationExtras(null, false));
        List<ConversationExtra> entities = new ArrayList<>();
        for (HttpConversationExtra extra : extras) {
            entities.add(ConversationExtra.fromHttpExtra(extra));
        }
        // Saving comes before the event is posted, because a list reloaded on that event would
        // otherwise read the old unread counts.
        DbHelper.save(entities);
        EventBus.getDefault().post(new ConversationListUpdatedEvent());
        onResult(null);
    }
}
