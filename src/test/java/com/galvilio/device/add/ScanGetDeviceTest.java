package com.galvilio.device.add;

import static org.junit.Assert.assertTrue;

import com.galvilio.AppHarness;
import com.galvilio.R;
import com.galvilio.device.activity.ScanGetDeviceActivity;
import com.galvilio.device.activity.SetRoomDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A detected device (ScanGetDeviceActivity), then choosing its room (SetRoomDeviceActivity). Nothing
 * in the app opens ScanGetDeviceActivity, so the test starts it from the home tab by its enter method.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanGetDeviceTest {
    private AppHarness h;
    private HomeTab home;

    @Before
    public void start() throws Exception {
        h = new AppHarness();
        home = new HomeTab(h, "13800000605");
        home.logIn();
    }

    @After
    public void stop() {
        h.stop();
    }

    @Test
    public void theDetectedDeviceLeadsToChoosingItsRoom() {
        ScanGetDeviceActivity.enterScanGetDeviceActivity(home.main, "a1b2c3d4e5f8", "Garden valve", null);
        ScanGetDeviceActivity found = h.waitFor(ScanGetDeviceActivity.class, 5000);
        String shown = AppHarness.visibleText(found);
        assertTrue(shown, shown.startsWith(found.getString(R.string.devicesDetected)) && shown.contains("Garden valve"));
        found.findViewById(R.id.deviceNameTv).performClick();
        SetRoomDeviceActivity setRoom = h.waitFor(SetRoomDeviceActivity.class, 5000);
        assertTrue(AppHarness.visibleText(setRoom).contains("Garden valve"));
        // No room is chosen: saving asks for one.
        setRoom.findViewById(R.id.sure).performClick();
        h.waitUntil("the hint to choose a room", 5000,
                () -> setRoom.getString(R.string.selectDeviceAsRoom).equals(ShadowToast.getTextOfLatestToast()));
    }
}
