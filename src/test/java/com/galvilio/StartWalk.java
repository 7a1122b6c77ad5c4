package com.galvilio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CompoundButton;

import com.galvilio.login.activity.LaunchActivity;
import com.galvilio.login.activity.LoginActivity;
import com.galvilio.login.activity.WelcomeActivity;
import com.galvilio.me.activity.PrivacyAndPolicyActivity;
import com.galvilio.sdk.rtc.RtcWebSocketClient;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.SharedPreferencesUtils;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * The app's start as a person goes through it: LaunchActivity, then (no saved account) the terms on
 * WelcomeActivity and LoginActivity, or (a saved account) the auto-login to MainActivity. Each screen
 * that comes up is handed to the listener.
 */
public class StartWalk {
    private final AppHarness h;
    private final Consumer<Activity> onScreen;

    public StartWalk(AppHarness h, Consumer<Activity> onScreen) {
        this.h = h;
        this.onScreen = onScreen;
    }

    /** The person has accepted the app's permission requests. */
    public void grantPermissions() throws Exception {
        PackageInfo info = h.app.getPackageManager().getPackageInfo(h.app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(h.app).grantPermissions(info.requestedPermissions);
    }

    /** Registers an account on the stand-in server through the SDK, as CreateAccountActivity does. */
    public void register(String phone, String name, String password) {
        register(phone, "", name, password);
    }

    /** The same with an e-mail address (the app's own register screen sends none). */
    public void register(String phone, String email, String name, String password) {
        h.waitUntil("the server connection", 15000, RtcWebSocketClient::bSocketOpen);
        AtomicReference<String> result = new AtomicReference<>();
        WebCallSDK.IResutCallback cb = new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String data) {
                result.set("ok");
            }

            @Override
            public void onError(String code) {
                result.set("error " + code);
            }
        };
        WebCallSDK.getInstance().getSmsCode("86", phone, cb);
        h.waitUntil("getSmsCode", 10000, () -> result.get() != null);
        result.set(null);
        WebCallSDK.getInstance().register(phone, email, name, password, phone, h.server.lastSmsCode(phone), 0, 0, "", "", "", cb);
        h.waitUntil("register", 10000, () -> result.get() != null);
        if (!"ok".equals(result.get())) {
            throw new AssertionError("register " + phone + ": " + result.get());
        }
    }

    /** What LoginActivity leaves in SharedPreferences after a login, with the terms already accepted. */
    public void saveAccount(String phone, String password) {
        SharedPreferencesUtils.setParam(h.app, "ACCOUNT", phone);
        SharedPreferencesUtils.setParam(h.app, "PASSWORD", password);
        SharedPreferencesUtils.setParam(h.app, "TERMOFUSE_FIRST", true);
        SharedPreferencesUtils.setParam(h.app, "TERMOFUSE_CHECK", true);
    }

    private boolean waitedOutLaunch;

    /** Starts the launcher and follows the screens until one of the given class is on top. */
    public <T extends Activity> T runUntil(Class<T> last) {
        waitedOutLaunch = false;
        onScreen.accept(h.launch(LaunchActivity.class));
        while (!last.isInstance(h.top())) {
            Activity before = h.top();
            boolean waitsForPerson = before instanceof PrivacyAndPolicyActivity || before instanceof WelcomeActivity;
            boolean launching = before instanceof LaunchActivity;
            try {
                h.waitUntil("the screen after " + before.getClass().getSimpleName(),
                        waitsForPerson ? 1000 : launching ? 3000 : 30000, () -> h.top() != before);
            } catch (AssertionError timeout) {
                if (launching && !waitedOutLaunch) {
                    // The server link came up before LaunchActivity subscribed to it: the screen goes
                    // on after its own 15 s, which the person waits out.
                    waitedOutLaunch = true;
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
                    continue;
                }
                if (!waitsForPerson) {
                    throw timeout;
                }
                act(before);
                if (h.top() != before) {
                    onScreen.accept(h.top());
                }
                continue;
            }
            onScreen.accept(h.top());
        }
        return last.cast(h.top());
    }

    /** What the person does on a screen that waits: reads the terms and goes back; accepts them and logs in. */
    private void act(Activity top) {
        if (top instanceof PrivacyAndPolicyActivity) {
            h.back();
        } else {
            CompoundButton terms = top.findViewById(R.id.checkBox);
            if (!terms.isChecked()) {
                terms.performClick();
            }
            top.findViewById(R.id.login).performClick();
        }
    }

    /** For a walk that stops at LoginActivity. */
    public LoginActivity toLogin() {
        return runUntil(LoginActivity.class);
    }
}
