package com.galvilio;

import android.app.Activity;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (tools/start.sh): runs the stand-in server and the app under Robolectric from
 * LaunchActivity, printing each screen's class and visible text and saving a screenshot of each
 * under target/screens. With -Dstart.account and -Dstart.password the account is registered on the
 * stand-in and saved as LoginActivity saves it, so the app logs in and shows MainActivity's tabs;
 * without them the start goes through the terms to LoginActivity. Left out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int shot = 0;

    private void show(Activity screen, String name) {
        String file = String.format("target/screens/%02d-%s.png", ++shot, name);
        System.out.println("== " + screen.getClass().getName() + (name.equals(screen.getClass().getSimpleName()) ? "" : " (" + name + ")"));
        System.out.println("   " + AppHarness.visibleText(screen));
        try {
            AppHarness.screenshot(screen, new File(file));
            System.out.println("   screenshot: " + file);
        } catch (Exception e) {
            System.out.println("   no screenshot: " + e);
        }
    }

    @Test
    public void run() throws Exception {
        AppHarness h = new AppHarness();
        try {
            StartWalk walk = new StartWalk(h, screen -> show(screen, screen.getClass().getSimpleName()));
            walk.grantPermissions();
            String account = System.getProperty("start.account", "");
            if (account.isEmpty()) {
                walk.runUntil(com.galvilio.login.activity.LoginActivity.class);
                return;
            }
            walk.register(account, System.getProperty("start.name", account), System.getProperty("start.password", ""));
            walk.saveAccount(account, System.getProperty("start.password", ""));
            MainActivity main = walk.runUntil(MainActivity.class);
            TabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                tabs.getTabAt(i).select();
                int tab = i;
                View pager = main.findViewById(R.id.viewpager);
                h.waitUntil("tab " + i, 5000, () -> AppHarness.frame(main) != null && pager.getScrollX() == tab * pager.getWidth());
                show(main, "MainActivity-tab" + i);
            }
        } finally {
            h.stop();
        }
    }
}
