/*
 * Tests the profile screens MyActivity, MyPostedShotActivity and SendFailedShotsActivity against a
 * BackendServer that is started once for the class. Data is seeded directly through the server's
 * own helpers (setJoinTime, addShot, addPhoneUser). Signing in goes through the app's account
 * service, so the app holds the session itself. Each test uses its own phone number, opens a
 * screen with open, and polls with await until the views and the server, queried through
 * FridayClient, show the expected state. closeScreen destroys the last opened screen after every
 * test.
 */
package com.dallatix.friday.module.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.user.HttpUserInfo;
import com.dallatix.friday.client.entity.video.HttpShot;
import com.dallatix.friday.module.PermissionActivity;
import com.dallatix.friday.module.detail.CommonPlayerActivity;
import com.dallatix.friday.module.mine.adapter.MyPostedShotsAdapter;
import com.dallatix.friday.module.mine.adapter.SendFailedShotsAdapter;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.SessionUpkeepTest;
import com.dallatix.friday.service.a.check.CallExecutor;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.BackendServer;

/** The profile screens against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private static BackendServer server;
    /**
     * The last screen opened; open overwrites it, so closeScreen reaches only that one.
     */
    private ActivityController<? extends Activity> controller;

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
    public void closeScreen() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void profileShowsTheCountsAndJoinWeeksTheServerHolds() throws Exception {
        String me = login("13800000001");
        // 20 days back: two weeks and 6 days round up to 3; a Friday would add one, so take 21 days then.
        long joined = System.currentTimeMillis() - 20 * DAY;
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(joined);
        // Calendar uses the default time zone. Only the join day itself is checked, and moving it
        // one day back keeps the expected count at 3.
        if (day.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) joined -= DAY;
        server.setJoinTime(me, joined);
        // Going by the assertions below, the two state-0 shots give 2 videos, 5 + 7 = 12 seconds
        // and 2 + 1 = 3 likes, and the state-2 shot is the one failed send.
        server.addShot(me, 0, 5f, 2);
        server.addShot(me, 0, 7f, 1);
        server.addShot(me, 2, 3f, 0);

        final MyActivity activity = open(MyActivity.class);
        // Waits until the failed count and the like total are visible and the join text no longer
        // holds "B", so that all the profile loads have landed.
        await(() -> activity.sendFailCountView.getVisibility() == View.VISIBLE
                && activity.totalLikeView.getVisibility() == View.VISIBLE
                && !activity.joinTimeView.getText().toString().contains("B"));

        assertEquals("共发布了 2 条视频", activity.shotCounterView.getText().toString());
        assertEquals("总时长 12 秒", activity.totalLengthView.getText().toString());
        assertEquals("共获得 3 个赞", activity.totalLikeView.getText().toString());
        assertTrue(activity.joinTimeView.getText().toString().endsWith("已经度过了 3 个星期五"));
        assertEquals("有1条视频发送失败", activity.sendFailCountView.getText().toString());
        // No friends yet: the count is 0 and the invite row shows.
        assertEquals("已有 0 位好友，再邀请几位吧", activity.friendCountView.getText().toString());
        assertEquals(View.VISIBLE, activity.inviteLayout.getVisibility());

        // A third shot posted while the user is away shows when the user comes back.
        server.addShot(me, 0, 4f, 0);
        // Takes the activity out of view and back through restart and resume, which is where it
        // reloads what the server holds.
        controller.pause().stop().restart().resume();
        await(() -> "共发布了 3 条视频".equals(activity.shotCounterView.getText().toString()));
        assertEquals("总时长 16 秒", activity.totalLengthView.getText().toString());
    }

    @Test
    public void twoNewNicknamesAndANewAvatarInOneVisitReachTheServer() throws Exception {
        // The user exists with nickname Ann before login, so the profile opens showing it.
        server.addPhoneUser("13800000002", "Ann");
        final String me = login("13800000002");
        final MyActivity activity = open(MyActivity.class);
        // As a user would, edit once the profile shows.
        await(() -> "Ann".equals(activity.originalNicknameView.getText().toString()));
        activity.editNicknameLayout.performClick();
        activity.nicknameEditText.setText("Bea");
        activity.confirmView.performClick();
        // Waits for the server and then for the view, so the second edit starts only after the
        // first round trip has finished.
        await(() -> "Bea".equals(userInfo(me).getNickname()));
        await(() -> "Bea".equals(activity.originalNicknameView.getText().toString()));
        activity.editNicknameLayout.performClick();
        activity.nicknameEditText.setText("Bea Two");
        activity.confirmView.performClick();
        await(() -> "Bea Two".equals(activity.originalNicknameView.getText().toString()));

        activity.avatarView.performClick();
        // Tapping the avatar first asks PermissionActivity; an OK result from it is what leads on
        // to the gallery pick.
        Intent permission = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
        shadowOf(activity).receiveResult(permission, Activity.RESULT_OK, null);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picture = File.createTempFile("avatar", ".png");
        // The content only has to survive the round trip; the check below compares it byte for
        // byte.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The avatar token appears on the server only once the upload and the profile update have
        // both gone through.
        await(() -> userInfo(me).getAvatarToken() != null);

        okhttp3.Response file = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.getBaseUrl() + "/file/download/" + userInfo(me).getAvatarToken()).build()).execute();
        assertArrayEquals(bytes, file.body().bytes());
        // Confirms that the avatar update did not undo the second nickname.
        assertEquals("Bea Two", userInfo(me).getNickname());
    }

    @Test
    public void postedShotsGridPagesPastTenAndDeletesAShotOnTheServer() throws Exception {
        String me = login("13800000003");
        // Thirteen shots, more than a first page of ten, so a count of 13 shows that later pages
        // loaded too.
        for (int i = 0; i < 13; i++) server.addShot(me, 0, 4f, 0);

        final MyPostedShotActivity activity = open(MyPostedShotActivity.class);
        final RecyclerView grid = activity.myPostedShotRecyclerView;
        await(() -> grid.getAdapter().getItemCount() == 13);

        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
        holder.itemView.performClick();
        assertEquals(CommonPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The key is read before deleting, so that the server list can be checked for its absence
        // afterwards.
        String shotId = ((MyPostedShotsAdapter) grid.getAdapter()).getItem(0).key;
        // A long press opens the delete dialog, and its positive button confirms the delete.
        holder.itemView.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 13 rows become 12 on screen, and the server lists 12 state-0 shots.
        await(() -> grid.getAdapter().getItemCount() == 12);
        assertEquals(12, shots(me, 0).size());
        for (HttpShot shot : shots(me, 0)) assertTrue(!shot.getId().equals(shotId));

        // A second delete on the same visit goes through as well.
        await(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shots(me, 0).size() == 11);
    }

    @Test
    public void postedShotsShowAgainWhenTheGridIsOpenedAgain() throws Exception {
        String me = login("13800000005");
        for (int i = 0; i < 3; i++) server.addShot(me, 0, 4f, 0);
        RecyclerView grid = open(MyPostedShotActivity.class).myPostedShotRecyclerView;
        await(() -> grid.getAdapter().getItemCount() == 3);
        // Closes the first grid now; the @After closes the second one that open stores next.
        closeScreen();

        // The server answers the same page with 304 now; the grid still shows its shots.
        RecyclerView again = open(MyPostedShotActivity.class).myPostedShotRecyclerView;
        await(() -> again.getAdapter().getItemCount() == 3);
    }

    @Test
    public void failedShotIsDeletedAndAnotherRetried() throws Exception {
        String me = login("13800000004");
        // Two failed shots (state 2), shown as two rows.
        server.addShot(me, 2, 3f, 0);
        server.addShot(me, 2, 3f, 0);

        final SendFailedShotsActivity activity = open(SendFailedShotsActivity.class);
        final RecyclerView list = activity.sendFailShotsRecyclerView;
        // Both rows must be laid out, because the clicks below go through their view holders.
        await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        String retried = ((SendFailedShotsAdapter) list.getAdapter()).getItem(0).key;
        String deleted = ((SendFailedShotsAdapter) list.getAdapter()).getItem(1).key;

        // The list redraws once the app has the delete's answer.
        final boolean[] redrawn = {false};
        // onChanged fires only for notifyDataSetChanged, not for item-range notifications, so the
        // wait below needs a full redraw.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redrawn[0] = true;
            }
        });
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(com.dallatix.friday.R.id.imageButton_cancel).performClick();
        // The deleted shot leaves the list.
        await(() -> redrawn[0] && shots(me, null).size() == 1 && list.getAdapter().getItemCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.dallatix.friday.R.id.imageButton_retry).performClick();
        // Retrying puts the shot back to state 1; the wait ends once the server shows that.
        await(() -> shots(me, null).get(0).getState() == 1);

        // The retried shot waits for its upload again (state 1); the other is gone.
        assertEquals(retried, shots(me, null).get(0).getId());
        assertEquals(1, shots(me, null).get(0).getState());
        assertTrue(shots(me, 2).isEmpty());
        assertNull(findShot(me, deleted));
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in through the services that the Application started, with the SMS code the server sent. */
    private String login(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String[] user = new String[1];
        FridayService.getAccountService().requestSmsCode(phone, new ServiceCallback<String>(app) { });
        await(() -> server.sentSmsCode(phone) != null);
        FridayService.getAccountService().loginByPassword(phone, server.sentSmsCode(phone), new ServiceCallback<String>(app) {
            @Override
            public void onSuccess(String userId) {
                user[0] = userId;
            }
        });
        await(() -> user[0] != null);
        return user[0];
    }

    private <T extends Activity> T open(Class<T> type) {
        // setup() runs the activity through resume, so its views exist and its first loads have
        // started.
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        controller = c;
        return c.get();
    }

    /**
     * Reads the server directly through FridayClient, apart from anything the screens show.
     */
    private static HttpUserInfo userInfo(String userId) throws Exception {
        return CallExecutor.execute(FridayClient.getAccountService().getUserInfo(userId));
    }

    private static List<HttpShot> shots(String userId, Integer state) throws Exception {
        // A null state means no state filter. The limit of 100 is above any count the tests post,
        // so one call returns every shot.
        return CallExecutor.execute(FridayClient.getVideoService().listUserShots(userId, state, null, null, 100));
    }

    /**
     * Linear search over all of the user's shots; returns null when none has the id.
     */
    private static HttpShot findShot(String userId, String id) throws Exception {
        for (HttpShot shot : shots(userId, null)) if (shot.getId().equals(id)) return shot;
        return null;
    }

    /** Runs the main looper, its clock moving, until the condition holds (at most 10 s). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second wall-clock limit. Each round sleeps 10 ms for background threads, then moves
        // the main looper's clock 20 ms so delayed tasks run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
