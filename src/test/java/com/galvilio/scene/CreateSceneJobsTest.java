/*
 * Drives CreateSceneActivity in Robolectric through SceneStart's helpers: taps, dialogs and picker
 * turns build a tap-to-run scene or an automation, which is then named and saved. Each test checks
 * the result twice, first in the text the screens show and then in what the server stored.
 * storedScene reads that back by logging in as a second phone, so the check depends on the save
 * reaching the server. The valve device is added in start(), before any test logs in. Each test
 * saves exactly one scene in the home, which storedScene asserts.
 */
package com.galvilio.scene;

import static com.galvilio.scene.SceneStart.PASSWORD;
import static com.galvilio.scene.SceneStart.PHONE;
import static com.galvilio.scene.SceneStart.VALVE;
import static com.galvilio.scene.SceneStart.dialog;
import static com.galvilio.scene.SceneStart.textOf;
import static com.galvilio.scene.SceneStart.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvilio.AppHarness;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.Base.view.NumberPickerView;
import com.galvilio.scene.activity.CreateSceneActivity;
import com.galvilio.scene.activity.DeviceConditionsActivity;
import com.galvilio.scene.activity.DeviceFunctionsActivity;
import com.galvilio.scene.activity.MyTimePickerActivity;
import com.galvilio.scene.activity.SceneDeviceActivity;
import com.galvilio.scene.activity.weather.HumidityActivity;
import com.galvilio.scene.activity.weather.PMActivity;
import com.galvilio.scene.activity.weather.TemperatureActivity;
import com.galvilio.scene.activity.weather.WeatherActivity;
import com.galvilio.scene.activity.weather.WeatherChangesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** CreateSceneActivity: a tap-to-run scene with its tasks, an automation with its conditions (addScene). */
@RunWith(RobolectricTestRunner.class)
public class CreateSceneJobsTest {
    /**
     * Harness for one test, created in start() and stopped in stop().
     */
    private AppHarness h;
    /**
     * SceneStart bound to h; every UI step and the login go through it.
     */
    private SceneStart s;

    @Before
    public void start() throws Exception {
        h = new AppHarness();
        s = new SceneStart(h);
        // The valve exists on the server before s.login(), so the device pickers can list NB_VL_1.
        s.addDevice(VALVE, "NB_VL_1");
    }

    @After
    public void stop() {
        h.stop();
    }

    /** What the stand-in holds for the home's only scene, as another phone of the account reads it. */
    private static JSONObject storedScene() throws Exception {
        // try-with-resources closes the second phone's session once the scene is read.
        try (OtherPhone other = new OtherPhone()) {
            JSONObject payload = other.login(PHONE, PASSWORD);
            JSONArray triggers = payload.getJSONArray("triggers");
            // Exactly one scene is expected, so triggers' entry 0 is the scene the test just saved
            // or edited.
            assertEquals(1, triggers.size());
            return triggers.getJSONObject(0);
        }
    }

    /** AddSceneDialog, SceneDeviceActivity, DeviceFunctionsActivity: the valve's power, chosen in SwitchDialog. */
    private void addPowerTask(boolean on) throws Exception {
        s.slowClick(R.id.addSceneTaskIv);
        s.tap(dialog(), R.id.addSceneTaskLinearLayout);
        s.waitFor(SceneDeviceActivity.class, "NB_VL_1");
        s.clickRow(R.id.detailRecyclerView, "NB_VL_1");
        s.waitFor(DeviceFunctionsActivity.class, "power");
        s.clickRow(R.id.operationRecyclerView, "power");
        Dialog onOff = dialog();
        // The opposite value is confirmed first. With on=true the row first gets Off, then On from
        // the second pass.
        s.tap(onOff, on ? R.id.closeLinearLayout : R.id.openLinearLayout);
        s.tap(onOff, R.id.sure);
        // the person changes their mind: the value chosen last is the one kept
        s.clickRow(R.id.operationRecyclerView, "power");
        onOff = dialog();
        s.tap(onOff, on ? R.id.openLinearLayout : R.id.closeLinearLayout);
        s.tap(onOff, R.id.sure);
        // The row shows the second choice, proving the later pick replaced the first.
        assertTrue(textOf(s.row(R.id.operationRecyclerView, "power")).contains(on ? "On" : "Off"));
        s.click(R.id.nextTv);
        // Back on the create screen, the task's value is shown in its row.
        s.waitFor(CreateSceneActivity.class, on ? "On" : "Off");
    }

