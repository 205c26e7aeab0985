/*
 * Clears one conversation's unread state on the server first and locally second, then posts
 * ConversationListUpdatedEvent so shown lists and sums reload. The local update touches only the
 * ConversationExtra row with that id; when no such row exists, nothing changes. No callback is
 * given, and the result is null.
 */
package com.dallatix.friday.service.services.conversation;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.conversation.ConversationExtra;
import com.dallatix.friday.service.conversation.ConversationExtraAdapter;
import com.dallatix.friday.service.services.conversationevent.ConversationListUpdatedEvent;
import com.raizlabs.android.dbflow.f.a.s;

import org.greenrobot.eventbus.EventBus;

/**
 * Marks one conversation read on the server, then clears its local unread count.
 */
public class MarkConversationRead extends NetworkTask<Void> {
    private final String conversationId;

    public MarkConversationRead(ExecutorManager executorManager, String conversationId) {
        super(executorManager);
        this.conversationId = conversationId;
    }

    @Override
    protected void doWork() throws Exception {
        checkResponse(FridayClient.getCommentService().markRead(conversationId));
        DbHelper.execute(s.a(ConversationExtra.class).a(ConversationExtraAdapter.unreadColumn.a(0))
                .a(ConversationExtraAdapter.idColumn.a(conversationId)));
        // The event is posted after the local update, so a reload reads the zero count.
        EventBus.getDefault().post(new ConversationListUpdatedEvent());
        onResult(null);
    }
}
