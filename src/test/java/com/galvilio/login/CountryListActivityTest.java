/*
 * Taps the country field, picks a row by name on CountryListActivity, and checks that the returned
 * code is written back, without a plus sign, into the field that started the pick. It does this
 * first on LoginActivity, then on the reset form that the forgot-password link opens.
 */
package com.galvilio.login;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.galvilio.R;
import com.galvilio.login.activity.CreateAccountActivity;
import com.galvilio.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CountryListActivity, started for a result by LoginActivity and CreateAccountActivity. */
@RunWith(RobolectricTestRunner.class)
public class CountryListActivityTest {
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
    public void thePickedCountryCodeShowsOnLoginAndOnRegister() {
        LoginActivity login = s.toLogin();
        s.press(login.findViewById(R.id.country));
        s.pickCountry("Germany");
        // Waiting for LoginActivity to be on top again makes sure the list has closed and its
        // result has been delivered before the field is read.
        s.h.waitFor(LoginActivity.class, 2000);
        assertEquals("49", ((TextView) login.findViewById(R.id.country)).getText().toString());

        s.press(login.findViewById(R.id.forgetPassword));
        CreateAccountActivity reset = s.h.waitFor(CreateAccountActivity.class, 2000);
        s.press(reset.findViewById(R.id.country));
        s.pickCountry("Hong Kong (China)");
        s.h.waitFor(CreateAccountActivity.class, 2000);
        assertEquals("852", ((TextView) reset.findViewById(R.id.country)).getText().toString());
    }
}
