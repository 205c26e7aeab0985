/*
 * Drives the SDK's report and login screens under Robolectric against the BugServer stub. Reports
 * are opened by a shake or built straight from a saved screenshot, tagged through the tag cloud
 * and the tag editor fragment, and sent by a confirm broadcast or the bubble's tick. Logins fill
 * the fields and press finish, and after a failure they answer the captcha the stub drew. The
 * screens swap fragments in R.id.fragmentContainer, so each step runs pending transactions before
 * it looks for the next fragment, and await moves the looper's clock so that a paused
 * choreographer still draws frames.
 */
package com.bugtags.library.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bugtags.library.Bugtags;
import com.bugtags.library.BugtagsActivity;
import com.bugtags.library.BugtagsOptions;
import com.bugtags.library.BugtagsService;

import io.bugtags.ui.R;
import io.bugtags.ui.view.tag.TagCloudView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import stubs.bugtags.BugServer;

// The SDK alone, started by the tests that need it: FridayApplication would start it with the app's own key.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BugtagsScreensTest {
    private static final String APP_KEY = "test-app-key";
    private BugServer server;

    /**
     * Stops the stub after each test; tests that never start one, such as the tag-count checks,
     * leave it null.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** In shake mode a shake opens the report on a screenshot, with the bubble's ✓ to send it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReportOpenedByShakingIsSentWithTheBubblesTick() throws Exception {
        server = BugServer.start();
        server.addApp(APP_KEY).anon = 1; // reports need no sign-in
        Application application = RuntimeEnvironment.getApplication();
        // Set before start, as openReport does, so the report screen treats its guide as already
        // seen.
        PreferencesHelper.getEditor(application).putBoolean("x-io.bugtags.library-guide_shown", true).commit();
        SensorManager sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        // Mode 1 is the shake mode named above; only this test turns on trackingSystemEvents.
        Bugtags.start(APP_KEY, application, 1, new BugtagsOptions.Builder().trackingSystemEvents(true).build());
        // Start finishes on the SDK's threads, so the test waits until the agent's isReportable
        // turns false before it builds any screen.
        await(() -> !AgentRegistry.getAgent().isReportable());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Three readings of 30 on the z axis make up the shake.
        for (int i = 0; i < 3; i++) {
            shadowOf(sensorManager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 30}).build());
        }
        // the system starts the service that the shake asked for
        BugtagsService service = Robolectric.buildService(BugtagsService.class,
                shadowOf(application).getNextStartedService()).create().startCommand(0, 1).get();
        // Advancing the clock 300 ms lets delayed work on the main looper run; after that, the
        // report activity's start can be read off the test activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent report = shadowOf(activity).getNextStartedActivity();
        // Type 100 is the report screen, the same type that openReport puts in its intent.
        assertEquals(100, report.getIntExtra("type", 0));
        BugtagsActivity screen = Robolectric.buildActivity(BugtagsActivity.class, report).setup().get();
        // For the same reason as in aTaggedDescribedReportIsSentWithItsTag, frames from here on
        // come only as await moves the clock.
        ShadowChoreographer.setPaused(true);
        tag(screen, "the list does not scroll");

        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // A tap on the bubble opens its menu; the FabView found next supplies item 0, the tick
        // that sends the report.
        for (View view : windows.getViews()) {
            if ("bugtags_fab_des_normal".equals(view.getContentDescription())) tap(view, 10, 10);
        }
        for (View view : windows.getViews()) {
            if (view instanceof FabView) ((FabView) view).getItem(0).performClick();
        }

        await(() -> server.issues().size() == 1);
        BugServer.StoredIssue sent = server.issues().get(0);
        // The tag's description comes back as des in the first entry of image.tags, with the
        // screenshot's bytes beside it.
        assertEquals("the list does not scroll", sent.issue.getJSONObject("image").getJSONArray("tags").getJSONObject(0).getString("des"));
        assertTrue(sent.image != null && sent.image.length > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void submittingWithoutATagIsRefused() throws Exception {
        // Neither a server nor the SDK is started here; the refusal comes from the screen itself.
        BugtagsActivity activity = openReport();

        activity.sendBroadcast(new Intent(SessionInfo.getConfirmAction()));
        // Idling after the broadcast lets its receiver run on the main looper before the toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.btg_tag_num_min), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTaggedDescribedReportIsSentWithItsTag() throws Exception {
        server = BugServer.start(APP_KEY);
        Bugtags.start(APP_KEY, RuntimeEnvironment.getApplication(), 0, new BugtagsOptions.Builder().build());
        BugtagsActivity activity = openReport();
        // the tag's ripple animates without end, so frames (and the layout pass that the looper
        // waits for) come only as await moves the clock
        ShadowChoreographer.setPaused(true);

        tag(activity, "the button does nothing");
        // Confirming with one tag placed sends the report and finishes the screen.
        activity.sendBroadcast(new Intent(SessionInfo.getConfirmAction()));

        await(() -> server.issues().size() == 1);
        BugServer.StoredIssue sent = server.issues().get(0);
        JSONObject tag = sent.issue.getJSONObject("image").getJSONArray("tags").getJSONObject(0);
        assertEquals("the button does nothing", tag.getString("des"));
        // A tag placed by a tap goes out with type 1.
        assertEquals(1, tag.getInt("type"));
        assertTrue(sent.image != null && sent.image.length > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFourthTagIsRefused() throws Exception {
        BugtagsActivity activity = openReport();
        ReportFragment report = (ReportFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        TagCloudView cloud = (TagCloudView) activity.findViewById(R.id.tagCloudView);

        // Each pass places a tag 100 pixels lower, at y 100, 200 and 300, describes it in the
        // editor that replaces the report, and presses finish, which brings the report back.
        for (int i = 0; i < 3; i++) {
            report.onTagPlaced(100, 100 + 100 * i);
            // Fragment transactions are only queued, so they run here before the editor is looked
            // up; without this step, findFragmentById would still return the report.
            activity.getFragmentManager().executePendingTransactions();
            TagEditFragment editor = (TagEditFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
            ((EditText) editor.getView().findViewById(R.id.descriptionText)).setText("tag " + i);
            editor.getView().findViewById(R.id.finishButton).performClick();
            activity.getFragmentManager().executePendingTransactions();
        }
        assertEquals(3, cloud.getTagViews().size());
        // The cloud keeps tags in the order they were placed, so the last one is at index 2.
        assertEquals("tag 2", cloud.getTagViews().get(2).getData().getDescription());

        // A fourth placement shows btg_tag_num_max, opens no editor and adds no tag.
        report.onTagPlaced(300, 300);
        activity.getFragmentManager().executePendingTransactions();

        assertEquals(activity.getString(R.string.btg_tag_num_max), ShadowToast.getTextOfLatestToast());
        assertEquals(report, activity.getFragmentManager().findFragmentById(R.id.fragmentContainer));
        assertEquals(3, cloud.getTagViews().size());
    }

    @Test
    public void loginWithGoodCredentialsStoresTheTokenAndMembers() throws Exception {
        BugtagsActivity activity = openLogin();

        logIn(activity, "secret");

        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.btg_login_succeed), ShadowToast.getTextOfLatestToast());
        // The token is kept both in SessionInfo and in preferences under the access_token key, and
        // the member list the server sent starts with its one user.
        assertTrue(SessionInfo.getAccessToken().length() > 0);
        assertEquals(SessionInfo.getAccessToken(),
                PreferencesHelper.getPreferences(activity).getString("x-io.bugtags.library-access_token", null));
        assertEquals("tester@example.com", UserDataHolder.getInstance().getMemberData().getObject("list").get(0).getString("email"));
    }

    @Test
    public void loginRefusesAnEmptyPassword() throws Exception {
        BugtagsActivity activity = openLogin();

        // A password of only spaces counts as empty.
        logIn(activity, "  ");

        assertEquals(activity.getString(R.string.btg_login_password_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    /** After a failed attempt the server asks for a captcha: refused without it, accepted with the one its image shows. */
    @Test
    public void aCaptchaTheServerAsksForIsRequired() throws Exception {
        BugtagsActivity activity = openLogin();
        logIn(activity, "wrong");
        // The wrong password makes the server ask for a captcha, which shows up as captchaView
        // turning visible.
        await(() -> activity.findViewById(R.id.captchaView).getVisibility() == View.VISIBLE);

        logIn(activity, "secret");
        // The right password on its own is now refused.
        assertEquals(activity.getString(R.string.btg_login_captcha_needed), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());

        // captchaToken is a private field of the login fragment, read by reflection; the stub keys
        // its captcha text by this token.
        String token = ReflectionHelpers.getField(activity.getFragmentManager().findFragmentById(R.id.fragmentContainer), "captchaToken");
        // Waits until the stub holds a text for that token before typing it in.
        await(() -> server.captchaText(token) != null);
        ((EditText) activity.findViewById(R.id.captchaText)).setText(server.captchaText(token));
        activity.findViewById(R.id.finishButton).performClick();
        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.btg_login_succeed), ShadowToast.getTextOfLatestToast());
    }

    /** The login screen of an SDK started against the server, which knows one user. */
    private BugtagsActivity openLogin() throws Exception {
        server = BugServer.start(APP_KEY);
        server.addUser("tester@example.com", "secret", "Tester");
        Application application = RuntimeEnvironment.getApplication();
        Bugtags.start(APP_KEY, application, 0, new BugtagsOptions.Builder().build());
        // Type 300 opens BugtagsActivity on the login screen, where 100 opens it on the report.
        Intent intent = new Intent(application, BugtagsActivity.class).putExtra("type", 300);
        BugtagsActivity activity = Robolectric.buildActivity(BugtagsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Always signs in as the stub's one user, so only the password varies between tests.
     */
    private static void logIn(Activity activity, String password) {
        ((EditText) activity.findViewById(R.id.usernameText)).setText("tester@example.com");
        ((EditText) activity.findViewById(R.id.passwordText)).setText(password);
        activity.findViewById(R.id.finishButton).performClick();
    }

    /** Taps the screenshot and describes the tag placed there. */
    private static void tag(Activity activity, String description) {
        // A tap at (120, 200) on the tag cloud places a tag and brings the tag editor into
        // fragmentContainer.
        tap(activity.findViewById(R.id.tagCloudView), 120, 200);
        activity.getFragmentManager().executePendingTransactions();
        View editor = activity.getFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
        ((EditText) editor.findViewById(R.id.descriptionText)).setText(description);
        editor.findViewById(R.id.finishButton).performClick();
        // Runs the transaction that returns to the report, so the tag is in the cloud by the time
        // the caller goes on.
        activity.getFragmentManager().executePendingTransactions();
    }

    /**
     * DOWN and UP at the same point and time make a click rather than a drag.
     */
    private static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets the SDK's threads and the main looper run until the condition holds (10 s at most). */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            // Unlike idle(), idleFor moves the clock 50 ms on each pass, so a paused choreographer
            // still produces frames and delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in time");
    }

    /**
     * The report screen on a saved screenshot, its guide already seen. The screenshot is shown
     * only in native graphics mode, where the looper is then left alone: the tags' ripples
     * animate without end.
     */
    private BugtagsActivity openReport() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PreferencesHelper.getEditor(application).putBoolean("x-io.bugtags.library-guide_shown", true).commit();
        File screenshot = new File(application.getCacheDir(), "shot.png");
        // A blank 360 × 640 PNG written to the cache dir is the screenshot the report opens on.
        ImageIO.write(new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB), "png", screenshot);
        Bundle extras = new Bundle();
        extras.putInt("type", 100);
        extras.putString("file_path", screenshot.getAbsolutePath());
        Intent intent = new Intent(application, BugtagsActivity.class).putExtras(extras);
        BugtagsActivity activity = Robolectric.buildActivity(BugtagsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
