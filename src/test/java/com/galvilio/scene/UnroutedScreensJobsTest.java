/*
 * Drives CreateAutomaticActivity and HandAddDeviceActivity by their enter methods, each test
 * starting from a new harness in which an account is registered, a valve and a 9-channel switch
 * are bound, and the app is logged in on the Smart tab. The automation test walks each of the
 * three trigger rows on to CreateSceneActivity and returns to the same start screen between them;
 * it saves only the timed automation, then checks it in the list and through a second login. The
 * hand-add test plays a device answering on a local hotspot and checks the Wi-Fi it is given and
 * the phone rejoining that Wi-Fi.
 */
package com.galvilio.scene;

import static com.galvilio.scene.SceneStart.PASSWORD;
import static com.galvilio.scene.SceneStart.PHONE;
import static com.galvilio.scene.SceneStart.SWITCH;
import static com.galvilio.scene.SceneStart.VALVE;
import static com.galvilio.scene.SceneStart.dialog;
import static com.galvilio.scene.SceneStart.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvilio.AppHarness;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.scene.activity.CreateAutomaticActivity;
import com.galvilio.scene.activity.CreateSceneActivity;
import com.galvilio.scene.activity.DeviceConditionsActivity;
import com.galvilio.scene.activity.DeviceFunctionsActivity;
import com.galvilio.scene.activity.HandAddDeviceActivity;
import com.galvilio.scene.activity.MyTimePickerActivity;
import com.galvilio.scene.activity.SceneDeviceActivity;
import com.galvilio.scene.activity.weather.WeatherActivity;
import com.galvilio.scene.activity.weather.WeatherChangesActivity;

