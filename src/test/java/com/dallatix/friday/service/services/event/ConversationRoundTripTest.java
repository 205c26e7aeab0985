/*
 * Runs one conversation end to end through the ShotService that FridayService registers. A plain
 * OkHttp client first sets up state on the local server as two users: the poster uploads a shot,
 * the friend opens a conversation about it, and the poster writes "hello". The friend's session is
 * then stored and the services restarted, so the app acts as the friend: it syncs and lists the
 * conversation, loads and sends messages, and marks it read. Result turns each task's callback
 * into a value the test can wait for.
 */
package com.dallatix.friday.service.services.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.SessionUpkeepTest;
import com.dallatix.friday.service.a.task.CallbackTask;
import com.dallatix.friday.service.b.config.ConfigEntry;
import com.dallatix.friday.service.conversation.ConversationItem;
import com.dallatix.friday.service.conversation.Message2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raizlabs.android.dbflow.d.b_2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.server.BackendServer;

/**
 * One conversation through ShotService as FridayService registers it: list, messages, send,
 * mark read, against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationRoundTripTest {
    private static BackendServer server;
    /**
     * Talks to the server directly, without the app's client or its stored token.
     */
    private static final OkHttpClient http = new OkHttpClient();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        // Leaves the client's init usable for the next test class.
        SessionUpkeepTest.allowClientInit();
    }

    /**
     * The URL is the server's base plus "/" and path, and a bearer header is sent only when a
     * token is given; a body not starting with "{" (empty or an array) yields null;
     * try-with-resources closes the response.
     */
    private static JsonObject call(String method, String path, String token, RequestBody body) throws Exception {
        Request.Builder request = new Request.Builder().url(server.getBaseUrl() + "/" + path)
                .method(method, body);
        if (token != null) request.header("Authorization", "Bearer " + token);
        try (Response response = http.newCall(request.build()).execute()) {
            String text = response.body().string();
            return text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : null;
        }
    }

    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json"), text);
    }

    private static JsonObject login(String phone) throws Exception {
        String code = call("POST", "sms/login", null, json("{\"phonenumber\":\"" + phone + "\"}")).get("captcha").getAsString();
        // The captcha that sms/login returns is sent back with the same number; the answer holds
        // access_token, refresh_token, expire and user_id.
        return call("POST", "login", null, json("{\"sms\":{\"phonenumber\":\"" + phone + "\",\"code\":\"" + code + "\"}}"));
    }

    /** Collects what a task posts to its callback. */
    static class Result<T> implements CallbackTask.TaskCallback<T> {
        /**
         * done is set by success and failure alike, so get never waits forever on a failed task;
         * progress and stale results are ignored.
         */
        T value;
        Throwable error;
        boolean done;

        @Override public void onSuccess(T result) { value = result; done = true; }
        @Override public void onFailure(Throwable t) { error = t; done = true; }
        @Override public void onProgress(long total, long current) { }
        @Override public void onStale(T result) { }

        T get() throws Exception {
            SessionUpkeepTest.await(() -> done);
            // A failure fails the test here instead of returning null.
            assertNull(error);
            return value;
        }
    }

    @Test
    public void listMessagesSendAndMarkRead() throws Exception {
        // A poster and a friend who opens a conversation about the poster's shot.
        JsonObject poster = login("13900000001"), friend = login("13900000002");
        String posterToken = poster.get("access_token").getAsString(), friendToken = friend.get("access_token").getAsString();
        String invitation = call("POST", "user/" + poster.get("user_id").getAsString() + "/invitation", posterToken,
                json("{\"type_id\":\"1\"}")).get("id").getAsString();
        // The friend uses the invitation the poster created with type_id 1.
        call("POST", "user/" + friend.get("user_id").getAsString() + "/invitation/" + invitation + "/use", friendToken, json("{}"));
        String uploadToken = call("POST", "user/" + poster.get("user_id").getAsString() + "/shot", posterToken,
                json("{\"description\":\"sea\"}")).get("upload_token").getAsString();
        // Uploads a two-byte file as a multipart form to the server root without a bearer header;
        // the upload token from the step before ties it to the shot, whose id comes back.
        String shotId = call("POST", "", null, new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", uploadToken)
                .addFormDataPart("file", "v.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[]{1, 2}))
                .build()).get("id").getAsString();
        String convId = call("POST", "shot/" + shotId + "/conversation", friendToken, json("{}")).get("conv_id").getAsString();
        // The content is itself a JSON string with t 0 and c "hello"; the list later shows "hello"
        // as the last message.
        call("POST", "conversation/" + convId + "/message", posterToken, json("{\"content\":\"{\\\"t\\\":0,\\\"c\\\":\\\"hello\\\"}\"}"));

        // The app runs as the friend.
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_ACCESS_TOKEN", friendToken);
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_REFRESH_TOKEN", friend.get("refresh_token").getAsString());
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_EXPIRE", friend.get("expire").getAsString());
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_USER_ID", friend.get("user_id").getAsString());
        // Restarting makes the services read the friend's session just stored.
        SessionUpkeepTest.restartServices();
        ShotService shots = FridayService.getShotService();

        // List: the sync stores the conversation, listed among those about others' shots.
        shots.flushPending();
        SessionUpkeepTest.await(() -> {
            Result<List<ConversationItem>> list = new Result<>();
            shots.loadOthersShots(-1, list);
            // Each round starts a new load, and list.get() waits for it; one conversation with one
            // unread message ends the wait.
            return list.get().size() == 1 && list.value.get(0).unread == 1;
        });
        Result<List<ConversationItem>> list = new Result<>();
        shots.loadOthersShots(-1, list);
        assertEquals(convId, list.get().get(0).id);
        assertEquals("hello", list.value.get(0).lastMessage);

        // Messages, then send: the sent text comes back after the received one.
        Result<b_2<Message2>> messages = new Result<>();
        shots.loadConversation(convId, null, false, messages);
        // One message, the poster's "hello", is expected before sending.
        assertEquals(1, messages.get().h());
        Result<Void> sent = new Result<>();
        shots.sendText(convId, "hi there", sent);
        sent.get();
        messages = new Result<>();
        shots.loadConversation(convId, null, false, messages);
        assertEquals(2, messages.get().h());
        // Index 1 holds the sent text, after the received one at index 0.
        assertEquals("hi there", messages.value.a(1).content);
        assertEquals(friend.get("user_id").getAsString(), messages.value.a(1).senderId);
        // Closes the page holding the messages.
        messages.value.close();

        // Mark read: nothing unread on the server or in the local sum.
        shots.markConversationRead(convId);
        SessionUpkeepTest.await(() -> {
            Result<Integer> sum = new Result<>();
            shots.countAllShots(sum);
            // Polls until the unread sum reaches 0.
            return sum.get() == 0;
        });
        // Reads the server's own record for the friend, so the read mark is checked there too and
        // not only in the local sum.
        JsonObject extra = new JsonParser().parse(http.newCall(new Request.Builder()
                .url(server.getBaseUrl() + "/conversation_extra").header("Authorization", "Bearer " + friendToken).build())
                .execute().body().string()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(0, extra.get("unread").getAsInt());
    }
}
