/*
 * Publishes text and photo posts through the post screens, the receiver chooser and
 * MediaProcessingService to a BackendServer started once per class, then checks the result on the
 * server through FridayClient and in the service's notification. Before each test, signIn creates
 * a friend and me, stores my session in ConfigEntry, restarts the services, and saves the friend
 * as a FollowContent row so the chooser has someone to tick. The started service intent is not run
 * on its own here: runQueuedJob picks it up and drives MediaProcessingService by hand. Native
 * graphics mode gives photo() real bitmap encoding.
 */
package com.dallatix.friday.module.post;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dallatix.friday.R;
import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.user.HttpAuthToken;
import com.dallatix.friday.client.entity.video.HttpShot;
import com.dallatix.friday.client.requests.user.ReqAccountLinkInfo;
import com.dallatix.friday.client.requests.user.ReqPhoneNumber;
import com.dallatix.friday.client.requests.user.ReqSms;
import com.dallatix.friday.module.mine.MyPostedShotActivity;
import com.dallatix.friday.module.post.media.MediaInfo2;
import com.dallatix.friday.module.post.media.TimeRange;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.check.CallExecutor;
import com.dallatix.friday.service.b.config.ConfigEntry;
import com.dallatix.friday.service.db.snapshot.FollowContent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.BackendServer;

