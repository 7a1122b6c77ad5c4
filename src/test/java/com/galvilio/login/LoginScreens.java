package com.galvilio.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvilio.AppHarness;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.StartWalk;
import com.galvilio.login.activity.CountryListActivity;
import com.galvilio.login.activity.LaunchActivity;
import com.galvilio.login.activity.LoginActivity;
import com.galvilio.login.activity.WelcomeActivity;
import com.galvilio.me.activity.PrivacyAndPolicyActivity;
import com.galvilio.sdk.rtc.RtcWebSocketClient;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import org.robolectric.shadows.ShadowToast;

/**
 * What the login tests share: the harness and the start walk, and the steps a person takes on the
 * login screens (read the terms, accept them, type an account and a password, open the Me tab).
 */
class LoginScreens {
    final AppHarness h;
    final StartWalk walk;

    LoginScreens() throws Exception {
        h = new AppHarness();
        walk = new StartWalk(h, a -> { });
        walk.grantPermissions();
    }

    void stop() {
        h.stop();
    }

    /**
     * Starts the app from LaunchActivity once the server link is up (the harness binds the service
     * first). The screen missed MSG_SERVER_CONNECT, so it waits for its 15 s timer: that time passes
     * at once.
     */
    void launch() {
        h.waitUntil("the server connection", 15000, RtcWebSocketClient::bSocketOpen);
        h.launch(LaunchActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
    }

    /** First start: LaunchActivity, WelcomeActivity opens the privacy statement; read it and go back. */
    WelcomeActivity welcome() {
        launch();
        h.waitFor(PrivacyAndPolicyActivity.class, 30000);
        h.back();
        return h.waitFor(WelcomeActivity.class, 2000);
    }

    /**
     * Taps a view as a person does, one tap after the screen has drawn: ButterKnife's click debounce
     * lets a tap through only once the main looper has run since the previous one.
     */
    void press(View view) {
        h.step();
        view.performClick();
    }

    /** Ticks the terms check box when it is not ticked, then presses the button with this id. */
    void acceptTermsAndPress(WelcomeActivity welcome, int button) {
        if (!((CompoundButton) welcome.findViewById(R.id.checkBox)).isChecked()) {
            press(welcome.findViewById(R.id.checkBox));
        }
        press(welcome.findViewById(button));
    }

    /** From the first start to LoginActivity through the terms. */
    LoginActivity toLogin() {
        acceptTermsAndPress(welcome(), R.id.login);
        return h.waitFor(LoginActivity.class, 2000);
    }

    /** Types the account and the password on LoginActivity and presses login. */
    void typeLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.phoneNumber)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        press(login.findViewById(R.id.login));
    }

    /** Logs in on LoginActivity and waits for the home tab. */
    MainActivity logIn(LoginActivity login, String account, String password) {
        typeLogin(login, account, password);
        return h.waitFor(MainActivity.class, 10000);
    }

    /** Registers an account with an e-mail on the stand-in server through the SDK (the app's screens send none). */
    void registerWithEmail(String phone, String email, String name, String password) {
        new StartWalk(h, screen -> { }).register(phone, email, name, password);
    }

    /** A registered account saved as after a login: the start logs in to MainActivity. */
    MainActivity startLoggedIn(String phone, String name, String password) {
        walk.register(phone, name, password);
        walk.saveAccount(phone, password);
        launch();
        return h.waitFor(MainActivity.class, 10000);
    }

    /** Selects the Me tab and waits until its page is on screen showing the user's phone. */
    void openMeTab(MainActivity main, String phone) {
        TabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        tabs.getTabAt(MainActivity.TAB_ME).select();
        TextView phoneTv = main.findViewById(R.id.phoneTv);
        h.waitUntil("the Me tab", 5000, () -> AppHarness.frame(main) != null
                && phoneTv.getGlobalVisibleRect(new Rect()) && phone.equals(phoneTv.getText().toString()));
    }

    /** On CountryListActivity: scrolls to the country of this name and taps its row. */
    void pickCountry(String name) {
        CountryListActivity list = h.waitFor(CountryListActivity.class, 2000);
        RecyclerView rows = list.findViewById(R.id.countryRecyclerView);
        String[] countries = list.getResources().getStringArray(R.array.country_code_list);
        for (int i = 0; i < countries.length; i++) {
            if (countries[i].startsWith(name + "|")) {
                rows.scrollToPosition(i);
            }
        }
        AppHarness.frame(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.countryName)).getText().toString())) {
                press(row);
                return;
            }
        }
        throw new AssertionError(name + " not shown: " + shown(list));
    }

    /** Waits until the latest toast reads the text of this string resource. */
    void waitForToast(int text) {
        String expected = h.app.getString(text);
        h.waitUntil("toast \"" + expected + "\"", 10000, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String shown(Activity screen) {
        return AppHarness.visibleText(screen);
    }
}
