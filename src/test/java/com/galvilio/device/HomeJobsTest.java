package com.galvilio.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.RecyclerView;

import com.galvilio.AppHarness;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.StartWalk;
import com.galvilio.Base.view.CustomSpinner;
import com.galvilio.login.activity.LaunchActivity;
import com.galvilio.sdk.rtc.WebCallSDK;

import java.time.Duration;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab (device.fragment.HomeFragment), each job from LaunchActivity on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private static final String ANN = "13800000011", BOB = "13800000012";
    private AppHarness h;
    private StartWalk walk;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        h = new AppHarness();
        // The server connected before the launcher opened (the accounts were registered first), so
        // LaunchActivity logs in on its 15 s timer: the person waits those seconds.
        walk = new StartWalk(h, a -> {
            if (a instanceof LaunchActivity) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            }
        });
        walk.grantPermissions();
        walk.register(ANN, "Ann", "pw-ann");
    }

    @After
    public void stop() {
        h.stop();
    }

    // ---- shared steps ----

    /** Binds a device to a home through the request MainActivity sends after a QR scan. */
    private void addDevice(String home, String deviceId, String model) {
        AtomicReference<String> result = new AtomicReference<>();
        WebCallSDK.getInstance().addDevice(deviceId, model, "sn-" + deviceId, home, "", 0, 0, "", "", "",
                new WebCallSDK.IResutCallback() {
                    @Override
                    public void onSuccess(String data) {
                        result.set("ok");
                    }

                    @Override
                    public void onError(String code) {
                        result.set(code);
                    }
                });
        h.waitUntil("addDevice " + deviceId, 10000, () -> result.get() != null);
        assertEquals("ok", result.get());
    }

    /** Starts the app with a saved account and waits for the home tab to show the home's name. */
    private void logIn(String phone, String password) {
        walk.saveAccount(phone, password);
        main = walk.runUntil(MainActivity.class);
        h.waitUntil("the home tab", 10000, () -> screen().contains(phone));
    }

    private String screen() {
        return AppHarness.visibleText(h.top());
    }

    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    /** The view in a RecyclerView whose text contains the given text. */
    private View row(int recyclerId, String text) {
        RecyclerView list = view(recyclerId);
        AppHarness.frame(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + textOf(list));
    }

    /** The text of every TextView under the view. */
    private static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The list of the spinner's drop-down while it shows (AppCompatSpinner keeps it in mPopup). */
    private static ListView dropDownOf(CustomSpinner spinner) {
        try {
            java.lang.reflect.Field popup = androidx.appcompat.widget.AppCompatSpinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            Object p = popup.get(spinner);
            return p instanceof ListPopupWindow ? ((ListPopupWindow) p).getListView() : null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---- jobs ----

    @Test
    public void switchesToTheSecondHome() {
        walk.register(BOB, "Bob", "pw-bob");
        addDevice(BOB, "NBVL0001", "NB_VL_1");
        // Bob invites Ann, as the home tab does: Ann is a member of Bob's home from then on.
        AtomicReference<String> invited = new AtomicReference<>();
        WebCallSDK.getInstance().AddUserToHome(ANN, BOB, new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String data) {
                invited.set("ok");
            }

            @Override
            public void onError(String code) {
                invited.set(code);
            }
        });
        h.waitUntil("the invitation", 10000, () -> invited.get() != null);
        logIn(ANN, "pw-ann");
        assertFalse(screen().contains("NB_VL_1"));

        CustomSpinner spinner = view(R.id.toolbarSpinner);
        spinner.performClick();
        h.step();
        pick(spinner, 1);
        h.waitUntil("Bob's home with its device", 5000, () -> screen().contains(BOB) && screen().contains("NB_VL_1"));
    }

    /** Taps an entry of the spinner's open drop-down list. */
    private void pick(CustomSpinner spinner, int position) {
        ListView list = dropDownOf(spinner);
        assertNotNull("the drop-down is open", list);
        AppHarness.frame(main);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        h.step();
    }
}
