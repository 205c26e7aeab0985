/*
 * Drives InviteActivity under Robolectric against a local BackendServer that is started once per
 * class, with a fresh user logged in before every test. Each test builds the activity, types into
 * its fields and clicks its buttons, then polls with await until the shown fragment or an image
 * view changes. It checks the outcome on the server through FridayClient history calls. Login
 * writes the session into ConfigEntry and restarts the services before any activity is built, so
 * the activity always runs as the user held in me.
 */
package com.dallatix.friday.module.invite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;

import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.friendship.HttpInvitation;
import com.dallatix.friday.client.entity.user.HttpAuthToken;
import com.dallatix.friday.client.requests.friendship.ReqFriendInvitation;
import com.dallatix.friday.client.requests.user.ReqAccountLinkInfo;
import com.dallatix.friday.client.requests.user.ReqPhoneNumber;
import com.dallatix.friday.client.requests.user.ReqSms;
import com.dallatix.friday.module.invite.fragment.CheckInviteFragment;
import com.dallatix.friday.module.invite.fragment.EditInvitationFragment;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.SessionUpkeepTest;
import com.dallatix.friday.service.a.check.CallExecutor;
import com.dallatix.friday.service.b.config.ConfigEntry;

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

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.nio.file.Files;
import java.util.List;

import stubs.server.BackendServer;