/**
 * Posting through the screens and MediaProcessingService to the local server: FFmpegAndroid runs
 * the host's ffmpeg (TestHost's part), and the upload goes to the server's upload host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostPublishTest {
    private static BackendServer server;
    /**
     * Set in signIn before anything else, because runQueuedJob and notificationText read this
     * Application.
     */
    private Application app;
    private String me;
    private String friend;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private static HttpAuthToken login() throws Exception {
        // The random suffix falls between 1000 and 9998, since the random value is below 1; a
        // repeated number would log in as an existing user.
        String phone = "1390000" + (int) (1000 + Math.random() * 8999);
        // The server returns the SMS code in its reply, and that code goes straight into the login
        // request.
        String code = CallExecutor.execute(FridayClient.getAccountService()
                .requestSmsLogin(new ReqPhoneNumber(phone))).getCaptcha();
        return CallExecutor.execute(FridayClient.getAccountService()
                .login(new ReqAccountLinkInfo(null, new ReqSms(code, phone), null)));
    }

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The friend logs in first and only their id is kept; my token is the one stored as the
        // app's session.
        friend = login().getUserId();
        HttpAuthToken token = login();
        me = token.getUserId();
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_ACCESS_TOKEN", token.getAccessToken());
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_REFRESH_TOKEN", token.getRefreshToken());
        // The expiry is set 30 days ahead rather than taken from the login reply.
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_EXPIRE", String.valueOf(System.currentTimeMillis() + 30 * 86400000L));
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_USER_ID", me);
        // Restarted after the config values are written, so the services start with this session.
        com.dallatix.friday.service.SessionUpkeepTest.restartServices();
        FollowContent content = new FollowContent();
        // The friend's id serves as both the row key and its userId; this saved row is what the
        // chooser lists.
        content.key = content.userId = friend;
        content.save();
    }

    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Sixty-second limit, longer than the other tests', because a publish waits for media
        // processing. idle() runs only tasks due now and never moves the clock.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Ticks the friend in the chooser, sends, and runs the queued job the way Android would. */
    private void chooseFriendAndSend(Intent chooser) throws Exception {
        ChooseReceiverActivity activity = Robolectric.buildActivity(ChooseReceiverActivity.class, chooser).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView_choose_receiver);
        // The friend's checkbox is the third child, so the wait needs all three children laid out,
        // not just counted.
        idleUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        ((CheckBox) list.getChildAt(2).findViewById(R.id.checkbox_friend)).performClick();
        activity.findViewById(R.id.button_send).performClick();
        // Sending finishes the chooser with RESULT_OK; the job it queued is then run below.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        runQueuedJob();
    }

    private void runQueuedJob() {
        Intent job = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes flags 0 and start id 1, as the system would for a first start.
        Robolectric.buildService(MediaProcessingService.class, job).create().startCommand(0, 1);
    }

    private String notificationText() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks first for id 1000 with no tag, then falls back to the first notification posted.
        // The fallback needs at least one notification to exist.
        Notification n = shadowOf(nm).getNotification(null, 1000);
        if (n == null) {
            n = shadowOf(nm).getAllNotifications().get(0);
        }
        // A missing text reads as "null" and does not throw, so the startsWith check keeps
        // polling.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private List<HttpShot> myShots() throws Exception {
        return CallExecutor.execute(FridayClient.getVideoService().listUserShots(me, null, null, null, null));
    }

    private void assertPostedTo(String... receivers) throws Exception {
        // Both the success and the failure messages begin with 发布, so the wait ends on either
        // outcome and the exact check then tells them apart.
        idleUntil(() -> notificationText().startsWith("发布"));
        assertEquals("发布成功！服务器处理完成后即可查看。", notificationText());
        List<HttpShot> shots = myShots();
        assertEquals(1, shots.size());
        assertEquals(0, shots.get(0).getState());
        // The receivers must match in the given order.
        assertArrayEquals(receivers, CallExecutor.execute(FridayClient.getVideoService()
                .getShotReceivers(shots.get(0).getId())).getReceivers());
    }

    private File photo(int width, int height) throws Exception {
        // Named by size, so calls with the same size overwrite one file in the cache directory.
        File file = new File(app.getCacheDir(), "photo_" + width + "x" + height + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Written as a solid blue JPEG at quality 90; try-with-resources closes the stream before
        // the file is used.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void textPostReachesTheServerWithItsReceiver() throws Exception {
        PostTextActivity activity = Robolectric.buildActivity(PostTextActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText_post_text)).setText("hello friday");
        activity.findViewById(R.id.imageButton_next).performClick();
        // The editor's next button starts the chooser, and that started intent is handed on to it.
        chooseFriendAndSend(shadowOf(activity).getNextStartedActivity());
        assertPostedTo(friend);
    }

    @Test
    public void emptyTextStaysInTheEditor() {
        PostTextActivity activity = Robolectric.buildActivity(PostTextActivity.class).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.editText_post_text);
        activity.findViewById(R.id.imageButton_next).performClick();
        assertEquals("不能为空哟~", String.valueOf(text.getError()));
        // An empty text sets the error on the field and starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void photoPostReachesTheServerWithItsReceiver() throws Exception {
        File photo = photo(720, 1280);
        // The photo goes straight to the chooser, bypassing the preview screen.
        chooseFriendAndSend(ChooseReceiverActivity.newIntent(app, new MediaInfo2("file://" + photo.getPath(),
                MediaInfo2.MediaType.Photo, new TimeRange(-1F, 3F), "", null), 0));
        assertPostedTo(friend);

        // My posted shots show it in the shape of the video.
        RecyclerView grid = Robolectric.buildActivity(MyPostedShotActivity.class).setup().get()
                .findViewById(R.id.recyclerView_my_posted_shot);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(170)); // its first page loads then
        idleUntil(() -> grid.getChildCount() == 1);
        // The row's shape should match the 720 by 1280 photo: 720 / 1280 = 0.5625, within 0.01.
        assertEquals(720f / 1280, grid.getChildAt(0).getWidth() / (float) grid.getChildAt(0).getHeight(), 0.01f);
    }

    @Test
    public void aPickedPhotoGoesOnToTheReceiversAfterTheScreenIsTurned() throws Exception {
        ActivityController<PostPreviewActivity> preview = Robolectric.buildActivity(PostPreviewActivity.class).setup();
        // setup() already starts the picker for a result, so the photo is returned to that
        // request.
        Intent pick = shadowOf(preview.get()).getNextStartedActivityForResult().intent;
        shadowOf(preview.get()).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo(720, 1280))));
        // Recreating the activity as a screen turn would; the picked photo must survive it.
        preview.recreate();
        // Clears earlier starts so that the next started activity can only come from the next
        // button.
        shadowOf(app).clearNextStartedActivities();
        preview.get().findViewById(R.id.button_next).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // A null intent is compared as null instead of throwing, so a missing start fails as a
        // plain mismatch.
        assertEquals(ChooseReceiverActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void panoramaFailsOnItsAspectRatio() throws Exception {
        // A 1200 by 300 photo is four times wider than tall.
        File photo = photo(1200, 300);
        // Enqueued straight into the service, without any screen or receiver.
        MediaProcessingService.Companion.enqueue(app, new MediaInfo2("file://" + photo.getPath(),
                MediaInfo2.MediaType.Photo, new TimeRange(-1F, 3F), "", null));
        runQueuedJob();
        idleUntil(() -> notificationText().startsWith("发布"));
        assertEquals("发布失败：视频宽高比超出限制", notificationText());
        // The refused photo leaves no shot on the server.
        assertTrue(myShots().isEmpty());
    }
}
