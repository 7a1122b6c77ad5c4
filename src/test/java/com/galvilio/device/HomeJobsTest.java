/*
 * Drives the home tab's jobs from the app's start. start() registers Ann, and each test sets up
 * homes, members, rooms and devices with direct WebCallSDK requests through sdk(). logIn() then
 * walks from LaunchActivity to MainActivity. The test works the screen by clicking views, dialog
 * entries, the popup menu and the home spinner, and it checks results through the visible text or
 * drawable resources. Every asynchronous result is met by an h.waitUntil poll bounded by WAIT, and
 * each click made by the helpers is followed by h.step(). The helpers find rows, dialog entries
 * and the spinner's drop-down by walking view trees, by text and id.
 */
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
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.galvilio.AppHarness;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.StartWalk;
import com.galvilio.Base.view.CustomSpinner;
import com.galvilio.activity.CreateRoomActivity;
import com.galvilio.login.activity.LaunchActivity;
import com.galvilio.login.activity.LoginActivity;
import com.galvilio.login.activity.WelcomeActivity;
import com.galvilio.me.activity.SettingActivity;
import com.galvilio.pannel.CameraPannel.CameraPannelActivity;
import com.galvilio.pannel.NbiotGatewayPannelActivity;
import com.galvilio.pannel.NbiotValvePannelActivity;
import com.galvilio.pannel.PannelActivity;
import com.galvilio.pannel.SwitchNbiotPannelActivity;
import com.galvilio.sdk.rtc.WebCallSDK;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The home tab (device.fragment.HomeFragment), each job from LaunchActivity on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Each phone number doubles as the home id: addDevice, addRoom and AddUserToHome pass it as
     * the home.
     */
    private static final String ANN = "13800000011", BOB = "13800000012";
    /** Longest wait for one step (a server round trip, a screen opening), in ms. */
    private static final long WAIT = 10000;
    private AppHarness h;
    private StartWalk walk;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // A fresh harness per test, and stop() calls h.stop() after each one.
        h = new AppHarness();
        // The server connected before the launcher opened (the accounts were registered first), so
        // LaunchActivity logs in on its 15 s timer: the person waits those seconds.
        walk = new StartWalk(h, a -> {
            // Only LaunchActivity makes the listener act; every other screen passes through
            // untouched.
            if (a instanceof LaunchActivity) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            }
        });
        walk.grantPermissions();
        // Every test starts with Ann registered; tests that need Bob register him themselves
        // before logging in.
        walk.register(ANN, "Ann", "pw-ann");
    }

    @After
    public void stop() {
        h.stop();
    }

    // ---- shared steps ----

    /** Binds a device to a home through the request MainActivity sends after a QR scan. */
    private void addDevice(String home, String deviceId, String model) {
        // The serial is built from the device id, and the other arguments are zeros and empty
        // strings. A refusal fails the assert with the server's code shown.
        assertEquals("ok", sdk(cb -> WebCallSDK.getInstance().addDevice(deviceId, model, "sn-" + deviceId, home, "",
                0, 0, "", "", "", cb)));
    }

    /** Sends one request through the SDK, as a screen would, and waits for its answer. */
    private String sdk(java.util.function.Consumer<WebCallSDK.IResutCallback> request) {
        // The same pattern as a screen's callback: "ok" on success, the error code otherwise, and
        // null until one of them arrives, which is what the wait below polls for.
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
        h.waitUntil("the server's answer", WAIT, () -> result.get() != null);
        return result.get();
    }

    /** Starts the app with a saved account and waits for the home tab to show the home's name. */
    private void logIn(String phone, String password) {
        // The account and accepted terms are saved first, so the walk auto-logs in. The wait then
        // needs MainActivity still on top and the phone, which is the home's id, on screen.
        walk.saveAccount(phone, password);
        main = walk.runUntil(MainActivity.class);
        h.waitUntil("the home tab", WAIT, () -> h.top() == main && screen().contains(phone));
    }

    /** Taps a tab of MainActivity's bottom bar and waits until its page is the current one. */
    private void tab(int index, int shownId) {
        // The wait needs three things: a drawn frame, the pager on the tab's page, and the page's
        // given view both present and shown. Only then is that view safe to click.
        TabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        tabs.getTabAt(index).select();
        ViewPager pager = main.findViewById(R.id.viewpager);
        h.waitUntil("tab " + index, WAIT, () -> AppHarness.frame(main) != null && pager.getCurrentItem() == index
                && main.findViewById(shownId) != null && main.findViewById(shownId).isShown());
    }

    private String screen() {
        return AppHarness.visibleText(h.top());
    }

    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    /** The row (item view) of a RecyclerView on the top screen whose texts contain the given text. */
    private View row(int recyclerId, String text) {
        // Only the children the RecyclerView currently holds are searched, and the first one whose
        // texts contain text wins. If none matches, the error lists every text it saw.
        RecyclerView list = h.top().findViewById(recyclerId);
        AppHarness.visibleText(h.top());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + textOf(list));
    }

    /** Waits for a dialog showing an entry with exactly this text and taps it. */
    private void choose(String entry) {
        AtomicReference<View> found = new AtomicReference<>();
        // The latest dialog is fetched again on every poll, so a dialog that opens during the wait
        // is also seen. The entry must match its whole text, not part of it.
        h.waitUntil("a dialog with " + entry, WAIT, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            found.set(d != null && d.isShowing() ? withText(d.getWindow().getDecorView(), entry) : null);
            return found.get() != null;
        });
        found.get().performClick();
        h.step();
    }

    /**
     * A depth-first search that returns the first TextView whose entire text equals text, or null.
     * contentEquals compares with the CharSequence as it stands.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses OK on the confirmation dialog on top (HasTitleHintDialog). */
    private void confirm() {
        // Of the dialogs that may be showing, titleTv is what marks the confirmation; its OK
        // button is the view with id sure.
        h.waitUntil("the confirmation", WAIT, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.titleTv) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        h.step();
    }

    /** The text of every TextView under the view. */
    private static String textOf(View view) {
        // Depth first, every TextView's text is followed by " | ". A row with one label therefore
        // reads "Invite member | ", as invitesAMemberByPhone expects.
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
            // mPopup is a private field of AppCompatSpinner, read by reflection. null comes back
            // if it does not hold a ListPopupWindow, and a missing field fails the test.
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
        // Bob's home gets the device and the Garden room, while Ann's own home has neither. This
        // is why neither name may show after her login.
        walk.register(BOB, "Bob", "pw-bob");
        addDevice(BOB, "NBVL0001", "NB_VL_1");
        // Bob invites Ann, as the home tab does: Ann is a member of Bob's home from then on.
        assertEquals("ok", sdk(cb -> WebCallSDK.getInstance().AddUserToHome(ANN, BOB, cb)));
        assertEquals("ok", sdk(cb -> WebCallSDK.getInstance().addRoom(BOB, "Garden", "NBVL0001", cb)));
        logIn(ANN, "pw-ann");
        assertFalse(screen().contains("NB_VL_1"));
        assertFalse(screen().contains("Garden"));

        CustomSpinner spinner = view(R.id.toolbarSpinner);
        pick(spinner, 1);
        h.waitUntil("Bob's home with its room and device", WAIT,
                () -> screen().contains(BOB) && screen().contains("Garden") && screen().contains("NB_VL_1"));

        // Back from Bob's room to Ann's home, which has no rooms: the room selection starts over.
        row(R.id.titleRecyclerView, "Garden").performClick();
        // Position 0 is Ann's own home and position 1 is Bob's, as the waits on each side of this
        // pick expect.
        pick(spinner, 0);
        h.waitUntil("Ann's home again, empty", WAIT, () -> screen().contains(ANN) && !screen().contains("NB_VL_1"));
    }

    @Test
    public void invitesAMemberByPhone() {
        walk.register(BOB, "Bob", "pw-bob");
        logIn(ANN, "pw-ann");
        CustomSpinner spinner = view(R.id.toolbarSpinner);

        // The entry after the homes opens the invitation dialog; an unknown number is refused.
        assertEquals("Invite member | ", textOf(spinner.getAdapter().getView(spinner.getCount() - 1, null, spinner)));
        // The last spinner position is the invite entry, not a home, and picking it opens the name
        // dialog.
        pick(spinner, spinner.getCount() - 1);
        // 13899999999 is not registered, so the expected toast is userNotExist.
        enterName("13899999999");
        h.waitUntil("the unknown-number message", WAIT,
                () -> main.getString(R.string.userNotExist).equals(ShadowToast.getTextOfLatestToast()));

        pick(spinner, spinner.getCount() - 1);
        enterName(BOB);
        h.waitUntil("the invitation's message", WAIT,
                () -> main.getString(R.string.addnewusersucc).equals(ShadowToast.getTextOfLatestToast()));

        // Ann logs out (Me, Settings); Bob logs in and finds Ann's home among his.
        tab(3, R.id.settingLinearLayout);
        // Tab 3's page holds settingLinearLayout, and tab() has waited for it to be shown before
        // this tap.
        main.findViewById(R.id.settingLinearLayout).performClick();
        h.waitFor(SettingActivity.class, WAIT).findViewById(R.id.backLogin).performClick();
        // After backLogin the app returns to WelcomeActivity. The terms box is clicked only when
        // unchecked, because a click on a checked box would clear it.
        WelcomeActivity welcome = h.waitFor(WelcomeActivity.class, WAIT);
        CompoundButton terms = welcome.findViewById(R.id.checkBox);
        if (!terms.isChecked()) {
            terms.performClick();
        }
        welcome.findViewById(R.id.login).performClick();
        LoginActivity login = h.waitFor(LoginActivity.class, WAIT);
        ((EditText) login.findViewById(R.id.phoneNumber)).setText(BOB);
        ((EditText) login.findViewById(R.id.password)).setText("pw-bob");
        login.findViewById(R.id.login).performClick();
        // Bob's login brings up a new MainActivity, so main is replaced before tab(), view() and
        // pick() use it.
        main = h.waitFor(MainActivity.class, WAIT);
        tab(0, R.id.toolbarSpinner);
        h.waitUntil("Bob's home tab", WAIT, () -> screen().contains(BOB));
        CustomSpinner bobs = view(R.id.toolbarSpinner);
        // In Bob's list the second entry is Ann's home, which he joined through the invitation.
        pick(bobs, 1);
        h.waitUntil("Ann's home", WAIT, () -> screen().contains(ANN));
    }

    /** Types into the name dialog on top and presses its OK button. */
    private void enterName(String text) {
        // Waits for a showing dialog that has nameEt, which marks the name dialog, then types and
        // presses sure.
        h.waitUntil("the name dialog", WAIT, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.nameEt) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nameEt)).setText(text);
        dialog.findViewById(R.id.sure).performClick();
        h.step();
    }

    /** Opens the home spinner's drop-down and taps one of its entries. */
    private void pick(CustomSpinner spinner, int position) {
        // performClick opens the drop-down, whose ListView exists only while it shows, hence the
        // not-null check.
        spinner.performClick();
        h.step();
        ListView list = dropDownOf(spinner);
        assertNotNull("the drop-down is open", list);
        AppHarness.frame(main);
        // The item is clicked with a view freshly built by the adapter for that position, and the
        // position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        h.step();
    }

    @Test
    public void browsesDevicesByRoom() {
        // Two devices are added but only NBVL0003 goes into Garden. All devices must show both
        // tiles, each as model(online), while Garden must show only NB_VL_1.
        addDevice(ANN, "NBVL0003", "NB_VL_1");
        addDevice(ANN, "WFSW0003", "WF_SW_10");
        assertEquals("ok", sdk(cb -> WebCallSDK.getInstance().addRoom(ANN, "Garden", "NBVL0003", cb)));
        logIn(ANN, "pw-ann");
        h.waitUntil("all devices", WAIT, () -> screen().contains("All devices") && screen().contains("Garden")
                && screen().contains("NB_VL_1(online)") && screen().contains("WF_SW_10(online)"));

        row(R.id.titleRecyclerView, "Garden").performClick();
        h.waitUntil("the garden's devices", WAIT, () -> screen().contains("NB_VL_1") && !screen().contains("WF_SW_10"));

        // The device goes offline: the stand-in pushes deviceChange and the tile follows.
        h.server.setDeviceOnline("NBVL0003", false);
        // Same tile, now labelled offline after h.server.setDeviceOnline; no reload is made by the
        // test.
        h.waitUntil("the tile offline", WAIT, () -> screen().contains("NB_VL_1(offline)"));
    }

    @Test
    public void createsARoom() {
        addDevice(ANN, "NBVL0004", "NB_VL_1");
        logIn(ANN, "pw-ann");
        // groupMoreAction opens a PopupMenu. The test hands the addRoom item straight to its click
        // listener instead of tapping the menu.
        view(R.id.groupMoreAction).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.addRoom));
        CreateRoomActivity create = h.waitFor(CreateRoomActivity.class, WAIT);

        create.findViewById(R.id.roomNameLinearLayout).performClick();
        enterName("Kitchen");
        // The label found in the row may not take clicks itself, so the loop climbs its parents to
        // the first view with an OnClickListener.
        View device = withText(row(R.id.deviceRecyclerView, "NB_VL_1"), "NB_VL_1");
        while (!device.hasOnClickListeners()) {
            device = (View) device.getParent();
        }
        device.performClick();
        // After saveTv the test expects MainActivity back on top and Kitchen among the room
        // titles.
        create.findViewById(R.id.saveTv).performClick();
        h.waitUntil("back on the home tab", WAIT, () -> h.top() == main);
        h.waitUntil("the new room's tab", WAIT, () -> textOf(view(R.id.titleRecyclerView)).contains("Kitchen"));
    }

    @Test
    public void renamesAndDeletesARoom() {
        addDevice(ANN, "NBVL0005", "NB_VL_1");
        assertEquals("ok", sdk(cb -> WebCallSDK.getInstance().addRoom(ANN, "Garden", "NBVL0005", cb)));
        logIn(ANN, "pw-ann");

        // A long click on a room title opens a dialog of actions, and choose() taps the entry
        // whose text is setName.
        row(R.id.titleRecyclerView, "Garden").performLongClick();
        choose(main.getString(R.string.setName));
        enterName("Orchard");
        h.waitUntil("the renamed tab", WAIT, () -> textOf(view(R.id.titleRecyclerView)).contains("Orchard")
                && !textOf(view(R.id.titleRecyclerView)).contains("Garden"));

        row(R.id.titleRecyclerView, "Orchard").performLongClick();
        choose(main.getString(R.string.deleteRoom));
        // deleteRoom asks for confirmation. After the tab is gone, NB_VL_1 must still be on
        // screen: the room goes and its device stays.
        confirm();
        h.waitUntil("the tab gone", WAIT, () -> !textOf(view(R.id.titleRecyclerView)).contains("Orchard"));
        assertTrue(screen().contains("NB_VL_1"));
    }

    @Test
    public void renamesAndRemovesADevice() {
        addDevice(ANN, "NBVL0006", "NB_VL_1");
        addDevice(ANN, "WFSW0006", "WF_SW_10");
        logIn(ANN, "pw-ann");

        // Device tiles use the same long-click dialog as rooms, and the new name must show with
        // its state, as Valve A(online).
        row(R.id.detailRecyclerView, "NB_VL_1").performLongClick();
        choose(main.getString(R.string.setName));
        enterName("Valve A");
        h.waitUntil("the renamed tile", WAIT, () -> screen().contains("Valve A(online)"));

        row(R.id.detailRecyclerView, "Valve A").performLongClick();
        choose(main.getString(R.string.removeDevice));
        confirm();
        // WF_SW_10 still being on screen shows that only the chosen tile was removed.
        h.waitUntil("the tile gone", WAIT, () -> !screen().contains("Valve A") && screen().contains("WF_SW_10"));
    }

    @Test
    public void togglesADevicesPower() {
        addDevice(ANN, "NBVL0007", "NB_VL_1");
        logIn(ANN, "pw-ann");
        View tile = row(R.id.detailRecyclerView, "NB_VL_1");
        // The power state is read from the resource the background drawable was made from:
        // power_off before the tap.
        assertEquals(R.mipmap.power_off, shadowOf(tile.findViewById(R.id.powerImage).getBackground()).getCreatedFromResId());

        tile.findViewById(R.id.powerImage).performClick();
        // The row is looked up again on every poll rather than reusing tile, and it must be shown
        // with power_on.
        h.waitUntil("the tile powered on", WAIT, () -> {
            View power = row(R.id.detailRecyclerView, "NB_VL_1").findViewById(R.id.powerImage);
            return power.isShown() && shadowOf(power.getBackground()).getCreatedFromResId() == R.mipmap.power_on;
        });
    }

    /** The camera panel goes on to org.webrtc's native library, which stops it there (see the pannel tests). */
    private static void ignoringMedia(Runnable step) {
        // On UnsatisfiedLinkError the step runs once more; a second such error is not caught and
        // fails the test.
        try {
            step.run();
        } catch (UnsatisfiedLinkError media) {
            step.run();
        }
    }

    @Test
    public void opensEachDeviceTypesPanel() {
        // Each row holds the device id, the model, and the name of the panel class that tapping
        // the tile must open.
        String[][] types = {
                {"NBSW0008", "NB_SW_9", SwitchNbiotPannelActivity.class.getName()},
                {"WFSW0008", "WF_SW_10", SwitchNbiotPannelActivity.class.getName()},
                {"NBGW0008", "NB_LRGW_3", NbiotGatewayPannelActivity.class.getName()},
                {"NBVL0008", "NB_VL_1", NbiotValvePannelActivity.class.getName()},
                {"CAM00008", "WF_CA_RTC", CameraPannelActivity.class.getName()},
                // any other model: the generic datapoint panel
                {"PLUG0008", "WF_PL_1", PannelActivity.class.getName()},
        };
        for (String[] t : types) {
            addDevice(ANN, t[0], t[1]);
        }
        h.server.addCamera("CAM00008"); // a camera that answers reads as online
        logIn(ANN, "pw-ann");
        for (String[] t : types) {
            // The tile text is the model followed by (online) or (offline), so model plus "("
            // selects the tile itself.
            row(R.id.detailRecyclerView, t[1] + "(").performClick();
            ignoringMedia(() -> h.waitUntil(t[1] + "'s panel", WAIT, () -> h.top().getClass().getName().equals(t[2])));
            // Checked again after the wait, because ignoringMedia may have rerun it once.
            assertEquals(t[2], h.top().getClass().getName());
            ignoringMedia(h::back);
            ignoringMedia(() -> h.waitUntil("back on the home tab", WAIT, () -> h.top() == main));
        }
    }
}
