/*
 * Each test reaches CreateAccountActivity either from the welcome screen's create-account button
 * or from login's forgot-password link. It asks for an SMS code and reads the code the harness's
 * server recorded for that phone. It then fills in the code and two matching passwords and presses
 * the button. Success ends on MainActivity or on the reset toast. A refused code, or an account
 * the server lacks, shows a toast and leaves the same screen on top.
 */
package com.galvilio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.galvilio.AppHarness;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.login.activity.CreateAccountActivity;
import com.galvilio.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * CreateAccountActivity: register with the SMS code (type 0), a wrong code; reset a forgotten
 * password with the SMS code (type 1), an account the server does not hold.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountActivityTest {
    private LoginScreens s;

    @Before
    public void start() throws Exception {
        s = new LoginScreens();
    }

    @After
    public void stop() {
        s.stop();
    }

    private CreateAccountActivity toRegister() {
        s.acceptTermsAndPress(s.welcome(), R.id.createAccount);
        return s.h.waitFor(CreateAccountActivity.class, 2000);
    }

    /**
     * Sets the field's text directly, without focus or key events.
     */
    private static void type(android.app.Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Presses "get code" and waits for the stand-in server to hold the code it sent to phone. */
    private String getCode(CreateAccountActivity screen, String phone) {
        s.press(screen.findViewById(R.id.smsCodeTextView));
        // The code exists only once the request has reached the server, so its presence is polled
        // for up to 5 s.
        s.h.waitUntil("the SMS code", 5000, () -> s.h.server.lastSmsCode(phone) != null);
        return s.h.server.lastSmsCode(phone);
    }

    private void fillAndPress(CreateAccountActivity screen, String code, String password) {
        type(screen, R.id.smsCodeEditText, code);
        type(screen, R.id.addAccountPassword1, password);
        type(screen, R.id.addAccountPassword2, password);
        s.press(screen.findViewById(R.id.createAccount));
    }

    @Test
    public void registersWithTheSmsCodeAndIsLoggedIn() {
        CreateAccountActivity register = toRegister();
        type(register, R.id.addAccountName, "Dan");
        type(register, R.id.addAccountPhone, "13800000031");
        String code = getCode(register, "13800000031");
        // The countdown on the code button uses the minute_second string, so its appearance shows
        // the request was accepted and the timer started.
        s.h.waitUntil("the code countdown", 3000, () -> LoginScreens.shown(register)
                .contains(register.getString(R.string.minute_second)));
        fillAndPress(register, code, "secret31");
        MainActivity main = s.h.waitFor(MainActivity.class, 10000);
        s.h.waitUntil("the home tab showing the new user's home", 10000,
                () -> AppHarness.visibleText(main).contains("13800000031"));
    }

    @Test
    public void aWrongCodeIsRefused() {
        CreateAccountActivity register = toRegister();
        type(register, R.id.addAccountName, "Eve");
        type(register, R.id.addAccountPhone, "13800000032");
        String code = getCode(register, "13800000032");
        // Picks any code but the real one: "123456", or "654321" when "123456" happens to be the
        // real code, so the typed code never matches.
        fillAndPress(register, code.equals("123456") ? "654321" : "123456", "secret32");
        s.waitForToast(R.string.errorVerificationCode);
        assertEquals(register, s.h.top());
    }

    @Test
    public void resetsAForgottenPasswordAndLogsInWithTheNewOne() {
        // The account is made on the server by the start walk, without the register screen, so the
        // reset below runs for a known account.
        s.walk.register("13800000033", "Fay", "secret33");
        LoginActivity login = s.toLogin();
        type(login, R.id.phoneNumber, "13800000033");
        s.press(login.findViewById(R.id.forgetPassword));
        CreateAccountActivity reset = s.h.waitFor(CreateAccountActivity.class, 2000);
        // The phone typed on LoginActivity must be carried into the reset form.
        assertEquals("13800000033", ((EditText) reset.findViewById(R.id.addAccountPhone)).getText().toString());
        String code = getCode(reset, "13800000033");
        fillAndPress(reset, code, "renewed33");
        s.waitForToast(R.string.forgetPasswordSucc);

        // Back returns to the same LoginActivity held in login, which is then used for the login
        // with the new password.
        s.h.back();
        s.h.waitFor(LoginActivity.class, 2000);
        MainActivity main = s.logIn(login, "13800000033", "renewed33");
        assertNotNull(main);
    }

    @Test
    public void resettingForAnAccountTheServerLacksFails() {
        LoginActivity login = s.toLogin();
        s.press(login.findViewById(R.id.forgetPassword));
        CreateAccountActivity reset = s.h.waitFor(CreateAccountActivity.class, 2000);
        // No account is registered for this phone, so the server refuses the reset even though the
        // code is valid.
        type(reset, R.id.addAccountPhone, "13800000034");
        String code = getCode(reset, "13800000034");
        fillAndPress(reset, code, "secret34");
        s.waitForToast(R.string.operateFail);
        assertEquals(reset, s.h.top());
    }
}
