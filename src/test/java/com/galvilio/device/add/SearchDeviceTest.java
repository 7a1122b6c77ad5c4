package com.galvilio.device.add;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.galvilio.AppHarness;
import com.galvilio.R;
import com.galvilio.device.activity.SearchDeviceActivity;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.device.LanSwitch;

/**
 * LAN search: SearchDeviceActivity lists the devices MdnsDiscovery finds. Nothing in the app opens
 * the screen, so the test starts it from the home tab by its enter method.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDeviceTest {
    private AppHarness h;
    private HomeTab home;
    private LanSwitch device;

    @Before
    public void start() throws Exception {
        h = new AppHarness();
        home = new HomeTab(h, "13800000604");
        home.logIn();
        // The phone's Wi-Fi address: the LAN here is this machine's loopback.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) h.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @After
    public void stop() throws Exception {
        if (device != null) {
            device.stop();
        }
        h.stop();
    }

    @Test
    public void listsTheSwitchAdvertisedOnTheLan() throws Exception {
        device = LanSwitch.start("switch-604");
        SearchDeviceActivity.enterSearchDeviceActivity(home.main);
        SearchDeviceActivity search = h.waitFor(SearchDeviceActivity.class, 5000);
        h.waitUntil("the switch listed", 15000,
                () -> AppHarness.visibleText(search).contains("127.0.0.1:" + device.port()));
        assertEquals(View.GONE, search.findViewById(R.id.searchDeviceLinearLayout).getVisibility());
    }
}
