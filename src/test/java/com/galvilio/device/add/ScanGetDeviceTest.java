package com.galvilio.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvilio.AppHarness;
import com.galvilio.R;
import com.galvilio.device.activity.ScanGetDeviceActivity;
import com.galvilio.device.activity.SetRoomDeviceActivity;
import com.galvilio.sdk.rtc.WebCallSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A detected device (ScanGetDeviceActivity), then its settings (SetRoomDeviceActivity): choosing its
 * room binds it there, and once it is in the home its name row renames it. Nothing in the app opens
 * ScanGetDeviceActivity, so the test starts it from the home tab by its enter method.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanGetDeviceTest {
    private static final String DEVICE = "GDVL0017";
    private AppHarness h;
    private HomeTab home;

    @Before
    public void start() throws Exception {
        h = new AppHarness();
        home = new HomeTab(h, "13800000605");
        home.register();
        assertEquals("ok", home.call(cb -> WebCallSDK.getInstance().addRoom(home.phone, "Shed", "", cb)));
        assertEquals("ok", home.call(cb -> WebCallSDK.getInstance().addRoom(home.phone, "Porch", "", cb)));
        home.toHomeTab();
    }

    @After
    public void stop() {
        h.stop();
    }

    @Test
    public void bindsTheFoundDeviceIntoTheChosenRoomThenRenamesIt() {
        SetRoomDeviceActivity setRoom = openSettings();
        String shown = AppHarness.visibleText(setRoom);
        assertTrue(shown, shown.contains("Garden valve") && shown.contains("Shed | ") && shown.contains("Porch | ")
                && !shown.contains(setRoom.getString(R.string.allDevice)));
        // No room is chosen: saving asks for one.
        save(setRoom, R.string.selectDeviceAsRoom);
        row(setRoom.findViewById(R.id.roomRecyclerView), R.id.roomName, "Porch").performClick();
        setRoom.findViewById(R.id.sure).performClick();
        h.waitUntil("the settings closed", 10000, () -> h.top() instanceof ScanGetDeviceActivity);
        assertTrue(h.server.isInRoom(home.phone, "Porch", DEVICE));
        h.back();
        row(home.main.findViewById(R.id.titleRecyclerView), R.id.roomText, "Porch").performClick();
        home.waitForTile(DEVICE);

        // The same device again: it is bound already, and now its name row renames it.
        SetRoomDeviceActivity again = openSettings();
        row(again.findViewById(R.id.roomRecyclerView), R.id.roomName, "Shed").performClick();
        save(again, R.string.deviceAlreadyBind);
        again.findViewById(R.id.timingLinearLayout).performClick();
        h.step();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nameEt)).setText("Porch valve");
        dialog.findViewById(R.id.sure).performClick();
        h.waitUntil("the new name", 10000, () -> AppHarness.visibleText(again).contains("Porch valve"));
    }

    /** Opens the found device by the enter method and taps Next. */
    private SetRoomDeviceActivity openSettings() {
        ScanGetDeviceActivity.enterScanGetDeviceActivity(home.main, DEVICE, "Garden valve", null);
        ScanGetDeviceActivity found = h.waitFor(ScanGetDeviceActivity.class, 5000);
        String shown = AppHarness.visibleText(found);
        assertTrue(shown, shown.startsWith(found.getString(R.string.devicesDetected)) && shown.contains("Garden valve"));
        found.findViewById(R.id.resetSearchTv).performClick();
        return h.waitFor(SetRoomDeviceActivity.class, 5000);
    }

    /** Taps Save and waits for the message; the screen stays. */
    private void save(SetRoomDeviceActivity setRoom, int message) {
        setRoom.findViewById(R.id.sure).performClick();
        h.waitUntil("the message " + setRoom.getString(message), 10000,
                () -> setRoom.getString(message).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(h.top() == setRoom);
    }

    /** The row of the list whose text view textId shows text. */
    private View row(RecyclerView list, int textId, String text) {
        AppHarness.visibleText(h.top());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.contentEquals(((TextView) list.getChildAt(i).findViewById(textId)).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
