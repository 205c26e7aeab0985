/*
 * Routes emoji conversation requests to background tasks and ties push listening to the login
 * state. One XlemojiPushHandler is created in the constructor. It is added to PushReceiver on
 * login, or on start when the account token is still valid, and removed on logout. Each request
 * method builds one task from the shared executorManager and the caller's callback, submits it at
 * once and returns it. Results therefore reach the caller only through that callback.
 */
package com.dallatix.friday.service.services.emoji;

import android.os.Handler;

import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask;
import com.dallatix.friday.service.emoji.ConversationRecord;
import com.dallatix.friday.service.emoji.MessageRecord;
import com.dallatix.friday.service.services.BaseService;
import com.dallatix.friday.service.services.emoji.task.FetchActiveEmojiIdsTask;
import com.dallatix.friday.service.services.emoji.task.FetchEmojiConversationTask;
import com.dallatix.friday.service.services.emoji.task.FetchEmojiMessagesTask;
import com.dallatix.friday.service.services.emoji.task.MarkEmojiConversationReadTask;
import com.dallatix.friday.service.services.emoji.task.SendEmojiMessagesTask;
import com.dallatix.friday.service.services.leancloud.PushReceiver;

import java.util.List;
import java.util.Set;

public class EmojiService extends BaseService {

    /**
     * Created once, so the very same object is passed to both PushReceiver.addListener and
     * PushReceiver.removeListener.
     */
    private XlemojiPushHandler receiver;

    public EmojiService(ExecutorManager executorManager, Handler handler) {
        super(executorManager, handler);
        receiver = new XlemojiPushHandler();
    }

    @Override
    public void onLogin() {
        super.onLogin();
        PushReceiver.addListener(receiver);
    }

    @Override
    public void onLogout() {
        super.onLogout();
        PushReceiver.removeListener(receiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Adds the listener on start only when the account token is valid, so a service started
        // while already signed in listens without waiting for onLogin.
        if (FridayService.getAccountService().isTokenValid()) {
            PushReceiver.addListener(receiver);
        }
    }

    /**
     * The result is the set of conversation keys that FetchActiveEmojiIdsTask keeps from the full
     * conversation list, and an empty set when none qualify.
     */
    public CallbackTask<Set<String>> fetchActiveConversationIds(CallbackTask.TaskCallback<Set<String>> callback) {
        CallbackTask<Set<String>> task = new FetchActiveEmojiIdsTask(executorManager, callback);
        task.submit();
        return task;
    }

    /**
     * seq is fixed into the update request when the task is built; the Void callback gets no
     * value, only completion.
     */
    public CallbackTask<Void> markConversationRead(String conversationId,
                                                   long seq,
                                                   CallbackTask.TaskCallback<Void> callback) {
        CallbackTask<Void> task = new MarkEmojiConversationReadTask(executorManager, conversationId, seq, callback);
        task.submit();
        return task;
    }

    /**
     * minSequence is boxed and may be null; it is forwarded unchanged as the task's sinceId.
     */
    public CallbackTask<List<MessageRecord>> fetchEmojiMessages(String conversationId,
                                                                Long minSequence,
                                                                CallbackTask.TaskCallback<List<MessageRecord>> callback) {
        CallbackTask<List<MessageRecord>> task = new FetchEmojiMessagesTask(executorManager, conversationId, minSequence, callback);
        task.submit();
        return task;
    }

    public CallbackTask<ConversationRecord> fetchEmojiConversation(String conversationId,
                                                                   CallbackTask.TaskCallback<ConversationRecord> callback) {
        CallbackTask<ConversationRecord> task = new FetchEmojiConversationTask(executorManager, conversationId, callback);
        task.submit();
        return task;
    }

    /**
     * Each pair becomes one ReqEmojiMessage, first element as its String and second as its
     * Integer. The list is copied when the task is built, so later edits by the caller do not
     * change what is sent.
     */
    public CallbackTask<MessageRecord> sendEmojiMessages(String conversationId,
                                                         List<kotlin.Pair<String, Integer>> messages,
                                                         CallbackTask.TaskCallback<MessageRecord> callback) {
        CallbackTask<MessageRecord> task = new SendEmojiMessagesTask(executorManager, conversationId, messages, callback);
        task.submit();
        return task;
    }
}
