/*
 * Drives the app's push and screenshot handling end to end under Robolectric, against a
 * BackendServer subclass that records every request it answers. The @Before builds real state on
 * that server over HTTP: two users who become friends through an invitation, a shot uploaded by
 * the poster, and a conversation on it holding one message. It then writes my session into
 * ConfigEntry, starts FridayService and waits for push channels. Tests broadcast push intents to
 * PushReceiver or insert rows into the Images provider. They then poll with
 * SessionUpkeepTest.await for EventBus events, notifications or server messages. The request log,
 * phone counter and server are shared by all tests, and the events list belongs to one test.
 */
package com.dallatix.friday.service.services.leancloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.avos.avoscloud.AVInstallation;
import com.dallatix.friday.NotificationHandler;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.SessionUpkeepTest;
import com.dallatix.friday.service.b.config.ConfigEntry;
import com.dallatix.friday.service.db.NewFriend;
import com.dallatix.friday.service.services.conversationevent.ConversationPendingUpdateEvent;
import com.dallatix.friday.service.services.emoji.payload.EmojiName;
import com.dallatix.friday.service.services.friendship.event.NewFriendEvent;
import com.dallatix.friday.service.services.stub.ServiceStub;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.s;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.BackendServer;

/**
 * Push intents, their system notifications and screenshots through the services as FridayService
 * registers them, with the app signed in as a friend of a poster whose shot it watches, against the
 * local server.
 */
