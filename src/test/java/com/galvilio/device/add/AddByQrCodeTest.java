/*
 * Drives the QR-code add flow in Robolectric: each test logs a user in through HomeTab, writes a
 * label's text into a temporary file, and points CaptureActivity at that file through a system
 * property, so picking the scan menu entry reads the file as the scanned code. Outcomes are
 * observed by polling the harness for a toast, a home-tab tile or a newly shown activity. The LoRa
 * tests add a gateway first, because the valve is added by picking that gateway.
 */
package com.galvilio.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.RecyclerView;

import com.galvilio.AppHarness;
import com.galvilio.R;
import com.galvilio.device.activity.LoraGatewayDeviceActivity;
import com.galvilio.me.activity.PermissionActivity;
import com.galvilio.pannel.NbiotGatewayPannelActivity;
import com.galvilio.sdk.rtc.DESHelper;
import com.google.zxing.activity.CaptureActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a device by its QR code from the home tab: the camera permission, the scanner, MainActivity's
 * decode and addDevice; a LoRa sub-device's code through LoraGatewayDeviceActivity (addDeviceDp).
 * The person "scans" a code the test prints into the file the scanner stand-in reads.
 */
@RunWith(RobolectricTestRunner.class)
public class AddByQrCodeTest {
    /** The key MainActivity decodes device codes with. */
    private static final String KEY = "CHANGEME";

    private AppHarness h;
    private HomeTab home;
    private File label;

    @Before
    public void start() throws Exception {
        h = new AppHarness();
        home = new HomeTab(h, "13800000601");
        home.logIn();
        // A fresh file per test, empty until print writes to it.
        label = File.createTempFile("label", ".txt");
        // Must be set before any scan: CaptureActivity reads its code from the file this property
        // names.
        System.setProperty(CaptureActivity.PROPERTY_FILE, label.getPath());
    }

    @After
    public void stop() {
        // Cleared before the file is deleted, so no later test in the same JVM is pointed at a
        // file that is gone; the harness is stopped last.
        System.clearProperty(CaptureActivity.PROPERTY_FILE);
        label.delete();
        h.stop();
    }

    /** What a device's label holds: a link with the id encrypted with the app's key, the type and the serial. */
    private void print(String text) throws Exception {
        // Replaces the whole file, so the next scan reads only the last text printed; two scans
        // with no print between them read the same code.
        Files.write(label.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private void printLabel(String deviceId, String type) throws Exception {
        // For printLabel("00a1", "LR_VL_1") the file holds the link with id set to encode's hex,
        // type=LR_VL_1 and sn=SN-00a1; false picks the non-CBC mode, and KEY must match
        // MainActivity's or the id does not decode.
        print("http://localhost/d?id=" + DESHelper.encode(deviceId, KEY, false) + "&type=" + type + "&sn=SN-" + deviceId);
    }

    /** Picks "scan QR code" in the add-device menu; the camera is already granted. */
    private void scan() {
        home.addDeviceMenu(R.id.searchByQRCode);
    }

    private void waitForToast(String text) {
        // Only the latest toast is compared, so a later toast with other text hides the awaited
        // one and the wait runs out after 10 s.
        h.waitUntil("the toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void askingForTheCameraThenScanningAddsTheDeviceToTheHomeTab() throws Exception {
        printLabel("a1b2c3d4e5f6", "NB_VL_1");
        // Denied first so the scan goes through PermissionActivity instead of straight to the
        // scanner.
        shadowOf(h.app).denyPermissions(Manifest.permission.CAMERA);
        scan();
        PermissionActivity ask = h.waitFor(PermissionActivity.class, 5000);
        assertTrue(AppHarness.visibleText(ask).contains(ask.getString(R.string.permissionCameraTitle)));
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Granting in the shadow does not call the activity back; the test hands
        // PermissionActivity the result under the request's own code so it goes on to the scanner.
        shadowOf(h.app).grantPermissions(Manifest.permission.CAMERA);
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The tile text is the type followed by the online state in parentheses.
        home.waitForTile("NB_VL_1(" + h.app.getString(R.string.deviceOnline) + ")");
    }

    @Test
    public void aCodeThatDoesNotDecodeShowsErrorQrcode() throws Exception {
        // This id is not output of encode with KEY, so it decodes to null and the app shows
        // errorQrcode instead of adding anything.
        print("http://localhost/d?id=0123456789abcdef&type=NB_VL_1&sn=SN-1");
        scan();
        waitForToast(h.app.getString(R.string.errorQrcode));
        assertFalse(AppHarness.visibleText(home.main).contains("NB_VL_1"));
    }

    @Test
    public void scanningABoundDeviceAgainShowsItIsAlreadyBound() throws Exception {
        printLabel("a1b2c3d4e5f7", "NB_VL_1");
        scan();
        // The second scan reads the same file, so it carries the id the server has just bound.
        home.waitForTile("NB_VL_1");
        scan();
        waitForToast(h.app.getString(R.string.deviceAlreadyBind));
    }

    /** Scans the valve's code and picks the home's gateway on LoraGatewayDeviceActivity. */
    private void addValveThroughGateway() throws Exception {
        printLabel("00a1", "LR_VL_1");
        scan();
        // A LR_VL_1 code opens the gateway picker rather than adding the device directly.
        LoraGatewayDeviceActivity pick = h.waitFor(LoraGatewayDeviceActivity.class, 5000);
        RecyclerView gateways = pick.findViewById(R.id.deviceRecyclerView);
        // Exactly one row is expected, the gateway from addGateway, so that must run first.
        h.waitUntil("the gateway listed", 5000, () -> gateways.getChildCount() == 1);
        gateways.getChildAt(0).performClick();
    }

    private void addGateway() throws Exception {
        printLabel("9c0a00000001", "NB_LRGW_3");
        scan();
        home.waitForTile("NB_LRGW_3");
    }

    @Test
    public void aLoraValveCodeIsAddedToAnOnlineGateway() throws Exception {
        addGateway();
        addValveThroughGateway();
        NbiotGatewayPannelActivity panel = h.waitFor(NbiotGatewayPannelActivity.class, 10000);
        // The valve shows on the panel as its id with the closed state in parentheses.
        h.waitUntil("the valve on the gateway's panel", 5000, () -> AppHarness.visibleText(panel)
                .contains("00a1(" + h.app.getString(R.string.close) + ")"));
    }

    @Test
    public void aLoraValveAlreadyOnTheGatewayShowsErrorDeviceExist() throws Exception {
        addGateway();
        addValveThroughGateway();
        h.waitFor(NbiotGatewayPannelActivity.class, 10000);
        // Back to the home tab so the next scan starts from its menu; the same label then names a
        // valve the gateway already holds.
        h.back();
        h.waitUntil("the home tab", 5000, () -> h.top() == home.main);
        addValveThroughGateway();
        waitForToast(h.app.getString(R.string.errorDeviceExist));
    }
}
