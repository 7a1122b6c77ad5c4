/*
 * Plain stand-in for the app's server (the real one commands devices and cannot be had): this is
 * its in-memory state, for runs and tests on this machine. Nothing is written to disk except the
 * files kept by HttpFiles.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Users, homes, rooms, devices with their datapoints, scenes, messages, SIM balances and WeChat
 * orders, and the JSON records the app reads from them. Every id comes from one counter starting
 * at 1, so no room id is 0 (the app keeps 0 for its own "all devices" group) and no two devices
 * share an id. Not thread-safe: StandInServer calls it under one lock.
 */
class Store {

    static class User {
        int id;
        String phone = "", email = "", name = "", password = "", identity = "";
    }

    static class Room {
        int id;
        String name;
        Set<String> deviceIds = new LinkedHashSet<>();
    }

    /** A home is named by its owner's phone (the app registers it so); members are phones. */
    static class Home {
        int id;
        String name;
        List<Room> rooms = new ArrayList<>();
        Set<String> members = new LinkedHashSet<>();
    }

    static class Device {
        int id;
        String deviceId, model = "", sn = "", name = "";
        Home home;
        JSONArray dps = new JSONArray();
        boolean online = true;
        boolean lowPowerState, supportTimeSleep, supportBatSleep, supportDeepSleep, supportWeatherSleep, supportNightSleep;
        int highBatValue, lowBatValue, entrySleepHour, entrySleepMinute, wakeupSleepHour, wakeupSleepMinute;
    }

    static class Scene {
        int id;
        Home home;
        String name = "", fullCondition = "", condition = "", action = "";
        boolean enabled = true;
    }

    static class Message {
        int id;
        String date, title, message;
    }

    static class Sim {
        int amount;
        String msisdn = "";
    }

    static class Order {
        String prepayId, iccid;
        int amount;
        boolean credited;
    }

    private int nextId = 1;
    final Map<String, User> users = new LinkedHashMap<>();          // by phone, lower case
    final List<Home> homes = new ArrayList<>();
    final Map<String, Device> devices = new LinkedHashMap<>();      // bound devices, by deviceId lower case
    final List<Scene> scenes = new ArrayList<>();
    final Map<String, List<Message>> messages = new LinkedHashMap<>();   // by phone lower case
    final Map<String, Map<String, JSONObject>> boundHistory = new LinkedHashMap<>(); // phone -> deviceId -> qrcode entry
    final Map<String, Sim> sims = new LinkedHashMap<>();            // by iccid lower case
    final Map<String, Order> orders = new LinkedHashMap<>();        // by prepayId
    final Map<String, String> smsCodes = new LinkedHashMap<>();     // by phone lower case
    /** What devices keep on their side (warn recordings, cameras on their LAN), by deviceId lower case. */
    final Map<String, List<String>> warnFiles = new LinkedHashMap<>();
    final Map<String, JSONArray> cameraUrls = new LinkedHashMap<>();

    int newId() {
        return nextId++;
    }

    static String key(String s) {
        return s == null ? "" : s.toLowerCase();
    }

    /** By phone, or by email when one is set. */
    User findUser(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        User user = users.get(key(account));
        if (user != null) {
            return user;
        }
        for (User u : users.values()) {
            if (!u.email.isEmpty() && u.email.equalsIgnoreCase(account)) {
                return u;
            }
        }
        return null;
    }

    Home findHome(String name) {
        for (Home home : homes) {
            if (home.name.equalsIgnoreCase(name)) {
                return home;
            }
        }
        return null;
    }

    Home homeOrCreate(String name, User owner) {
        Home home = findHome(name);
        if (home == null) {
            home = new Home();
            home.id = newId();
            home.name = name;
            homes.add(home);
        }
        home.members.add(owner.phone);
        return home;
    }

    /** The user's own home (named by the phone) first, then the others it is a member of. */
    List<Home> homesOf(User user) {
        List<Home> list = new ArrayList<>();
        for (Home home : homes) {
            if (home.members.contains(user.phone)) {
                if (home.name.equalsIgnoreCase(user.phone)) {
                    list.add(0, home);
                } else {
                    list.add(home);
                }
            }
        }
        return list;
    }

    static Room findRoom(Home home, String name) {
        for (Room room : home.rooms) {
            if (room.name.equalsIgnoreCase(name)) {
                return room;
            }
        }
        return null;
    }

    Device findDevice(String deviceId) {
        return devices.get(key(deviceId));
    }

    Scene findScene(int id) {
        for (Scene scene : scenes) {
            if (scene.id == id) {
                return scene;
            }
        }
        return null;
    }

    /** Drops scenes whose tasks or conditions name the device, as the app does on its side. */
    void dropScenesOf(String deviceId) {
        scenes.removeIf(scene -> names(scene.action, deviceId) || names(scene.condition, deviceId));
    }

