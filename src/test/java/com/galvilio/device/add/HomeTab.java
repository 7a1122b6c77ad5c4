package com.galvilio.device.add;

import android.widget.PopupMenu;

import com.galvilio.AppHarness;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.StartWalk;
import com.galvilio.sdk.rtc.WebCallSDK;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.robolectric.shadows.ShadowPopupMenu;

/** The home tab as the add-device tests reach it: a registered user logged in from the app's start. */
class HomeTab {
    final AppHarness h;
    final String phone;
    MainActivity main;
    private StartWalk walk;

    HomeTab(AppHarness h, String phone) {
        this.h = h;
        this.phone = phone;
    }

    /** Registers the user and logs in from LaunchActivity. */
    MainActivity logIn() throws Exception {
        register();
        return toHomeTab();
    }

    /** Registers the user on the server, as done before on another phone, and saves the account. */
    void register() throws Exception {
        walk = new StartWalk(h, a -> { });
        walk.grantPermissions();
        walk.register(phone, "Ann", "secret");
        walk.saveAccount(phone, "secret");
    }

    /** Starts the app, which logs in with the saved account, and waits for the home tab with the user's home. */
    MainActivity toHomeTab() {
        main = walk.runUntil(MainActivity.class);
        h.waitUntil("the home tab", 10000, () -> AppHarness.visibleText(main).contains(phone));
        return main;
    }

    /** Sends one SDK request and waits for its answer: "ok" or "error <code>". */
    String call(Function<WebCallSDK.IResutCallback, Boolean> request) {
        AtomicReference<String> result = new AtomicReference<>();
        request.apply(new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String data) {
                result.set("ok");
            }

            @Override
            public void onError(String code) {
                result.set("error " + code);
            }
        });
        h.waitUntil("the server's answer", 10000, () -> result.get() != null);
        return result.get();
    }

    /** Taps the home tab's add-device button and picks an entry of its menu. */
    void addDeviceMenu(int item) {
        main.findViewById(R.id.toolbarAddDevice).performClick();
        h.step();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(item, 0);
        h.step();
    }

    /** Waits until the home tab lists a device tile whose text holds name. */
    void waitForTile(String name) {
        h.waitUntil("a tile for " + name + " on the home tab", 10000,
                () -> h.top() == main && AppHarness.visibleText(main).contains(name));
    }
}
