package com.galvilio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvilio.AppHarness;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.RtcWebSocketClient;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.SharedPreferencesUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK as BaseApplication starts it, against the stand-in server: register, log in, a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest {
    private AppHarness h;

    @Before
    public void start() throws Exception {
        h = new AppHarness();
        // No SDK request is made until the socket is open, for up to 10 s.
        h.waitUntil("the server connection", 10000, RtcWebSocketClient::bSocketOpen);
    }

    @After
    public void stop() {
        h.stop();
    }

    /** Calls the SDK and waits for its callback: "ok:<data>" or "error:<code>". */
    private String call(java.util.function.Function<WebCallSDK.IResutCallback, Boolean> request) {
        AtomicReference<String> result = new AtomicReference<>();
        // The boolean that the SDK method returns must be true before the test waits for the
        // reply.
        assertTrue(request.apply(new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String data) {
                result.set("ok:" + data);
            }

            @Override
            public void onError(String code) {
                result.set("error:" + code);
            }
        }));
        // The AtomicReference makes the callback's result visible to this polling wait.
        h.waitUntil("the server's reply", 10000, () -> result.get() != null);
        return result.get();
    }

    @Test
    public void registersLogsInAndRefusesAWrongPassword() {
        WebCallSDK sdk = WebCallSDK.getInstance();
        String phone = "13800000001";
        assertTrue(call(cb -> sdk.getSmsCode("86", phone, cb)).startsWith("ok:"));
        String code = h.server.lastSmsCode(phone);
        assertTrue(call(cb -> sdk.register(phone, "", "Ann", "secret1", phone, code,
                0, 0, "", "", "", cb)).startsWith("ok:"));

        SharedPreferencesUtils.setParam(h.app, "ACCOUNT", phone);
        String login = call(cb -> sdk.login(phone, "secret1", cb));
        assertTrue(login, login.startsWith("ok:"));
        // substring(3) drops the "ok:" prefix, leaving the server's login data for parseLogin.
        HomeManager.getInstance().parseLogin(login.substring(3));
        assertEquals(phone, HomeManager.getInstance().getLoginUser().getPhone());
        assertEquals("Ann", HomeManager.getInstance().getLoginUser().getUsername());
        HomeBean home = HomeManager.getInstance().getHomeList().get(0);
        // The home made at registration is named after the account's phone.
        assertEquals(phone, home.getName());

        // With the same phone and a wrong password, the reply is the error form with
        // ERROR_CODE_USER_PASSWORD.
        assertEquals("error:" + ErrorCode.ERROR_CODE_USER_PASSWORD, call(cb -> sdk.login(phone, "wrong", cb)));
    }
}
