/*
 * Exercises Bugtags.start and the issue pipeline against BugServer, a local stub that records the
 * init requests and issues it receives. Each test starts the SDK with an invocation mode and
 * options, then triggers a sent exception, an uncaught crash or a blocked main thread. It then
 * polls with await, which idles Robolectric's main looper between checks, until the stub holds the
 * issue or the files/bugtags/issues folder is empty. An issue that cannot be delivered is saved
 * there as JSON with an x-client-issue-upload-status field, and a later resend or start sends it.
 * The default uncaught handler is cleared before each test and any started server is stopped after
 * it.
 */
package com.bugtags.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.bugtags.library.core.AgentRegistry;
import com.bugtags.library.core.BugtagsAgentImpl;
import com.bugtags.library.core.FileIo;
import com.bugtags.library.core.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.bugtags.BugServer;

// The SDK alone: FridayApplication would start it first with the app's own key.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BugtagsTest {
    private static final String APP_KEY = "test-app-key";
    private BugServer server;

    /** A new process: no SDK started by an earlier test (FridayApplication's among them) hears this test's crashes. */
    @Before
    public void dropEarlierCrashHandlers() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @After
    public void stopServer() {
        // server stays null in tests that never start it, such as the mode check.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void startRefusesAModeOutsideZeroToTwo() {
        Application application = RuntimeEnvironment.getApplication();
        try {
            // Mode 3 must throw a RuntimeException whose message names BTGInvocationEventNone.
            Bugtags.start("test-app-key", application, 3, new BugtagsOptions.Builder().build());
            fail("mode 3 was accepted");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("BTGInvocationEventNone"));
        }
        // The refused start leaves the current invocation event at 0.
        assertEquals(0, Bugtags.currentInvocationEvent());
    }

    /**
     * No server answers at first, so the issue stays saved with status 2; once the server is up, the
     * pending issues are resent and the saved file goes.
     */
    @Test
    public void sentExceptionIsKeptAsAnIssueWhenItCannotBeDeliveredAndResentLater() throws Exception {
        // The host property is cleared before start, and no BugServer runs until later in this
        // test, so the first upload gets no answer.
        System.clearProperty("bugtags.host");
        Application application = RuntimeEnvironment.getApplication();
        Bugtags.start("test-app-key", application, 0, new BugtagsOptions.Builder().build());

        Bugtags.sendException(new IllegalStateException("boom from test"));

        File dir = new File(application.getFilesDir(), "bugtags/issues");
        JsonObject issue = null;
        // Up to 100 rounds of 100 ms (about 10 s) idle the main looper and re-read the saved file
        // until its upload status is 2. The file is only read while the folder holds exactly one
        // file.
        for (int i = 0; i < 100 && (issue == null || issue.getInt("x-client-issue-upload-status") != 2); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            File[] files = dir.listFiles();
            if (files != null && files.length == 1) {
                issue = JsonObject.parse(FileIo.read(files[0].getAbsolutePath()));
            }
        }
        assertNotNull(issue);
        assertEquals(2, issue.getInt("x-client-issue-upload-status"));
        // A sent exception is saved as type 3, sub_type 1; the ANR test expects the same type with
        // sub_type 2.
        assertEquals(3, issue.getInt("type"));
        assertEquals(1, issue.getInt("sub_type"));
        JsonObject crash = issue.getJsonObject("log").getJsonObject("crash_log");
        assertEquals(IllegalStateException.class.getName(), crash.getString("name"));
        assertEquals("boom from test", crash.getString("reason"));

        server = BugServer.start(APP_KEY);
        // Triggers the resend directly. The issue that arrives must carry the saved file's uuid,
        // and the saved file must then be removed.
        AgentRegistry.getAgent().resendPendingIssues();
        BugServer.StoredIssue sent = awaitIssue("boom from test");
        assertEquals(issue.getString("uuid"), sent.issue.getString("uuid"));
        await(() -> dir.listFiles().length == 0);
    }

    @Test
    public void initReachesTheServerAndAppliesItsSettings() throws Exception {
        // The stub is started without a key so the app's remote settings can be set before
        // Bugtags.start sends its init.
        server = BugServer.start();
        BugServer.App app = server.addApp(APP_KEY);
        app.mode = 1;
        app.anon = 1;
        app.config = new JSONObject().put("greeting", "hello");
        app.configVersion = 3;

        // Started with mode 2, the SDK is expected to switch to the server's mode 1 once init is
        // applied, and the server's settings are expected to turn debug on.
        Bugtags.start(APP_KEY, RuntimeEnvironment.getApplication(), 2,
                new BugtagsOptions.Builder().versionName("2.3.6").versionCode(635).build());

        await(() -> Bugtags.currentInvocationEvent() == 1);
        assertTrue(BugtagsAgentImpl.getConfig((BugtagsAgentImpl) AgentRegistry.getAgent()).isDebugEnabled());
        JSONObject init = server.inits().get(0);
        assertEquals("2.3.6", init.getJSONObject("app").getString("version_name"));
        // rc is 0 on the first init because no remote config version is kept yet; after
        // refreshInit, the second init reports the stored version 3.
        assertEquals(0, init.getLong("rc"));

        // the remote config is kept with its version, which the next init reports
        AgentRegistry.getAgent().refreshInit();
        await(() -> server.inits().size() == 2);
        assertEquals(3, server.inits().get(1).getLong("rc"));
    }

    @Test
    public void sentExceptionBecomesAnIssueOnTheServer() throws Exception {
        server = BugServer.start(APP_KEY);
        Application application = RuntimeEnvironment.getApplication();
        Bugtags.start(APP_KEY, application, 0, new BugtagsOptions.Builder().build());

        Bugtags.sendException(new IllegalArgumentException("sent by test"));

        JSONObject issue = awaitIssue("sent by test").issue;
        assertEquals(3, issue.getInt("type"));
        assertEquals(1, issue.getInt("sub_type"));
        assertEquals(IllegalArgumentException.class.getName(), issue.getJSONObject("log").getJSONObject("crash_log").getString("name"));
        File dir = new File(application.getFilesDir(), "bugtags/issues");
        await(() -> dir.listFiles().length == 0);
    }

    @Test
    public void uncaughtCrashBecomesAnIssueOnTheServer() throws Exception {
        server = BugServer.start(APP_KEY);
        // With trackingCrashLog on and no activity on screen, an uncaught crash goes out as an
        // issue of type 3 with no image.
        Bugtags.start(APP_KEY, RuntimeEnvironment.getApplication(), 0, new BugtagsOptions.Builder().trackingCrashLog(true).build());

        crashAThread("crash without screen");

        BugServer.StoredIssue sent = awaitIssue("crash without screen");
        assertEquals(3, sent.issue.getInt("type"));
        assertNull(sent.image);
    }

    /**
     * With an activity on screen, the crash is saved with its screenshot and goes out at the next
     * start, screenshot first.
     */
    @Test
    public void crashWithScreenshotGoesOutAtTheNextStart() throws Exception {
        server = BugServer.start(APP_KEY);
        Application application = RuntimeEnvironment.getApplication();
        BugtagsOptions options = new BugtagsOptions.Builder().trackingCrashLog(true).crashWithScreenshot(true).build();
        Bugtags.start(APP_KEY, application, 0, options);
        // The activity set up after start is the screen the crash screenshot is taken from.
        Robolectric.buildActivity(Activity.class).setup();

        crashAThread("crash on screen");

        File dir = new File(application.getFilesDir(), "bugtags/issues");
        // With a screenshot, the crash is only saved. The test waits for one file, gives the SDK
        // another 500 ms plus a looper idle, then checks that no issue on the stub mentions this
        // crash yet.
        await(() -> dir.listFiles() != null && dir.listFiles().length == 1);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        for (BugServer.StoredIssue stored : server.issues()) {
            assertTrue(!stored.issue.toString().contains("crash on screen"));
        }

        // The second start sends the saved issue. The stub must receive a non-empty image, and the
        // issue's image url must be filled.
        Bugtags.start(APP_KEY, application, 0, options);
        BugServer.StoredIssue sent = awaitIssue("crash on screen");
        assertTrue(sent.image != null && sent.image.length > 0);
        assertTrue(sent.issue.getJSONObject("image").getString("url").length() > 0);
    }

    /** When the screenshot can't be written, the crash goes out at once without it. */
    @Test
    public void crashWhoseScreenshotCannotBeSavedGoesOutWithoutIt() throws Exception {
        server = BugServer.start(APP_KEY);
        Application application = RuntimeEnvironment.getApplication();
        File folder = new File(application.getFilesDir(), "bugtags");
        folder.mkdirs();
        // a file stands where the screenshots folder should be
        new File(folder, "screenshots").createNewFile();
        // Because screenshots is a plain file, the screenshot cannot be written there; awaitIssue
        // must then find the crash without a second start and with no image.
        Bugtags.start(APP_KEY, application, 0, new BugtagsOptions.Builder().trackingCrashLog(true).crashWithScreenshot(true).build());
        Robolectric.buildActivity(Activity.class).setup();

        crashAThread("crash without room for its screenshot");

        BugServer.StoredIssue sent = awaitIssue("crash without room for its screenshot");
        assertNull(sent.image);
    }

    @Test
    public void mainThreadBlockedPastTheAnrThresholdBecomesAnAnrIssue() throws Exception {
        server = BugServer.start(APP_KEY);
        Bugtags.start(APP_KEY, RuntimeEnvironment.getApplication(), 0, new BugtagsOptions.Builder().trackingAnrs(true).build());

        // the main looper runs for 2.5 s, then is held for 6 s: this test's thread is the main one
        for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Idles in 50 ms steps for 2.5 s, so the looper keeps running through that window.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Sleeping on the main thread gives the looper no idle for 6 s; the SDK's checker on
        // another thread is expected to report this as an ANR.
        Thread.sleep(6000);

        // The block must produce exactly one issue, of type 3 and sub_type 2.
        await(() -> server.issues().size() == 1);
        JSONObject issue = server.issues().get(0).issue;
        assertEquals(3, issue.getInt("type"));
        assertEquals(2, issue.getInt("sub_type"));
    }

    private static void crashAThread(String message) throws InterruptedException {
        // The exception escapes this thread and reaches the default uncaught handler. join waits
        // until the handler has run, so the polling afterwards sees its result.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join();
    }

    private BugServer.StoredIssue awaitIssue(String reason) throws Exception {
        // The one-element array lets the lambda hand back its match, and the loop keeps the last
        // match. An issue without log.crash_log makes getJSONObject throw, which ends await with
        // that exception.
        BugServer.StoredIssue[] found = new BugServer.StoredIssue[1];
        await(() -> {
            for (BugServer.StoredIssue stored : server.issues()) {
                if (reason.equals(stored.issue.getJSONObject("log").getJSONObject("crash_log").getString("reason"))) {
                    found[0] = stored;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Lets the SDK's threads and the main looper run until the condition holds (10 s at most). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // 200 rounds of a looper idle and a 50 ms sleep: about 10 s, plus the time the idles take.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in time");
    }
}