import java.util.ArrayList;
import java.util.List;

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
    /**
     * A new harness is made for each test in start and stopped in stop; s works on it and holds
     * the registered account.
     */
    private AppHarness h;
    private SceneStart s;

    @Before
    public void start() throws Exception {
        h = new AppHarness();
        s = new SceneStart(h);
        // The devices are bound before login, so the home the app loads after logging in already
        // holds both of them.
        s.addDevice(VALVE, "NB_VL_1");
        s.addDevice(SWITCH, "NB_SW_9");
        s.login();
    }

    @After
    public void stop() {
        // Runs after each test, a failing one too, so no harness outlives its test.
        h.stop();
    }

    /** From SceneDeviceActivity at step 2: the valve's power on, then Next; returns the two screens. */
    private List<Activity> powerTaskAtStep2() {
        // Collects the two step 2 screens, so the caller can check after the save that they were
        // closed.
        List<Activity> screens = new ArrayList<>();
        screens.add(s.waitFor(SceneDeviceActivity.class, "NB_VL_1"));
        assertEquals(View.VISIBLE, h.top().findViewById(R.id.automaticLinearLayout).getVisibility());
        s.clickRow(R.id.detailRecyclerView, "NB_VL_1");
        screens.add(s.waitFor(DeviceFunctionsActivity.class, "power"));
        s.clickRow(R.id.operationRecyclerView, "power");
        // Power is a bool datapoint, so its row opens an on/off dialog rather than a screen;
        // openLinearLayout picks On, which CreateSceneActivity later shows as "power | On".
        Dialog onOff = dialog();
        s.tap(onOff, R.id.openLinearLayout);
        s.tap(onOff, R.id.sure);
        // Next hands the automation on to CreateSceneActivity; the method does not wait for it,
        // and each caller waits for that screen with the text it expects.
        s.click(R.id.nextTv);
        return screens;
    }

    /**
     * Each trigger row leads, through its condition screens, to the devices' tasks (step 2), whose
     * Next (DeviceFunctionsActivity, input type 2) hands the automation, its condition and its task,
     * to CreateSceneActivity. There the one from the timing row is named and saved (addScene): the
     * flow's screens are closed, the Smart tab lists it and the stand-in holds it.
     */
    @Test
    public void createAutomaticLeadsFromEachTriggerToANewAutomation() throws Exception {
        // waitFor on "Schedule" confirms that the start screen is up, with its timing row.
        CreateAutomaticActivity.enterCreateAutomaticActivity(s.main());
        CreateAutomaticActivity start = s.waitFor(CreateAutomaticActivity.class, "Schedule");

        s.click(R.id.equipmentStatusChangeLinearLayout);
        s.waitFor(SceneDeviceActivity.class, "NB_VL_1");
        s.clickRow(R.id.detailRecyclerView, "NB_VL_1");
        s.waitFor(DeviceConditionsActivity.class, "battery");
        s.clickRow(R.id.operationRecyclerView, "battery");
        Dialog range = dialog();
        // The compare wheel at 2 and the value wheel at 80 come out on CreateSceneActivity as ">
        // 80%".
        turn(range, R.id.picker_compare, 2);
        turn(range, R.id.picker_value, 80);
        s.tap(range, R.id.sure);
        s.click(R.id.nextTv);
        powerTaskAtStep2();
        s.waitFor(CreateSceneActivity.class, "battery | > 80% | Tasks | NB_VL_1 | power | On");
        // Next closed the step 2 screens: back leads to the condition's screen
        h.back();
        s.waitFor(DeviceConditionsActivity.class, "battery");

        // Pops every screen above start, so the weather trigger begins from the same
        // CreateAutomaticActivity as the device trigger did.
        backTo(start);
        s.click(R.id.weatherChangesLinearLayout);
        s.waitFor(WeatherChangesActivity.class, "Weather");
        s.click(R.id.weatherLinearLayout);
        s.waitFor(WeatherActivity.class, "Sunny");
        s.click(R.id.sunnyLinearLayout);
        s.click(R.id.nextTv);
        powerTaskAtStep2();
        s.waitFor(CreateSceneActivity.class, "Weather | Sunny | Tasks | NB_VL_1 | power | On");

        backTo(start);
        // Records every screen of the timing path, start included, so that all of them can be
        // checked as destroyed after the save.
        List<Activity> flow = new ArrayList<>();
        flow.add(start);
        s.click(R.id.timingLinearLayout);
        flow.add(s.waitFor(MyTimePickerActivity.class, "Next"));
        // The wheels at 6 and 30 show as "6:30" on CreateSceneActivity and are stored as hour 6
        // and minute 30 in the condition.
        turn(h.top().getWindow().getDecorView(), R.id.picker_hour, 6);
        turn(h.top().getWindow().getDecorView(), R.id.picker_minute, 30);
        s.click(R.id.nextTv);
        flow.addAll(powerTaskAtStep2());
        flow.add(s.waitFor(CreateSceneActivity.class, "Schedule | 6:30 | Tasks | NB_VL_1 | power | On"));
        // sceneName is guarded by the one-second click check, hence slowClick; the click opens the
        // name dialog.
        s.slowClick(R.id.sceneName);
        Dialog name = dialog();
        ((EditText) name.findViewById(R.id.nameEt)).setText("Sprinkle");
        s.tap(name, R.id.sure);
        // Saving sends addScene and returns to MainActivity; the automaticTv click must then bring
        // up a list that shows the new name.
        s.click(R.id.saveTv);
        h.waitFor(MainActivity.class, 5000);
        s.click(R.id.automaticTv);
        s.waitFor(MainActivity.class, "Sprinkle");
        for (Activity screen : flow) {
            assertTrue(screen.getClass().getSimpleName(), screen.isDestroyed());
        }
        JSONArray stored;
        try (OtherPhone other = new OtherPhone()) {
            stored = other.login(PHONE, PASSWORD).getJSONArray("triggers");
        }
        assertEquals(1, stored.size());
        // The condition and the action are stored as JSON strings, so each is parsed again as an
        // array and its first element is read.
        JSONObject time = JSON.parseArray(stored.getJSONObject(0).getString("condition")).getJSONObject(0);
        JSONObject task = JSON.parseArray(stored.getJSONObject(0).getString("action")).getJSONObject(0);
        // The fields are joined into one string so that a mismatch shows all of them at once;
        // power 1 is the On picked in the dialog.
        assertEquals("Sprinkle time 6:30 " + VALVE + " power 1", stored.getJSONObject(0).getString("name") + " "
                + time.getString("type") + " " + time.getString("hour") + ":" + time.getString("minute") + " "
                + task.getString("deviceId") + " " + task.getString("name") + " " + task.getIntValue("value"));
    }

    /**
     * Relies on start still being on the back stack; each back pops one screen until start is on
     * top.
     */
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
        // The device on the loopback address answers setWifi by having the server add VL0009, a
        // NB_VL_1, to the home named in the request.
        try (HotspotDevice device = new HotspotDevice("127.0.0.1",
                req -> h.server.deviceJoins(req.getString("homeId"), "VL0009", "NB_VL_1"))) {
            HandAddDeviceActivity.enterHandAddActivity(s.main());
            HandAddDeviceActivity screen = h.waitFor(HandAddDeviceActivity.class, 5000);
            ViewPager pager = screen.findViewById(R.id.viewPager);
            // Each step button moves the pager on by one page: 0 to 1 here, then 1 to 2.
            s.tap(screen.findViewById(R.id.step1Btn));
            assertEquals(1, pager.getCurrentItem());
            ((EditText) screen.findViewById(R.id.wifiNameEt)).setText("FarmNet");
            ((EditText) screen.findViewById(R.id.passwordEt)).setText("pw123456");
            s.tap(screen.findViewById(R.id.step2Btn));
            assertEquals(2, pager.getCurrentItem());

            // Clicked without tap's looper step; the intent that visitOutside returns must be the
            // system Wi-Fi settings.
            screen.findViewById(R.id.step3Btn).performClick();
            Intent settings = h.visitOutside();
            assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());

            h.waitUntil("the device's answer", 5000, () -> device.lastSetWifi() != null);
            JSONObject setWifi = device.lastSetWifi();
            // The device gets the Wi-Fi name and password as typed, and the account's phone as its
            // homeId.
            assertEquals("FarmNet pw123456 " + PHONE, setWifi.getString("ssid") + " " + setWifi.getString("password")
                    + " " + setWifi.getString("homeId"));
            // The screen closes once the device has joined the home, leaving MainActivity on top.
            s.waitFor(MainActivity.class, "13800000008");
            assertTrue(screen.isFinishing() || screen.isDestroyed());
            WifiManager wifi = (WifiManager) h.app.getSystemService(Context.WIFI_SERVICE);
            h.waitUntil("the phone back on the home's Wi-Fi", 5000, () -> {
                for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
                    // WifiConfiguration keeps an SSID in double quotes, so the name is matched
                    // with its quotes.
                    if ("\"FarmNet\"".equals(c.SSID)) {
                        return true;
                    }
                }
                return false;
            });
            s.selectTab(0);
            // split on NB_VL_1 yields more than two parts only when the text holds it at least
            // twice, the first valve and the new one: one occurrence gives 2 parts, two give 3.
            // The text never ends with the name, since textOf appends " | " after each text.
            h.waitUntil("the new valve on the home tab", 5000, () -> s.shown().split("NB_VL_1").length > 2);
        }
    }
}
