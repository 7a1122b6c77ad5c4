/*
 * Runs the app's start through StartWalk in its two cases and checks which screens came up, by
 * their simple names. With nothing saved, the walk accepts the terms and stops at LoginActivity.
 * With an account registered and saved, it goes straight from LaunchActivity to MainActivity.
 * start() builds a fresh AppHarness, walk and granted permissions for each test, and stop() calls
 * h.stop() after it.
 */
package com.galvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galvilio.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start, as the start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppHarness h;
    private StartWalk walk;
    private final StringBuilder screens = new StringBuilder();

    @Before
    public void start() throws Exception {
        h = new AppHarness();
        // Each screen appends its simple name and one space, which is why both expected strings
        // end in a space.
        walk = new StartWalk(h, a -> screens.append(a.getClass().getSimpleName()).append(' '));
        walk.grantPermissions();
    }

    @After
    public void stop() {
        h.stop();
    }

    @Test
    public void withNoSavedAccountReachesLoginThroughTheTerms() {
        LoginActivity login = walk.toLogin();
        // PrivacyAndPolicyActivity sits between two WelcomeActivity entries because the walk reads
        // the terms, goes back, and only then accepts them and taps login.
        assertEquals("LaunchActivity WelcomeActivity PrivacyAndPolicyActivity WelcomeActivity LoginActivity ",
                screens.toString());
        assertTrue(login.findViewById(R.id.login).isShown());
    }

    @Test
    public void withASavedAccountLogsInToTheHomeTab() {
        walk.register("13800000002", "Bob", "secret2");
        walk.saveAccount("13800000002", "secret2");
        MainActivity main = walk.runUntil(MainActivity.class);
        assertEquals("LaunchActivity MainActivity ", screens.toString());
        h.waitUntil("the home tab showing the user's home", 10000,
                () -> AppHarness.visibleText(main).contains("13800000002"));
    }
}
