/*
 * Builds server state before the app starts, then checks the restore screen: the user is
 * registered without logging in, two devices are bound and removed through WebCallSDK, and only
 * then does the app reach the home tab. The test checks the first listed device and expects only
 * it back.
 */
package com.galvilio.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;

import com.galvilio.AppHarness;
import com.galvilio.R;
import com.galvilio.device.activity.RestoreDeviceActivity;
import com.galvilio.sdk.rtc.WebCallSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Restoring devices the user had bound before: RestoreDeviceActivity lists getQrcode's answer and re-adds the checked ones. */
@RunWith(RobolectricTestRunner.class)
public class RestoreDeviceTest {
    private AppHarness h;
    private HomeTab home;

    @Before
    public void start() throws Exception {
        h = new AppHarness();
        home = new HomeTab(h, "13800000603");
        // Only registers; toHomeTab comes after the SDK calls so the home tab loads with both
        // devices already removed.
        home.register();
        // Earlier, on another phone, the user bound a valve and a switch and then removed them from the home.
        WebCallSDK sdk = WebCallSDK.getInstance();
        String[][] devices = {{"a0a0a0000001", "NB_VL_1"}, {"a0a0a0000002", "WF_SW_10"}};
        for (String[] d : devices) {
            // call blocks until the server answers; anything but ok fails setup before the screen
            // is tested.
            assertEquals("ok", home.call(cb -> sdk.addDevice(d[0], d[1], "SN-" + d[0], home.phone, "",
                    0, 0, "", "", "", cb)));
            assertEquals("ok", home.call(cb -> sdk.deleteDevice(d[0], "", cb)));
        }
        home.toHomeTab();
    }

    @After
    public void stop() {
        h.stop();
    }

    @Test
    public void aCheckedDeviceIsAddedBackToTheHomeTab() {
        home.addDeviceMenu(R.id.searchByRestoreDevice);
        RestoreDeviceActivity restore = h.waitFor(RestoreDeviceActivity.class, 5000);
        // Each entry shows the id with its type's label in parentheses, entries joined by " | ",
        // the valve first.
        h.waitUntil("the two devices listed", 5000, () -> AppHarness.visibleText(restore)
                .contains("a0a0a0000001(" + h.app.getString(R.string.deviceTypeNbiotValve) + ") | a0a0a0000002("
                        + h.app.getString(R.string.deviceTypeWifiSwitch) + ")"));
        RecyclerView list = restore.findViewById(R.id.qrcodeRecyclerView);
        // Checks only the first row, the valve; the switch stays unchecked, so it must not come
        // back.
        list.getChildAt(0).performClick();
        h.step();
        restore.findViewById(R.id.nextTv).performClick();
        home.waitForTile("NB_VL_1(" + h.app.getString(R.string.deviceOnline) + ")");
        assertFalse(AppHarness.visibleText(home.main).contains("WF_SW_10"));
    }
}
