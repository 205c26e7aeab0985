/*
 * Drives each settings screen of the app against a local backend server in Robolectric, signed in
 * each time as a fresh OAuth user whose session is stored in ConfigEntry before the services are
 * restarted over it. Screens open inside the small Host activity, or for the list and its restart
 * paths inside a real SettingActivity. Every assertion about saved state reads back from the
 * server itself, by direct client calls or the server's feedback list, instead of trusting the
 * screens. Background results land on the main looper, so tests poll with SessionUpkeepTest.await,
 * which idles that looper and fails after ten seconds.
 */
package com.dallatix.friday.module.setting.fragment;

import static com.dallatix.friday.service.SessionUpkeepTest.allowClientInit;
import static com.dallatix.friday.service.SessionUpkeepTest.restartServices;
import static com.dallatix.friday.service.SessionUpkeepTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.FrameLayout;

import com.bugtags.library.Bugtags;
import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.user.HttpAccount;
import com.dallatix.friday.client.entity.user.HttpAuthToken;
import com.dallatix.friday.client.requests.common.ReqSetting;
import com.dallatix.friday.client.requests.user.ReqAccountLinkInfo;
import com.dallatix.friday.client.requests.user.ReqOauth;
import com.dallatix.friday.module.setting.SettingActivity;
import com.dallatix.friday.module.startup.SplashActivity;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.check.CallExecutor;
import com.dallatix.friday.service.b.config.ConfigEntry;
import com.dallatix.friday.service.model.user.Country;
import com.dallatix.friday.service.services.leancloud.PushReceiver;
import com.dallatix.friday.util.FrescoHelper;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.raizlabs.android.dbflow.f.a.s;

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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.BackendServer;

