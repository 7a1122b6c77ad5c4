package com.galvilio.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvilio.AppHarness;
import com.galvilio.R;
import com.galvilio.device.dialog.SetWifiDialog;
import com.mediatek.elian.ElianNative;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.device.ProvisionedDevice;

/**
 * Adding a device by Wi-Fi provisioning (smart config): SetWifiDialog sends the phone's network to a
 * device waiting on this machine, which answers with its BSSID; the app then adds it with addDevice.
 */
@RunWith(RobolectricTestRunner.class)
public class AddByWifiTest {
    private AppHarness h;
    private HomeTab home;
    private ProvisionedDevice device;
    private WifiManager wifi;

    @Before
    public void start() throws Exception {
        h = new AppHarness();
        home = new HomeTab(h, "13800000602");
        home.logIn();
        // The phone is on the network "Home" (Android reports it in quotes).
        wifi = (WifiManager) h.app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("02:11:22:33:44:55");
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
    }

    @After
    public void stop() {
        if (device != null) {
            device.stop();
        }
        h.stop();
    }

    /** Picks "smart config" in the add-device menu and waits for the dialog (it opens after 500 ms). */
    private Dialog openSetWifiDialog() {
        home.addDeviceMenu(R.id.searchBySmartConfig);
        h.waitUntil("the Wi-Fi dialog", 5000, () -> ShadowDialog.getLatestDialog() instanceof SetWifiDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aDeviceThatJoinsThePhonesNetworkIsAddedToTheHomeTab() throws Exception {
        device = ProvisionedDevice.start("18:fe:34:a0:b1:c2", "Home", "wifi-pass");
        Dialog dialog = openSetWifiDialog();
        EditText name = dialog.findViewById(R.id.wifiNameEt);
        assertEquals("Home", name.getText().toString());
        ((EditText) dialog.findViewById(R.id.passwordEt)).setText("wifi-pass");
        long sent = SystemClock.uptimeMillis();
        dialog.findViewById(R.id.sure).performClick();
        assertEquals("wifi-pass", ElianNative.getPassword());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progressBar).getVisibility());
        // The device answers; 8 s later (the app's clock) the app adds it and closes the dialog.
        // The tile shortens a long name to its first 10 characters.
        home.waitForTile("18fe34a0b1...(" + h.app.getString(R.string.deviceOnline) + ")");
        assertTrue(SystemClock.uptimeMillis() - sent >= 8000);
        assertFalse(dialog.isShowing());
        assertNull(ElianNative.getSsid());
    }

    @Test
    public void anEmptyPasswordSendsNothingAndShowsThePasswordHint() {
        Dialog dialog = openSetWifiDialog();
        EditText password = dialog.findViewById(R.id.passwordEt);
        assertEquals("", password.getText().toString());
        dialog.findViewById(R.id.sure).performClick();
        h.step();
        assertNull(ElianNative.getSsid());
        assertEquals(View.GONE, dialog.findViewById(R.id.progressBar).getVisibility());
        assertTrue(dialog.isShowing());
        assertEquals(h.app.getString(R.string.wifiPassword), password.getHint().toString());
    }

    @Test
    public void withWifiOffTheMenuAsksToTurnItOn() {
        wifi.setWifiEnabled(false);
        home.addDeviceMenu(R.id.searchBySmartConfig);
        h.waitUntil("the hint to turn Wi-Fi on", 5000, () -> {
            Dialog hint = ShadowDialog.getLatestDialog();
            return hint != null && hint.isShowing() && h.app.getString(R.string.openWifiHint)
                    .equals(((TextView) hint.findViewById(R.id.hintData)).getText().toString());
        });
    }
}
