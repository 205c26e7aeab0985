/*
 * Drives the login activity against a local BackendServer. Phone login moves from the index screen
 * through number entry to SMS code entry, checking local and server-side validation on the way,
 * and a new user then sets a nickname. Completion is judged by the activity finishing and the next
 * started activity being MainActivity. OAuth login uses a platform stub that is told which account
 * to sign in as next. Asynchronous steps are polled with waitUntil.
 */
package com.dallatix.friday.module.startup;

import static com.dallatix.friday.module.startup.StartupTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.avos.avoscloud.AVInstallation;
import com.dallatix.friday.R;
import com.dallatix.friday.module.main.MainActivity;
import com.dallatix.friday.module.startup.fragment.EditNicknameFragment;
import com.dallatix.friday.module.startup.fragment.EnterNumberFragment;
import com.dallatix.friday.module.startup.fragment.EnterSMSFragment;
import com.dallatix.friday.module.startup.fragment.IndexFragment;
import com.dallatix.friday.service.model.user.Country;
import com.raizlabs.android.dbflow.f.a.s;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import stubs.server.BackendServer;

/** The login by phone number and SMS code, the first nickname, and OAuth. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * One server serves all tests, so phone numbers and uids differ between tests.
     */
    static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        server.start();
    }

    private static Fragment shown(LoginActivity activity) {
        // Idling first commits pending fragment transactions, so the lookup sees the current
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String nextStarted() {
        // This consumes the next started intent and returns null when nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Taps "next" (again while the field is enabled: the pattern may still be loading) until the field shows an error. */
    private static void clickUntilError(LoginActivity activity, EditText field, String error) throws Exception {
        // The error is cleared first so that one left from an earlier check cannot end the loop at
        // once. Next is only tapped while there is no error and the field is enabled, so no tap
        // lands during a request.
        field.setError(null);
        waitUntil(() -> {
            if (field.getError() == null && field.isEnabled()) {
                activity.findViewById(R.id.imageView_next).performClick();
            }
            return field.getError() != null;
        });
        // The error text must match exactly.
        assertEquals(error, field.getError().toString());
    }

    /** Index, number, SMS code; checks the inputs on the way. Returns with the code accepted. */
    private LoginActivity loginByPhone(String number) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(shown(activity) instanceof IndexFragment);
        activity.findViewById(R.id.button_phone).performClick();
        assertTrue(shown(activity) instanceof EnterNumberFragment);

        EditText phone = activity.findViewById(R.id.editText_phone_number);
        // An empty field gives the empty-number error. "2345" gives the wrong-number error.
        clickUntilError(activity, phone, activity.getString(R.string.error_number_empty));
        phone.setText("2345");
        clickUntilError(activity, phone, activity.getString(R.string.error_number_wrong));
        // With a valid number, a single tap must move to the SMS screen.
        phone.setText(number);
        phone.setError(null);
        activity.findViewById(R.id.imageView_next).performClick();
        assertTrue(shown(activity) instanceof EnterSMSFragment);

        // The code is asked for at once; the server "sends" it.
        waitUntil(() -> server.sentSmsCode("+86" + number) != null);
        String code = server.sentSmsCode("+86" + number);
        EditText pin = activity.findViewById(R.id.pinEntryEditText_sms);
        // Checks start only once the field is enabled.
        waitUntil(pin::isEnabled);
        clickUntilError(activity, pin, activity.getString(R.string.error_code_empty));
        // Three digits and a non-digit code are both rejected with the wrong-code error.
        pin.setText("123");
        clickUntilError(activity, pin, activity.getString(R.string.error_code_wrong));
        pin.setText("12a4");
        clickUntilError(activity, pin, activity.getString(R.string.error_code_wrong));
        // A wrong code goes to the server, which answers 401 with reason "0": an inline error.
        pin.setText(code.equals("0000") ? "1111" : "0000");
        clickUntilError(activity, pin, activity.getString(R.string.error_code_wrong));
        // Re-enabling marks the end of the failed request, and no screen may have been started.
        waitUntil(pin::isEnabled);
        assertNull(nextStarted());

        // No waiting happens here. Callers poll for the nickname screen or for the finish.
        pin.setText(code);
        pin.setError(null);
        activity.findViewById(R.id.imageView_next).performClick();
        return activity;
    }

    @Test
    public void aNewUserSetsANicknameAndThenGoesStraightOnWhileLoggedIn() throws Exception {
        // This number is new to the server, so the nickname screen follows.
        LoginActivity activity = loginByPhone("13800000001");
        waitUntil(() -> shown(activity) instanceof EditNicknameFragment);
        EditText nickname = activity.findViewById(R.id.editText_nickname);
        // A whitespace-only nickname is rejected with an error, and the exact text is compared.
        nickname.setText("   ");
        activity.findViewById(R.id.imageView_next).performClick();
        assertEquals("请输入昵称", nickname.getError().toString());
        nickname.setText("Alice");
        activity.findViewById(R.id.imageView_next).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted());

        // Logged in: the login screen goes straight on to the main screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(again::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void aKnownUserGoesStraightOnFromTheLauncher() throws Exception {
        // The returned id is the user's push channel checked at the end.
        String bob = server.addPhoneUser("+8613900000009", "Bob");
        // The launcher's first run stores the country list; the login reads it back from the table.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The first start goes on to the intro video activity.
        assertEquals(PlayIntroVideoActivity.class.getName(), nextStarted());
        waitUntil(() -> s.b().a(Country.class).k() > 0);
        LoginActivity known = loginByPhone("13900000009");
        waitUntil(known::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted());
        // The push channels are the user's at once, not only once the app goes to the background.
        waitUntil(() -> AVInstallation.getCurrentInstallation().getList("channels").equals(Arrays.asList(bob, "public")));
    }

    @Test
    public void oauthLogsInThroughThePlatformAndAnIncorrectAccountIsToldSo() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(shown(activity) instanceof IndexFragment);

        // The platform gives no usable token: the server answers 401 "incorrect".
        ShareSDK.getPlatform(Wechat.NAME).signInNextAs("wx-1", "", System.currentTimeMillis() + 3600000L);
        activity.findViewById(R.id.button_wechat).performClick();
        waitUntil(() -> activity.getString(R.string.toast_oauth_user_incorrect).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());

        // With a token, the same button logs in and opens the main screen.
        ShareSDK.getPlatform(Wechat.NAME).signInNextAs("wx-1", "token-1", System.currentTimeMillis() + 3600000L);
        activity.findViewById(R.id.button_wechat).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted());
    }
}
