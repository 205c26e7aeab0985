package com.dallatix.friday.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.module.detail.PlaySource;
import com.dallatix.friday.module.main.event.DetailEvent;
import com.dallatix.friday.module.main.fragment.ConversationListFragment;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.SessionUpkeepTest;
import com.dallatix.friday.service.b.config.ConfigEntry;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.server.BackendServer;

/**
 * The inbox and the chat screen against the local server: a friend posts a shot, I (the app's
 * user) open a conversation about it, and the friend writes "hello".
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Shared by every test; the server-down test replaces it with a new instance so later tests
     * and stopServer still have one running.
     */
    private static BackendServer server;
    /**
     * Carries only the seeding and checking requests, apart from whatever client the app itself
     * uses.
     */
    private static final OkHttpClient http = new OkHttpClient();
    /**
     * Counts logins so that every phone number differs: the first login uses 13700001001, the
     * second 13700001002. Being static, it keeps growing across tests, so the server never sees a
     * phone number twice in one class run.
     */
    private static int users;

    /**
     * Filled by seed before each test; convId names my conversation about the friend's shot.
     */
    private String myToken, friendToken, friendId, convId;
    /** The screen under test, closed after each test so that it leaves the event bus. */
    private ActivityController<? extends BaseActivity> shown;

    /** Hosts the main page 0 as MainActivity does, with the message source shown. */
    public static class InboxHost extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // The frame gets this id so that a fragment transaction aimed at
            // R.id.fragment_container finds it.
            container.setId(R.id.fragment_container);
            setContentView(container);
            // Posted sticky so that a subscriber registering later, such as the fragment added
            // after onCreate, still receives the event.
            FridayApplication.eventBus.postSticky(new DetailEvent(PlaySource.SOURCE_MSG));
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        SessionUpkeepTest.allowClientInit();
    }

    /**
     * An empty path hits the server root, which is the upload endpoint used in seed. A null token
     * sends no Authorization header. The body is returned whatever the status code, so a failed
     * request shows up as a parse error in the caller. try-with-resources closes the response.
     */
    private static String call(String method, String path, String token, RequestBody body) throws Exception {
        Request.Builder request = new Request.Builder().url(server.getBaseUrl() + "/" + path).method(method, body);
        if (token != null) request.header("Authorization", "Bearer " + token);
        try (Response response = http.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * Throws if the reply is not a JSON object, which makes a seeding step that the server refused
     * fail the test at once.
     */
    private static JsonObject post(String path, String token, String json) throws Exception {
        return new JsonParser().parse(call("POST", path, token,
                RequestBody.create(MediaType.parse("application/json"), json))).getAsJsonObject();
    }

    /**
     * The server returns the SMS code as "captcha" in its reply, and that code is fed straight
     * into the login request. The returned object carries access_token, refresh_token, expire and
     * user_id.
     */
    private static JsonObject login() throws Exception {
        String phone = "1370000" + (1000 + ++users);
        String code = post("sms/login", null, "{\"phonenumber\":\"" + phone + "\"}").get("captcha").getAsString();
        return post("login", null, "{\"sms\":{\"phonenumber\":\"" + phone + "\",\"code\":\"" + code + "\"}}");
    }

    /** Runs the main looper (and its frames) until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second wall-clock deadline. The condition is checked first, so a condition that
        // already holds returns without running the looper. Each round moves the paused main
        // looper 50 ms of simulated time, which runs posted and delayed tasks, and sleeps 10 ms so
        // network threads can progress. Exceptions thrown by the condition propagate.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Before
    public void seed() throws Exception {
        // Two logins per test, so each test uses two new phone numbers from the counter.
        JsonObject me = login(), friend = login();
        myToken = me.get("access_token").getAsString();
        friendToken = friend.get("access_token").getAsString();
        friendId = friend.get("user_id").getAsString();
        String invitation = post("user/" + friendId + "/invitation", friendToken, "{\"type_id\":\"1\"}").get("id").getAsString();
        call("POST", "user/" + me.get("user_id").getAsString() + "/invitation/" + invitation + "/use", myToken,
                RequestBody.create(MediaType.parse("application/json"), "{}"));
        // Creating a shot returns only an upload token; the file itself goes in a separate
        // multipart POST to the server root carrying that token, and that reply holds the shot id.
        String uploadToken = post("user/" + friendId + "/shot", friendToken, "{\"description\":\"sea\"}")
                .get("upload_token").getAsString();
        String shotId = new JsonParser().parse(call("POST", "", null, new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", uploadToken)
                .addFormDataPart("file", "v.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[]{1, 2}))
                .build())).getAsJsonObject().get("id").getAsString();
        // I, not the friend, open the conversation, so the friend's message below leaves one
        // unread on my side.
        convId = post("shot/" + shotId + "/conversation", myToken, "{}").get("conv_id").getAsString();
        // The message content is itself JSON text, {"t":0,"c":"hello"}, escaped twice: once for
        // the Java literal and once for the outer JSON. The inbox row shows the "c" part, "hello".
        post("conversation/" + convId + "/message", friendToken, "{\"content\":\"{\\\"t\\\":0,\\\"c\\\":\\\"hello\\\"}\"}");

        // The app runs as me, with a stored session.
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_ACCESS_TOKEN", myToken);
        // These values are stored before restartServices, so the services come back with this
        // session already in place.
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_REFRESH_TOKEN", me.get("refresh_token").getAsString());
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_EXPIRE", me.get("expire").getAsString());
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_USER_ID", me.get("user_id").getAsString());
        SessionUpkeepTest.restartServices();
    }

    @After
    public void closeScreen() {
        // Only the last screen is tracked; a test that opens several screens closes the earlier
        // ones itself, as the inbox loop does.
        if (shown != null) shown.pause().stop().destroy();
    }

    /**
     * setup() takes the activity through create, start and resume so that its views exist. The
     * controller is kept so that closeScreen can destroy it. A null intent is allowed.
     */
    private <A extends BaseActivity> A show(Class<A> type, android.content.Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        shown = controller;
        return controller.get();
    }

    /**
     * Read as the friend. The chat test relies on the newest message coming first in this array.
     */
    private JsonArray serverMessages() throws Exception {
        return new JsonParser().parse(call("GET", "conversation/" + convId + "/message", friendToken, null)).getAsJsonArray();
    }

    @Test
    public void inboxShowsTheConversationSyncedFromTheServer() throws Exception {
        // Page 0 alone, before the friends feed has stored the friend's profile; then once more
        // after the app was away, which sweeps the profiles that no row holds.
        for (int open = 0; open < 2; open++) {
            // Destroys the first pass's screen before the second opens, so only one inbox is
            // subscribed to the bus at a time.
            if (shown != null) shown.pause().stop().destroy();
            InboxHost host = show(InboxHost.class, null);
            host.replaceFragmentDefaultAnim(ConversationListFragment.class, false);
            // Runs the fragment transaction and whatever it posts, so the RecyclerView below
            // exists.
            shadowOf(Looper.getMainLooper()).idle();

            RecyclerView list = host.findViewById(R.id.recyclerView_noti);
            // Header, my video messages, the friends' title and the one conversation.
            await(() -> list.getAdapter().getItemCount() == 4 && list.getLayoutManager().findViewByPosition(3) != null);
            View row = list.getLayoutManager().findViewByPosition(3);
            assertEquals("hello", ((TextView) row.findViewById(R.id.textView_msg_content)).getText().toString());
            // One unread message, the friend's "hello" from seed; the chat test marks it read.
            assertEquals("1", ((TextView) row.findViewById(R.id.textView_unread)).getText().toString());

            row.performClick();
            // getNextStartedActivity consumes the started intent, so each pass sees only its own
            // click.
            assertEquals(MessageListActivity.class.getName(),
                    shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void chatLoadsSendsTextAndMarksTheConversationRead() throws Exception {
        MessageListActivity chat = show(MessageListActivity.class,
                MessageListActivity.createIntent(RuntimeEnvironment.getApplication(), convId));
        RecyclerView list = chat.findViewById(R.id.recyclerView_message_list);
        TextView text = chat.findViewById(R.id.editText_text);
        View send = chat.findViewById(R.id.imageButton_send);
        // The shot header and the friend's message.
        await(() -> list.getAdapter().getItemCount() == 2 && text.isEnabled());
        // Reading marked the conversation read on the server.
        await(() -> new JsonParser().parse(call("GET", "conversation_extra", myToken, null))
                .getAsJsonArray().get(0).getAsJsonObject().get("unread").getAsInt() == 0);

        // Blank text keeps the send button off.
        text.setText("   ");
        assertFalse(send.isEnabled());
        text.setText("hi there");
        assertTrue(send.isEnabled());
        send.performClick();
        // Waits on both the server and the view: the message count goes from 1 to 2, and the input
        // is cleared once sending succeeds.
        await(() -> serverMessages().size() == 2 && text.getText().length() == 0);
        // Index 0 is the newest message, so it is the one just sent.
        assertTrue(serverMessages().get(0).getAsJsonObject().get("content").getAsString().contains("hi there"));
    }

    @Test
    public void anExpiredConversationCannotBeWrittenTo() throws Exception {
        MessageListActivity chat = show(MessageListActivity.class,
                MessageListActivity.createIntent(RuntimeEnvironment.getApplication(), convId));
        RecyclerView list = chat.findViewById(R.id.recyclerView_message_list);
        TextView text = chat.findViewById(R.id.editText_text);
        // The chat has loaded (the shot header and the friend's message) before the conversation
        // expires: a load still on its way would get its 410 after this test has closed the screen.
        await(() -> list.getAdapter().getItemCount() == 2 && text.isEnabled());

        // The conversation expires on the server; sending is refused with 410 and the input goes.
        Object conversation = ((java.util.Map<?, ?>) field(server, "conversations")).get(convId);
        java.lang.reflect.Field expires = conversation.getClass().getDeclaredField("expires");
        expires.setAccessible(true);
        expires.setLong(conversation, System.currentTimeMillis() - 1);
        text.setText("too late");
        chat.findViewById(R.id.imageButton_send).performClick();
        // The input row going GONE is how the chat shows that the conversation can no longer take
        // messages.
        await(() -> chat.findViewById(R.id.linearLayout_input).getVisibility() == View.GONE);
        // Only the friend's "hello" remains; the refused "too late" was never stored.
        assertEquals(1, ((java.util.List<?>) field(conversation, "messages")).size());
    }

    /**
     * getDeclaredField looks only at the runtime class, not its superclasses, so the field must be
     * declared there.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void withTheServerDownTheInboxShowsTheNetworkErrorAndStopsItsSpinner() throws Exception {
        // With the server down, the inbox's refresh call fails. The finally block starts a new
        // server even when the wait times out, so later tests and stopServer still work.
        server.stop();
        try {
            InboxHost host = show(InboxHost.class, null);
            host.replaceFragmentDefaultAnim(ConversationListFragment.class, false);
            shadowOf(Looper.getMainLooper()).idle();
            android.support.v4.widget.SwipeRefreshLayout spinner = host.findViewById(R.id.swipeRefreshLayout_noti);
            // The test passes only when the error toast has been shown and the refresh spinner has
            // stopped.
            await(() -> ShadowToast.showedToast("网络错误，无法刷新会话列表") && !spinner.isRefreshing());
        } finally {
            server = new BackendServer();
            server.start();
        }
    }
}
