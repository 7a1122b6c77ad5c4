/*
 * Starts logged in and confirms that the server lists the account as logged in. It then logs out
 * from settings and waits both for WelcomeActivity and for the server to drop the session. A login
 * afterwards, on a new LoginActivity, must reach the home tab showing the phone.
 */
package com.galvilio.login;

import static org.junit.Assert.assertTrue;

import com.galvilio.AppHarness;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.login.activity.LoginActivity;
import com.galvilio.login.activity.WelcomeActivity;
import com.galvilio.me.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SettingActivity's log out, back to WelcomeActivity; logging in again reaches MainActivity again. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private LoginScreens s;

    @Before
    public void start() throws Exception {
        s = new LoginScreens();
    }

    @After
    public void stop() {
        s.stop();
    }

    @Test
    public void logsOutAndLogsInAgain() {
        MainActivity main = s.startLoggedIn("13800000061", "Kim", "secret61");
        s.openMeTab(main, "13800000061");
        assertTrue(s.h.server.isLoggedIn("13800000061"));
        s.press(main.findViewById(R.id.settingLinearLayout));
        s.press(s.h.waitFor(SettingActivity.class, 2000).findViewById(R.id.backLogin));
        WelcomeActivity welcome = s.h.waitFor(WelcomeActivity.class, 5000);
        // The server's side of the logout may finish after WelcomeActivity is up, so it is polled
        // rather than asserted.
        s.h.waitUntil("the logout on the server", 5000, () -> !s.h.server.isLoggedIn("13800000061"));

        s.acceptTermsAndPress(welcome, R.id.login);
        MainActivity again = s.logIn(s.h.waitFor(LoginActivity.class, 2000), "13800000061", "secret61");
        s.h.waitUntil("the home tab", 10000, () -> AppHarness.visibleText(again).contains("13800000061"));
    }
}
