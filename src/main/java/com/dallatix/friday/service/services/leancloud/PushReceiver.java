/*
 * Receives LeanCloud push broadcasts and passes each one to in-process listeners. onReceive parses
 * the Data extra as JSON and maps its s_event to a PushEvent through a channel-name index built in
 * the static block. It also reads s_extra, alert and title, then calls every registered listener,
 * followed by any subscribers for that event. Listener collections are static, so every receiver
 * instance shares them, and registration locks on the listeners list.
 */
package com.dallatix.friday.service.services.leancloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = PushReceiver.class.getName();
    /**
     * Filled once in the static block; each PushEvent is keyed by its channel string, including
     * other under a null key.
     */
    private static final Map<String, PushEvent> eventsByName;
    private static final Map<PushEvent, Set<PushListener>> subscribersByEvent;
    /**
     * Also the lock object for every add, remove and dispatch of general listeners.
     */
    private static final ArrayList<PushListener> listeners;

    static {
        eventsByName = new HashMap<>();
        subscribersByEvent = new HashMap<>();
        listeners = new ArrayList<>();

        // 按渠道名索引事件枚举
        for (PushEvent event : PushEvent.values()) {
            eventsByName.put(event.getChannel(), event);
        }
    }

    // 推送事件类型
    public static enum PushEvent {

        friendshipFollow("friendship.follow"),

        conversationMessage("conversation.message"),

        xlemojiMessage("game.xlemoji_message"),

        videoPushSubscription("video.subscription"),

        // 其它类型的消息
        other(null);

        private String channel;

        private PushEvent(String channel) {
            this.channel = channel;
        }

        public String getChannel() {
            return channel;
        }
    }


    // 推送监听
    public static interface PushListener {

        /**
         * title and alert may be null; push_extra is null unless the payload carries s_extra.
         */
        void onPushReceived(String title, String alert, PushEvent event, String push_extra);
    }

    // 添加PushListener
    public static void addListener(PushListener listener) {
        synchronized (listeners) {
            // a listener added again stays once, so each push reaches it once
            if (!listeners.contains(listener)) listeners.add(listener);
        }
    }


    // 移除PushListener
    public static void removeListener(PushListener listener) {
        synchronized (listeners) {
            // Removing a listener that was never added leaves the list unchanged.
            listeners.remove(listener);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String title = null;
        String alert = null;
        // Defaults used when the payload lacks the matching keys: no s_event gives other, and no
        // alert or title gives null.
        PushEvent event = PushEvent.other;
        String event_extra = null;

        Bundle extras = intent.getExtras();
        // Without extras there is no channel or data to read, so the push is dropped after
        // logging.
        if (extras == null) {
            Log.e(LOG_TAG, "Unknown push got: " + intent);
            return;
        }

        // LeanCloud推送渠道
        String channel = extras.getString("com.avos.avoscloud.Channel");
        Log.d(LOG_TAG, "Push notification received in channel " + channel + " with data: " + extras.toString());

        // A missing Data extra or invalid JSON throws into the catch below, which drops the push
        // without notifying any listener.
        try {
            // 解析Push数据
            JSONObject jsonObject = new JSONObject(extras.getString("com.avos.avoscloud.Data"));

            if (jsonObject.has("s_event")) {
                // 设置推送事件类型和额外数据
                final String event_name = jsonObject.getString("s_event");
                // For example, s_event "video.subscription" yields videoPushSubscription, while an
                // unknown name such as "foo" gets null here and falls back to other; other is
                // never found by name because its key is null.
                event = eventsByName.get(event_name);
                if (event == null) {
                    event = PushEvent.other;
                }
                if (jsonObject.has("s_extra")) {
                    event_extra = jsonObject.getString("s_extra");
                }
            }

            // 设置Push的标题和消息内容
            if (jsonObject.has("alert")) {
                alert = jsonObject.getString("alert");
                // An empty alert is passed on as null.
                if (alert.length() == 0) {
                    alert = null;
                }
            }

            if (jsonObject.has("title")) {
                title = jsonObject.getString("title");
                if (title.length() == 0) {
                    alert = null; // 标题为空时，消息也为null
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Cannot ensure notification data", e);
            return;
        }

        // 通知所有注册的监听器
        synchronized (listeners) {
            // Callbacks run while the lock is held, and onReceive runs on the main thread. They
            // iterate over a copy, so a listener may call addListener or removeListener from inside
            // its callback; the change takes effect from the next push.
            for (PushListener listener : new ArrayList<>(listeners)) {
                listener.onPushReceived(title, alert, event, event_extra);
            }
        }

        // 通知订阅该事件的监听器
        synchronized (subscribersByEvent) {
            if (subscribersByEvent.containsKey(event)) {
                for (PushListener listener : subscribersByEvent.get(event)) {
                    listener.onPushReceived(title, alert, event, event_extra);
                }
            }
        }
    }
}
