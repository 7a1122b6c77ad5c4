/*
 * Checks the scene beans with no server or screens: a SceneBean is built in memory, turned into
 * JSON with getTaskString and getConditionString, then wrapped in a login payload and fed to
 * HomeManager.parseLogin, so each test sees what the scene list would read back. readBack does
 * that round trip, and channelTask gives a sub-device switch task used both as is and as the base
 * of variants. The last test covers how addTasks and addConditions skip repeats, that a clone's
 * lists are separate from the original's, and the JSON of empty beans.
 */
package com.galvilio.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.sdk.Bean.SceneBean;
import com.galvilio.sdk.Bean.TaskBean;
import com.galvilio.sdk.Manager.HomeManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of SceneBean, TaskBean and ConditionBean the scene jobs rest on: the JSON that addScene
 * and updateScene send (getTaskString, getConditionString), how the scene list reads it back from
 * login and infoChange (HomeManager.parseLogin), and how picked tasks and conditions join a scene.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneBeanRulesTest {

    /** The scene as the server stores it and the list reads it back, through a login payload. */
    private static SceneBean readBack(SceneBean scene, String enable) {
        // One home and one trigger are enough for parseLogin here; the trigger's home field names
        // the home by its name home1, not its id 1.
        JSONObject home = new JSONObject();
        home.put("id", "1");
        home.put("name", "home1");
        home.put("groups", new JSONArray());
        JSONObject trigger = new JSONObject();
        trigger.put("id", "7");
        trigger.put("home", "home1");
        trigger.put("name", scene.getName());
        // enable goes in as text, true or false, the form the server stores it in.
        trigger.put("enable", enable);
        trigger.put("fullCondition", scene.getFullCondition());
        trigger.put("condition", scene.getConditionString());
        trigger.put("action", scene.getTaskString());
        JSONObject payload = new JSONObject();
        payload.put("homes", new JSONArray(Arrays.asList(home)));
        payload.put("triggers", new JSONArray(Arrays.asList(trigger)));
        // HomeManager is a singleton, so the parsed homes are read back from getInstance instead
        // of a return value.
        HomeManager.getInstance().parseLogin(payload.toJSONString());
        List<SceneBean> scenes = HomeManager.getInstance().getHomeList().get(0).getSceneList();
        // The single trigger must yield exactly one scene, else the round trip dropped or doubled
        // it.
        assertEquals(1, scenes.size());
        return scenes.get(0);
    }

    private static TaskBean channelTask() {
        // A sub-device channel: parent datapoint 001 named switch, own datapoint 001003, a bool
        // set to 1 with a five-minute delay.
        return new TaskBean().setType(TaskBean.TaskType.DEVICE).setDeviceId("SW0001").setParentDpId("001")
                .setParentDpIdName("switch").setIsSubDevice(true).setDpid("001003").setName("switch3")
                .setDataType("bool").setValue(1).setDelayMinute(5);
    }

    @Test
    public void tasksGoOutAsJsonAndComeBackInTheirOrder() {
        SceneBean scene = new SceneBean().setName("Water").setFullCondition("false");
        scene.getTasks().add(channelTask());
        // A delay task of one minute and thirty seconds, sitting between the two device tasks.
        scene.getTasks().add(new TaskBean().setType(TaskBean.TaskType.TIME).setMinute(1).setSecond(30));
        // An enum task with no parent datapoint, its value one of auto or manual.
        scene.getTasks().add(new TaskBean().setType(TaskBean.TaskType.DEVICE).setDeviceId("VL0001").setDpid("002003")
                .setName("mode").setDataType("enum").setValue("manual").setValueRange("auto,manual"));

        JSONArray sent = JSONArray.parseArray(scene.getTaskString());
        assertEquals("device", sent.getJSONObject(0).getString("type"));
        // The parent datapoint goes out under the key parentDpid.
        assertEquals("001", sent.getJSONObject(0).getString("parentDpid"));
        assertEquals(5, sent.getJSONObject(0).getIntValue("delayMinute"));
        // a delay carries only its minute and second
        JSONObject delaySent = sent.getJSONObject(1);
        // Three keys only: type, minute and second.
        assertEquals(3, delaySent.size());
        assertEquals("time 1 30", delaySent.getString("type") + " " + delaySent.get("minute") + " " + delaySent.get("second"));

        SceneBean back = readBack(scene, "false");
        assertFalse(back.isEnabled());
        assertEquals("Water", back.getName());
        // no conditions: a tap-to-run scene
        assertEquals(0, back.getConditions().size());
        TaskBean channel = back.getTasks().get(0), delay = back.getTasks().get(1), mode = back.getTasks().get(2);
        assertEquals(TaskBean.TaskType.DEVICE, channel.getType());
        assertEquals("SW0001 001 switch 001003 switch3", channel.getDeviceId() + " " + channel.getParentDpId() + " "
                + channel.getParentDpIdName() + " " + channel.getDpid() + " " + channel.getName());
        // bool (and number) values come back as ints, other data types as text
        assertEquals(1, channel.getValue());
        assertEquals(5, channel.getDelayMinute());
        assertEquals(TaskBean.TaskType.TIME, delay.getType());
        // One minute and thirty seconds come back as 1*60+30 = 90 seconds.
        assertEquals(90, delay.getMinute() * 60 + delay.getSecond());
        assertEquals("manual", mode.getValue());
        // A parent datapoint never set reads back as an empty string, not null.
        assertEquals("", mode.getParentDpId());
    }

    @Test
    public void conditionsGoOutAsJsonAndComeBackWithTheirKind() {
        SceneBean scene = new SceneBean().setName("Watch").setFullCondition("true");
        // A time condition at 7:05 with the days string 0111110.
        scene.getConditions().add(new ConditionBean().setType(ConditionBean.ConditionType.TIME).setHour(7).setMinute(5).setDays("0111110"));
        // A weather condition whose temperature, humidity and PM2.5 are set to empty strings.
        scene.getConditions().add(new ConditionBean().setType(ConditionBean.ConditionType.WEATHER).setWeatherType("rainy")
                .setTemperature("").setHumidity("").setPm25(""));
        scene.getConditions().add(new ConditionBean().setType(ConditionBean.ConditionType.DEVICE).setDeviceId("VL0001")
                .setDpid("002002").setName("battery").setDataType("int").setValueRange("0-100").setValueUnit("%")
                .setValue(20).setCompareType(ConditionBean.CompareType.LESS));
        scene.getConditions().add(new ConditionBean().setType(ConditionBean.ConditionType.DEVICE).setDeviceId("VL0001")
                .setDpid("002001").setName("power").setDataType("bool").setValue(1));
        scene.getTasks().add(channelTask());

        JSONArray sent = JSONArray.parseArray(scene.getConditionString());
        // a time condition's hour and minute go out as text, unpadded
        assertEquals("7", sent.getJSONObject(0).get("hour"));
        assertEquals("5", sent.getJSONObject(0).get("minute"));
        // CompareType.LESS goes out as the text less.
        assertEquals("less", sent.getJSONObject(2).getString("compare"));
        // no compare type chosen: equal
        assertEquals("equal", sent.getJSONObject(3).getString("compare"));

        SceneBean back = readBack(scene, "true");
        assertTrue(back.isEnabled());
        assertEquals("true", back.getFullCondition());
        List<ConditionBean> c = back.getConditions();
        assertEquals(4, c.size());
        assertEquals(ConditionBean.ConditionType.TIME, c.get(0).getType());
        assertEquals("7:5 0111110", c.get(0).getHour() + ":" + c.get(0).getMinute() + " " + c.get(0).getDays());
        assertEquals(ConditionBean.ConditionType.WEATHER, c.get(1).getType());
        assertEquals("rainy", c.get(1).getWeatherType());
        // An empty temperature stays empty through the round trip.
        assertEquals("", c.get(1).getTemperature());
        assertEquals(ConditionBean.ConditionType.DEVICE, c.get(2).getType());
        assertEquals(ConditionBean.CompareType.LESS, c.get(2).getCompareType());
        // The int condition's 20 comes back as the text 20, while the bool condition's 1 comes
        // back as an int.
        assertEquals("20", c.get(2).getValue());
        assertEquals("%", c.get(2).getValueUnit());
        assertEquals(ConditionBean.CompareType.EQUAL, c.get(3).getCompareType());
        assertEquals(1, c.get(3).getValue());
    }

    @Test
    public void aPickedTaskOrConditionJoinsASceneOnceAndEditsWorkOnACopy() {
        SceneBean scene = new SceneBean().setName("Water");
        scene.getTasks().add(channelTask());
        // the same datapoint picked again (DeviceFunctionsActivity hands its whole pick list) is not added twice
        TaskBean again = channelTask().setValue(0);
        TaskBean other = channelTask().setDpid("001004");
        scene.addTasks(Arrays.asList(again, other));
        // Two tasks remain and the first keeps value 1: the repeat is dropped, not put in place of
        // the task already held.
        assertEquals(2, scene.getTasks().size());
        assertEquals(1, scene.getTasks().get(0).getValue());
        ConditionBean battery = new ConditionBean().setType(ConditionBean.ConditionType.DEVICE).setDeviceId("VL0001").setDpid("002002");
        // The same condition twice in one call is still added once.
        scene.addConditions(Arrays.asList(battery, battery));
        assertEquals(1, scene.getConditions().size());

        // CreateSceneActivity edits a clone: adding or removing tasks and conditions leaves the listed scene alone
        SceneBean edit = scene.clone();
        edit.getTasks().remove(1);
        edit.getConditions().clear();
        assertEquals(2, scene.getTasks().size());
        assertEquals(1, scene.getConditions().size());

        // a task or condition of no kind goes out as {}, no tasks as []
        SceneBean blank = new SceneBean();
        // A scene with no tasks sends an empty array.
        assertEquals("[]", blank.getTaskString());
        blank.getTasks().add(new TaskBean());
        blank.getConditions().add(new ConditionBean());
        // A bean with no type goes out as an empty object, for tasks and conditions alike.
        assertEquals("[{}]", blank.getTaskString());
        assertEquals("[{}]", blank.getConditionString());
    }
}
