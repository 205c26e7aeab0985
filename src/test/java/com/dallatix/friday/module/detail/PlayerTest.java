/*
 * Tests CommonPlayerActivity end to end against BackendServer, a local HTTP stub started once for
 * the class. Server-side helpers call its REST paths over OkHttp. They sign users up with an SMS
 * code, link each one to "me" through an invitation, post and upload shots, and read star counts.
 * App-side helpers write me's tokens into ConfigEntry and restart the services, sync the feed
 * through the storage service, and open the player with a PlaySource extra. The tests then drive
 * the pager with taps, clicks and swipes, and check page views, started intents and the server's
 * state. users and opened belong to each test instance, while server, http and phones are shared
 * by the class.
 */
package com.dallatix.friday.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallatix.friday.R;
import com.dallatix.friday.module.message.MessageListActivity;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.SessionUpkeepTest;
import com.dallatix.friday.service.a.task.CallbackTask;
import com.dallatix.friday.service.b.config.ConfigEntry;
import com.facebook.drawee.backends.pipeline.Fresco;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.server.BackendServer;

/**
 * The player, like and receivers and comment against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private static BackendServer server;
    private static final OkHttpClient http = new OkHttpClient();
    /**
     * Counts signups across the whole class, so every phone number differs even though users is
     * rebuilt for each test.
     */
    private static int phones;

    /** The screens a test opened; the event bus is shared, so each is closed after the test. */
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Token and user id of each account, by name. */
    private final java.util.Map<String, String[]> users = new java.util.HashMap<>();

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

    @Before
    public void setUp() {
        // Initializes Fresco before any player screen inflates its views.
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    // ------------------------------------------------------------ server side

    private static JsonObject call(String method, String path, String token, RequestBody body) throws Exception {
        // Paths are relative to the stub's base URL; an empty path posts to the base itself, which
        // shot uses for the upload.
        Request.Builder request = new Request.Builder().url(server.getBaseUrl() + "/" + path).method(method, body);
        if (token != null) request.header("Authorization", "Bearer " + token);
        try (Response response = http.newCall(request.build()).execute()) {
            String text = response.body().string();
            // A body that does not start with "{" gives null, so a chained get on such a reply
            // throws NullPointerException.
            return text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : null;
        }
    }

    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json"), text);
    }

    /** Signs up a user with a nickname; the first one is the app's user. */
    private void user(String name) throws Exception {
        // phones grows before use: the first signup gets 1370000 + 1001 = 13700001001, the next
        // 13700001002.
        String phone = "1370000" + (1000 + ++phones);
        // The stub returns the SMS code in the reply's captcha field, so login can use it
        // directly.
        String code = call("POST", "sms/login", null, json("{\"phonenumber\":\"" + phone + "\"}")).get("captcha").getAsString();
        JsonObject login = call("POST", "login", null, json("{\"sms\":{\"phonenumber\":\"" + phone + "\",\"code\":\"" + code + "\"}}"));
        String token = login.get("access_token").getAsString(), id = login.get("user_id").getAsString();
        call("PATCH", "user/" + id + "/user_info", token, json("{\"nickname\":\"" + name + "\"}"));
        // Array order is token, user id, refresh token, expiry; id(), stars and signIn index into
        // it.
        users.put(name, new String[]{token, id, login.get("refresh_token").getAsString(), login.get("expire").getAsString()});
        // Each user after the first creates an invitation and "me" uses it with me's token, which
        // links the two; "me" must therefore be signed up first, or users.get("me") is null.
        if (users.size() > 1) {
            String[] me = users.get("me");
            String invitation = call("POST", "user/" + id + "/invitation", token, json("{\"type_id\":\"1\"}")).get("id").getAsString();
            call("POST", "user/" + me[1] + "/invitation/" + invitation + "/use", me[0], json("{}"));
        }
    }

    private String id(String name) {
        return users.get(name)[1];
    }

    /** Posts and uploads a shot; returns its id. */
    private String shot(String name, String description, String receivers) throws Exception {
        String[] u = users.get(name);
        // receivers is spliced raw into the JSON array, so callers pass a quoted id, or an empty
        // string for none. The upload token from the reply is then posted with a two-byte video to
        // the base path, and that reply gives the shot id.
        String upload = call("POST", "user/" + u[1] + "/shot", u[0], json("{\"description\":\"" + description
                + "\",\"receivers\":[" + receivers + "]}")).get("upload_token").getAsString();
        return call("POST", "", null, new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", upload)
                .addFormDataPart("file", "v.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[]{1, 2}))
                .build()).get("id").getAsString();
    }

    private int stars(String shotId) throws Exception {
        // Counts are always read with me's token.
        return call("GET", "shot/" + shotId + "/counter", users.get("me")[0], null).get("stars").getAsInt();
    }

    // ------------------------------------------------------------ app side

    /** Runs the app as "me", as a previous run would have left the session. */
    private void signIn() throws Exception {
        String[] me = users.get("me");
        // Writes the four session values under the app's config keys, then restarts the services
        // so they pick up this session.
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_ACCESS_TOKEN", me[0]);
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_REFRESH_TOKEN", me[2]);
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_EXPIRE", me[3]);
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_USER_ID", me[1]);
        SessionUpkeepTest.restartServices();
    }

    /**
     * onFailure throws AssertionError on whichever thread delivers the failure, and onStale is
     * ignored, so only onSuccess ends await.
     */
    static class Done<T> implements CallbackTask.TaskCallback<T> {
        boolean done;
        @Override public void onSuccess(T result) { done = true; }
        @Override public void onFailure(Throwable t) { throw new AssertionError(t); }
        @Override public void onProgress(long total, long current) { }
        @Override public void onStale(T result) { }

        void await() throws Exception {
            SessionUpkeepTest.await(() -> done);
        }
    }

    /** The feed's sync, as the main screen runs it before a story is tapped. */
    private void syncFeed() throws Exception {
        // The follow shots are synced first and the session list loaded second, each awaited
        // before the next step.
        Done<java.util.Collection<String>> shots = new Done<>();
        FridayService.getStorageService().syncFollowShots(null, shots);
        shots.await();
        Done<java.util.List<com.dallatix.friday.service.db.snapshot.FollowContent>> contents = new Done<>();
        FridayService.getStorageService().loadSessionList(contents);
        contents.await();
    }

    private ActivityController<CommonPlayerActivity> open(Intent intent) throws Exception {
        ActivityController<CommonPlayerActivity> controller = Robolectric.buildActivity(CommonPlayerActivity.class, intent).setup();
        opened.add(controller);
        CommonPlayerActivity activity = controller.get();
        // The guide shows the first time: a tap on each of its two steps.
        if (activity.guideALayout.getVisibility() == View.VISIBLE) {
            activity.guideALayout.performClick();
            activity.guideBLayout.performClick();
        }
        // && binds tighter than ||, so a null page ends the check early; open returns once the
        // activity is finishing or the current page shows a nickname.
        SessionUpkeepTest.await(() -> activity.isFinishing() || page(activity) != null
                && ((TextView) page(activity).findViewById(R.id.textView_nickname)).length() > 0);
        return controller;
    }

    private static Intent intent(String source, String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonPlayerActivity.class);
        // The source is stored as the PlaySource enum named by source; valueOf throws for an
        // unknown name.
        intent.putExtra("com.dallatix.coolvideo.EXTRA_SOURCE", PlaySource.valueOf(source));
        if (extra != null) intent.putExtra(extra, value);
        return intent;
    }

    /** The view of the pager's current page. */
    private static View page(CommonPlayerActivity activity) {
        ViewPager pager = activity.viewPager;
        // Picks the fragment that has a view and whose "position" argument equals the pager's
        // current item; returns null until that page exists.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getArguments().getInt("position") == pager.getCurrentItem()) {
                return f.getView();
            }
        }
        return null;
    }

    private static String text(CommonPlayerActivity activity, int id) {
        return ((TextView) page(activity).findViewById(id)).getText().toString();
    }

    private static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap on the right third, clear of the buttons in its corners. */
    private static void tapRight(CommonPlayerActivity activity) {
        // With a 1080×1920 content view, the tap lands at (756, 576). The looper is idled
        // afterwards so the page change runs before the caller checks it.
        float x = activity.contentView.getWidth() * 0.7f, y = activity.contentView.getHeight() * 0.3f;
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The two heart pictures, told apart by the resource id the shadow drawable was created from.
     */
    private static final int GREY = R.drawable.detail_ic_like, RED = R.drawable.detail_ic_liked;

    /** The heart's picture: GREY or RED. */
    private static int color(ImageView heart) {
        return shadowOf(heart.getDrawable()).getCreatedFromResId();
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs what falls due, so playback moves on
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // ------------------------------------------------------------ tests

    @Test
    public void friendStoryPlaysAndRightTapsGoOnToTheNextUser() throws Exception {
        // Ann has two shots and Bob one, all posted before the feed sync so the synced feed
        // contains them.
        user("me");
        user("bob");
        user("ann");
        shot("bob", "bob's", "");
        shot("ann", "first", "");
        shot("ann", "second", "");
        signIn();
        syncFeed();

        ActivityController<CommonPlayerActivity> controller = open(intent("SOURCE_FOLLOW", "user_id", id("ann")));
        CommonPlayerActivity activity = controller.get();
        // Ann's newest story comes first; her first shot plays, two left.
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals("ann", text(activity, R.id.textView_nickname));
        assertEquals("first", text(activity, R.id.textView_description));
        assertEquals("2", text(activity, R.id.textView_shot_count_down));
        idleFor(1000);
        // After 1000 ms of looper time, the first shot's progress bar must read at least 900.
        assertTrue(((ProgressBar) page(activity).findViewById(R.id.progressBar_detail)).getProgress() >= 900);

        tapRight(activity);
        assertEquals("second", text(activity, R.id.textView_description));
        assertEquals("1", text(activity, R.id.textView_shot_count_down));

        // Past her last shot: Bob's page.
        tapRight(activity);
        // The pager moves to item 1; Bob's nickname is awaited because it may fill in after the
        // page change.
        assertEquals(1, activity.viewPager.getCurrentItem());
        SessionUpkeepTest.await(() -> "bob".equals(text(activity, R.id.textView_nickname)));
        assertEquals("bob's", text(activity, R.id.textView_description));
    }

    @Test
    public void likeThenUnlikeChangesTheServersStars() throws Exception {
        user("me");
        user("ann");
        String shot = shot("ann", "sea", "");
        signIn();

        ActivityController<CommonPlayerActivity> controller = open(intent("SOURCE_SINGLE", "shot_id", shot));
        CommonPlayerActivity activity = controller.get();
        ImageView like = page(activity).findViewById(R.id.imageButton_like);
        // A tap does nothing until the heart has the server's state (not starred); then it
        // turns red once the server has taken the like.
        assertEquals(GREY, color(like));
        // Returns at the first red heart, and clicks once more on every poll that still sees grey.
        SessionUpkeepTest.await(() -> {
            if (color(like) == RED) return true;
            like.performClick();
            return false;
        });
        // The server must show one star after the like and none after the unlike.
        assertEquals(1, stars(shot));
        like.performClick();
        SessionUpkeepTest.await(() -> color(like) == GREY);
        assertEquals(0, stars(shot));
    }

    @Test
    public void myOwnShotShowsItsStarsAndReceivers() throws Exception {
        user("me");
        user("ann");
        // The first shot goes only to Ann's quoted id and the second to all. Ann then stars the
        // first through starred_shot, so its counter reads 1.
        String shot = shot("me", "mine", "\"" + id("ann") + "\"");
        shot("me", "to all", "");
        call("PUT", "user/" + id("ann") + "/starred_shot/" + shot, users.get("ann")[0], json("{}"));
        signIn();
        Done<Object> story = new Done<>();
        // The raw cast lets Done<Object> stand in for whatever result type syncShots reports.
        FridayService.getStorageService().syncShots((CallbackTask.TaskCallback) story);
        story.await();

        ActivityController<CommonPlayerActivity> controller = open(intent("SOURCE_MY_STORY", null, null));
        CommonPlayerActivity activity = controller.get();
        SessionUpkeepTest.await(() -> "1".equals(text(activity, R.id.textView_like_counter))
                && page(activity).findViewById(R.id.imageView_receiver).getVisibility() == View.VISIBLE);

        page(activity).findViewById(R.id.imageView_receiver).performClick();
        // The click only records the started intent, so the test builds ReceiverListActivity from
        // that intent itself and adds it to opened for cleanup.
        Intent receivers = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiverListActivity.class.getName(), receivers.getComponent().getClassName());
        ActivityController<ReceiverListActivity> listController = Robolectric.buildActivity(ReceiverListActivity.class, receivers).setup();
        opened.add(listController);
        ReceiverListActivity list = listController.get();
        // The list must show exactly one row, and that row must be Ann.
        SessionUpkeepTest.await(() -> list.recyclerView.getChildCount() == 1);
        assertEquals("ann", ((TextView) list.recyclerView.getChildAt(0).findViewById(R.id.textView_name)).getText().toString());

        // The next one went to all friends: no receivers to show.
        tapRight(activity);
        SessionUpkeepTest.await(() -> page(activity).findViewById(R.id.imageView_receiver).getVisibility() == View.GONE);
    }

    @Test
    public void swipeUpOpensTheConversationOfTheShotOnScreen() throws Exception {
        user("me");
        user("bob");
        user("ann");
        String shot = shot("bob", "hill", "");
        shot("ann", "sea", "");
        signIn();
        syncFeed();

        // Ann's story opens; a tap past her shot pages on to Bob's.
        ActivityController<CommonPlayerActivity> controller = open(intent("SOURCE_FOLLOW", "user_id", id("ann")));
        CommonPlayerActivity activity = controller.get();
        tapRight(activity);
        SessionUpkeepTest.await(() -> "bob".equals(text(activity, R.id.textView_nickname)));
        // Swipe up: y goes 300 → 260 → 200 → 120 with a 10 px sideways drift, ending in an up. The
        // player must then start MessageListActivity.
        touch(activity, MotionEvent.ACTION_DOWN, 160, 300);
        touch(activity, MotionEvent.ACTION_MOVE, 170, 260);
        touch(activity, MotionEvent.ACTION_MOVE, 170, 200);
        touch(activity, MotionEvent.ACTION_UP, 170, 120);

        SessionUpkeepTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent conversation = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), conversation.getComponent().getClassName());
        // The test asks the stub for this shot's conversation id with me's token and expects the
        // intent to carry the same id.
        String convId = call("POST", "shot/" + shot + "/conversation", users.get("me")[0], json("{}")).get("conv_id").getAsString();
        assertEquals(convId, conversation.getStringExtra("com.dallatix.friday.EXTRA_CONV_ID"));
    }

    @Test
    public void aCancelledPressPlaysOnAndAStraightDragDownClosesThePlayer() throws Exception {
        user("me");
        user("ann");
        String shot = shot("ann", "sea", "");
        signIn();

        CommonPlayerActivity activity = open(intent("SOURCE_SINGLE", "shot_id", shot)).get();
        ProgressBar progress = page(activity).findViewById(R.id.progressBar_detail);
        // Plays for 500 ms before the press, so the progress bar has moved.
        idleFor(500);
        // A press pauses the shot; when the system cancels the press, the shot plays on.
        touch(activity, MotionEvent.ACTION_DOWN, 160, 300);
        touch(activity, MotionEvent.ACTION_CANCEL, 160, 300);
        // After the cancel, 300 ms of looper time must add more than 100 to the progress.
        int at = progress.getProgress();
        idleFor(300);
        assertTrue(progress.getProgress() > at + 100);

        // Straight down, with no sideways drift.
        touch(activity, MotionEvent.ACTION_DOWN, 160, 300);
        // A 400 px drag down along x = 160; the following 1000 ms idle lets the player finish.
        touch(activity, MotionEvent.ACTION_MOVE, 160, 400);
        touch(activity, MotionEvent.ACTION_MOVE, 160, 700);
        touch(activity, MotionEvent.ACTION_UP, 160, 700);
        idleFor(1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userWithNoShotsLeftClosesWithAToast() throws Exception {
        user("me");
        user("ann");
        user("bob");
        String shot = shot("ann", "sea", "");
        shot("bob", "hill", "");
        signIn();
        syncFeed();
        // Her shot is deleted after the feed was shown; the next sync drops it.
        call("DELETE", "shot/" + shot, users.get("ann")[0], null);
        Done<java.util.Collection<String>> again = new Done<>();
        FridayService.getStorageService().syncFollowShots(null, again);
        again.await();

        ActivityController<CommonPlayerActivity> controller = open(intent("SOURCE_FOLLOW", "user_id", id("ann")));
        // The player is already finishing when open returns, and the latest toast must carry the
        // text asserted below.
        assertTrue(controller.get().isFinishing());
        assertEquals("没有需要播放的内容~", ShadowToast.getTextOfLatestToast());
    }
}
