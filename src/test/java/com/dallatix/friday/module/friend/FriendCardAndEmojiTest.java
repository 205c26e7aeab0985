/*
 * Tests the emoji screen and FriendCardActivity against one BackendServer for the whole class,
 * whose dispatch is wrapped to keep every emoji POST body. Before each test, a friend account logs
 * in over plain HTTP, the app logs in as me through FridayService, and me uses the friend's
 * invitation so they become friends. Tests read and change server state through call(), which
 * asserts a 2xx status, and status(), which returns any code; request() builds both. waitUntil is
 * the only way the tests wait: it idles the main looper and sleeps so the app's background work
 * can finish.
 */
package com.dallatix.friday.module.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.module.emoji.EmojiActivity;
import com.dallatix.friday.service.db.snapshot.FollowContent;
import com.dallatix.friday.service.FridayService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.BackendServer;

/** The emoji screen and the friend card against the local server. */
@RunWith(RobolectricTestRunner.class)
public class FriendCardAndEmojiTest {

    /** What the app posted to the channel's emoji list, body by body. */
    private static final List<String> emojiPosts = new CopyOnWriteArrayList<>();
    private static final BackendServer server = new BackendServer() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if (request.getMethod().equals("POST") && request.getPath().endsWith("/emoji")) {
                // The body is cloned before reading, so the buffer the base dispatch reads stays
                // whole. Dispatch runs on the server's threads while the test thread reads the
                // list, hence the concurrent list type.
                emojiPosts.add(request.getBody().clone().readUtf8());
            }
            return super.dispatch(request);
        }
    };
    private static final OkHttpClient http = new OkHttpClient();
    private static int phones;

    private String me, myToken, friend, friendToken;

    @BeforeClass
    public static void startServer() throws Exception {
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** The friend logs in over HTTP, the app logs in as "me", and the friend's invitation makes them friends. */
    @Before
    public void logInAndBefriend() throws Exception {
        // The friend exists only on the server with a token; me logs in through the app, so the
        // app's own session is the one under test.
        String[] f = logIn(nextPhone());
        friend = f[0];
        friendToken = f[1];
        String phone = nextPhone();
        String code = call("POST", "sms/login", null, "{\"phonenumber\":\"" + phone + "\"}")
                .getAsJsonObject().get("captcha").getAsString();
        // The SMS code is passed as the password; the empty callback subclass ignores the outcome,
        // and success is read from the user id below.
        FridayService.getAccountService().loginByPassword(phone, code,
                new ServiceCallback<String>(RuntimeEnvironment.getApplication()) {});
        waitUntil(() -> FridayService.getAccountService().getUserId() != null);
        me = FridayService.getAccountService().getUserId();
        // The app's token is read back so the test can call the server as me directly.
        myToken = FridayClient.getInstance().getToken();

        String invitation = call("POST", "user/" + friend + "/invitation", friendToken,
                "{\"type_id\":\"1\",\"text\":\"hi\"}").getAsJsonObject().get("id").getAsString();
        call("POST", "user/" + me + "/invitation/" + invitation + "/use", myToken, "{}");
    }

    @Test
    public void emojiScreenReadsTheFriendsEmojiAndSendsTapsAndHoldsInOneBatch() throws Exception {
        // The friend sends a heart once and a fire three times to me's channel; these are the two
        // unread emoji the screen fetches.
        call("POST", "user/" + friend + "/game/xlemoji/channel/" + me + "/emoji", friendToken,
                "[{\"emoji\":\"default/heart\",\"times\":1},{\"emoji\":\"default/fire\",\"times\":3}]");
        // Cleared after the friend's own post, so only what the app sends is counted.
        emojiPosts.clear();

        ActivityController<EmojiActivity> controller = Robolectric.buildActivity(EmojiActivity.class,
                EmojiActivity.createIntent(RuntimeEnvironment.getApplication(), friend)).setup();
        // Both unread emoji are fetched and the read position moves to the last of them.
        waitUntil(() -> channel(me, myToken, friend).get("last_seq").getAsLong() == 2);

        // The tabs name the two pages of eight and the more-emoji page.
        TabLayout tabs = controller.get().findViewById(R.id.tabLayout_emoji);
        assertEquals("1 2 更多", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // The pager's first child is taken to be the first page's RecyclerView.
        RecyclerView firstPage = (RecyclerView) ((ViewGroup) controller.get()
                .findViewById(R.id.viewPager_emoji)).getChildAt(0);
        // Frames stay still from here, so that the flights don't draw through the held 630 ms.
        ShadowChoreographer.setPaused(true);
        touch(firstPage, 0, MotionEvent.ACTION_DOWN);           // a tap on the first emoji
        touch(firstPage, 0, MotionEvent.ACTION_UP);
        touch(firstPage, 1, MotionEvent.ACTION_DOWN);           // a hold on the second one
        // 63 steps of 10 ms each reach 630 ms, the last repeat listed, so each repeat runs at its
        // due time; the expected batch counts the hold as times 4.
        for (int ms = 0; ms < 630; ms += 10) {                 // held for 630 ms: repeats at 180, 330, 480, 630
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        touch(firstPage, 1, MotionEvent.ACTION_UP);
        controller.pause();

        waitUntil(() -> !emojiPosts.isEmpty());
        // Exactly one POST: the tap and the hold must arrive together.
        assertEquals(1, emojiPosts.size());
        // Compared as parsed JSON, so spacing and key order inside each object don't matter, but
        // the order of the array does.
        assertEquals(new JsonParser().parse("[{\"emoji\":\"default/smile\",\"times\":1},"
                + "{\"emoji\":\"default/laugh\",\"times\":4}]"), new JsonParser().parse(emojiPosts.get(0)));
    }

    @Test
    public void cardOfANonFriendClosesWithItsToast() throws Exception {
        // A fresh account that is not a friend of me.
        String stranger = logIn(nextPhone())[0];
        ActivityController<FriendCardActivity> controller = Robolectric.buildActivity(FriendCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendCardActivity.class)
                        .putExtra("com.dallatix.friday.EXTRA_FRIEND_ID", stranger)).setup();
        waitUntil(() -> controller.get().isFinishing());
        assertEquals("你们还不是好友~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newAliasThenDeleteInOneMenuVisitReachTheServer() throws Exception {
        FriendCardActivity card = openMenu();
        // The alias dialog exists once the friend detail has loaded; until then a tap does nothing.
        waitUntil(() -> {
            // Taps again on every poll until a dialog exists, because taps made before the detail
            // loads do nothing.
            card.findViewById(R.id.linearLayout_edit_alias).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_new_alias)).setText("Bestie");
        dialog.findViewById(R.id.textView_confirm).performClick();
        // Waits until the server holds the new alias and the dialog has closed.
        waitUntil(() -> "Bestie".equals(friendAlias()) && !dialog.isShowing());

        waitUntil(() -> card.findViewById(R.id.textView_delete_friend).isEnabled());
        card.findViewById(R.id.textView_delete_friend).performClick();
        // The latest dialog is now the delete confirmation, not the alias dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_confirm).performClick();
        waitUntil(card::isFinishing);
        // A 404 from the server shows the friendship is gone on the server side, not only on
        // screen.
        assertEquals(404, status("GET", "user/" + me + "/friend/" + friend, myToken));
    }

    @Test
    public void aFriendWhoRemovedMeIsDroppedAtTheNextSyncAndTheCardClosesWithItsToast() throws Exception {
        // The first sync stores the friend locally; the second, after the server-side removal,
        // drops him, so the card then finds no friend and closes.
        syncFriends();
        // The friend removes me on his phone.
        assertEquals(204, status("DELETE", "user/" + friend + "/friend/" + me, friendToken));
        syncFriends();

        FriendCardActivity card = Robolectric.buildActivity(FriendCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendCardActivity.class)
                        .putExtra("com.dallatix.friday.EXTRA_FRIEND_ID", friend)).setup().get();
        waitUntil(card::isFinishing);
        assertEquals("你们还不是好友~", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    /** The friend sync that the feed runs. */
    private static void syncFriends() throws InterruptedException {
        // A one-element array lets the anonymous callback set the flag; only onSuccess is
        // overridden.
        boolean[] done = {false};
        FridayService.getStorageService().loadSessionList(new ServiceCallback<List<FollowContent>>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(List<FollowContent> contents) {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
    }

    private FriendCardActivity openMenu() {
        FriendCardActivity card = Robolectric.buildActivity(FriendCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendCardActivity.class)
                        .putExtra("com.dallatix.friday.EXTRA_FRIEND_ID", friend)).setup().get();
        card.findViewById(R.id.button_menu).performClick();
        // Runs the work the menu tap posted before the test uses the menu's entries.
        shadowOf(Looper.getMainLooper()).idle();
        return card;
    }

    private String friendAlias() {
        JsonElement alias = call("GET", "user/" + me + "/friend/" + friend, myToken, null)
                .getAsJsonObject().get("alias");
        // A missing alias field and a JSON null both give null.
        return alias == null || alias.isJsonNull() ? null : alias.getAsString();
    }

    private static JsonObject channel(String user, String token, String peer) {
        return call("GET", "user/" + user + "/game/xlemoji/channel/" + peer, token, null).getAsJsonObject();
    }

    /** A touch at the centre of the page's n-th emoji. */
    private static void touch(RecyclerView page, int n, int action) {
        View cell = page.getChildAt(n);
        // The centre of the n-th child in the page's own coordinates, which is what the page's
        // dispatchTouchEvent expects.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static String nextPhone() {
        // The counter persists across tests, so numbers never repeat: the first is 13900000001,
        // the next 13900000002.
        return String.format("1390000%04d", ++phones);
    }

    /** Logs a user in over HTTP by SMS code; returns {userId, accessToken}. */
    private static String[] logIn(String phone) {
        String code = call("POST", "sms/login", null, "{\"phonenumber\":\"" + phone + "\"}")
                .getAsJsonObject().get("captcha").getAsString();
        JsonObject token = call("POST", "login", null,
                "{\"sms\":{\"phonenumber\":\"" + phone + "\",\"code\":\"" + code + "\"}}").getAsJsonObject();
        return new String[]{token.get("user_id").getAsString(), token.get("access_token").getAsString()};
    }

    private static JsonElement call(String method, String path, String token, String json) {
        try (okhttp3.Response response = http.newCall(request(method, path, token, json)).execute()) {
            String text = response.body().string();
            // Any non-2xx status fails the test with the method, path, status and body in the
            // message, so a failing setup call stops the test at that point.
            assertTrue(method + " " + path + ": " + response.code() + " " + text, response.isSuccessful());
            // An empty body, such as from a 204, gives null.
            return text.isEmpty() ? null : new JsonParser().parse(text);
        } catch (java.io.IOException e) {
            // The IOException is rethrown as an AssertionError, so callers such as lambdas in
            // waitUntil need not declare it.
            throw new AssertionError(e);
        }
    }

    private static int status(String method, String path, String token) throws Exception {
        try (okhttp3.Response response = http.newCall(request(method, path, token, null)).execute()) {
            return response.code();
        }
    }

    private static Request request(String method, String path, String token, String json) {
        Request.Builder builder = new Request.Builder().url(server.getBaseUrl() + "/" + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) builder.header("Authorization", "Bearer " + token);
        return builder.build();
    }

    /** Runs the main looper until the condition holds, while the app's tasks run on their threads. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idle plus a 10 ms sleep, about five seconds, after which the
        // assert fails if the condition still doesn't hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
