/*
 * Turns push messages into system notifications. After register() adds the handler to
 * PushReceiver's listeners, a push is acted on only while the account token is valid. The handler
 * then fetches PushSettings asynchronously and, on success, dispatches by PushEvent to one handler
 * per event type. Each handler builds a PendingIntent to a screen and passes the sound and
 * vibration settings to NotificationUtil.showNotification, with a distinct number per type from
 * 1001 to 1005. Sticky events on the shared EventBus can suppress a notification.
 */
package com.dallatix.friday;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dallatix.friday.module.emoji.EmojiActivity;
import com.dallatix.friday.module.emoji.category.EmojiSentEvent;
import com.dallatix.friday.module.main.MainActivity;
import com.dallatix.friday.module.main.event.EmptyEvent;
import com.dallatix.friday.module.message.MessageListActivity;
import com.dallatix.friday.module.message.event.ActiveConversation;
import com.dallatix.friday.module.message.fragment.MessageListFragment;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.b.config.PushSettings;
import com.dallatix.friday.service.services.leancloud.PushReceiver;
import com.dallatix.friday.util2.NotificationUtil;

import timber.log.Timber;

/**
 * 推送消息处理器，对来自 LeanCloud 的推送消息转为系统通知
 */

public class NotificationHandler implements PushReceiver.PushListener {
    private static final String TAG = NotificationHandler.class.getSimpleName();
    /**
     * FridayApplication passes the application context, which is used for the settings callback,
     * the intents and the notifications.
     */
    private Context context;

    public NotificationHandler(Context context) {
        this.context = context;
    }

    public void register() {
        PushReceiver.addListener(this);
    }

    @Override
    public void onPushReceived(final String title, final String message, final PushReceiver.PushEvent event,
                               final String pushData) {
        Timber.d("Push notification got");
        // With an invalid token the push is dropped silently and no settings are fetched.
        if (FridayService.getAccountService().isTokenValid()) {
            // If the fetch fails, ServiceCallback.onFailure shows its error toast, onSuccess is
            // never called, and no notification appears.
            FridayService.getFirstRunFlags().fetchConfig(new ServiceCallback<PushSettings>(context) {
                @Override
                public void onSuccess(PushSettings pushSettings) {
                    dispatchPush(title, message, event, pushData, pushSettings);
                }
            });
        }
    }

    private void dispatchPush(String title, String message, PushReceiver.PushEvent event, String pushData,
                              PushSettings pushSettings) {
        // Null title and message are replaced so every handler gets non-null strings; an empty
        // message is passed on unchanged.
        if (title == null) {
            title = "Friday";
        }
        if (message == null) {
            message = "";
        }
        try {
            // A null event makes the switch throw NullPointerException, which the catch below
            // handles like any handler failure.
            switch (event) {
                case friendshipFollow:
                    handleFriendshipFollow(title, message, event, pushData, pushSettings);
                    break;
                case conversationMessage:
                    handleConversationMessage(title, message, event, pushData, pushSettings);
                    break;
                case xlemojiMessage:
                    handleEmojiMessage(title, message, event, pushData, pushSettings);
                    break;
                case videoPushSubscription:
                    handleVideoPushSubscription(title, message, event, pushData, pushSettings);
                    break;
                // Every PushEvent value not listed above falls back to the generic notification.
                default:
                    handleDefaultPush(title, message, event, pushData, pushSettings);
                    break;
            }
        } catch (Exception e) {
            // Any exception from a handler is logged and handed to com.d.a.b_2.a with the context,
            // so it never propagates back to PushReceiver.
            Log.e(TAG, "Cannot handle push notification", e);
            com.d.a.b_2.a(context, e);
        }
    }

    private void handleFriendshipFollow(String title, String message, PushReceiver.PushEvent event, String pushData, PushSettings pushSettings) {
        if (pushData != null) {
            PendingIntent pendingIntent = createMainIntent();
            // Follow notifications open the main screen, and pushData only has to be non-null.
            NotificationUtil.showNotification(context, pushData, 1002, title,
                    message, message, pendingIntent, false, pushSettings.sound, pushSettings.vibration);
        }
    }