    private static boolean names(String list, String deviceId) {
        try {
            JSONArray array = JSON.parseArray(list);
            for (int i = 0; array != null && i < array.size(); i++) {
                if (deviceId.equalsIgnoreCase(array.getJSONObject(i).getString("deviceId"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            // not a list: names nothing
        }
        return false;
    }

    /**
     * The datapoints a fresh device of a model reports, for the models the app names (DeviceBean's
     * DEVICE_TYPE_*) and WF_DP_4, a device with one datapoint of each type the generic panel edits.
     * Switches keep their channels under one "json" entry, so the app's pending marks (deviceId +
     * parentDpid + dpid) match what its updateDps clears. Unknown models: none.
     */
    static JSONArray modelDps(String model) {
        JSONArray dps = new JSONArray();
        if ("NB_VL_1".equalsIgnoreCase(model)) {
            dps.add(dp("002001", "power", "rw", "bool", 0, "", ""));
            dps.add(dp("002002", "battery", "r", "int", 100, "0-100", "%"));
        } else if ("WF_DP_4".equalsIgnoreCase(model)) {
            // a device of no type the app routes elsewhere: its panel is the generic PannelActivity,
            // which edits one dataType per dialog (a number's valueRange is its maximum there)
            dps.add(dp("003001", "power", "rw", "bool", 0, "", ""));
            dps.add(dp("003002", "mode", "rw", "enum", "auto", "auto,manual,eco", ""));
            dps.add(dp("003003", "level", "rw", "number", 20, "100", "%"));
            dps.add(dp("003004", "label", "rw", "string", "garden", "", ""));
        } else if ("NB_SW_9".equalsIgnoreCase(model) || "WF_SW_10".equalsIgnoreCase(model)) {
            int count = "NB_SW_9".equalsIgnoreCase(model) ? 9 : 10;
            JSONArray channels = new JSONArray();
            for (int i = 1; i <= count; i++) {
                channels.add(dp(String.format("001%03d", i), "switch" + i, "rw", "bool", 0, "", ""));
            }
            JSONObject parent = dp("001", "switch", "rw", "json", channels, "", "");
            parent.put("type", model);
            dps.add(parent);
        }
        return dps;
    }

    private static JSONObject dp(String dpid, String name, String tranType, String dataType, Object value,
                                 String valueRange, String valueUnit) {
        JSONObject dp = new JSONObject(true);
        dp.put("dpid", dpid);
        dp.put("name", name);
        dp.put("tranType", tranType);
        dp.put("dataType", dataType);
        dp.put("value", value);
        dp.put("valueRange", valueRange);
        dp.put("valueUnit", valueUnit);
        return dp;
    }

    /** The dp with this dpid: top level when parentDpid is empty, else inside that json entry. */
    static JSONObject findDp(Device device, String parentDpid, String dpid) {
        JSONArray list = device.dps;
        if (parentDpid != null && !parentDpid.isEmpty()) {
            JSONObject parent = findDp(device, "", parentDpid);
            if (parent == null || !(parent.get("value") instanceof JSONArray)) {
                return null;
            }
            list = parent.getJSONArray("value");
        }
        for (int i = 0; i < list.size(); i++) {
            JSONObject dp = list.getJSONObject(i);
            if (dpid != null && dpid.equalsIgnoreCase(dp.getString("dpid"))) {
                return dp;
            }
        }
        return null;
    }

    /**
     * Sets a dp's value, kept in the dp's own type (the app casts bool values to Integer). A list
     * sent for a json entry sets its sub-dps by dpid. False when the dp does not exist.
     */
    static boolean setDp(Device device, String parentDpid, String dpid, Object value) {
        JSONObject dp = findDp(device, parentDpid, dpid);
        if (dp == null) {
            return false;
        }
        if (dp.get("value") instanceof JSONArray && value instanceof JSONArray) {
            JSONArray subs = (JSONArray) value;
            for (int i = 0; i < subs.size(); i++) {
                JSONObject sub = subs.getJSONObject(i);
                setDp(device, dp.getString("dpid"), sub.getString("dpid"), sub.get("value"));
            }
            return true;
        }
        dp.put("value", coerce(dp.getString("dataType"), value));
        return true;
    }

    static Object coerce(String dataType, Object value) {
        if (value == null) {
            return null;
        }
        String text = value.toString().trim();
        try {
            if ("bool".equalsIgnoreCase(dataType)) {
                if (value instanceof Boolean) {
                    return (Boolean) value ? 1 : 0;
                }
                if (text.equalsIgnoreCase("true")) {
                    return 1;
                }
                if (text.equalsIgnoreCase("false")) {
                    return 0;
                }
                return Integer.parseInt(text);
            }
            if ("int".equalsIgnoreCase(dataType) || "number".equalsIgnoreCase(dataType)) {
                return value instanceof Number ? value : Integer.valueOf(text);
            }
            if ("float".equalsIgnoreCase(dataType)) {
                return value instanceof Number ? value : Double.valueOf(text);
            }
        } catch (NumberFormatException e) {
            return value;
        }
        return value;
    }

    // ---- the records the app parses (HomeManager.parseLogin / getDevice / handleDeviceChange) ----

    JSONObject userRecord(User user, boolean online) {
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(user.id));
        o.put("phone", user.phone);
        o.put("email", user.email);
        o.put("name", user.name);
        o.put("identity", user.identity);
        o.put("online", String.valueOf(online));
        return o;
    }

    JSONObject deviceRecord(Device d, String pictureMd5) {
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(d.id));
        o.put("deviceId", d.deviceId);
        o.put("deviceName", d.name);
        o.put("deviceModel", d.model);
        o.put("deviceSn", d.sn);
        o.put("deviceMac", d.deviceId);
        o.put("deviceIsOnline", String.valueOf(d.online));
        // text, as the app reads it with getString and parses it itself
        o.put("deviceDps", d.dps.toJSONString());
        o.put("pictureMd5", pictureMd5);
        o.put("offlineDpid", "");
        Sim sim = sims.get(key(d.deviceId));
        o.put("deviceNeedRecharge", String.valueOf(sim != null && sim.amount < 1500));
        o.put("lowPowerState", String.valueOf(d.lowPowerState));
        o.put("supportTimeSleep", String.valueOf(d.supportTimeSleep));
        o.put("supportBatSleep", String.valueOf(d.supportBatSleep));
        o.put("supportDeepSleep", String.valueOf(d.supportDeepSleep));
        o.put("supportWeatherSleep", String.valueOf(d.supportWeatherSleep));
        o.put("supportNightSleep", String.valueOf(d.supportNightSleep));
        o.put("highBatValue", d.highBatValue);
        o.put("lowBatValue", d.lowBatValue);
        o.put("entrySleepHour", d.entrySleepHour);
        o.put("entrySleepMinute", d.entrySleepMinute);
        o.put("wakeupSleepHour", d.wakeupSleepHour);
        o.put("wakeupSleepMinute", d.wakeupSleepMinute);
        JSONObject home = new JSONObject(true);
        home.put("name", d.home.name);
        JSONArray groups = new JSONArray();
        for (Room room : d.home.rooms) {
            if (room.deviceIds.contains(key(d.deviceId))) {
                JSONObject g = new JSONObject(true);
                g.put("id", String.valueOf(room.id));
                groups.add(g);
            }
        }
        home.put("groups", groups);
        JSONArray deviceHome = new JSONArray();
        deviceHome.add(home);
        o.put("deviceHome", deviceHome);
        return o;
    }

    JSONObject sceneRecord(Scene s) {
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(s.id));
        o.put("home", s.home.name);
        o.put("name", s.name);
        o.put("enable", String.valueOf(s.enabled));
        o.put("fullCondition", s.fullCondition);
        o.put("condition", s.condition);
        o.put("action", s.action);
        return o;
    }

    /**
     * What login answers and infoChange carries: the user's homes with their rooms, every member of
     * those homes (the user included) in users, their devices and scenes, and loginUser.
     */
    JSONObject loginPayload(User user, Set<String> onlinePhones, Pictures pictures) {
        List<Home> mine = homesOf(user);
        JSONArray homeArray = new JSONArray();
        Set<String> memberPhones = new LinkedHashSet<>();
        memberPhones.add(user.phone);
        for (Home home : mine) {
            JSONObject h = new JSONObject(true);
            h.put("id", String.valueOf(home.id));
            h.put("name", home.name);
            JSONArray groups = new JSONArray();
            for (Room room : home.rooms) {
                JSONObject g = new JSONObject(true);
                g.put("id", String.valueOf(room.id));
                g.put("groupName", room.name);
                groups.add(g);
            }
            h.put("groups", groups);
            homeArray.add(h);
            memberPhones.addAll(home.members);
        }
        JSONArray userArray = new JSONArray();
        for (String phone : memberPhones) {
            User member = users.get(key(phone));
            if (member != null) {
                userArray.add(userRecord(member, onlinePhones.contains(key(member.phone))));
            }
        }
        JSONArray deviceArray = new JSONArray();
        for (Device d : devices.values()) {
            if (mine.contains(d.home)) {
                deviceArray.add(deviceRecord(d, pictures.md5("picture/" + d.model + ".png")));
            }
        }
        JSONArray triggers = new JSONArray();
        for (Scene s : scenes) {
            if (mine.contains(s.home)) {
                triggers.add(sceneRecord(s));
            }
        }
        JSONObject loginUser = userRecord(user, true);
        loginUser.put("pictureMd5", pictures.md5("picture/" + user.phone + ".png"));
        loginUser.put("weather", "");

        JSONObject o = new JSONObject(true);
        o.put("homes", homeArray);
        o.put("triggers", triggers);
        o.put("users", userArray);
        o.put("devices", deviceArray);
        o.put("loginUser", loginUser);
        return o;
    }

    /** md5 of a stored file, "" when there is none. */
    interface Pictures {
        String md5(String file);
    }
}
