/*
 * Drives the Smart tab under Robolectric through AppHarness and the SceneStart helpers: each test
 * seeds the server with a valve and scenes, logs in, taps through the screens, then checks both
 * what is shown and what the server holds. The server's copy is read by a second websocket client,
 * OtherPhone, logging in as the same account and taking the triggers array of its login payload.
 * That client's changes reach the app only as pushes, so checks that follow them wait with
 * timeouts instead of asserting at once. start builds a fresh harness and SceneStart before each
 * test with one valve added, and stop shuts the harness down.
 */
package com.galvilio.scene;

import static com.galvilio.scene.SceneStart.PASSWORD;
import static com.galvilio.scene.SceneStart.PHONE;
import static com.galvilio.scene.SceneStart.VALVE;
import static com.galvilio.scene.SceneStart.VALVE2;
import static com.galvilio.scene.SceneStart.atTime;
import static com.galvilio.scene.SceneStart.background;
import static com.galvilio.scene.SceneStart.delay;
import static com.galvilio.scene.SceneStart.dialog;
import static com.galvilio.scene.SceneStart.power;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvilio.AppHarness;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.scene.activity.CreateSceneActivity;
import com.galvilio.scene.activity.RecommendSceneActivity;
import com.galvilio.sdk.Bean.SceneBean;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The Smart tab (IntelligenceFragment): the home's scenes and automations as login and the
 * server's pushes give them, running a scene, enabling an automation, editing and deleting one
 * (CreateSceneActivity), and the recommended watering automation (RecommendSceneActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class IntelligenceJobsTest {
    private AppHarness h;
    private SceneStart s;

    @Before
    public void start() throws Exception {
        h = new AppHarness();
        s = new SceneStart(h);
        // Every test uses this valve: scenes power it, and the recommended automation lists it by
        // the name NB_VL_1.
        s.addDevice(VALVE, "NB_VL_1");
    }

    @After
    public void stop() {
        h.stop();
    }

    /** The home's scenes as the stand-in holds them, read by another phone of the account. */
    private static JSONArray storedScenes() throws Exception {
        // try-with-resources closes the second client's socket before the array is handed back.
        try (OtherPhone other = new OtherPhone()) {
            // Scenes and automations share this triggers array; callers read index 0 because each
            // of them creates only one.
            return other.login(PHONE, PASSWORD).getJSONArray("triggers");
        }
    }

    /** How many valve tiles of the home tab show their power on. */
    private int valvesOn() {
        ViewGroup tiles = s.main().findViewById(R.id.detailRecyclerView);
        AppHarness.frame(s.main());
        int on = 0;
        // Only a RecyclerView's attached children are walked, and tiles with no powerImage fail
        // the null check and are skipped.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View power = tiles.getChildAt(i).findViewById(R.id.powerImage);
            if (power != null && power.getVisibility() == View.VISIBLE && background(power) == R.mipmap.power_on) {
                on++;
            }
        }
        return on;
    }

    @Test
    public void listsTheHomesScenesAndAutomationsFromLoginAndFromPushes() throws Exception {
        // An empty condition list makes Morning a tap-to-run scene on the default pane; the time
        // condition makes Dawn an automation, listed only after automaticTv is clicked.
        s.addScene("Morning", new ArrayList<>(), power(VALVE, 1));
        s.addScene("Dawn", atTime(6, 0), power(VALVE, 1));
        s.login();
        s.waitFor(MainActivity.class, "Morning | Run");
        // The panes are exclusive: Dawn is absent until the automations pane is chosen, and
        // Morning is gone once it is.
        assertFalse(s.shown().contains("Dawn"));
        s.click(R.id.automaticTv);
        s.waitFor(MainActivity.class, "Dawn");
        assertFalse(s.shown().contains("Morning"));

        // another phone of the account changes the home's automations: the tab follows the pushes
        SceneBean dusk = new SceneBean().setConditions(atTime(18, 0));
        // Building Dusk as a SceneBean makes its condition and action strings the same JSON the
        // app itself sends.
        dusk.getTasks().add(power(VALVE, 0));
        try (OtherPhone other = new OtherPhone()) {
            other.login(PHONE, PASSWORD);
            // request returns once the second client gets its own reply, but the app's list
            // changes only on the push, so each step is followed by a wait.
            int id = other.request("type", "addScene", "homeId", PHONE, "sceneName", "Dusk", "fullCondition", "false",
                    "condition", dusk.getConditionString(), "action", dusk.getTaskString()).getIntValue("id");
            s.waitFor(MainActivity.class, "Dusk");
            other.request("type", "updateScene", "sceneId", id, "sceneName", "Evening", "fullCondition", "false",
                    "condition", dusk.getConditionString(), "action", dusk.getTaskString());
            s.waitFor(MainActivity.class, "Evening");
            other.request("type", "enableScene", "sceneId", id, "enable", "false");
            // A disabled automation shows its toggle with the off_1 background.
            h.waitUntil("Evening shown disabled", 5000, () ->
                    background(s.row(R.id.automaticRecyclerView, "Evening").findViewById(R.id.execEnableView)) == R.mipmap.off_1);
            other.request("type", "deleteScene", "sceneId", id);
            h.waitUntil("Evening gone", 5000, () -> !s.shown().contains("Evening"));
        }
        // Dawn, seeded before login, must survive the other client's add, rename, disable and
        // delete.
        assertTrue(s.shown(), s.shown().contains("Dawn"));
    }

    @Test
    public void runsASceneAndTheHomeTabShowsTheValvesTurnedOn() throws Exception {
        // A second valve with the same name lets valvesOn count two tiles.
        s.addDevice(VALVE2, "NB_VL_1");
        // Tasks run in order: VALVE at once, a delay of zero minutes and one second, then VALVE2.
        s.addScene("Water", new ArrayList<>(), power(VALVE, 1), delay(0, 1), power(VALVE2, 1));
        s.login();
        s.tap(s.row(R.id.oneButtonOpenSceneRecyclerView, "Water").findViewById(R.id.execTextView));
        s.selectTab(0);
        // the first valve at once, the second after the scene's one-second delay
        h.waitUntil("the first valve on", 3000, () -> valvesOn() == 1);
        h.waitUntil("the second valve on", 3000, () -> valvesOn() == 2);
    }

    @Test
    public void disablesAndEnablesAnAutomation() throws Exception {
        s.addScene("Dawn", atTime(6, 0), power(VALVE, 1));
        s.login();
        s.click(R.id.automaticTv);
        View row = s.row(R.id.automaticRecyclerView, "Dawn");
        // Enabled shows on_1 with a green circle; disabling switches these to off_1 and a gray
        // circle.
        assertEquals(R.mipmap.on_1, background(row.findViewById(R.id.execEnableView)));
        assertEquals(R.drawable.circular_green, background(row.findViewById(R.id.sceneIsCheck)));

        s.tap(row.findViewById(R.id.execEnableView));
        h.waitUntil("Dawn shown disabled", 5000, () ->
                background(s.row(R.id.automaticRecyclerView, "Dawn").findViewById(R.id.execEnableView)) == R.mipmap.off_1);
        assertEquals(R.drawable.circular_gray, background(s.row(R.id.automaticRecyclerView, "Dawn").findViewById(R.id.sceneIsCheck)));
        // The server keeps enable as text, so the string false is compared.
        assertEquals("false", storedScenes().getJSONObject(0).getString("enable"));

        // The row is looked up again instead of reusing row, since the list may rebind its views
        // after the update.
        s.tap(s.row(R.id.automaticRecyclerView, "Dawn").findViewById(R.id.execEnableView));
        h.waitUntil("Dawn shown enabled", 5000, () ->
                background(s.row(R.id.automaticRecyclerView, "Dawn").findViewById(R.id.execEnableView)) == R.mipmap.on_1);
        assertEquals("true", storedScenes().getJSONObject(0).getString("enable"));
    }

    @Test
    public void editsAnAutomationThenDeletesIt() throws Exception {
        s.addScene("Dawn", atTime(6, 0), power(VALVE, 1));
        s.login();
        s.click(R.id.automaticTv);
        // Opening the row launches CreateSceneActivity in edit mode, whose summary shows the 6:00
        // schedule.
        s.clickRow(R.id.automaticRecyclerView, "Dawn");
        s.waitFor(CreateSceneActivity.class, "Edit scene");
        assertTrue(s.shown(), s.shown().contains("Schedule | 6:00 |"));
        s.slowClick(R.id.sceneName);
        Dialog name = dialog();
        ((EditText) name.findViewById(R.id.nameEt)).setText("Sunrise");
        s.tap(name, R.id.sure);
        // The power task's row opens an on/off dialog; closeLinearLayout picks Off and sure
        // confirms it.
        s.clickRow(R.id.sceneDetailRecyclerView, "power");
        Dialog onOff = dialog();
        s.tap(onOff, R.id.closeLinearLayout);
        s.tap(onOff, R.id.sure);
        s.click(R.id.saveTv);
        s.waitFor(MainActivity.class, "Sunrise");
        JSONObject stored = storedScenes().getJSONObject(0);
        assertEquals("Sunrise", stored.getString("name"));
        // Choosing Off stores the first action's value as 0.
        assertEquals(0, JSON.parseArray(stored.getString("action")).getJSONObject(0).getIntValue("value"));

        s.clickRow(R.id.automaticRecyclerView, "Sunrise");
        // Reopening the editor and finding Off shows the saved value is what the editor loads.
        s.waitFor(CreateSceneActivity.class, "Off");
        s.click(R.id.deleteTv);
        s.tap(dialog(), R.id.sure);
        // With no automations left, the pane falls back to its Create automation prompt.
        s.waitFor(MainActivity.class, "Create automation");
        assertFalse(s.shown().contains("Sunrise"));
        assertEquals(0, storedScenes().size());
    }

    @Test
    public void addsTheRecommendedWateringAutomation() throws Exception {
        s.login();
        s.click(R.id.recommendationTv);
        s.clickRow(R.id.recommendationRecyclerView, "Watering on time");
        RecommendSceneActivity screen = s.waitFor(RecommendSceneActivity.class, "NB_VL_1");
        ((EditText) screen.findViewById(R.id.timeHour1)).setText("6");
        ((EditText) screen.findViewById(R.id.timeMinute1)).setText("5");
        // an empty delay is refused, on ticking the row and on saving
        ((EditText) screen.findViewById(R.id.delayMinute1)).setText("");
        // Ticking the valve row with an empty delay field is refused; the save that follows is
        // refused too, and only the latest toast is checked.
        s.tap(s.row(R.id.sceneDetailRecyclerView, "NB_VL_1").findViewById(R.id.selectLinearLayout));
        s.click(R.id.saveTv);
        assertEquals(screen.getString(R.string.timeFormatError), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.delayMinute1)).setText("10");
        s.tap(s.row(R.id.sceneDetailRecyclerView, "NB_VL_1").findViewById(R.id.selectLinearLayout));
        s.click(R.id.saveTv);
        // back on the tab, which switches to the automations
        s.waitFor(MainActivity.class, "06:05Watering on time10 min");

        JSONObject stored = storedScenes().getJSONObject(0);
        // The recommended automation is stored with fullCondition true.
        assertEquals("true", stored.getString("fullCondition"));
        JSONObject time = JSON.parseArray(stored.getString("condition")).getJSONObject(0);
        // The stored hour and minute are unpadded, 6 and 5, and the days string is seven 1s.
        assertEquals("6:5 1111111", time.getString("hour") + ":" + time.getString("minute") + " " + time.getString("days"));
        JSONObject task = JSON.parseArray(stored.getString("action")).getJSONObject(0);
        // The single task targets VALVE's power datapoint with value 1 and the 10-minute delay
        // typed above.
        assertEquals(VALVE + " power 1 10", task.getString("deviceId") + " " + task.getString("name") + " "
                + task.getString("value") + " " + task.getString("delayMinute"));
    }
}