    private void handleConversationMessage(String title, String message, PushReceiver.PushEvent event, String pushData, PushSettings pushSettings) {
        if (pushData != null) {
            // pushData must split into exactly three comma-separated fields, and only the first,
            // the conversation id, is used. For example "c1,x,y" gives "c1", while "c1,x" or
            // "c1,x,y,z" drops the push. "c1,x," is also dropped, because split removes the
            // trailing empty field.
            String[] words = pushData.split(",");
            if (words.length != 3) {
                return;
            }
            ActiveConversation conversation = FridayApplication.eventBus.getStickyEvent(ActiveConversation.class);
            // A notification is skipped only when eventBus.getStickyEvent(ActiveConversation.class) returns a
            // conversation with the same id.
            if (conversation == null || !words[0].equals(conversation.getConvId())) {
                // Called for every conversation push that is not suppressed, before the intent and
                // notification are built.
                MessageListFragment.markConversationHandled(words[0]);
                Intent intent = MessageListActivity.createIntent(context, words[0]);
                PendingIntent pendingIntent = NotificationUtil.createNewPendingIntent(context, intent);
                NotificationUtil.showNotification(context, words[0], 1001,
                        title, message, message, pendingIntent, false, pushSettings.sound,
                        pushSettings.vibration);
            }
        }
    }

    private void handleEmojiMessage(String title, String message, PushReceiver.PushEvent event, String pushData, PushSettings pushSettings) {
        if (pushData != null) {
            // The whole pushData string is compared with the name field of the last sticky
            // EmojiSentEvent.
            EmojiSentEvent sentEvent = FridayApplication.eventBus.getStickyEvent(EmojiSentEvent.class);
            // Skipped when the emoji id matches the EmojiSentEvent, or when
            // eventBus.getStickyEvent(EmptyEvent.class) returns anything.
            if (sentEvent == null || !pushData.equals(sentEvent.name)) {
                EmptyEvent resumeEvent = FridayApplication.eventBus.getStickyEvent(EmptyEvent.class);
                if (resumeEvent == null) {
                    // pushData goes unchanged to EmojiActivity as the intent argument.
                    Intent intent = EmojiActivity.createIntent(context, pushData);
                    PendingIntent pendingIntent = NotificationUtil.createNewPendingIntent(context, intent);
                    NotificationUtil.showNotification(context, pushData, 1004,
                            title, message, message, pendingIntent, false, pushSettings.sound,
                            pushSettings.vibration);
                }
            }
        }
    }

    private void handleVideoPushSubscription(String title, String message, PushReceiver.PushEvent event, String pushData, PushSettings pushSettings) {
        if (pushData != null) {
            // Any non-null EmptyEvent from eventBus.getStickyEvent suppresses this notification.
            EmptyEvent resumeEvent = FridayApplication.eventBus.getStickyEvent(EmptyEvent.class);
            // Video subscription pushes open the main screen, not a video screen.
            if (resumeEvent == null) {
                PendingIntent pendingIntent = createMainIntent();
                NotificationUtil.showNotification(context, pushData, 1005,
                        title, message, message, pendingIntent, false, pushSettings.sound, pushSettings.vibration);
            }
        }
    }

    private void handleDefaultPush(String title, String message, PushReceiver.PushEvent event, String pushData, PushSettings pushSettings) {
        // Unlike the other handlers, this one checks message rather than pushData. dispatchPush
        // turns a null message into an empty one, and an empty message shows nothing.
        if (message != null && !message.isEmpty()) {
            PendingIntent pendingIntent = createMainIntent();
            NotificationUtil.showNotification(context, message, 1003,
                    title, message, message, pendingIntent,
                    false, pushSettings.sound, pushSettings.vibration);
        }
    }

    /**
     * Builds a fresh MainActivity intent on each call, wrapped by NotificationUtil. The follow,
     * video and default handlers share it.
     */
    private PendingIntent createMainIntent() {
        Intent intent = MainActivity.createIntent(context);
        return NotificationUtil.createNewPendingIntent(context, intent);
    }
}
