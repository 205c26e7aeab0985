/*
 * Sends one message and keeps the server's copy of it. MessageCodec.INSTANCE.buildMessage packs
 * the type and content into the request. The checked reply is converted into a Message2 for the
 * same conversation and saved, so the next message query shows it. Nothing is saved before the
 * server answers, and the callback receives null.
 */
package com.dallatix.friday.service.services.conversation;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.requests.conversation.ReqMessage;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.conversation.Message2;
import com.dallatix.friday.service.services.event.MessageCodec;

/**
 * Sends one message (MessageCodec JSON of its type and content) and stores the sent message.
 */
public class SendMessage extends NetworkTask<Void> {
    private final String conversationId;
    private final int type;
    private final String content;

    public SendMessage(ExecutorManager executorManager, String conversationId, int type, String content,
                       TaskCallback<Void> callback) {
        super(executorManager, callback);
        this.conversationId = conversationId;
        this.type = type;
        this.content = content;
    }

    @Override
    protected void doWork() throws Exception {
        Message2 sent = Message2.fromHttpMessage(checkResponse(FridayClient.getCommentService()
                .sendMessage(conversationId, new ReqMessage(MessageCodec.INSTANCE.buildMessage(type, content)))), conversationId);
        DbHelper.save(sent);
        onResult(null);
    }
}
