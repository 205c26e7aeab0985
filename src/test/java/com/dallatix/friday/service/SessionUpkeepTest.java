package com.dallatix.friday.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.service.model.user.UserInfo;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.user.HttpAuthToken;
import com.dallatix.friday.client.requests.user.ReqAccountLinkInfo;
import com.dallatix.friday.client.requests.user.ReqPhoneNumber;
import com.dallatix.friday.client.requests.user.ReqSms;
import com.dallatix.friday.service.a.check.CallExecutor;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.b.config.ConfigEntry;
import com.dallatix.friday.service.clock.ServerClock;
import com.dallatix.friday.service.core.VisibilityLifecycleHandler;
import com.dallatix.friday.service.db.snapshot.FollowShot;
import com.dallatix.friday.service.db.snapshot.FollowShotAdapter;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.s;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import stubs.server.BackendServer;

/**
 * Session upkeep through the services as FridayService registers them, against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionUpkeepTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        // Leaves the client's init usable for the next test class.
        allowClientInit();
        // The 401 toast started ToastUtils' quiet time; the next test class starts without it.
        ReflectionHelpers.setStaticField(com.dallatix.friday.service.clock.ToastUtils.class, "lastShownTime", 0L);
    }

    /**
     * FridayClient.init succeeds once per class loader (it uses up its queue of interceptors), and
     * Robolectric keeps one class loader for every test class; each test class starts its own
     * server, so the queue is given back before the client is made again.
     */
    public static void allowClientInit() throws Exception {
        java.lang.reflect.Field queue = FridayClient.class.getDeclaredField("pendingInterceptors");
        queue.setAccessible(true);
        queue.set(null, new java.util.ArrayList<>());
    }

    /**
     * Starts the app's services again over what is stored now, as the next run of the app would. The
     * Application started them once already, and they end as that run's process would: their start
     * finishes, their background tasks are stopped and waited for (so the new start never opens the
     * database while a task of the first writes to it), and their activity tracker and the static
     * reference to them go, so that only the new services hear of the screens and the session.
     */
    public static void restartServices() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ExecutorManager first = FridayService.getInstance().getExecutorManager();
        for (String name : new String[]{"singleExecutor", "normalExecutor", "scheduledExecutor"}) {
            ExecutorService executor = ReflectionHelpers.getField(first, name);
            if (executor != null) {
                executor.shutdownNow();
                assertTrue(executor.awaitTermination(30, TimeUnit.SECONDS));
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.<List<?>>getField(app, "mActivityLifecycleCallbacks").removeIf(c -> c instanceof VisibilityLifecycleHandler);
        allowClientInit();
        // The new process has no toast shown yet, so ToastUtils' quiet time starts over.
        ReflectionHelpers.setStaticField(com.dallatix.friday.service.clock.ToastUtils.class, "lastShownTime", 0L);
        // The new process has no FridayService until its init returns, so a task that init starts
        // (such as a session refresh) never reaches the first start's services.
        ReflectionHelpers.setStaticField(FridayService.class, "instance", null);
        FridayService.init(app);
    }

    /** Logs in on the server (through the Application's client) and stores the session as a previous run would have left it. */
    static HttpAuthToken storeSession(long expire) throws Exception {
        String phone = "1380000" + (int) (1000 + Math.random() * 8999);
        String code = CallExecutor.execute(FridayClient.getAccountService()
                .requestSmsLogin(new ReqPhoneNumber(phone))).getCaptcha();
        HttpAuthToken token = CallExecutor.execute(FridayClient.getAccountService()
                .login(new ReqAccountLinkInfo(null, new ReqSms(code, phone), null)));
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_ACCESS_TOKEN", token.getAccessToken());
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_REFRESH_TOKEN", token.getRefreshToken());
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_EXPIRE", String.valueOf(expire));
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_USER_ID", token.getUserId());
        return token;
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void tokenNearExpiryIsRefreshedAndServerClockSynced() throws Exception {
        HttpAuthToken old = storeSession(System.currentTimeMillis() + 24 * 3600000L * 2);
        restartServices();

        await(() -> !old.getRefreshToken().equals(ConfigEntry.getValue("com.dallatix.friday.CONFIG_REFRESH_TOKEN")));
        assertTrue(Long.parseLong(ConfigEntry.getValue("com.dallatix.friday.CONFIG_EXPIRE"))
                > System.currentTimeMillis() + 7 * 24 * 3600000L);
        assertEquals(old.getUserId(), FridayService.getAccountService().getUserId());
        assertTrue(FridayService.getAccountService().isTokenValid());
        assertNotEquals(old.getAccessToken(), FridayClient.getInstance().getToken());

        // The screenshot service synced the clock with the server's time at start.
        await(() -> {
            try {
                return Math.abs(ServerClock.INSTANCE.now().getTime() - System.currentTimeMillis()) < 5000;
            } catch (IllegalStateException notYet) {
                return false;
            }
        });
    }

    @Test
    public void expiredRowsAreCleanedUpWhenTheAppComesBack() throws Exception {
        restartServices();
        long now = System.currentTimeMillis();
        for (String id : new String[]{"old", "new"}) {
            FollowShot shot = new FollowShot();
            shot.key = shot.shotId = id;
            shot.userId = "u9";
            shot.timestamp = now - 1000;
            shot.expires = id.equals("old") ? now - 3600000L : now + 3600000L;
            shot.save();
        }

        FridayService.getInstance().notifyForeground();

        java.util.List<FollowShot> left = s.a(new a_2[0]).a(FollowShot.class).d();
        assertEquals(1, left.size());
        assertEquals("new", left.get(0).key);
        assertNull(s.a(new a_2[0]).a(FollowShot.class).a(FollowShotAdapter.expiresProperty.d(now)).e());
    }

    @Test
    public void unauthorizedAnswerLogsOutAndRestartsAtTheStartActivity() throws Exception {
        HttpAuthToken token = storeSession(System.currentTimeMillis() + 24 * 3600000L * 20);
        // The server no longer knows the stored token.
        ConfigEntry.setValue("com.dallatix.friday.CONFIG_ACCESS_TOKEN", "revoked");
        restartServices();
        FridayService.setActivityClass(Activity.class);
        assertTrue(FridayService.getAccountService().isTokenValid());

        FridayService.getAccountService().fetchUser(token.getUserId(),
                new ServiceCallback<UserInfo>(RuntimeEnvironment.getApplication()) { });
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        assertFalse(FridayService.getAccountService().isTokenValid());
        assertNull(FridayService.getAccountService().getUserId());
        assertNull(ConfigEntry.getValue("com.dallatix.friday.CONFIG_ACCESS_TOKEN"));
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
