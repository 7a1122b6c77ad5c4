/*
 * Follows the first start: LaunchActivity brings up the privacy statement, its WebView loads the
 * bundled asset, and back returns to WelcomeActivity. Login is refused with a toast until the
 * terms box is ticked. Ticking stores the acceptance in preferences, after which both login and
 * create account open their screens.
 */
package com.galvilio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.galvilio.R;
import com.galvilio.login.activity.CreateAccountActivity;
import com.galvilio.login.activity.LoginActivity;
import com.galvilio.login.activity.WelcomeActivity;
import com.galvilio.me.activity.PrivacyAndPolicyActivity;
import com.galvilio.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WelcomeActivity: the terms and the privacy statement, then LoginActivity or CreateAccountActivity. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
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
    public void readsTheTermsAcceptsThemAndGoesOnToLoginOrRegister() {
        s.launch();
        PrivacyAndPolicyActivity privacy = s.h.waitFor(PrivacyAndPolicyActivity.class, 30000);
        assertTrue(LoginScreens.shown(privacy).contains(privacy.getString(R.string.privacy_statement)));
        assertEquals("file:///android_asset/privacy_policy.html",
                shadowOf((WebView) privacy.findViewById(R.id.privacyAndPolicyView)).getLastLoadedUrl());
        s.h.back();
        WelcomeActivity welcome = s.h.waitFor(WelcomeActivity.class, 2000);

        // Not accepted yet: log in is refused with a hint.
        s.press(welcome.findViewById(R.id.login));
        s.waitForToast(R.string.acceptPrivacyAndPolicy);
        assertEquals(welcome, s.h.top());

        s.acceptTermsAndPress(welcome, R.id.login);
        // The preference is read right after the press, so the acceptance must already be saved by
        // then.
        assertTrue(SharedPreferencesUtils.getBooleanParam(welcome, "TERMOFUSE_CHECK", false));
        s.h.waitFor(LoginActivity.class, 2000);
        s.h.back();
        s.h.waitFor(WelcomeActivity.class, 2000);
        // A plain press is enough here, because the box was ticked above on this same
        // WelcomeActivity.
        s.press(welcome.findViewById(R.id.createAccount));
        CreateAccountActivity register = s.h.waitFor(CreateAccountActivity.class, 2000);
        assertTrue(LoginScreens.shown(register).contains(register.getString(R.string.register)));
    }
}
