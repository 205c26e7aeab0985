/*
 * Runs MainActivity and the screens it starts under Robolectric against a local BackendServer.
 * Users, friendships, shots, chats and invitations are prepared through raw JSON calls over OkHttp
 * rather than through the app. login creates a numbered phone user, and befriend and invitation
 * act with its returned token. runAs copies one login's session into ConfigEntry and restarts the
 * services; only then are screens built with open, which records each controller for teardown.
 * await and awaitStarted poll the main looper until views fill or a started activity appears,
 * while feedRow and stories scroll the feed RecyclerView to read its bound rows.
 */
package com.dallatix.friday.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallatix.friday.R;
import com.dallatix.friday.module.main.home.FriendStoryHolder;
import com.dallatix.friday.module.main.home.MyStoryHolder;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.SessionUpkeepTest;
import com.dallatix.friday.service.b.config.ConfigEntry;
import com.dallatix.friday.service.services.leancloud.PushReceiver;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.server.BackendServer;

/** The main screen's feed and resume checks against the local server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Started once before the first test and stopped after the last. Every test shares its data,
     * so each test makes fresh users.
     */
    private static BackendServer server;
    /**
     * One client is used for all setup calls.
     */
    private static final OkHttpClient http = new OkHttpClient();
    /**
     * Counts the users made so far in this run; login turns the count into a distinct phone
     * number.
     */
    private static int users;

    /**
     * Every controller a test builds is kept here and destroyed after that test, so no activity
     * outlives its test.
     */
    private final List<ActivityController<?>> shown = new ArrayList<>();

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

    @After
    public void closeScreens() {
        // Each controller is paused, stopped and destroyed in the order it was opened.
        for (ActivityController<?> c : shown) c.pause().stop().destroy();
    }

    private static String call(String method, String path, String token, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(server.getBaseUrl() + "/" + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        // No header is sent when token is null, as for the SMS and login calls made before any
        // token exists.
        if (token != null) request.header("Authorization", "Bearer " + token);
        // try-with-resources closes the response after its body has been read as a string.
        try (Response response = http.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    private static JsonObject post(String path, String token, String json) throws Exception {
        // The reply must be a JSON object; anything else makes getAsJsonObject throw.
        return new JsonParser().parse(call("POST", path, token, json)).getAsJsonObject();
    }

    /** Logs a user in on the server; a nickname makes it a known user first. */
    private static JsonObject login(String nickname) throws Exception {
        // The counter is incremented before use: the first call gives 13600001001 and the second
        // 13600001002, so phones never repeat within a run.
        String phone = "1360000" + (1000 + ++users);
        // The phone and nickname are registered on the server before the login, so the user has a
        // known name.
        if (nickname != null) server.addPhoneUser(phone, nickname);
        // The server returns the SMS code as captcha, which the login body sends back with the
        // same phone.
        String code = post("sms/login", null, "{\"phonenumber\":\"" + phone + "\"}").get("captcha").getAsString();
        // The reply holds user_id, access_token, refresh_token and expire, which the helpers below
        // read.
        return post("login", null, "{\"sms\":{\"phonenumber\":\"" + phone + "\",\"code\":\"" + code + "\"}}");
    }

    private static String id(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    private static String token(JsonObject user) {
        return user.get("access_token").getAsString();
    }

    /** An invitation of this user, made on the server as the app's invite screen makes it. */
    private static String invitation(JsonObject user) throws Exception {
        // Only a type id is sent; the id in the reply is the invitation code.
        return post("user/" + id(user) + "/invitation", token(user), "{\"type_id\":\"1\"}").get("id").getAsString();
    }

    /** The friend invites, the user accepts: friends on the server. */
    private static void befriend(JsonObject user, JsonObject friend) throws Exception {
        // The user redeems the friend's new invitation with an empty body; the reply is not
        // checked.
        call("POST", "user/" + id(user) + "/invitation/" + invitation(friend) + "/use", token(user), "{}");
    }

    private static boolean friends(JsonObject user, String friendId) throws Exception {
        // A substring check: the friend list body must contain the id in double quotes.
        return call("GET", "user/" + id(user) + "/friend", token(user), null).contains("\"" + friendId + "\"");
    }

    /** The app runs as this user, with the session a login leaves; an activated account has its flag stored. */
    private static void runAs(JsonObject user, boolean activated) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Fresco is set up once per process, and later calls skip it.
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(app);
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_ACCESS_TOKEN", token(user));
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_REFRESH_TOKEN", user.get("refresh_token").getAsString());
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_EXPIRE", user.get("expire").getAsString());
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_USER_ID", id(user));
        // Without this flag the account counts as locked, which the lock test relies on by passing
        // false.
        if (activated) ConfigEntry.setValue("CONFIG_ACTIVATED", "true");
        SessionUpkeepTest.restartServices();
    }

    private <A extends Activity> A open(Class<A> type, Intent intent) {
        // setup takes the activity through create, start and resume.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        return controller.get();
    }

    /** Runs the main looper and its clock until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Each round adds 50 ms of looper time but sleeps only 10 ms of real time, so timers run
        // ahead of the wall clock; the limit is 10 s of real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Waits for the main screen to start this activity (other screens it starts are passed over). */
    private static Intent awaitStarted(Class<? extends Activity> type) throws Exception {
        // A one-slot array lets the lambda keep its match from one polling round to the next.
        Intent[] found = {null};
        await(() -> {
            Intent next;
            // Every started intent is drained each round and other screens are skipped; if several
            // match, the last one is kept.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(type.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The feed's row held by a holder of this type, scrolled into view. */
    private static View feedRow(RecyclerView feed, Class<?> holderType) {
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            // Scrolling makes the adapter bind position i, and idling lays it out; an unbound row
            // gives a null holder, which isInstance rejects.
            feed.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(i);
            if (holderType.isInstance(holder)) return holder.itemView;
        }
        // Null when no row has a holder of that type.
        return null;
    }

    /** The feed's friend story rows: each nickname with the visibility of its emoji dot. */
    private static Map<String, Integer> stories(RecyclerView feed) {
        Map<String, Integer> stories = new LinkedHashMap<>();
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(i);
            if (holder instanceof FriendStoryHolder) {
                stories.put(((TextView) holder.itemView.findViewById(R.id.textView_nickname)).getText().toString(),
                        holder.itemView.findViewById(R.id.view_emoji_noti).getVisibility());
            }
        }
        return stories;
    }

    @Test
    public void afterLoginTheFeedShowsMyStoryAndAFriendsStory() throws Exception {
        JsonObject me = login(null), friend = login("Bob");
        befriend(me, friend);
        // Both users get a shot with the same arguments.
        server.addShot(id(me), 0, 3f, 0);
        server.addShot(id(friend), 0, 3f, 0);
        // Activated, so the main screen starts no lock screen.
        runAs(me, true);

        MainActivity main = open(MainActivity.class, null);
        RecyclerView feed = main.findViewById(R.id.recyclerView_friend_content);
        // The friend's row must show Bob, the nickname given at his login.
        await(() -> {
            View story = feedRow(feed, FriendStoryHolder.class);
            return story != null && "Bob".contentEquals(((TextView) story.findViewById(R.id.textView_nickname)).getText());
        });
        // My row's video view becomes visible once my own shot shows, and the start-shot button is
        // then hidden.
        await(() -> {
            View mine = feedRow(feed, MyStoryHolder.class);
            return mine.findViewById(R.id.simpleDraweeView_video).getVisibility() == View.VISIBLE;
        });
        assertEquals(View.GONE, feedRow(feed, MyStoryHolder.class).findViewById(R.id.imageButton_start_shot).getVisibility());
    }

    @Test
    public void twoFollowPushesOpenOneNoticeEachAndNoneAfterTheirOks() throws Exception {
        JsonObject me = login(null);
        String[] names = {"Gina", "Hank"};
        // Both friends get known nicknames and are befriended before the app runs.
        JsonObject[] friends = {login(names[0]), login(names[1])};
        for (JsonObject friend : friends) befriend(me, friend);
        runAs(me, true);
        // Kept as a controller so it can be paused and resumed later in the test.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shown.add(main);

        android.app.Application app = RuntimeEnvironment.getApplication();
        List<Activity> notices = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            String friend = id(friends[i]), name = names[i];
            // A follow push event whose extra is the friend's id, delivered to PushReceiver as a
            // broadcast.
            app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("com.avos.avoscloud.Data",
                    "{\"s_event\":\"friendship.follow\",\"s_extra\":\"" + friend + "\"}"));
            // Each push starts one AcceptInvitationActivity that carries the friend's id.
            Intent notice = awaitStarted(AcceptInvitationActivity.class);
            assertEquals(friend, notice.getStringExtra("com.dallatix.friday.EXTRA_USER_ID"));
            Activity shownNotice = open(AcceptInvitationActivity.class, notice);
            // The notice fills in the friend's nickname.
            await(() -> name.contentEquals(((TextView) shownNotice.findViewById(R.id.textView_alias)).getText()));
            notices.add(shownNotice);
        }
        for (Activity notice : notices) {
            // Pressing OK finishes each notice in turn.
            notice.findViewById(R.id.textView_ok).performClick();
            await(notice::isFinishing);
        }
        // Pausing and resuming the main screen runs its resume checks again.
        main.pause().resume();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // After both OKs, resuming starts no further screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLockedAccountOpensTheLockScreenWhichChecksTheCodeAndUnlocks() throws Exception {
        JsonObject me = login(null), inviter = login("Eve");
        String invitation = invitation(inviter);
        // Not activated, so the main screen starts the lock screen.
        runAs(me, false);

        open(MainActivity.class, null);
        AccountLockActivity lock = open(AccountLockActivity.class, awaitStarted(AccountLockActivity.class));
        // Waits for the lock layout to be shown before typing.
        await(() -> lock.findViewById(R.id.linearLayout_account_lock).getVisibility() == View.VISIBLE);

        EditText code = lock.findViewById(R.id.editText_invite_code);
        // A code of the wrong format is refused with a format error.
        code.setText("ABCD1234");
        lock.findViewById(R.id.imageButton_unlock).performClick();
        assertEquals("请输入正确格式的邀请码~", code.getError().toString());
        // An empty code gets a different error.
        code.setText("");
        lock.findViewById(R.id.imageButton_unlock).performClick();
        assertEquals("请输入邀请码~", code.getError().toString());

        // Eve's real invitation code unlocks the account.
        code.setText(invitation);
        lock.findViewById(R.id.imageButton_unlock).performClick();
        await(() -> "解锁成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server now reports the account as activated.
        assertTrue(call("GET", "user/" + id(me) + "/activation", token(me), null).contains("\"activated\":true"));
        // After two seconds of looper time the lock screen has finished itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aCopiedCodeOfAnotherUserOpensTheCardAndAcceptingMakesFriends() throws Exception {
        JsonObject me = login(null), inviter = login("Carol");
        String invitation = invitation(inviter);
        runAs(me, true);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Another user's invitation code is on the clipboard when the main screen opens.
        clipboard.setPrimaryClip(ClipData.newPlainText("", invitation));

        open(MainActivity.class, null);
        // The main screen reads the clipboard and starts the card for that invitation and its
        // inviter.
        Intent card = awaitStarted(AcceptInvitationActivity.class);
        assertEquals(invitation, card.getStringExtra("com.dallatix.friday.EXTRA_INVITATION_ID"));
        assertEquals(id(inviter), card.getStringExtra("com.dallatix.friday.EXTRA_USER_ID"));
        // The clipboard is left holding empty text.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Activity shownCard = open(AcceptInvitationActivity.class, card);
        await(() -> "Carol".contentEquals(((TextView) shownCard.findViewById(R.id.textView_nickname)).getText()));
        // Accepting shows the celebration layout and makes the two users friends on the server,
        // which is checked in both directions.
        shownCard.findViewById(R.id.textView_accept).performClick();
        await(() -> shownCard.findViewById(R.id.linearLayout_celebration).getVisibility() == View.VISIBLE);
        assertTrue(friends(me, id(inviter)));
        assertTrue(friends(inviter, id(me)));
    }

    @Test
    public void homeAndBackTwiceKeepsBothFriendsStoriesAndChats() throws Exception {
        JsonObject me = login(null);
        for (String name : new String[]{"Fay", "Gus"}) {
            JsonObject friend = login(name);
            befriend(me, friend);
            String shot = server.addShot(id(friend), 0, 3f, 0);
            String conv = post("shot/" + shot + "/conversation", token(me), "{}").get("conv_id").getAsString();
            // The message content is itself a JSON string, escaped twice: once for Java and once
            // inside the outer JSON.
            post("conversation/" + conv + "/message", token(friend), "{\"content\":\"{\\\"t\\\":0,\\\"c\\\":\\\"hi\\\"}\"}");
        }
        runAs(me, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shown.add(main);
        RecyclerView feed = main.get().findViewById(R.id.recyclerView_friend_content);
        RecyclerView inbox = main.get().findViewById(R.id.recyclerView_noti);
        // Three rounds: the first checks the fresh screen, and the next two follow a trip to the
        // background and back.
        for (int back = 0; back < 3; back++) {
            if (back > 0) {
                // Home, then back: the app goes to the background and returns; its reloads settle.
                main.pause().stop();
                main.restart().resume();
                // Idles for 3 s of real time, at 50 ms of looper time per 10 ms sleep, so reloads
                // started on resume can finish before the check.
                for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(10)) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
            }
            // Both stories, and the inbox's header, my video messages, the title and both chats.
            await(() -> stories(feed).keySet().containsAll(Arrays.asList("Fay", "Gus")) && inbox.getAdapter().getItemCount() == 5);
        }
    }

    @Test
    public void onlyTheRowOfAFriendWhoSentEmojiShowsTheEmojiDot() throws Exception {
        JsonObject me = login(null), fay = login("Fay"), gus = login("Gus");
        befriend(me, fay);
        befriend(me, gus);
        // Gus sends me a heart emoji on the server; Fay sends nothing.
        call("POST", "user/" + id(gus) + "/game/xlemoji/channel/" + id(me) + "/emoji", token(gus), "[{\"emoji\":\"default/heart\"}]");
        runAs(me, true);
        // The emoji intro was watched, so no row pulses as its hint.
        FridayService.getFirstRunFlags().markEmojiIntroVideoShown();

        RecyclerView feed = open(MainActivity.class, null).findViewById(R.id.recyclerView_friend_content);
        // Comparing from the Integer side allows for a missing Gus row, which gives null until the
        // feed loads.
        await(() -> Integer.valueOf(View.VISIBLE).equals(stories(feed).get("Gus")));
        // Fay's row is present, with its dot hidden.
        assertEquals(Integer.valueOf(View.GONE), stories(feed).get("Fay"));
    }
}
