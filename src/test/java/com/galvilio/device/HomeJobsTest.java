package com.galvilio.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.galvilio.AppHarness;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.StartWalk;
import com.galvilio.Base.view.CustomSpinner;
import com.galvilio.login.activity.LaunchActivity;
import com.galvilio.login.activity.LoginActivity;
import com.galvilio.login.activity.WelcomeActivity;
import com.galvilio.me.activity.SettingActivity;
import com.galvilio.sdk.rtc.WebCallSDK;

import java.time.Duration;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        assertEquals("ok", sdk(cb -> WebCallSDK.getInstance().addDevice(deviceId, model, "sn-" + deviceId, home, "",
                0, 0, "", "", "", cb)));
    }

    /** Sends one request through the SDK, as a screen would, and waits for its answer. */
    private String sdk(java.util.function.Consumer<WebCallSDK.IResutCallback> request) {
        AtomicReference<String> result = new AtomicReference<>();
        request.accept(new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String data) {
                result.set("ok");
            }

            @Override
            public void onError(String code) {
                result.set(code);
            }
        });
        h.waitUntil("the server's answer", 10000, () -> result.get() != null);
        return result.get();
    }

    /** Starts the app with a saved account and waits for the home tab to show the home's name. */
    private void logIn(String phone, String password) {
        walk.saveAccount(phone, password);
        main = walk.runUntil(MainActivity.class);
        h.waitUntil("the home tab", 10000, () -> screen().contains(phone));
    }

    /** Taps a tab of MainActivity's bottom bar and waits until the given view of its page shows. */
    private void tab(int index, int shownId) {
        TabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        tabs.getTabAt(index).select();
        h.waitUntil("tab " + index, 5000, () -> AppHarness.frame(main) != null && main.findViewById(shownId) != null
                && main.findViewById(shownId).getGlobalVisibleRect(new android.graphics.Rect()));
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
        assertEquals("ok", sdk(cb -> WebCallSDK.getInstance().AddUserToHome(ANN, BOB, cb)));
        sdk(cb -> WebCallSDK.getInstance().addRoom(BOB, "Garden", "NBVL0001", cb));
        logIn(ANN, "pw-ann");
        assertFalse(screen().contains("NB_VL_1"));
        assertFalse(screen().contains("Garden"));

        CustomSpinner spinner = view(R.id.toolbarSpinner);
        spinner.performClick();
        h.step();
        pick(spinner, 1);
        h.waitUntil("Bob's home with its room and device", 5000,
                () -> screen().contains(BOB) && screen().contains("Garden") && screen().contains("NB_VL_1"));
    }

    @Test
    public void invitesAMemberByPhone() {
        walk.register(BOB, "Bob", "pw-bob");
        logIn(ANN, "pw-ann");
        CustomSpinner spinner = view(R.id.toolbarSpinner);

        // The entry after the homes opens the invitation dialog; an unknown number is refused.
        spinner.performClick();
        h.step();
        pick(spinner, spinner.getCount() - 1);
        enterName("13899999999");
        h.waitUntil("the unknown-number message", 5000,
                () -> main.getString(R.string.userNotExist).equals(ShadowToast.getTextOfLatestToast()));

        spinner.performClick();
        h.step();
        pick(spinner, spinner.getCount() - 1);
        enterName(BOB);
        h.waitUntil("the invitation's message", 5000,
                () -> main.getString(R.string.addnewusersucc).equals(ShadowToast.getTextOfLatestToast()));

        // Ann logs out (Me, Settings); Bob logs in and finds Ann's home among his.
        tab(3, R.id.settingLinearLayout);
        main.findViewById(R.id.settingLinearLayout).performClick();
        h.waitFor(SettingActivity.class, 5000).findViewById(R.id.backLogin).performClick();
        WelcomeActivity welcome = h.waitFor(WelcomeActivity.class, 5000);
        CompoundButton terms = welcome.findViewById(R.id.checkBox);
        if (!terms.isChecked()) {
            terms.performClick();
        }
        welcome.findViewById(R.id.login).performClick();
        LoginActivity login = h.waitFor(LoginActivity.class, 5000);
        ((EditText) login.findViewById(R.id.phoneNumber)).setText(BOB);
        ((EditText) login.findViewById(R.id.password)).setText("pw-bob");
        login.findViewById(R.id.login).performClick();
        main = h.waitFor(MainActivity.class, 10000);
        tab(0, R.id.toolbarSpinner);
        h.waitUntil("Bob's home tab", 5000, () -> screen().contains(BOB));
        CustomSpinner bobs = view(R.id.toolbarSpinner);
        bobs.performClick();
        h.step();
        pick(bobs, 1);
        h.waitUntil("Ann's home", 5000, () -> screen().contains(ANN));
    }

    /** Types into the name dialog on top and presses its OK button. */
    private void enterName(String text) {
        h.waitUntil("the name dialog", 5000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.nameEt) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nameEt)).setText(text);
        dialog.findViewById(R.id.sure).performClick();
        h.step();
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
