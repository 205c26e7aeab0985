/*
 * Runs the app's startup under Robolectric against a local stub backend whose latestVersion and
 * minVersion fields decide what the splash's version check finds. The first test follows a first
 * run from the Application's service setup through splash, intro video and login, then a later run
 * where the splash waits before going to login. The second test raises the versions to get the
 * optional and the mandatory update dialogs. Both tests share one static server and the stored
 * first-run flags, and each starts from the no-update versions set before it.
 */
package com.dallatix.friday.module.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.module.startup.fragment.PlayAppIntroVideoFragment;
import com.dallatix.friday.service.FridayService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/** The app's start, the splash's version check and the first-run intro. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Started once for the whole class; tests change its version fields between splash launches,
     * and the splash reads them on each check.
     */
    static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        server.start();
    }

    /**
     * HTTP answers arrive on background threads and are posted to the main looper, so each round
     * runs what is queued there, then sleeps 10 ms to let those threads progress; it fails with an
     * AssertionError after 10000 ms of real time.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Resets the server before each test, since the second test leaves both values at 700 and the
     * first needs a splash that finds no newer version.
     */
    @Before
    public void noNewerVersion() {
        server.latestVersion = 1;
        server.minVersion = 0;
    }

    /**
     * Takes the intent off the application's queue of started activities, so each call returns the
     * next one; null when none is queued, which the last assertion of the second test relies on.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstRunPlaysTheIntroThenTheSplashChecksTheVersion() throws Exception {
        // The manifest's Application ran its start: services are there.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FridayApplication);
        assertNotNull(FridayService.getAccountService());
        assertNotNull(FridayService.getFirstRunFlags());

        // First run: the splash hands over to the intro video and finishes.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a first run the splash finishes during setup instead of waiting.
        assertTrue(splash.isFinishing());
        Intent intro = nextStarted();
        assertEquals(PlayIntroVideoActivity.class.getName(), intro.getComponent().getClassName());

        // The intro shows its enter button once playback passes 13.3 s; entering checks the
        // version (none newer) and goes on to login.
        Activity player = Robolectric.buildActivity(PlayIntroVideoActivity.class, intro).setup().get();
        assertTrue(((PlayIntroVideoActivity) player).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof PlayAppIntroVideoFragment);
        View enter = player.findViewById(R.id.imageButton_enter_app);
        assertFalse(enter.getVisibility() == View.VISIBLE);
        // Moves the looper's clock 14 s on, past the 13.3 s at which the button appears; no real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        // Peek leaves the intent queued, so the following nextStarted still returns it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Later runs: no intro; no newer version goes on to login after the splash's 1.8 s.
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a later run the splash stays open through its delay.
        assertFalse(again.isFinishing());
        waitUntil(() -> {
            // Each poll advances 200 ms of looper time, so the 1.8 s delay takes about nine
            // rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return again.isFinishing();
        });
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anUpdateAsksAndAnOutdatedVersionCannotBeSkipped() throws Exception {
        FridayService.getFirstRunFlags().isFirstAppIntroVideo();

        // An update is available: the dialog asks; "no" goes on to login.
        server.latestVersion = 700;
        // The test expects 700 to count as newer than the running app.
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Two seconds of looper time cover the 1.8 s splash delay after "no".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Below the minimum version: the dialog can't be cancelled, and "no" only shows a toast
        // and the dialog again.
        server.minVersion = 700;
        Activity outdated = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Compares references, so this waits for a newly created dialog rather than the one
        // already answered.
        waitUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        AlertDialog locked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(locked).isCancelable());
        locked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(outdated.getString(R.string.toast_version_limit), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() != locked && ShadowDialog.getLatestDialog().isShowing());
        // Nothing was started, so the outdated app never reaches login.
        assertEquals(null, nextStarted());
    }
}
