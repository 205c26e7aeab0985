/*
 * Drives FridayClient end to end against a BackendServer that is started fresh for each test. A
 * bare Application is used so that no app start-up initialises the client first. The single test
 * follows one session: an unauthenticated call fails, an SMS code is requested and then requested
 * again too soon, a wrong code and then the right one are tried, and the token is set on the
 * client. It then reads and changes the nickname, and checks that a repeated GET comes back as a
 * 304 served from the cache. CallExecutor.execute turns error statuses into ClientException, while
 * executeAndCheck returns the raw Response for ErrorParser.
 */
package com.dallatix.friday.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import com.dallatix.friday.client.entity.user.HttpAuthToken;
import com.dallatix.friday.client.entity.user.HttpUserInfo;
import com.dallatix.friday.client.requests.user.ReqAccountLinkInfo;
import com.dallatix.friday.client.requests.user.ReqPhoneNumber;
import com.dallatix.friday.client.requests.user.ReqSms;
import com.dallatix.friday.client.requests.user.ReqUserInfo;
import com.dallatix.friday.service.a.check.CallExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;
import stubs.server.BackendServer;

// The client alone: FridayApplication would init it first, before this test's server is up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FridayClientServerTest {

    private final BackendServer server = new BackendServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void logsInBySmsCodeAndRenamesTheUserThroughTheLocalServer() throws Exception {
        com.dallatix.friday.service.SessionUpkeepTest.allowClientInit();
        FridayClient.init("device", "process", RuntimeEnvironment.getApplication());
        FridayClient client = FridayClient.getInstance();
        // A mismatch here means every later call would go to some other host.
        assertEquals(server.getBaseUrl(), client.getBaseUrl());

        // No session yet: 401 from the server, a ClientException from CallExecutor.
        try {
            CallExecutor.execute(FridayClient.getAccountService().getUserInfo("u1"));
            fail();
        } catch (CallExecutor.ClientException e) {
            assertEquals(401, e.code);
        }

        // The server returns the code in its reply as captcha, so the test needs no real SMS.
        String code = CallExecutor.execute(FridayClient.getAccountService()
                .requestSmsLogin(new ReqPhoneNumber("13800000000"))).getCaptcha();

        // A second code within the interval is refused with 429.
        Response<?> tooSoon = CallExecutor.executeAndCheck(FridayClient.getAccountService()
                .requestSmsLogin(new ReqPhoneNumber("13800000000")), false);
        assertEquals(429, ErrorParser.parse(tooSoon).code);

        // A wrong code gives 401 with reason "0", the reason the SMS screen looks for.
        Response<?> wrong = CallExecutor.executeAndCheck(FridayClient.getAccountService()
                .login(new ReqAccountLinkInfo(null, new ReqSms(code.equals("0000") ? "1111" : "0000", "13800000000"), null)), false);
        ErrorParser.ErrorInfo error = ErrorParser.parse(wrong);
        assertEquals(401, error.code);
        assertEquals("0", error.reason);

        HttpAuthToken token = CallExecutor.execute(FridayClient.getAccountService()
                .login(new ReqAccountLinkInfo(null, new ReqSms(code, "13800000000"), null)));
        // Without setToken, the getUserInfo below would get the same 401 as the first call.
        client.setToken(token.getAccessToken());

        HttpUserInfo info = CallExecutor.execute(FridayClient.getAccountService().getUserInfo(token.getUserId()));
        assertEquals("", info.getNickname());
        info = CallExecutor.execute(FridayClient.getAccountService()
                .updateUserInfo(token.getUserId(), new ReqUserInfo(null, "Ann")));
        assertEquals("Ann", info.getNickname());

        // The first GET is fresh; the same GET again is answered 304 and served from the cache.
        Response<HttpUserInfo> fresh = CallExecutor.executeAndCheck(
                FridayClient.getAccountService().getUserInfo(token.getUserId()), true);
        assertFalse(CallExecutor.isNotModified(fresh));
        Response<HttpUserInfo> again = CallExecutor.executeAndCheck(
                FridayClient.getAccountService().getUserInfo(token.getUserId()), true);
        assertTrue(CallExecutor.isNotModified(again));
        // A 304 has no body of its own; the nickname here comes from the cached copy of the
        // previous response.
        assertEquals("Ann", again.body().getNickname());
    }
}
