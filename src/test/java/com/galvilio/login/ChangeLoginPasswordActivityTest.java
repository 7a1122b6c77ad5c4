/*
 * Logs in from a saved account and goes through the Me tab, the account row and the
 * change-password screen. It types the same new password into both fields and, after the success
 * toast, expects WelcomeActivity. On the one LoginActivity it reaches next, the old password must
 * be refused and the new one must reach the home tab showing the phone.
 */
package com.galvilio.login;

import android.widget.EditText;

import com.galvilio.AppHarness;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.login.activity.LoginActivity;
import com.galvilio.login.activity.WelcomeActivity;
import com.galvilio.login.activity.userinfo.AccountActivity;
import com.galvilio.login.activity.userinfo.ChangeLoginPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ChangeLoginPasswordActivity, from the account screen: a new password, then a login with it. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLoginPasswordActivityTest {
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
    public void changesThePasswordThenLogsInWithTheNewOne() {
        MainActivity main = s.startLoggedIn("13800000051", "Jon", "secret51");
        s.openMeTab(main, "13800000051");
        s.press(main.findViewById(R.id.accountLinearLayout));
        AccountActivity account = s.h.waitFor(AccountActivity.class, 2000);
        s.press(account.findViewById(R.id.changeLoginPasswordLinearLayout));
        ChangeLoginPasswordActivity change = s.h.waitFor(ChangeLoginPasswordActivity.class, 2000);
        ((EditText) change.findViewById(R.id.editAccountPassword1)).setText("changed51");
        ((EditText) change.findViewById(R.id.editAccountPassword2)).setText("changed51");
        s.press(change.findViewById(R.id.setPassword));
        s.waitForToast(R.string.passwordChangedSuccessfullyHint);

        s.acceptTermsAndPress(s.h.waitFor(WelcomeActivity.class, 5000), R.id.login);
        LoginActivity login = s.h.waitFor(LoginActivity.class, 2000);
        s.typeLogin(login, "13800000051", "secret51");
        // The refused attempt leaves this LoginActivity on top, so logIn below reuses the same
        // instance for the new password.
        s.waitForToast(R.string.errorPassword);
        MainActivity again = s.logIn(login, "13800000051", "changed51");
        s.h.waitUntil("the home tab", 10000, () -> AppHarness.visibleText(again).contains("13800000051"));
    }
}