/** Invitations through InviteActivity and the services, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
    /**
     * Shared by all tests: created and started once before the first test, and stopped after the
     * last.
     */
    private static BackendServer server;
    /**
     * User id of the account that logIn signs in; the server-side invitation list is read for this
     * user.
     */
    private String me;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        // Runs only after the server has stopped, once for the whole class.
        SessionUpkeepTest.allowClientInit();
    }

    @Before
    public void logIn() throws Exception {
        // Math.random() * 8999 lies in [0, 8999), so the suffix runs from 1000 to 9998 and the
        // number always has 11 digits, from 13900001000 up to 13900009998.
        String phone = "1390000" + (int) (1000 + Math.random() * 8999);
        // The SMS login request answers with the code itself, which the next call sends back to
        // log in.
        String code = CallExecutor.execute(FridayClient.getAccountService().requestSmsLogin(new ReqPhoneNumber(phone))).getCaptcha();
        HttpAuthToken token = CallExecutor.execute(FridayClient.getAccountService()
                .login(new ReqAccountLinkInfo(null, new ReqSms(code, phone), null)));
        // The session is stored before any activity exists, so the first screen built already
        // finds it.
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_ACCESS_TOKEN", token.getAccessToken());
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_REFRESH_TOKEN", token.getRefreshToken());
        // Expiry is set 20 days ahead: 20 * 24 * 3600000 = 1,728,000,000 ms, computed as a long
        // because of the L suffix.
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_EXPIRE", String.valueOf(System.currentTimeMillis() + 20 * 24 * 3600000L));
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_USER_ID", token.getUserId());
        me = token.getUserId();
        // Called only after all four values and me are set, so the services come up with this
        // test's login rather than a previous one's.
        SessionUpkeepTest.restartServices();
    }

    /** Runs the main looper, its clock too (Picasso waits for the layout pass), until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // The 10 s limit is real time. Each round adds 20 ms to the looper clock and also sleeps
        // 20 ms, so network threads can answer.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // The condition is checked before any wait, so one that is already true returns at
            // once; a condition still false after 10 s fails with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private List<HttpInvitation> serverInvitations() throws Exception {
        // Read straight from the server rather than from the activity, so it shows what was really
        // stored.
        return CallExecutor.execute(FridayClient.getHistoryService().listInvitations(me));
    }

    private static Fragment shown(Activity activity) {
        // The fragment currently in the activity's container, or null before any fragment is
        // added.
        return ((InviteActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Opens the editor and waits until a template from the server has filled the text and doodle. */
    private ActivityController<InviteActivity> openEditor() throws Exception {
        ActivityController<InviteActivity> controller = Robolectric.buildActivity(InviteActivity.class).setup();
        EditText text = controller.get().findViewById(R.id.editText_invite_content);
        ImageView doodle = controller.get().findViewById(R.id.imageView_doodle);
        // Returns only when both the text and the doodle are filled, so no test acts on a
        // half-loaded editor.
        await(() -> text.length() > 0 && doodle.getDrawable() != null);
        return controller;
    }

    private InviteActivity openCard(String invitationId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteActivity.class)
                .putExtra("com.dallatix.friday.EXTRA_INVITATION_ID", invitationId);
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
        ImageView card = activity.findViewById(R.id.imageView_invitation_card);
        // Returns only once the card image has a drawable.
        await(() -> card.getDrawable() != null);
        return activity;
    }

    @Test
    public void newInvitationReachesTheServerAndItsCardShows() throws Exception {
        InviteActivity activity = openEditor().get();
        // Without an invitation id the activity opens on the editor fragment.
        assertTrue(shown(activity) instanceof EditInvitationFragment);
        ((EditText) activity.findViewById(R.id.editText_alias)).setText("  Ann  ");
        ((EditText) activity.findViewById(R.id.editText_invite_content)).setText("Come along\non Friday");
        activity.findViewById(R.id.imagButton_generate_card).performClick();

        // The card fragment replaces the editor, and the server list read next already holds the
        // new invitation.
        await(() -> shown(activity) instanceof CheckInviteFragment);
        List<HttpInvitation> sent = serverInvitations();
        assertEquals(1, sent.size());
        // The alias was typed as "  Ann  " and is stored trimmed, while the text keeps its line
        // break unchanged.
        assertEquals("Ann", sent.get(0).getAlias());
        assertEquals("Come along\non Friday", sent.get(0).getText());
        // The card fragment receives in its arguments the same id that the server assigned.
        assertEquals(sent.get(0).getId(), shown(activity).getArguments().getString("com.dallatix.friday.EXTRA_INVITATION_ID"));
        ImageView card = activity.findViewById(R.id.imageView_invitation_card);
        await(() -> card.getDrawable() != null);
    }

    @Test
    public void closingTheCardRightAfterGenerateLeavesTheAppRunning() throws Exception {
        ActivityController<InviteActivity> editor = openEditor();
        ((EditText) editor.get().findViewById(R.id.editText_alias)).setText("Di");
        editor.get().findViewById(R.id.imagButton_generate_card).performClick();
        await(() -> shown(editor.get()) instanceof CheckInviteFragment);
        editor.get().findViewById(R.id.imageButton_close).performClick();
        // The whole activity is torn down right after the close click, while the card may still be
        // loading.
        editor.pause().stop().destroy();
        // The card's answers come after the screen has gone, and are dropped.
        long end = System.currentTimeMillis() + 1000;
        // Keeps idling the looper for a real second so that late callbacks run after the teardown;
        // the test passes only if none of them throws.
        await(() -> System.currentTimeMillis() > end);
        // Closing the card does not undo the invitation: exactly one stays on the server.
        assertEquals(1, serverInvitations().size());
    }

    @Test
    public void backFromTheCardTheFormGeneratesASecondInvitation() throws Exception {
        InviteActivity activity = openEditor().get();
        ((EditText) activity.findViewById(R.id.editText_alias)).setText("Ann");
        activity.findViewById(R.id.imagButton_generate_card).performClick();
        await(() -> shown(activity) instanceof CheckInviteFragment);
        // Back returns from the card fragment to the editor.
        activity.onBackPressed();
        // Waiting for the view as well matters, because the next lookups must find the fields of
        // the recreated editor view.
        await(() -> shown(activity) instanceof EditInvitationFragment && shown(activity).getView() != null);
        ((EditText) activity.findViewById(R.id.editText_alias)).setText("Bo");
        ((EditText) activity.findViewById(R.id.editText_invite_content)).setText("Again");
        activity.findViewById(R.id.imagButton_generate_card).performClick();
        // Both generations reach the server, the first for Ann and this one for Bo.
        await(() -> serverInvitations().size() == 2);
    }

    @Test
    public void blankAliasAndEmptyTextAreRefused() throws Exception {
        InviteActivity activity = openEditor().get();
        EditText alias = activity.findViewById(R.id.editText_alias);
        EditText text = activity.findViewById(R.id.editText_invite_content);
        alias.setText("   ");
        activity.findViewById(R.id.imagButton_generate_card).performClick();
        // String.valueOf turns a missing error into the string "null", so the assert fails instead
        // of throwing.
        assertEquals("请输入昵称~", String.valueOf(alias.getError()));

        alias.setText("Ann");
        // With a valid alias, only the empty text is refused now.
        text.setText("");
        activity.findViewById(R.id.imagButton_generate_card).performClick();
        assertEquals("说点什么呗~", String.valueOf(text.getError()));
        assertTrue(shown(activity) instanceof EditInvitationFragment);
        // Neither refused click created an invitation, and the editor stays shown.
        assertTrue(serverInvitations().isEmpty());
    }

    @Test
    public void savingWritesTheCardImageToThePicturesFolder() throws Exception {
        // The invitation is created directly through the client, so this test starts on its card.
        HttpInvitation inv = CallExecutor.execute(FridayClient.getHistoryService()
                .createInvitation(me, new ReqFriendInvitation("Bo", "1", "Hello")));
        InviteActivity activity = openCard(inv.getId());
        CheckInviteFragment fragment = (CheckInviteFragment) shown(activity);

        activity.findViewById(R.id.imageButton_save_to_local).performClick();
        // The storage permission is asked for first; granting it saves.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        // The save click starts PermissionActivity rather than saving at once.
        assertEquals("com.dallatix.friday.module.PermissionActivity", asked.getComponent().getClassName());
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Friday");
        // list() returns null while the Friday album folder does not exist, so nothing has been
        // saved before the permission answer.
        assertNull(album.list());
        // Request code 100 with RESULT_OK is the granted answer, delivered to the fragment
        // directly; the files are read right after, so saving completes within this call.
        fragment.onActivityResult(100, Activity.RESULT_OK, null);

        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        // Exactly one file, named friday_ followed by digits and .jpg, for example
        // friday_1234.jpg.
        assertTrue(saved[0].getName().matches("friday_\\d+\\.jpg"));
        String url = CallExecutor.execute(FridayClient.getHistoryService().getInvitationCard(me, inv.getId())).url;
        okhttp3.Response served = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute();
        // The saved file matches, byte for byte, the card image the server serves for this
        // invitation.
        assertArrayEquals(served.body().bytes(), Files.readAllBytes(saved[0].toPath()));
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingRemovesTheInvitationFromTheServer() throws Exception {
        HttpInvitation inv = CallExecutor.execute(FridayClient.getHistoryService()
                .createInvitation(me, new ReqFriendInvitation("Cy", "2", "Hi")));
        // A one-slot array lets the anonymous callback hand its result back to the test thread.
        Boolean[] result = new Boolean[1];
        // checkFriend is called with the invitation id; its Boolean result is expected to be true,
        // and the server list empty afterwards.
        FridayService.getDatabaseService().checkFriend(inv.getId(), new ServiceCallback<Boolean>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess2(Boolean removed) {
                result[0] = removed;
            }
        });
        // Stays null until the callback runs; await runs the main looper so that it can.
        await(() -> result[0] != null);
        assertTrue(result[0]);
        assertTrue(serverInvitations().isEmpty());
    }
}