    private void name(String name) throws Exception {
        s.slowClick(R.id.sceneName);
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.nameEt)).setText(name);
        s.tap(d, R.id.sure);
    }

    @Test
    public void createsATapToRunSceneWithADeviceTaskAndADelay() throws Exception {
        s.login();
        s.click(R.id.oneButtonOpenCreateIntelligenceScene);
        s.waitFor(CreateSceneActivity.class, "Create tap-to-run scene");
        addPowerTask(true);

        s.slowClick(R.id.addSceneTaskIv);
        Dialog add = dialog();
        s.tap(add, R.id.delayedLayout);
        // The delay picker is a second dialog opened from the add-task dialog.
        Dialog delay = s.newDialog(add);
        turn(delay, R.id.picker_minute, 1);
        // 1 minute and 30 seconds, checked below as 1*60+30 = 90.
        turn(delay, R.id.picker_second, 30);
        s.tap(delay, R.id.sure);
        name("Morning");
        assertTrue(s.shown(), s.shown().contains("Morning | Tasks | NB_VL_1 | power | On | Delay 1 min 30 s"));

        s.click(R.id.saveTv);
        // Saving returns to MainActivity, where the tap-to-run row offers Run.
        s.waitFor(MainActivity.class, "Morning | Run");

        JSONObject scene = storedScene();
        assertEquals("Morning", scene.getString("name"));
        // A tap-to-run scene has no conditions, so condition is stored as an empty JSON array.
        assertEquals("[]", scene.getString("condition"));
        // The tasks are stored as JSON text inside the scene, so they are parsed again. They keep
        // the order they were added: the device task, then the delay.
        JSONArray tasks = JSON.parseArray(scene.getString("action"));
        assertEquals("device", tasks.getJSONObject(0).getString("type"));
        assertEquals(VALVE, tasks.getJSONObject(0).getString("deviceId"));
        // On is stored as value 1.
        assertEquals(1, tasks.getJSONObject(0).getIntValue("value"));
        assertEquals("time", tasks.getJSONObject(1).getString("type"));
        assertEquals(90, tasks.getJSONObject(1).getIntValue("minute") * 60 + tasks.getJSONObject(1).getIntValue("second"));
    }

    @Test
    public void createsAnAutomationWithTimingDeviceAndWeatherConditions() throws Exception {
        // the valve also reports a mode, an enum datapoint
        s.addDeviceDp(VALVE, "NB_VL_1", "002003",
                "{\"name\":\"mode\",\"tranType\":\"rw\",\"dataType\":\"enum\",\"value\":\"auto\",\"valueRange\":\"auto,manual\"}");
        // The enum datapoint is added before login, like the valve itself.
        s.login();
        s.click(R.id.automaticTv);
        s.click(R.id.automaticCreateIntelligenceScene);
        s.waitFor(CreateSceneActivity.class, "Create automation");

        // timing: MyTimePickerActivity and RepeatDateDialog
        s.slowClick(R.id.addConditionIv);
        s.tap(dialog(), R.id.timingLinearLayout);
        MyTimePickerActivity picker = s.waitFor(MyTimePickerActivity.class, "Repeat");
        turn(picker.getWindow().getDecorView(), R.id.picker_hour, 7);
        turn(picker.getWindow().getDecorView(), R.id.picker_minute, 30);
        s.click(R.id.repeatLinearLayout);
        Dialog days = dialog();
        s.clickRow(days, R.id.typeRecyclerView, "Sunday");
        s.clickRow(days, R.id.typeRecyclerView, "Saturday");
        s.tap(days, R.id.sure);
        // Deselecting Sunday and Saturday leaves Monday to Friday, so all seven days start out
        // selected.
        assertTrue(s.shown(), s.shown().contains("Repeat | Monday Tuesday Wednesday Thursday Friday"));
        s.click(R.id.nextTv);
        // The schedule row shows the picked hour and minute.
        s.waitFor(CreateSceneActivity.class, "Schedule | 7:30");

        // a device's state: DeviceConditionsActivity with ConditionRangDialog and MoreItemSelectDialog
        s.slowClick(R.id.addConditionIv);
        s.tap(dialog(), R.id.equipmentStatusChangeLinearLayout);
        s.waitFor(SceneDeviceActivity.class, "NB_VL_1");
        s.clickRow(R.id.detailRecyclerView, "NB_VL_1");
        s.waitFor(DeviceConditionsActivity.class, "battery");
        s.clickRow(R.id.operationRecyclerView, "battery");
        Dialog range = dialog();
        turn(range, R.id.picker_compare, 0);
        // Compare index 0 with value 20 is shown as "< 20%" and stored as "less" and 20.
        turn(range, R.id.picker_value, 20);
        s.tap(range, R.id.sure);
        // One device screen adds two conditions: battery and mode.
        s.clickRow(R.id.operationRecyclerView, "mode");
        Dialog menu = dialog();
        s.clickRow(menu, R.id.typeRecyclerView, "manual");
        s.tap(menu, R.id.sure);
        assertTrue(s.shown(), s.shown().contains("battery | < 20% | mode | manual"));
        s.click(R.id.nextTv);
        s.waitFor(CreateSceneActivity.class, "battery | < 20%");
        // the enum condition is changed on the automation's own screen
        s.clickRow(R.id.conditionRecyclerView, "mode");
        menu = dialog();
        s.clickRow(menu, R.id.typeRecyclerView, "auto");
        s.tap(menu, R.id.sure);
        assertTrue(s.shown(), s.shown().contains("mode | auto"));

        // weather: WeatherChangesActivity and WeatherActivity
        s.slowClick(R.id.addConditionIv);
        s.tap(dialog(), R.id.weatherChangesLinearLayout);
        s.waitFor(WeatherChangesActivity.class, "Weather");
        s.click(R.id.weatherLinearLayout);
        s.waitFor(WeatherActivity.class, "Rainy");
        s.click(R.id.rainyLinearLayout);
        s.click(R.id.nextTv);
        s.waitFor(CreateSceneActivity.class, "Weather | Rainy");

        // all conditions must hold
        s.click(R.id.conditionSpinner);
        // The spinner's item 1 is the "all conditions" choice, stored as fullCondition "true".
        shadowOf(h.app).getLatestListPopupWindow().performItemClick(1);
        // Runs the pending main-looper work so the screen shows the new choice before it is read.
        h.step();
        assertTrue(s.shown(), s.shown().contains("When all conditions are met"));
        addPowerTask(true);
        name("Watch");
        s.click(R.id.saveTv);
        s.waitFor(MainActivity.class, "Watch");

        JSONObject scene = storedScene();
        assertEquals("true", scene.getString("fullCondition"));
        JSONArray conditions = JSON.parseArray(scene.getString("condition"));
        // Four conditions in the order added: timing, battery, mode, weather.
        assertEquals(4, conditions.size());
        JSONObject time = conditions.getJSONObject(0), battery = conditions.getJSONObject(1),
                modeCondition = conditions.getJSONObject(2), weather = conditions.getJSONObject(3);
        // The 0s at both ends of the seven-character days string are the cleared Sunday and
        // Saturday.
        assertEquals("7:30 0111110", time.getString("hour") + ":" + time.getString("minute") + " " + time.getString("days"));
        assertEquals("battery less 20", battery.getString("name") + " " + battery.getString("compare") + " " + battery.getString("value"));
        assertEquals("mode auto", modeCondition.getString("name") + " " + modeCondition.getString("value"));
        assertEquals("rainy", weather.getString("weatherType"));
    }

    /** WeatherChangesActivity's row opens its screen on a new automation's condition. */
    private void openWeatherScreen(int row) throws Exception {
        s.slowClick(R.id.addConditionIv);
        s.tap(dialog(), R.id.weatherChangesLinearLayout);
        s.waitFor(WeatherChangesActivity.class, "Temperature");
        s.click(row);
    }

    /**
     * Temperature, humidity and PM2.5 each add a WEATHER condition with their own field: the rows
     * show them, addScene stores them, and a condition edited from its row goes out with updateScene.
     */
    @Test
    public void temperatureHumidityAndPmConditionsReachTheAutomation() throws Exception {
        s.login();
        s.click(R.id.automaticTv);
        s.click(R.id.automaticCreateIntelligenceScene);
        // A new automation starts with no condition rows.
        s.waitFor(CreateSceneActivity.class, "No condition yet");

        openWeatherScreen(R.id.temperatureLinearLayout);
        TemperatureActivity temperature = h.waitFor(TemperatureActivity.class, 3000);
        // Comparison index 2 shows as "Greater than"; the value picker's position 50 shows as
        // 30°C.
        turn(temperature.getWindow().getDecorView(), R.id.temperatureDecideView, 2);
        turn(temperature.getWindow().getDecorView(), R.id.temperatureView, 50);
        s.click(R.id.nextTv);
        s.waitFor(CreateSceneActivity.class, "Temperature | Greater than 30°C");

        openWeatherScreen(R.id.humidityLinearLayout);
        h.waitFor(HumidityActivity.class, 3000);
        s.click(R.id.nextTv);
        // Next with no humidity choice only shows this toast and stays on the screen.
        assertEquals("Please select at least one item", ShadowToast.getTextOfLatestToast());
        // Moist is stored as "wet", as the assert on stored below shows.
        s.click(R.id.moistLinearLayout);
        s.click(R.id.nextTv);
        s.waitFor(CreateSceneActivity.class, "Humidity | Moist");

        openWeatherScreen(R.id.pmKeyLinearLayout);
        h.waitFor(PMActivity.class, 3000);
        // Fine shows as "Good" and is stored as "fine".
        s.click(R.id.fineLinearLayout);
        s.click(R.id.nextTv);
        s.waitFor(CreateSceneActivity.class, "PM2.5 | Good");
        addPowerTask(true);
        name("Heat");
        s.click(R.id.saveTv);
        s.waitFor(MainActivity.class, "Heat");
        JSONArray conditions = JSON.parseArray(storedScene().getString("condition"));
        // Each condition is written as weatherType/temperature/humidity/pm25 and a space.
        StringBuilder stored = new StringBuilder();
        for (int i = 0; i < conditions.size(); i++) {
            JSONObject c = conditions.getJSONObject(i);
            stored.append(c.getString("weatherType")).append("/").append(c.getString("temperature")).append("/")
                    .append(c.getString("humidity")).append("/").append(c.getString("pm25")).append(" ");
        }
        // Each condition fills only its own field, and all are stored with an empty weatherType.
        // With fastjson's getString, a missing key would append "null", so the empty segments are
        // fields stored as empty text.
        assertEquals("/greater,30// //wet/ ///fine ", stored.toString());

        // the temperature row reopens its screen on the stored choice; the comparison is changed
        s.clickRow(R.id.automaticRecyclerView, "Heat");
        s.waitFor(CreateSceneActivity.class, "Edit scene");
        s.clickRow(R.id.conditionRecyclerView, "Temperature");
        temperature = h.waitFor(TemperatureActivity.class, 3000);
        NumberPickerView compare = temperature.findViewById(R.id.temperatureDecideView);
        // The temperature screen reopens on the stored comparison, index 2 for greater.
        assertEquals(2, compare.getValue());
        // Index 0 gives "Less than"; the value picker is left at 30.
        compare.setValue(0);
        s.click(R.id.nextTv);
        s.waitFor(CreateSceneActivity.class, "Temperature | Less than 30°C");
        s.click(R.id.saveTv);
        s.waitFor(MainActivity.class, "Heat");
        // The edited condition is still first and keeps its value; only the comparison changes.
        assertEquals("less,30", JSON.parseArray(storedScene().getString("condition")).getJSONObject(0).getString("temperature"));
    }
}
