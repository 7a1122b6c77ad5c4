package com.galvilio.scene;

import static com.galvilio.scene.SceneStart.PHONE;
import static com.galvilio.scene.SceneStart.VALVE;
import static com.galvilio.scene.SceneStart.dialog;
import static com.galvilio.scene.SceneStart.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.galvilio.AppHarness;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.scene.activity.CreateAutomaticActivity;
import com.galvilio.scene.activity.DeviceConditionsActivity;
import com.galvilio.scene.activity.DeviceFunctionsActivity;
import com.galvilio.scene.activity.HandAddDeviceActivity;
import com.galvilio.scene.activity.MyTimePickerActivity;
import com.galvilio.scene.activity.SceneDeviceActivity;
import com.galvilio.scene.activity.weather.WeatherActivity;
import com.galvilio.scene.activity.weather.WeatherChangesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.HotspotDevice;

/**
 * CreateAutomaticActivity and HandAddDeviceActivity: no screen of the app opens them, so each is
 * started by its enter method from the logged-in MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnroutedScreensJobsTest {
    private AppHarness h;
    private SceneStart s;

    @Before
    public void start() throws Exception {
        h = new AppHarness();
        s = new SceneStart(h);
        s.addDevice(VALVE, "NB_VL_1");
        s.login();
    }

    @After
    public void stop() {
        h.stop();
    }

    /** From SceneDeviceActivity at step 2: the valve's power on, then Next. */
    private void powerTaskAtStep2() {
        s.waitFor(SceneDeviceActivity.class, "NB_VL_1");
        assertEquals(View.VISIBLE, h.top().findViewById(R.id.automaticLinearLayout).getVisibility());
        s.clickRow(R.id.detailRecyclerView, "NB_VL_1");
        s.waitFor(DeviceFunctionsActivity.class, "power");
        s.clickRow(R.id.operationRecyclerView, "power");
        Dialog onOff = dialog();
        s.tap(onOff, R.id.openLinearLayout);
        s.tap(onOff, R.id.sure);
        s.click(R.id.nextTv);
    }

    /**
     * Each trigger row leads, through its condition screens, to the devices' tasks (step 2). There
     * DeviceFunctionsActivity's Next (input type 2) builds the automation from the condition and
     * the tasks and hands it to nothing: the screen stays and nothing reaches the server.
     */
    @Test
    public void createAutomaticLeadsFromEachTriggerToTheDevicesTasks() throws Exception {
        CreateAutomaticActivity.enterCreateAutomaticActivity(s.main());
        CreateAutomaticActivity start = s.waitFor(CreateAutomaticActivity.class, "Schedule");

        s.click(R.id.timingLinearLayout);
        MyTimePickerActivity time = s.waitFor(MyTimePickerActivity.class, "Next");
        turn(time.getWindow().getDecorView(), R.id.picker_hour, 6);
        s.click(R.id.nextTv);
        assertEquals(1, DeviceConditionsActivity.mConditionList.size());
        assertEquals(6, DeviceConditionsActivity.mConditionList.get(0).getHour());
        powerTaskAtStep2();
        assertTrue(h.top() instanceof DeviceFunctionsActivity);
        assertEquals(1, DeviceFunctionsActivity.mTaskList.size());

        backTo(start);
        s.click(R.id.equipmentStatusChangeLinearLayout);
        s.waitFor(SceneDeviceActivity.class, "NB_VL_1");
        s.clickRow(R.id.detailRecyclerView, "NB_VL_1");
        s.waitFor(DeviceConditionsActivity.class, "battery");
        s.clickRow(R.id.operationRecyclerView, "battery");
        Dialog range = dialog();
        turn(range, R.id.picker_compare, 2);
        turn(range, R.id.picker_value, 80);
        s.tap(range, R.id.sure);
        s.click(R.id.nextTv);
        powerTaskAtStep2();
        assertTrue(h.top() instanceof DeviceFunctionsActivity);
        assertEquals(80, DeviceConditionsActivity.mConditionList.get(0).getValue());

        backTo(start);
        s.click(R.id.weatherChangesLinearLayout);
        s.waitFor(WeatherChangesActivity.class, "Weather");
        s.click(R.id.weatherLinearLayout);
        s.waitFor(WeatherActivity.class, "Sunny");
        s.click(R.id.sunnyLinearLayout);
        s.click(R.id.nextTv);
        powerTaskAtStep2();
        assertTrue(h.top() instanceof DeviceFunctionsActivity);
        assertEquals("sunny", DeviceConditionsActivity.mConditionList.get(0).getWeatherType());
    }

    private void backTo(CreateAutomaticActivity start) {
        while (h.top() != start) {
            h.back();
        }
    }

    /**
     * Step 1, step 2 (the home's Wi-Fi), step 3: the person joins the device's hotspot in the Wi-Fi
     * settings and comes back; the app hands the device the Wi-Fi (setWifi, answered setWifiDone),
     * rejoins the home's Wi-Fi, and the screen closes when the device shows up in the home.
     */
    @Test
    public void handAddDeviceGivesTheDeviceTheHomesWifi() throws Exception {
        try (HotspotDevice device = new HotspotDevice("127.0.0.1",
                req -> h.server.deviceJoins(req.getString("homeId"), "VL0009", "NB_VL_1"))) {
            HandAddDeviceActivity.enterHandAddActivity(s.main());
            HandAddDeviceActivity screen = h.waitFor(HandAddDeviceActivity.class, 5000);
            ViewPager pager = screen.findViewById(R.id.viewPager);
            s.tap(screen.findViewById(R.id.step1Btn));
            assertEquals(1, pager.getCurrentItem());
            ((EditText) screen.findViewById(R.id.wifiNameEt)).setText("FarmNet");
            ((EditText) screen.findViewById(R.id.passwordEt)).setText("pw123456");
            s.tap(screen.findViewById(R.id.step2Btn));
            assertEquals(2, pager.getCurrentItem());

            screen.findViewById(R.id.step3Btn).performClick();
            Intent settings = h.visitOutside();
            assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());

            h.waitUntil("the device's answer", 5000, () -> device.lastSetWifi() != null);
            JSONObject setWifi = device.lastSetWifi();
            assertEquals("FarmNet pw123456 " + PHONE, setWifi.getString("ssid") + " " + setWifi.getString("password")
                    + " " + setWifi.getString("homeId"));
            s.waitFor(MainActivity.class, "13800000008");
            assertTrue(screen.isFinishing() || screen.isDestroyed());
            WifiManager wifi = (WifiManager) h.app.getSystemService(Context.WIFI_SERVICE);
            h.waitUntil("the phone back on the home's Wi-Fi", 5000, () -> {
                for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
                    if ("\"FarmNet\"".equals(c.SSID)) {
                        return true;
                    }
                }
                return false;
            });
            s.selectTab(0);
            h.waitUntil("the new valve on the home tab", 5000, () -> s.shown().split("NB_VL_1").length > 2);
        }
    }
}
