/*
 * Each test reaches LoginActivity through the first start and the terms, then types an account and
 * a password. An e-mail account registered through the SDK must reach the home tab showing its
 * phone number. An empty account or a wrong password must leave LoginActivity on top.
 */
package com.galvilio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvilio.AppHarness;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LoginActivity: log in with an account and a password; an empty field and a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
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
    public void logsInWithTheEmailAndPassword() {
        s.registerWithEmail("13800000011", "ann@example.com", "Ann", "secret11");
        MainActivity main = s.logIn(s.toLogin(), "ann@example.com", "secret11");
        s.h.waitUntil("the home tab showing the user's home", 10000,
                () -> AppHarness.visibleText(main).contains("13800000011"));
    }

    @Test
    public void anEmptyAccountShowsItsMessageAndStays() {
        LoginActivity login = s.toLogin();
        s.typeLogin(login, "", "secret11");
        // Runs the main looper once so the message set by the press is on screen before the text
        // is read; on failure, the assertion message prints the whole visible text.
        s.h.step();
        assertTrue(LoginScreens.shown(login), LoginScreens.shown(login)
                .contains(login.getString(R.string.pleaseEnterTheCorrectPhoneNumberOrEmail)));
        assertEquals(login, s.h.top());
    }

    @Test
    public void aWrongPasswordShowsItsMessageAndStays() {
        s.walk.register("13800000012", "Bob", "secret12");
        LoginActivity login = s.toLogin();
        s.typeLogin(login, "13800000012", "wrong-password");
        s.waitForToast(R.string.errorPassword);
        // One more looper step lets any screen change started by the refused login take effect
        // before the top screen is checked.
        s.h.step();
        assertEquals(login, s.h.top());
    }
}