// The services alone, started below: FridayApplication would start a second set first.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushAndScreenshotTest {
    /** The app's requests, as method and path. */
    private static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Started once for the class, so users, shots and conversations made by earlier tests stay on
     * it.
     */
    private static BackendServer server;
    private static final OkHttpClient http = new OkHttpClient();
    /**
     * Raised before each login, so every login in the class uses a new number; the first login
     * uses 13700000001.
     */
    private static long phone = 13700000000L;

    private JsonObject poster, me;
    private String shotId, convId;
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void startServer() throws Exception {
        // Logs each request as "METHOD /path?query" before BackendServer answers it; the in-front
        // test counts these entries.
        server = new BackendServer() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getMethod() + " " + request.getPath());
                return super.dispatch(request);
            }
        };
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        SessionUpkeepTest.allowClientInit();
    }

    /**
     * Sends to the base URL plus "/" plus path, so an empty path reaches the server root, which
     * the upload uses. A bearer token is added only when a user is given. The body is read
     * whatever the status, and the response is closed by the try block.
     */
    private static Body call(String method, String path, JsonObject user, RequestBody body) throws Exception {
        Request.Builder request = new Request.Builder().url(server.getBaseUrl() + "/" + path).method(method, body);
        if (user != null) request.header("Authorization", "Bearer " + user.get("access_token").getAsString());
        try (Response response = http.newCall(request.build()).execute()) {
            return new Body(response.body().string());
        }
    }

    /** A response body, read as an object or an array. */
    private static class Body {
        final String text;
        Body(String text) { this.text = text; }
        /**
         * Each accessor parses the text again. get throws a NullPointerException when the key is
         * absent, because obj().get(key) gives null.
         */
        JsonObject obj() { return new JsonParser().parse(text).getAsJsonObject(); }
        JsonArray array() { return new JsonParser().parse(text).getAsJsonArray(); }
        String get(String key) { return obj().get(key).getAsString(); }
    }

    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json"), text);
    }

    /**
     * Two steps: the SMS request's reply carries the code, which the login call sends back. The
     * login result holds the access_token, refresh_token, expire and user_id that the setup reads.
     */
    private static JsonObject login() throws Exception {
        String number = String.valueOf(++phone);
        String code = call("POST", "sms/login", null, json("{\"phonenumber\":\"" + number + "\"}")).get("captcha");
        return call("POST", "login", null, json("{\"sms\":{\"phonenumber\":\"" + number + "\",\"code\":\"" + code + "\"}}")).obj();
    }

    /** Media store stand-in: an insert keeps the row and notifies the item's uri, as the system's does. */
    public static class Images extends ContentProvider {
        /**
         * Rows are numbered from 1 by their position in this list; nothing is ever removed.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the row count after the add, so the first insert gives .../1 and query
            // subtracts 1 to find the row.
            Uri item = ContentUris.withAppendedId(uri, rows.size());
            // This change notice on the item's uri is what an observer of the media store sees
            // when a screenshot is saved.
            getContext().getContentResolver().notifyChange(item, null);
            return item;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores selection, args and order and always returns exactly the one row named by
            // the uri's id; projection must not be null.
            MatrixCursor cursor = new MatrixCursor(projection);
            ContentValues row = rows.get((int) ContentUris.parseId(uri) - 1);
            Object[] values = new Object[projection.length];
            // A column that the inserted values lack comes back as null.
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Subscribe public void on(ConversationPendingUpdateEvent event) { events.add(event); }
    @Subscribe public void on(NewFriendEvent event) { events.add(event); }
    /**
     * Only the name string is kept, which is why the tests look for posterId itself in events.
     */
    @Subscribe public void on(EmojiName event) { events.add(event.emojiName); }
    @Subscribe public void on(ServiceStub event) { events.add(event); }

    @Before
    public void signInAsFriendOfPoster() throws Exception {
        // The poster and I are friends; the poster's shot has a conversation with one message to me.
        poster = login();
        me = login();
        String invitation = call("POST", "user/" + poster.get("user_id").getAsString() + "/invitation", poster,
                json("{\"type_id\":\"1\"}")).get("id");
        call("POST", "user/" + me.get("user_id").getAsString() + "/invitation/" + invitation + "/use", me, json("{}"));
        // Making the shot only returns an upload token; the upload to the server root with that
        // token is what gives the shot id.
        String uploadToken = call("POST", "user/" + poster.get("user_id").getAsString() + "/shot", poster,
                json("{\"description\":\"sea\"}")).get("upload_token");
        shotId = call("POST", "", null, new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", uploadToken)
                .addFormDataPart("file", "v.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[]{1, 2}))
                .build()).get("id");
        // Opened by me on the poster's shot; the poster then writes the first message into it.
        convId = call("POST", "shot/" + shotId + "/conversation", me, json("{}")).get("conv_id");
        // The content is JSON inside a JSON string, {"t":0,"c":"hello"}; newestMessageType reads
        // its t.
        call("POST", "conversation/" + convId + "/message", poster, json("{\"content\":\"{\\\"t\\\":0,\\\"c\\\":\\\"hello\\\"}\"}"));

        // A fresh process: no push channels left from earlier tests.
        AVInstallation.getCurrentInstallation().removeAll("channels", AVInstallation.getCurrentInstallation().getList("channels"));
        Application app = RuntimeEnvironment.getApplication();
        // As FridayApplication does at the start.
        new NotificationHandler(app).register();
        // Registered under MediaStore's authority, so inserts into EXTERNAL_CONTENT_URI reach
        // Images.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        // DBFlow must be open before FridayService starts, because the services and the tests read
        // tables through s.
        com.raizlabs.android.dbflow.config.FlowManager.init(new com.raizlabs.android.dbflow.config.FlowConfig.Builder(app)
                .openDatabasesOnInit(true).build());
        // The session is written before FridayService.init, so the service starts already signed
        // in as me.
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_ACCESS_TOKEN", me.get("access_token").getAsString());
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_REFRESH_TOKEN", me.get("refresh_token").getAsString());
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_EXPIRE", me.get("expire").getAsString());
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_USER_ID", me.get("user_id").getAsString());
        SessionUpkeepTest.allowClientInit();
        FridayService.init(app);
        // Registered after init, so an event posted during start-up is not recorded.
        EventBus.getDefault().register(this);
        // Two channels, my user id and "public", as the first test asserts; waiting here means the
        // session is fully up before any test runs.
        SessionUpkeepTest.await(() -> AVInstallation.getCurrentInstallation().getList("channels").size() == 2);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private void push(String event, String extra) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // extra goes into the JSON string unescaped, so it must not contain quotes.
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("com.avos.avoscloud.Data",
                "{\"s_event\":\"" + event + "\",\"s_extra\":\"" + extra + "\",\"alert\":\"hi\",\"title\":\"Friday\"}"));
        SessionUpkeepTest.await(() -> true);
    }

    @Test
    public void eachPushEventHasItsEffectAndChannelsFollowTheSession() throws Exception {
        String myId = me.get("user_id").getAsString(), posterId = poster.get("user_id").getAsString();
        // Channels are in order: my user id first, then "public".
        assertEquals(Arrays.asList(myId, "public"), AVInstallation.getCurrentInstallation().getList("channels"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // A malformed conversation push is dropped: no update event.
        push("conversation.message", convId + ",x");
        // The update event is checked at once, with no wait, after a conversation push whose extra
        // has two comma-separated parts instead of three.
        assertFalse(events.stream().anyMatch(e -> e instanceof ConversationPendingUpdateEvent));

        // A conversation push syncs the conversation and tells the chat.
        push("conversation.message", convId + ",x,y");
        // The well-formed push carries three comma-separated parts: the conversation id and two
        // more.
        SessionUpkeepTest.await(() -> events.contains(new ConversationPendingUpdateEvent(convId)));
        // Exactly one ConversationEntity row is stored once the sync has run.
        SessionUpkeepTest.await(() -> s.a(new a_2[0]).a(com.dallatix.friday.service.conversation.ConversationEntity.class)
                .k() == 1);

        // A follow stores the follower as a new friend.
        push("friendship.follow", posterId);
        SessionUpkeepTest.await(() -> events.contains(new NewFriendEvent(posterId)));
        // e() gives the first stored NewFriend, which must be the poster.
        assertEquals(posterId, s.a(new a_2[0]).a(NewFriend.class).e().getUserId());

        // An emoji push names its peer; a video push refreshes the feed.
        push("game.xlemoji_message", posterId);
        SessionUpkeepTest.await(() -> events.contains(posterId));
        push("video.subscription", posterId);
        SessionUpkeepTest.await(() -> events.stream().anyMatch(e -> e instanceof ServiceStub));

        // Each has its notification, the malformed push none.
        for (Object[] shown : new Object[][]{{convId, 1001}, {posterId, 1002}, {posterId, 1004}, {posterId, 1005}}) {
            SessionUpkeepTest.await(() -> shadowOf(notifications).getNotification((String) shown[0], (int) shown[1]) != null);
        }
        // Four in all, so the malformed push showed none.
        assertEquals(4, shadowOf(notifications).size());

        // Signing out leaves no channel.
        boolean[] out = {false};
        FridayService.getAccountService().logout(new com.dallatix.friday.service.a.task.CallbackTask.TaskCallback<Void>() {
            @Override public void onSuccess(Void result) { out[0] = true; }
            @Override public void onFailure(Throwable t) { }
            @Override public void onProgress(long a, long b) { }
            @Override public void onStale(Void result) { }
        });
        // Both must hold: logout reported success, and it removed every channel.
        SessionUpkeepTest.await(() -> out[0] && AVInstallation.getCurrentInstallation().getList("channels").isEmpty());
    }

    private void takeScreenshot(String name) throws Exception {
        ContentValues image = new ContentValues();
        // The display name is the same for every call; only DATA differs, ending in
        // Screenshot_<name>.png.
        image.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "Screenshot_1.png");
        image.put(MediaStore.Images.ImageColumns.DATA, "/sdcard/Pictures/Screenshots/Screenshot_" + name + ".png");
        // DATE_ADDED and DATE_MODIFIED are in seconds, as the media store keeps them, and both are
        // set to now.
        image.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        image.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
    }

    /** The type of the conversation's newest message, once one joins the poster's "hello". */
    private int newestMessageType() throws Exception {
        // Polls the server until the conversation holds two messages, the poster's "hello" and one
        // more.
        SessionUpkeepTest.await(() -> call("GET", "conversation/" + convId + "/message", poster, null).array().size() == 2);
        // Element 0 is read as the newest, so the server must list messages newest first.
        String content = call("GET", "conversation/" + convId + "/message", poster, null).array().get(0)
                .getAsJsonObject().get("content").getAsString();
        return new JsonParser().parse(content).getAsJsonObject().get("t").getAsInt();
    }

    /** Lets the app's tasks and the main looper run for a second, for anything handled twice to show. */
    private static void settle() throws Exception {
        // Ends one second (1000 ms) from now; await keeps polling until then.
        long end = System.currentTimeMillis() + 1000;
        SessionUpkeepTest.await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void screenshotWhileAFriendsShotPlaysAfterHomeAndBackNoticesItsConversation() throws Exception {
        // Foreground, background, then foreground again, as going home and coming back does.
        FridayService.getInstance().notifyForeground();
        FridayService.getInstance().notifyBackground();
        FridayService.getInstance().notifyForeground();
        // Marks the shot before the screenshot is saved, so the insert's change notice is matched
        // to this shot.
        FridayService.getStorageService().recordScreenshot(shotId);
        takeScreenshot(shotId);
        // t = 2 is the type of the message that the screenshot sends to the conversation.
        assertEquals(2, newestMessageType());
        assertEquals("你在视频里截屏了!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inFrontOverAStoredSessionAChatPushAndAChatScreenshotAreHandledOnce() throws Exception {
        FridayService.getInstance().notifyForeground();
        push("conversation.message", convId + ",x,y");
        SessionUpkeepTest.await(() -> events.contains(new ConversationPendingUpdateEvent(convId)));
        settle();
        // After the first, full sync, each push syncs what changed once.
        requests.clear();
        push("conversation.message", convId + ",x,y");
        settle();
        // A single changed-only conversation_extra request, so the push was not synced twice.
        assertEquals(1, requests.stream().filter(r -> r.contains("conversation_extra?changed=true")).count());

        // The conversation is marked before the screenshot, as in the shot test.
        FridayService.getShotService().notifyScreenshot(convId);
        takeScreenshot(convId);
        assertEquals(2, newestMessageType());
        settle();
        // After a further second there are still only two messages, so the screenshot was answered
        // once.
        assertEquals(2, call("GET", "conversation/" + convId + "/message", poster, null).array().size());
    }

    @Test
    public void afterASessionRefreshAnEmojiPushIsHandledOnceAndAfterLogoutNotAtAll() throws Exception {
        // The refresh that a start does for a session expiring within 7 days.
        String refreshToken = ConfigEntry.getValue("com.dallatix.friday.CONFIG_REFRESH_TOKEN");
        FridayService.getAccountService().refreshAccessToken();
        // Waits for the stored refresh token to change, which shows that the refresh finished.
        SessionUpkeepTest.await(() -> !refreshToken.equals(ConfigEntry.getValue("com.dallatix.friday.CONFIG_REFRESH_TOKEN")));
        settle();

        String posterId = poster.get("user_id").getAsString();
        push("game.xlemoji_message", posterId);
        settle();
        // Counted after a settle, so a second subscription left over from the refresh would show
        // here as 2.
        assertEquals(1, Collections.frequency(events, posterId));

        boolean[] out = {false};
        FridayService.getAccountService().logout(new com.dallatix.friday.ServiceCallback<Void>(RuntimeEnvironment.getApplication()) {
            @Override public void onSuccess(Void result) { out[0] = true; }
        });
        SessionUpkeepTest.await(() -> out[0]);
        settle();
        push("game.xlemoji_message", posterId);
        settle();
        // Still 1: after logout the emoji push posts nothing.
        assertEquals(1, Collections.frequency(events, posterId));
    }

    @Test
    public void twoLoadsAtOnceTakeANewFriendOnce() throws Exception {
        // Twenty rounds, to give a race between the two loads many chances to show.
        for (int round = 0; round < 20; round++) {
            new NewFriend("friend" + round).save();
            List<NewFriend> taken = new CopyOnWriteArrayList<>();
            AtomicInteger answers = new AtomicInteger();
            for (int load = 0; load < 2; load++) {
                FridayService.getDatabaseService().loadLocalFriends(new com.dallatix.friday.ServiceCallback<NewFriend>(RuntimeEnvironment.getApplication()) {
                    @Override public void onSuccess(NewFriend newFriend) {
                        // A load that finds nothing left answers with null, which counts as an
                        // answer but not as a take.
                        if (newFriend != null) taken.add(newFriend);
                        answers.incrementAndGet();
                    }
                });
            }
            // Both loads must answer before the count is checked.
            SessionUpkeepTest.await(() -> answers.get() == 2);
            assertEquals(1, taken.size());
        }
    }
}