/**
 * The settings screens against the local server, signed in as a Weibo user.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * One server serves every test in the class, so its recorded feedback grows across tests and
     * tests compare against a count taken at their start.
     */
    private static BackendServer server;
    /** While set, the server answers feedback with an error, as when it is down. */
    private static volatile boolean feedbackDown;

    /** Hosts one settings screen above an empty first screen, as the settings list would. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.fragment_container);
            setContentView(container);
            // Passing false keeps this empty BaseFragment as the bottom screen, so a screen opened
            // above it with open() pops back to it, as the feedback tests check.
            replaceFragment(BaseFragment.class, false);
        }
    }

    private ActivityController<Host> controller;
    private Host host;
    private String me;

    @BeforeClass
    public static void startServer() throws Exception {
        // Checks the outage flag first and otherwise hands every request to the stub server's
        // normal dispatch, so only feedback calls fail while the flag is set.
        server = new BackendServer() {
            @Override
            public synchronized MockResponse dispatch(RecordedRequest request) {
                return feedbackDown && request.getPath().endsWith("/feedback")
                        ? new MockResponse().setResponseCode(500) : super.dispatch(request);
            }
        };
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        // The next test class starts its own server and makes the client again, which needs the
        // client's interceptor queue given back.
        allowClientInit();
    }

    /**
     * Runs the login synchronously through CallExecutor; the token string is derived from the uid,
     * so logging in again with the same platform and uid reaches the same server account.
     */
    private static HttpAuthToken oauthLogin(int platform, String uid) throws Exception {
        return CallExecutor.execute(FridayClient.getAccountService().login(new ReqAccountLinkInfo(
                new ReqOauth("token-" + uid, 0, platform, null, uid), null, null)));
    }

    @Before
    public void signIn() throws Exception {
        // The nanoTime suffix makes a new uid per test, so accounts linked in one test never
        // belong to the `me` of another.
        HttpAuthToken token = oauthLogin(1, "weibo-" + System.nanoTime());
        me = token.getUserId();
        // These are the keys SessionUpkeepTest.storeSession writes, so the restart below finds
        // them as a previous run's session.
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_ACCESS_TOKEN", token.getAccessToken());
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_REFRESH_TOKEN", token.getRefreshToken());
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_EXPIRE", String.valueOf(token.getExpire()));
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_USER_ID", me);
        FridayService.setDebugMode(true);
        // Must follow the config writes and debug flag, since the services read the stored session
        // when they start.
        restartServices();
        // setup() drives create, start and resume, so the Host already shows its BaseFragment when
        // a test begins.
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
    }

    @After
    public void tearDown() {
        FridayService.setDebugMode(false);
        // Resets the outage flag after every test, including one that fails while it is set.
        feedbackDown = false;
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T open(Class<T> screen) {
        host.replaceFragment(screen, true);
        // Idling the main looper commits the replace transaction, so current() returns the new
        // screen; if it did not run, the unchecked cast fails at the caller instead of here.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) current();
    }

    private Fragment current() {
        return host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Queries the server directly, so it shows what reached the backend and not what the screen
     * cached; ids look like "phone:+86…" or "oauth:<platform>:<uid>" in these tests.
     */
    private List<String> linkedAccounts() throws Exception {
        List<String> ids = new ArrayList<>();
        for (HttpAccount account : CallExecutor.execute(FridayClient.getAccountService().listLinkedAccounts(me))) {
            ids.add(account.getAccountId());
        }
        return ids;
    }

    /**
     * Assumes a support AlertDialog is the latest one shown; with no dialog shown, getLatestDialog
     * gives null and this throws.
     */
    private static void confirmLatestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void pushSwitchesLoadFromTheServerAndAChangedOneIsSaved() throws Exception {
        // Only the second setting is given, as false; the assertions below show it is vibration,
        // the one switch that loads off.
        CallExecutor.execute(FridayClient.getChannelService().updateSettings(me,
                new ReqSetting(null, false, null, null, null, null)));
        PushSettingFragment screen = open(PushSettingFragment.class);
        // The switches start off; the server's answer turns on all but vibration.
        await(() -> screen.soundSwitch.isChecked());
        assertFalse(screen.vibrationSwitch.isChecked());
        assertTrue(screen.friendNewStorySwitch.isChecked());

        screen.soundSwitch.performClick();
        // Stopping the screen is what sends the change, so the server is polled only after pause
        // and stop.
        controller.pause().stop();

        await(() -> !CallExecutor.execute(FridayClient.getChannelService().getSettings(me)).isSound());
        assertFalse(CallExecutor.execute(FridayClient.getChannelService().getSettings(me)).isVibration());
        assertTrue(CallExecutor.execute(FridayClient.getChannelService().getSettings(me)).isVideoPushSubscription());

        // Back on the screen once the save is stored and the settings have loaded, the same switch turned on
        // again is saved too.
        await(() -> !FridayService.getFirstRunFlags().getCachedConfig().sound);
        controller.restart().resume();
        // Waits half a second of wall time while await keeps idling the looper, giving the
        // reloaded settings time to reach the switches.
        long loaded = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > loaded);
        // The switch shows the off value saved before, so the click below turns it on again.
        assertFalse(screen.soundSwitch.isChecked());
        screen.soundSwitch.performClick();
        controller.pause().stop();
        await(() -> CallExecutor.execute(FridayClient.getChannelService().getSettings(me)).isSound());
    }

    @Test
    public void bindingAPhoneWithItsSmsCodeAndUnbindingItChangeTheLinkedAccounts() throws Exception {
        // The app's first start stores the country list; the number screen reads it back from the table.
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> s.b().a(Country.class).k() > 0);
        BindListFragment list = open(BindListFragment.class);
        // A shown nickname means the bind list has loaded the signed-in account from the server.
        await(() -> list.weiboNicknameView.getText().length() > 0);
        list.bindPhoneLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingEnterPhoneNumberFragment number = (SettingEnterPhoneNumberFragment) current();
        number.phoneNumberEditText.setText("13812345678");
        // "next" does nothing until the number pattern has come from the server.
        await(() -> {
            // Clicks next on every poll while the number screen is still current, because the
            // first clicks are ignored until the pattern arrives; the guard stops a click once the
            // code screen has replaced it.
            if (current() == number) number.onOptionsItemSelected(new RoboMenuItem(R.id.item_next));
            // Runs the replace that next queued, so current() can see the code screen within the
            // same poll.
            host.getSupportFragmentManager().executePendingTransactions();
            return current() instanceof SettingEnterCodeFragment;
        });

        SettingEnterCodeFragment code = (SettingEnterCodeFragment) current();
        // The sent code appears as a four-digit toast; it is kept as the right code for the later
        // submit.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("\\d{4}"));
        String sent = ShadowToast.getTextOfLatestToast();
        // A two-digit code and an empty code are refused on the screen itself, so their errors are
        // checked at once without waiting for the server.
        code.smsCodeEditText.setText("12");
        code.onOptionsItemSelected(new RoboMenuItem(R.id.item_done));
        assertEquals(code.getString(R.string.error_code_wrong), code.smsCodeEditText.getError().toString());
        code.smsCodeEditText.setText("");
        code.onOptionsItemSelected(new RoboMenuItem(R.id.item_done));
        assertEquals(code.getString(R.string.error_code_empty), code.smsCodeEditText.getError().toString());
        // A wrong code is refused by the server (401).
        code.smsCodeEditText.setText(sent.equals("0000") ? "1111" : "0000");
        code.onOptionsItemSelected(new RoboMenuItem(R.id.item_done));
        // Waits for the field to become editable again as well as for the error, so the right code
        // below is typed once the refused request has finished.
        await(() -> code.smsCodeEditText.isEnabled() && code.getString(R.string.error_code_wrong)
                .equals(String.valueOf(code.smsCodeEditText.getError())));
        code.smsCodeEditText.setText(sent);
        code.onOptionsItemSelected(new RoboMenuItem(R.id.item_done));

        await(() -> current() instanceof BindListFragment
                && ((BindListFragment) current()).phoneNumberView.getText().length() > 0);
        BindListFragment again = (BindListFragment) current();
        // The shown number keeps the first three and last four digits behind the +86 prefix:
        // 13812345678 becomes "+86 138 **** 5678".
        assertEquals("+86 138 **** 5678", again.phoneNumberView.getText().toString());
        assertTrue(linkedAccounts().contains("phone:+8613812345678"));

        again.bindPhoneLayout.performClick();
        // Tapping a bound phone row asks before unbinding; confirming it sends the unbind.
        confirmLatestDialog();
        await(() -> again.phoneNumberView.getText().length() == 0);
        assertFalse(linkedAccounts().contains("phone:+8613812345678"));
    }

    @Test
    public void anOauthAccountOfAnotherUserIsReplacedAfterConfirming() throws Exception {
        // Logging this Wechat uid in on its own first makes it another user's account before `me`
        // tries to bind it.
        oauthLogin(0, "wx-taken");
        BindListFragment list = open(BindListFragment.class);
        await(() -> list.weiboNicknameView.getText().length() > 0);

        // The next Wechat sign-in yields this uid and token, expiring 3600000 ms (one hour) from
        // now.
        ShareSDK.getPlatform(Wechat.NAME).signInNextAs("wx-taken", "wx-token", System.currentTimeMillis() + 3600000L);
        list.bindWechatLayout.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // While the dialog waits for an answer, the account must still belong to the other user.
        assertFalse(linkedAccounts().contains("oauth:0:wx-taken"));

        confirmLatestDialog();
        await(() -> linkedAccounts().contains("oauth:0:wx-taken"));
    }

    @Test
    public void twoBindsAndTwoUnbindsInOneVisitAllReachTheServer() throws Exception {
        BindListFragment list = open(BindListFragment.class);
        await(() -> list.weiboNicknameView.getText().length() > 0);
        ShareSDK.getPlatform(Wechat.NAME).signInNextAs("wx-" + me, "wx-token", System.currentTimeMillis() + 3600000L);
        list.bindWechatLayout.performClick();
        // Waits for both the server link and the shown nickname, so the next tap starts from the
        // screen's bound state.
        await(() -> linkedAccounts().contains("oauth:0:wx-" + me) && list.wechatNicknameView.length() > 0);

        ShareSDK.getPlatform(QQ.NAME).signInNextAs("qq-" + me, "qq-token", System.currentTimeMillis() + 3600000L);
        list.bindQQLayout.performClick();
        await(() -> linkedAccounts().contains("oauth:2:qq-" + me) && list.qqNicknameView.length() > 0);
        // A second tap on a bound row asks to unbind instead of binding again.
        list.bindQQLayout.performClick();
        confirmLatestDialog();
        await(() -> !linkedAccounts().contains("oauth:2:qq-" + me) && list.qqNicknameView.length() == 0);
        list.bindWechatLayout.performClick();
        confirmLatestDialog();
        // The Wechat unbind follows the QQ bind and unbind in the same visit and must reach the
        // server too.
        await(() -> !linkedAccounts().contains("oauth:0:wx-" + me));
    }

    @Test
    public void feedbackReachesTheServerAndBlankFeedbackSendsNothing() throws Exception {
        int before = server.feedback.size();
        FeedbackFragment blank = open(FeedbackFragment.class);
        // Whitespace only counts as blank.
        blank.contentEditText.setText("   ");
        blank.onOptionsItemSelected(new RoboMenuItem(R.id.item_submit));
        shadowOf(Looper.getMainLooper()).idle();
        // A blank submit closes the screen at once.
        assertFalse(current() instanceof FeedbackFragment);

        FeedbackFragment screen = open(FeedbackFragment.class);
        screen.contentEditText.setText("The list is slow");
        screen.contactView.setText("ann@example.com");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.item_submit));
        await(() -> server.feedback.size() > before);
        // Exactly one new entry also shows the blank submit above added none.
        assertEquals(before + 1, server.feedback.size());
        // Each recorded entry holds the contact at index 0 and the text at index 1.
        String[] sent = server.feedback.get(before);
        assertEquals("ann@example.com", sent[0]);
        assertEquals("The list is slow", sent[1]);
        await(() -> !(current() instanceof FeedbackFragment));
    }

    @Test
    public void feedbackThatFailedToSendIsSentOnTheNextSubmit() throws Exception {
        int before = server.feedback.size(), toasts = ShadowToast.shownToastCount();
        FeedbackFragment screen = open(FeedbackFragment.class);
        screen.contentEditText.setText("The list is slow");
        // Set before submitting, so this submit's request gets the 500 answer.
        feedbackDown = true;
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.item_submit));
        // A new toast marks the failed send; the screen stays open for another submit.
        await(() -> ShadowToast.shownToastCount() > toasts);
        feedbackDown = false;
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.item_submit));
        await(() -> server.feedback.size() > before);
    }

    @Test
    public void feedbackLeftRightAfterSubmitIsSentAndItsAnswerDropped() throws Exception {
        int before = server.feedback.size();
        FeedbackFragment screen = open(FeedbackFragment.class);
        screen.contentEditText.setText("Too many toasts");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.item_submit));
        // Leaves the screen before the server answers.
        host.onBackPressed();
        await(() -> server.feedback.size() > before);
        // Waits a further second so the dropped answer would have arrived.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        // Exact class check: the base screen is still current, so the late answer neither closed
        // nor replaced anything.
        assertEquals(BaseFragment.class, current().getClass());
    }

    private SettingListFragment openSettings() {
        // A real SettingActivity, separate from the Host, whose list sits in the same container
        // id.
        SettingListFragment list = (SettingListFragment) Robolectric.buildActivity(SettingActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Lets the list finish loading before tests read its views.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static Intent awaitRestartAtSplash() throws Exception {
        await(() -> {
            // Peeks first so polling doesn't consume other started activities; the splash intent
            // is consumed only once it is found.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && SplashActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Exactly these two flags, so the restart replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
        return splash;
    }

    @Test
    public void clearingTheCacheEmptiesItAndRestartsAtTheSplash() throws Exception {
        // Puts 1 MiB in the app's cache directory so the shown cache size is known before
        // clearing.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "big"))) {
            out.write(new byte[1024 * 1024]);
        }
        CallExecutor.execute(FridayClient.getChannelService().getSettings(me));
        // One real request has stored a response in the HTTP client's disk cache.
        assertTrue(FridayClient.getOkHttpClient().cache().size() > 0);

        // The application starts the image pipeline on a real start.
        if (!Fresco.hasBeenInitialized()) FrescoHelper.initFresco(RuntimeEnvironment.getApplication());
        CacheKey image = new SimpleCacheKey("avatar");
        FileCache images = ImagePipelineFactory.getInstance().getMainFileCache();
        // A 100-byte image cache entry, checked below to be removed by clearing.
        images.insert(image, out -> out.write(new byte[100]));
        SettingListFragment list = openSettings();
        // The 1 MiB file together with the small HTTP and image entries shows as "1.0M".
        await(() -> list.cacheSizeTextView.getText().toString().equals("1.0M"));
        list.clearCacheLayout.performClick();
        confirmLatestDialog();

        awaitRestartAtSplash();
        // The toast confirms the clear.
        assertEquals("缓存已清理~", ShadowToast.getTextOfLatestToast());
        assertEquals(0, FridayClient.getOkHttpClient().cache().size());
        await(() -> !images.hasKey(image));
        // The settings screen finishes as the app restarts at the splash.
        assertTrue(list.getActivity().isFinishing());
    }

    @Test
    public void loggingOutClearsTheSessionAndReturnsToTheSplash() throws Exception {
        SettingListFragment list = openSettings();
        // Tapping the shake item turns Bugtags' shake invocation on, which logging out must undo.
        shadowOf(list.getActivity()).clickMenuItem(R.id.item_shake);
        assertEquals(1, Bugtags.currentInvocationEvent());
        // Holds the same static listener list object, so the later check sees whether logout
        // removed the emoji service's handler.
        List<?> pushListeners = ReflectionHelpers.getStaticField(PushReceiver.class, "listeners");
        Object emojiHandler = ReflectionHelpers.getField(FridayService.getEmojiService(), "receiver");
        assertTrue(pushListeners.contains(emojiHandler));
        list.logOutLayout.performClick();
        confirmLatestDialog();

        awaitRestartAtSplash();
        // Shake feedback is off and the emoji push handler gone.
        await(() -> Bugtags.currentInvocationEvent() == 0);
        assertFalse(pushListeners.contains(emojiHandler));
        assertNull(FridayService.getAccountService().getUserId());
        assertFalse(FridayService.getAccountService().isTokenValid());
        assertNull(ConfigEntry.getValue("com.dallatix.friday.CONFIG_ACCESS_TOKEN"));
        // Logout resets the stored expiry to "-1" rather than removing it.
        assertEquals("-1", ConfigEntry.getValue("com.dallatix.friday.CONFIG_EXPIRE"));
        assertTrue(list.getActivity().isFinishing());
    }
}
