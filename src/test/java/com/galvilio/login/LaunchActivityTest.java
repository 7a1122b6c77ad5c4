/*
 * Both tests start on a fresh harness. The first saves a password that differs from the one the
 * server holds. It then checks that LaunchActivity's auto-login is refused, that WelcomeActivity
 * opens with the wrong-password toast, and that auto-login is stored as the string "false". The
 * second checks that back on WelcomeActivity, with no saved account, leaves no activity on top.
 */
package com.galvilio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvilio.R;
import com.galvilio.login.activity.WelcomeActivity;
import com.galvilio.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * LaunchActivity's auto-login with a saved password the server refuses (the saved password that it
 * accepts: StartTest.withASavedAccountLogsInToTheHomeTab).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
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
    public void aRefusedSavedPasswordShowsItsMessageAndOpensWelcome() {
        s.walk.register("13800000021", "Cid", "secret21");
        s.walk.saveAccount("13800000021", "changed-elsewhere");
        s.launch();
        // The 30 s limit covers the whole start; launch has already idled the 15 s connect timer.
        s.h.waitFor(WelcomeActivity.class, 30000);
        s.waitForToast(R.string.errorPassword);
        assertEquals("false", SharedPreferencesUtils.getStringParam(s.h.app, "AUTO_LOGIN", ""));
    }

    @Test
    public void backFromWelcomeWithNoSavedAccountLeavesTheApp() {
        s.welcome();
        s.h.back();
        assertNull(s.h.top());
    }
}
