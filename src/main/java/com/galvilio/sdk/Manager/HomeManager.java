/*
 * Keeps an in-memory model of homes, each with groups, devices, scenes, users and messages, and
 * rebuilds it from server JSON. parseLogin replaces the model section by section from a login or
 * info payload. handleDeviceChange and handleUserChange patch it from push events, which
 * onEventMainThread routes before posting a UI-change event. One shared instance registers with
 * EventBus on the first getInstance call, while static fields hold the selected home index, room
 * name and weather text. init must supply a Context before any parsing, because picture paths,
 * group names and the stored account all come from it.
 */
package com.galvilio.sdk.Manager;

import android.content.Context;

import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.GroupBean;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Bean.MessageBean;
import com.galvilio.sdk.Bean.SceneBean;
import com.galvilio.sdk.Bean.TaskBean;
import com.galvilio.sdk.Bean.User;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lookups by name, device id, MAC or phone compare ignoring case and return the first match in
 * list order.
 */
public class HomeManager {
    public final static String TAG = "HomeManager";
    /**
     * Every method reads and mutates this one list, and getHomeList returns it directly, so
     * changes made by callers show up here. parseLogin clears and refills it only when the payload
     * has a "homes" key.
     */
    private List<HomeBean> mHomeBeanList = new ArrayList<HomeBean>();
    private static HomeManager _instance = null;
    /**
     * Index into the home list, used by addDeviceToCurrentHome and getUserByPhone; it must be
     * below the list size or those calls throw IndexOutOfBoundsException.
     */
    public static int curHomePos = 0;
    /**
     * An empty value selects the all-devices branch of deleteDeviceBeanByDeviceId; any other value
     * makes that method remove the device only from the named group.
     */
    public static String curRoomName = "";
    /**
     * Set by the loginUser section of parseLogin; it stays empty until a payload with "loginUser"
     * arrives.
     */
    public static String weather = "";
    /**
     * Must be set through init before parseLogin, getDevice or handleDeviceChange runs, since they
     * read the files dir, resources and preferences from it.
     */
    Context mContext;
    /**
     * Filled in place by parseLogin when a user entry matches the stored account; that user is
     * never added to any home's user list.
     */
    private User loginUser = new User();

    /**
     * The first call creates the instance and registers it with EventBus, so push events reach
     * onEventMainThread only after something has called getInstance once.
     */
    public static HomeManager getInstance() {
        if (_instance == null) {
            _instance = new HomeManager();
            EventBus.getDefault().register(_instance);
        }

        return _instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * The live list, not a copy: removing or adding here changes the model every other method
     * sees.
     */
    public List<HomeBean> getHomeList() {
        return mHomeBeanList;
    }

    /**
     * Only the first home whose name matches is cleared; an unknown name changes nothing.
     */
    public void clearHomeMessage(String homeName) {
        for (int i = 0; i < mHomeBeanList.size(); i++) {
            if (mHomeBeanList.get(i).getName().equalsIgnoreCase(homeName)) {
                mHomeBeanList.get(i).getMessageList().clear();
                break;
            }
        }
    }

    /**
     * Returns the home's own message list, so edits to it change the model; it returns null when
     * no home matches, so callers need a null check.
     */
    public List<MessageBean> getHomeMessageList(String homeName) {
        for (int i = 0; i < mHomeBeanList.size(); i++) {
            if (mHomeBeanList.get(i).getName().equalsIgnoreCase(homeName)) {
                return mHomeBeanList.get(i).getMessageList();
            }
        }

        return null;
    }

    /**
     * Names come out in list order, so index i here matches index i of getHomeList and can be
     * stored in curHomePos.
     */
    public List<String> getHomeStringList() {
        int homeCount = mHomeBeanList.size();
        List<String> strHomeList = new ArrayList<String>();
        for (int i = 0; i < homeCount; i++) {
            strHomeList.add(mHomeBeanList.get(i).getName());
        }

        return strHomeList;
    }

    /**
     * Searches homes in list order and returns the first device with this id, or null.
     * handleDevice puts one DeviceBean instance into each of its homes, so changing the returned
     * bean affects every home that holds it.
     */
    public DeviceBean getDeviceBeanByDeviceId(String deviceId) {
        for (int i = 0; i < mHomeBeanList.size(); i++) {
            List<DeviceBean> deviceList = mHomeBeanList.get(i).getDeviceList();
            for (int j = 0; j < deviceList.size(); j++) {
                if (deviceList.get(j).getDevId().equalsIgnoreCase(deviceId)) {
                    return deviceList.get(j);
                }
            }
        }

        return null;
    }

    /**
     * Same search keyed by MAC; devices built by getDevice without a "deviceMac" key hold an empty
     * MAC and match only an empty argument.
     */
    public DeviceBean getDeviceBeanByMac(String mac) {
        for (int i = 0; i < mHomeBeanList.size(); i++) {
            List<DeviceBean> deviceList = mHomeBeanList.get(i).getDeviceList();
            for (int j = 0; j < deviceList.size(); j++) {
                if (deviceList.get(j).getMac().equalsIgnoreCase(mac)) {
                    return deviceList.get(j);
                }
            }
        }

        return null;
    }

    /**
     * deviceId is the receiver of equalsIgnoreCase, so a condition whose device id is null
     * compares as false instead of throwing.
     */
    private boolean checkConditionsByDeviceId(List<ConditionBean> conditions, String deviceId) {
        for (int i = 0; i < conditions.size(); i++) {
            if (deviceId.equalsIgnoreCase(conditions.get(i).getDeviceId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same rule for tasks: a task with a null device id never matches.
     */
    private boolean checkTasksByDeviceId(List<TaskBean> tasks, String deviceId) {
        for (int i = 0; i < tasks.size(); i++) {
            if (deviceId.equalsIgnoreCase(tasks.get(i).getDeviceId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the home named homeName is touched. The branch is chosen by the static curRoomName, not
     * by groupName. When it is empty, the device leaves the home list, every group of the home,
     * and through deleteSceneByDeviceId every scene that uses it.
     */
    public void deleteDeviceBeanByDeviceId(String deviceId, String homeName, String groupName) {
        for (int i = 0; i < mHomeBeanList.size(); i++) {
            HomeBean homeInfoBean = mHomeBeanList.get(i);
            if (homeInfoBean.getName().equalsIgnoreCase(homeName)) {
                if (curRoomName.length() == 0) { // 全部设备
                    for (int j = 0; j < homeInfoBean.getDeviceList().size(); j++) {
                        DeviceBean deviceBean = homeInfoBean.getDeviceList().get(j);
                        if (deviceBean.getDevId().equalsIgnoreCase(deviceId)) {
                            // 删除所有场景里包含有该设备的场景
                            getInstance().deleteSceneByDeviceId(deviceBean.getDevId());
                            // The index is checked again after the scene removal, before removing.
                            // The j-- that follows keeps the loop on the element that slid into
                            // slot j: removing B from [A,B,C] at j=1 moves C to 1, and j goes 0
                            // then 1, so C is still checked.
                            if (j < homeInfoBean.getDeviceList().size()) {
                                homeInfoBean.getDeviceList().remove(j);
                                j--;
                            }
                        }
                    }

                    // A second pass strips the device from every group of the home. After
                    // parseLogin, group 0 shares the home's device list, so the device is already
                    // gone there and this loop finds nothing in it.
                    for (int j = 0; j < homeInfoBean.getGroupList().size(); j++) {
                        GroupBean groupBean = homeInfoBean.getGroupList().get(j);
                        for (int k = 0; k < groupBean.getDeviceList().size(); k++) {
                            DeviceBean deviceBean = groupBean.getDeviceList().get(k);
                            if (deviceBean.getDevId().equalsIgnoreCase(deviceId)) {
                                groupBean.getDeviceList().remove(k);
                                k--;
                            }
                        }
                    }
                } else { // 分组
                    // Room mode: only the group whose name equals groupName loses the device; the
                    // home list, the other groups and the scenes keep it.
                    for (int j = 0; j < homeInfoBean.getGroupList().size(); j++) {
                        GroupBean groupBean = homeInfoBean.getGroupList().get(j);
                        if (groupBean.getName().equalsIgnoreCase(groupName)) {
                            for (int k = 0; k < groupBean.getDeviceList().size(); k++) {
                                DeviceBean deviceBean = groupBean.getDeviceList().get(k);
                                if (deviceBean.getDevId().equalsIgnoreCase(deviceId)) {
                                    groupBean.getDeviceList().remove(k);
                                    k--;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans the scenes of every home, not just one. Any scene that names deviceId in a condition
     * or a task is removed, and m-- re-checks the slot that a removal refills.
     */
    public void deleteSceneByDeviceId(String deviceId) {
        for (int k = 0; k < getInstance().getHomeList().size(); k++) {
            HomeBean homeBean = getInstance().getHomeList().get(k);
            for (int m = 0; m < homeBean.getSceneList().size(); m++) {
                SceneBean sceneBean = homeBean.getSceneList().get(m);
                if (checkConditionsByDeviceId(sceneBean.getConditions(), deviceId) || checkTasksByDeviceId(sceneBean.getTasks(), deviceId)) {
                    homeBean.getSceneList().remove(m);
                    m--;
                }
            }
        }
    }

    /**
     * Returns the first home with this name ignoring case, or null. parseLogin attaches triggers
     * through it and handleDevice attaches devices, so entries that name an unknown home are
     * dropped.
     */
    private HomeBean getHomeBean(String name) {
        for (int i = 0; i < mHomeBeanList.size(); i++) {
            if (mHomeBeanList.get(i).getName().equalsIgnoreCase(name)) {
                return mHomeBeanList.get(i);
            }
        }

        return null;
    }

    /**
     * Resolves both paths to canonical form and checks that dir/name lies strictly under dir. The
     * added separator stops a sibling such as "/f/picture2/x.png" from matching base "/f/picture".
     * Examples: dir /f/picture with name a.png gives /f/picture/a.png, which is true; ../a.png
     * gives /f/a.png, which is false; an empty name resolves to dir itself, which lacks the
     * trailing separator, so it is false. An IOException also yields false.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The group id is compared as a long against the unboxed argument, so a null id throws
     * NullPointerException. parseLogin gives the default all-devices group id 0.
     */
    private GroupBean getGroupBean(HomeBean homeBean, Long id) {
        for (int i = 0; i < homeBean.getGroupList().size(); i++) {
            if (homeBean.getGroupList().get(i).getId() == id.longValue()) {
                return homeBean.getGroupList().get(i);
            }
        }

        return null;
    }

    /**
     * Appends the same DeviceBean instance to every home, with no duplicate check.
     */
    private void addDeviceToAllHome(DeviceBean deviceBean) {
        for (int i = 0; i < mHomeBeanList.size(); i++) {
            HomeBean homeBean = mHomeBeanList.get(i);
            if (homeBean != null) {
                homeBean.getDeviceList().add(deviceBean);
            }
        }
    }

    /**
     * Adds the device to the home list unless a device with the same id is already there, then to
     * the group named groupName under the same rule. After parseLogin the default group shares the
     * home's list, so naming that group finds the device already added in the first step and does
     * not add it twice.
     */
    public void addDeviceToCurrentHome(DeviceBean deviceBean, String groupName) {
        // A curHomePos past the end throws here; the null check covers only a null entry.
        HomeBean homeBean = mHomeBeanList.get(curHomePos);
        if (homeBean != null) {
            List<DeviceBean> deviceList = homeBean.getDeviceList();
            boolean deviceExist = false;
            // The loop does not stop at the first match; it only records whether any entry has
            // this id.
            for (int j = 0; j < deviceList.size(); j++) {
                if (deviceList.get(j).getDevId().equalsIgnoreCase(deviceBean.getDevId())) {
                    deviceExist = true;
                }
            }
            if (!deviceExist) {
                homeBean.getDeviceList().add(deviceBean);
            }

            // Every group whose name matches gets the device, and an unknown groupName leaves only
            // the home-list addition in place.
            for (int i = 0; i < homeBean.getGroupList().size(); i++) {
                GroupBean groupBean = homeBean.getGroupList().get(i);
                if (groupBean.getName().equalsIgnoreCase(groupName)) {
                    boolean groupDeviceExist = false;
                    List<DeviceBean> groupDeviceList = groupBean.getDeviceList();
                    for (int j = 0; j < groupDeviceList.size(); j++) {
                        if (deviceBean.getDevId().equalsIgnoreCase(groupDeviceList.get(j).getDevId())) {
                            groupDeviceExist = true;
                        }
                    }
                    if (!groupDeviceExist) {
                        groupBean.getDeviceList().add(deviceBean);
                    }

                }
            }
        }
    }

    /**
     * jsonArray is the device's "deviceHome" array, where each entry names a home and lists group
     * ids. The device goes into each named home and into each listed group that exists there,
     * skipping copies already present, so one DeviceBean instance is shared across homes and
     * groups. Homes missing from the model are ignored. An error in any entry ends the loop, so
     * the later homes of this device are skipped.
     */
    private void handleDevice(JSONArray jsonArray, DeviceBean deviceBean) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject home = jsonArray.getJSONObject(i);
                JSONArray groups = home.getJSONArray("groups");
                String homeName = home.getString("name");
                HomeBean homeBean = getHomeBean(homeName);
                if (homeBean != null) {
                    if (!homeBean.checkDeviceExist(deviceBean)) {
                        homeBean.getDeviceList().add(deviceBean);
                    }
                    List<GroupBean> groupBeanList = new ArrayList<GroupBean>();

                    for (int j = 0; j < groups.length(); j++) {
                        JSONObject getGroups = groups.getJSONObject(j);
                        // Group ids arrive as strings and are parsed to long; a non-numeric id
                        // throws and ends the whole loop through the catch below.
                        Long gid = Long.parseLong(getGroups.getString("id"));
                        GroupBean groupBean = getGroupBean(homeBean, gid);
                        if (groupBean != null) {
                            if (!groupBean.checkDeviceExist(deviceBean)) {
                                groupBean.getDeviceList().add(deviceBean);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            TLog.d(TAG, "handleDevice JSON parsing error: " + e.toString());
        }
    }

    /**
     * Turns a trigger's "condition" JSON text into beans, and null or empty text gives an empty
     * list. "type" picks time, weather or device; an entry of any other type is still added as a
     * bare ConditionBean. On a parse error, the entries read so far are returned.
     */
    private List<ConditionBean> getConditionBean(String conditions) {
        List<ConditionBean> conditionBeanList = new ArrayList<ConditionBean>();
        if (conditions == null || conditions.length() == 0) {
            return conditionBeanList;
        }
        try {
            JSONArray jsonArray = new JSONArray(conditions);
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                ConditionBean conditionBean = new ConditionBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String type = jsonObject.getString("type");
                // hour and minute arrive as strings and pass through Integer.parseInt, so "07"
                // becomes 7; a non-numeric value throws and ends parsing.
                if (type.equalsIgnoreCase("time")) {
                    String hour = jsonObject.getString("hour");
                    String minute = jsonObject.getString("minute");
                    String days = jsonObject.getString("days");
                    // The id is the current time in milliseconds, so conditions parsed within the
                    // same millisecond get equal ids.
                    conditionBean.setId(System.currentTimeMillis()).setType(ConditionBean.ConditionType.TIME).setHour(Integer.parseInt(hour))
                            .setMinute(Integer.parseInt(minute)).setDays(days);
                } else if (type.equalsIgnoreCase("weather")) {
                    // Every weather field is optional and defaults to an empty string.
                    String weatherType = "";
                    if (jsonObject.has("weatherType")) {
                        weatherType = jsonObject.getString("weatherType");
                    }
                    String humidity = "";
                    if (jsonObject.has("humidity")) {
                        humidity = jsonObject.getString("humidity");
                    }
                    String temperature = "";
                    if (jsonObject.has("temperature")) {
                        temperature = jsonObject.getString("temperature");
                    }
                    String pm25 = "";
                    if (jsonObject.has("pm25")) {
                        pm25 = jsonObject.getString("pm25");
                    }
                    conditionBean.setId(System.currentTimeMillis()).setType(ConditionBean.ConditionType.WEATHER).setWeatherType(weatherType)
                            .setTemperature(temperature).setHumidity(humidity).setPm25(pm25);
                } else if (type.equalsIgnoreCase("device")) {
                    String deviceId = jsonObject.getString("deviceId");
                    String dpid = jsonObject.getString("dpid");
                    String name = "";
                    if (jsonObject.has("name")) {
                        name = jsonObject.getString("name");
                    }
                    String parentDpid = "";
                    if (jsonObject.has("parentDpid")) {
                        parentDpid = jsonObject.getString("parentDpid");
                    }
                    String parentDpidName = "";
                    if (jsonObject.has("parentDpidName")) {
                        parentDpidName = jsonObject.getString("parentDpidName");
                    }
                    // dataType is required; it decides below which setValue overload receives
                    // "value".
                    String dataType = jsonObject.getString("dataType");
                    String valueRange = "";
                    if (jsonObject.has("valueRange")) {
                        valueRange = jsonObject.getString("valueRange");
                    }

                    String valueUnit = "";
                    if (jsonObject.has("valueUnit")) {
                        valueUnit = jsonObject.getString("valueUnit");
                    }
                    // EQUAL is used when "compare" is missing or holds anything other than
                    // greater, less or equal.
                    ConditionBean.CompareType compareType = ConditionBean.CompareType.EQUAL;
                    if (jsonObject.has("compare")) {
                        String compare = jsonObject.getString("compare");
                        if (compare.equalsIgnoreCase("greater")) {
                            compareType = ConditionBean.CompareType.GREATER;
                        } else if (compare.equalsIgnoreCase("less")) {
                            compareType = ConditionBean.CompareType.LESS;
                        } else if (compare.equalsIgnoreCase("equal")) {
                            compareType = ConditionBean.CompareType.EQUAL;
                        }
                    }

                    // bool and number values are read with getInt and stored as int, while every
                    // other data type keeps the raw string; the two chains differ only in that
                    // value.
                    if ((dataType.equalsIgnoreCase("bool")) || (dataType.equalsIgnoreCase("number"))) {
                        int value = jsonObject.getInt("value");
                        conditionBean.setId(System.currentTimeMillis()).setType(ConditionBean.ConditionType.DEVICE).setDeviceId(deviceId).setDpid(dpid)
                                .setParentDpId(parentDpid).setParentDpIdName(parentDpidName).setDataType(dataType).setValue(value).setValueRange(valueRange)
                                .setName(name).setValueUnit(valueUnit).setCompareType(compareType);
                    } else {
                        String value = jsonObject.getString("value");
                        conditionBean.setId(System.currentTimeMillis()).setType(ConditionBean.ConditionType.DEVICE).setDeviceId(deviceId).setDpid(dpid)
                                .setParentDpId(parentDpid).setParentDpIdName(parentDpidName).setDataType(dataType).setValue(value).setValueRange(valueRange)
                                .setName(name).setValueUnit(valueUnit).setCompareType(compareType);
                    }
                }
                conditionBeanList.add(conditionBean);
            }
        } catch (Exception e) {
            TLog.d(TAG, "handleDevice JSON parsing error: " + e.toString());
        }

        return conditionBeanList;
    }

    /**
     * Parses a trigger's "action" JSON text the same way getConditionBean does, with the types
     * time and device. An unknown type again yields a bare TaskBean, and a parse error keeps the
     * tasks read so far.
     */
    private List<TaskBean> getTaskBean(String tasks) {
        List<TaskBean> taskBeanList = new ArrayList<TaskBean>();
        if (tasks == null || tasks.length() == 0) {
            return taskBeanList;
        }
        try {
            JSONArray jsonArray = new JSONArray(tasks);
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                TaskBean taskBean = new TaskBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String type = jsonObject.getString("type");
                // A time task carries minute and second as numeric strings, which parseInt turns
                // into ints.
                if (type.equalsIgnoreCase("time")) {
                    String minute = jsonObject.getString("minute");
                    String second = jsonObject.getString("second");
                    taskBean.setId((int) System.currentTimeMillis()).setType(TaskBean.TaskType.TIME).setMinute(Integer.parseInt(minute))
                            .setSecond(Integer.parseInt(second));
                } else if (type.equalsIgnoreCase("device")) {
                    String deviceId = jsonObject.getString("deviceId");
                    String dpid = jsonObject.getString("dpid");
                    String dataType = jsonObject.getString("dataType");

                    String name = "";
                    if (jsonObject.has("name")) {
                        name = jsonObject.getString("name");
                    }
                    String valueRange = "";
                    if (jsonObject.has("valueRange")) {
                        valueRange = jsonObject.getString("valueRange");
                    }
                    String parentDpid = "";
                    if (jsonObject.has("parentDpid")) {
                        parentDpid = jsonObject.getString("parentDpid");
                    }

                    String parentDpidName = "";
                    if (jsonObject.has("parentDpidName")) {
                        parentDpidName = jsonObject.getString("parentDpidName");
                    }

                    // The value stays -1 when delayMinute is absent, so a missing delay can be
                    // told apart from 0.
                    int delayMinute = -1;
                    if (jsonObject.has("delayMinute")) {
                        delayMinute = jsonObject.getInt("delayMinute");
                    }
                    // Same int-or-string split as for conditions.
                    if ((dataType.equalsIgnoreCase("bool")) || (dataType.equalsIgnoreCase("number"))) {
                        int value = jsonObject.getInt("value");
                        taskBean.setId((int) System.currentTimeMillis()).setType(TaskBean.TaskType.DEVICE).setDeviceId(deviceId).setDpid(dpid)
                                .setParentDpId(parentDpid).setParentDpIdName(parentDpidName).setDataType(dataType).setValue(value).setValueRange(valueRange)
                                .setName(name).setDelayMinute(delayMinute);
                    } else {
                        String value = jsonObject.getString("value");
                        taskBean.setId((int) System.currentTimeMillis()).setType(TaskBean.TaskType.DEVICE).setDeviceId(deviceId).setDpid(dpid)
                                .setParentDpId(parentDpid).setParentDpIdName(parentDpidName).setDataType(dataType).setValue(value).setValueRange(valueRange)
                                .setName(name).setDelayMinute(delayMinute);
                    }
                }
                taskBeanList.add(taskBean);
            }
        } catch (Exception e) {
            TLog.d(TAG, "handleDevice JSON parsing error: " + e.toString());
        }

        return taskBeanList;
    }

    /**
     * Looks only in the home at curHomePos, so a user who is only in another home is not found and
     * null is returned.
     */
    public User getUserByPhone(String phone) {
        HomeBean homeBean = getHomeList().get(curHomePos);
        List<User> userList = homeBean.getUserList();
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getPhone().equalsIgnoreCase(phone)) {
                return userList.get(i);
            }
        }

        return null;
    }

    /**
     * Returns the single User object that parseLogin fills in place, so a reference taken earlier
     * sees later updates.
     */
    public User getLoginUser() {
        return loginUser;
    }

    /**
     * parseLogin uses this check to avoid adding a second user with the same phone to one home.
     */
    private boolean checkUserExist(HomeBean homeBean, String phone) {
        List<User> userList = homeBean.getUserList();
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getPhone().equalsIgnoreCase(phone)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a DeviceBean from one device JSON object. The keys read with getString or getInt are
     * required: if one is missing, the exception is caught and a bean with none of the fields set
     * is returned, never null. Optional string keys default to empty, and the three sleep-support
     * flags default to "false".
     */
    public DeviceBean getDevice(JSONObject devics) {
        DeviceBean deviceBean = new DeviceBean();
        try {
            String id = devics.getString("id");
            String deviceId = devics.getString("deviceId");
            String deviceName = devics.getString("deviceName");
            String deviceIsOnline = devics.getString("deviceIsOnline");
            String deviceDps = devics.getString("deviceDps");
            String pictureMd5 = devics.getString("pictureMd5");
            JSONArray deviceHome = devics.getJSONArray("deviceHome");
            String deviceModel = devics.getString("deviceModel");

            String supportTimeSleep = devics.getString("supportTimeSleep");
            String supportBatSleep = devics.getString("supportBatSleep");
            String lowPowerState = devics.getString("lowPowerState");
            int entrySleepHour = devics.getInt("entrySleepHour");
            int entrySleepMinute = devics.getInt("entrySleepMinute");
            int wakeupSleepHour = devics.getInt("wakeupSleepHour");
            int wakeupSleepMinute = devics.getInt("wakeupSleepMinute");
            int lowBatValue = devics.getInt("lowBatValue");
            int highBatValue = devics.getInt("highBatValue");

            String deviceMac = "";
            if (devics.has("deviceMac")) {
                deviceMac = devics.getString("deviceMac");
            }

            String deviceSn = "";
            if (devics.has("deviceSn")) {
                deviceSn = devics.getString("deviceSn");
            }

            String deviceOfflineDpids = "";
            if (devics.has("offlineDpid")) {
                deviceOfflineDpids = devics.getString("offlineDpid");
            }

            String deviceNeedRecharge = "";
            if (devics.has("deviceNeedRecharge")) {
                deviceNeedRecharge = devics.getString("deviceNeedRecharge");
            }

            String supportDeepSleep = "false";
            if (devics.has("supportDeepSleep")) {
                supportDeepSleep = devics.getString("supportDeepSleep");
            }
            String supportWeatherSleep = "false";
            if (devics.has("supportWeatherSleep")) {
                supportWeatherSleep = devics.getString("supportWeatherSleep");
            }

            String supportNightSleep = "false";
            if (devics.has("supportNightSleep")) {
                supportNightSleep = devics.getString("supportNightSleep");
            }

            Boolean isOnline = false;
            // Only "true" in any case counts as online; any other value, such as "1", leaves the
            // device offline.
            if (deviceIsOnline.equalsIgnoreCase("true")) {
                isOnline = true;
            }
            Boolean isNeedReCharge = false;
            if (deviceNeedRecharge.equalsIgnoreCase("true")) {
                isNeedReCharge = true;
            }

            // update device picture
            String localPicturePath = mContext.getFilesDir().getAbsolutePath() + File.separator + "picture";
            // Both the URL and the local file are keyed by model name, so all devices of one model
            // share one picture file.
            String remotePicturePath = "http://" + WebCallService.serverIP + ":7001" + File.separator + "getfile" + "?file=picture" + File.separator + deviceModel + ".png";
            String localFilePath = localPicturePath + File.separator + deviceModel + ".png";
            // The icon path is set before any download, so it points at the local file even when
            // the file has not been fetched yet.
            deviceBean.setIconUrl(localFilePath);
            String fileMd5 = Utils.getFileMD5(new File(localFilePath));
            // A download happens only when the server sent a hash, the local file's hash differs
            // from it or is empty, and the model name resolves to a file inside the picture
            // directory. A model such as "../x" fails the last check, and nothing is fetched.
            if (remotePicturePath.length() > 0 && pictureMd5.length() > 0 && (!fileMd5.equalsIgnoreCase(pictureMd5) || fileMd5.length() == 0)
                    && isInsideDir(localPicturePath, deviceModel + ".png")) {
                Utils.download(remotePicturePath, localPicturePath, deviceModel);
            }

            // Integer.parseInt(id) runs first in this chain, so a non-numeric id throws before any
            // other field is set, leaving the bean with only its icon path.
            deviceBean.setId(Integer.parseInt(id)).setModel(deviceModel).setDevId(deviceId).setName(deviceName).setDps(deviceDps).setIsOnline(isOnline)
                    .setMac(deviceMac).setDeviceSn(deviceSn).setOfflineDpids(deviceOfflineDpids).setIsNeedReCharge(isNeedReCharge).setIsSubDevice(false)
                    .setSupportTimeSleep(supportTimeSleep.equalsIgnoreCase("true")).setSupportBatSleep(supportBatSleep.equalsIgnoreCase("true"))
                    .setLowPowerState(lowPowerState.equalsIgnoreCase("true")).setSupportDeepSleep(supportDeepSleep.equalsIgnoreCase("true"))
                    .setLowBatValue(lowBatValue).setHighBatValue(highBatValue).setEntrySleepHour(entrySleepHour).setEntrySleepMinute(entrySleepMinute)
                    .setWakeupSleepHour(wakeupSleepHour).setWakeupSleepMinute(wakeupSleepMinute).setSupportWeatherSleep(supportWeatherSleep.equalsIgnoreCase("true"))
                    .setSupportNightSleep(supportNightSleep.equalsIgnoreCase("true"));
        } catch (Exception e) {
            TLog.d(TAG, "getDevice JSON parsing error: " + e.toString());
        }

        return deviceBean;
    }

    /**
     * Each top-level key is optional, and each section replaces only its own part of the model:
     * homes rebuilds the home list, triggers the scene lists, users the user lists and loginUser,
     * devices the device lists. Triggers, users and devices attach to homes by name or by index,
     * so they must run after homes. An exception ends the remaining sections, but the heartbeat at
     * the end still runs.
     */
    public void parseLogin(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has("token")) {
                // optString gives "" for a missing value, so setToken is called only with a
                // non-empty token.
                String ackToken = jsonObject.optString("token");
                if (ackToken != null && ackToken.length() > 0) {
                    WebCallSDK.getInstance().setToken(ackToken);
                }
            }

            if (jsonObject.has("accessToken")) {
                String ackToken = jsonObject.optString("accessToken");
                if (ackToken != null && ackToken.length() > 0) {
                    WebCallSDK.getInstance().setAccessToken(ackToken);
                }
            }

            // homes stays null when the key is absent, and the last block checks the key again
            // before using it.
            JSONArray homes = null;
            if (jsonObject.has("homes")) {
                // Clearing drops every earlier HomeBean, so references taken before this call
                // point at objects no longer in the model.
                mHomeBeanList.clear();
                homes = jsonObject.getJSONArray("homes");
                for (int i = 0; i < homes.length(); i++) {
                    JSONObject home = homes.getJSONObject(i);
                    String id = home.getString("id");
                    String homeName = home.getString("name");

                    JSONArray groups = home.getJSONArray("groups");
                    HomeBean homeBean = new HomeBean();
                    List<GroupBean> groupBeanList = new ArrayList<GroupBean>();

                    // 添加默认分组
                    GroupBean defaultGroupInfo = new GroupBean();
                    // Group 0 is added first to every home and named from the allDevice string
                    // resource. Its device list is only set at the end, where it becomes the
                    // home's own list.
                    defaultGroupInfo.setName(mContext.getResources().getString(R.string.allDevice)).setId(0);
                    groupBeanList.add(defaultGroupInfo);

                    for (int j = 0; j < groups.length(); j++) {
                        JSONObject getGroups = groups.getJSONObject(j);
                        String gid = getGroups.getString("id");
                        String groupName = getGroups.getString("groupName");
                        GroupBean groupBean = new GroupBean();
                        List<DeviceBean> deviceInfoBeanList = new ArrayList<DeviceBean>();

                        // Group ids must be numeric strings; a bad id throws and stops parseLogin
                        // from this point on.
                        groupBean.setId(Integer.parseInt(gid)).setName(groupName).setDeviceList(deviceInfoBeanList);
                        groupBeanList.add(groupBean);
                    }
                    List<SceneBean> sceneList = new ArrayList<SceneBean>();
                    List<User> userList = new ArrayList<User>();
                    List<DeviceBean> deviceBeanList = new ArrayList<DeviceBean>();

                    // Users, scenes and devices start empty here and are filled by the later
                    // sections.
                    homeBean.setId(Integer.parseInt(id)).setName(homeName).setGroupList(groupBeanList).setUserList(userList).setSceneList(sceneList)
                            .setDeviceList(deviceBeanList);
                    mHomeBeanList.add(homeBean);
                }
            }

            if (jsonObject.has("triggers")) {
                JSONArray triggers = jsonObject.getJSONArray("triggers");
                // All scene lists are cleared first, so the trigger array fully replaces them;
                // triggers whose home name matches no home are dropped.
                for (int i = 0; i < mHomeBeanList.size(); i++) {
                    mHomeBeanList.get(i).getSceneList().clear();
                }
                for (int i = 0; i < triggers.length(); i++) {
                    JSONObject trigger = triggers.getJSONObject(i);
                    String enable = trigger.getString("enable");
                    String name = "";
                    if (trigger.has("name")) {
                        name = trigger.getString("name");
                    }
                    String fullCondition = "";
                    if (trigger.has("fullCondition")) {
                        fullCondition = trigger.getString("fullCondition");
                    }
                    String id = trigger.getString("id");
                    String action = trigger.getString("action");
                    String condition = trigger.getString("condition");
                    String homeName = trigger.getString("home");
                    boolean enabled = true;
                    // Only "false" in any case disables a scene; a missing "enable" key throws
                    // instead.
                    if (enable.equalsIgnoreCase("false")) {
                        enabled = false;
                    }

                    HomeBean homeBean = getHomeBean(homeName);
                    if (homeBean != null) {
                        SceneBean sceneBean = new SceneBean();
                        sceneBean.setId(Integer.parseInt(id)).setEnabled(enabled).setName(name).setFullCondition(fullCondition)
                                .setConditions(getConditionBean(condition)).setTasks(getTaskBean(action));
                        homeBean.getSceneList().add(sceneBean);
                    }
                }
            }

            // The stored account is compared with each user's phone and email to find the
            // logged-in user.
            String curAccount = SharedPreferencesUtils.getStringParam(mContext, "ACCOUNT", "");
            if (jsonObject.has("users")) {
                JSONArray users = jsonObject.getJSONArray("users");
                TLog.d(TAG, "parseLogin users=" + users.toString());
                // Every home's user list is cleared. Each other user is then added to every home,
                // once per phone, because no home key is read for users.
                for (int i = 0; i < mHomeBeanList.size(); i++) {
                    mHomeBeanList.get(i).getUserList().clear();
                }

                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    String id = user.getString("id");
                    String username = "";
                    if (user.has("name")) {
                        username = user.getString("name");
                    }

                    String email = "";
                    if (user.has("email")) {
                        email = user.getString("email");
                    }

                    String phone = user.getString("phone");
                    String online = "";
                    if (user.has("online")) {
                        online = user.getString("online");
                    }
                    String identity = "";
                    if (user.has("identity")) {
                        identity = user.getString("identity");
                    }
                    // headPic points at a local file keyed by phone; only the login user's picture
                    // is downloaded, in the loginUser section.
                    String headPic = mContext.getFilesDir().getAbsolutePath() + File.separator + "picture" + File.separator + phone + ".png";
                    // 进入的是自己当前用户的信息
                    if (curAccount.equalsIgnoreCase(phone) || curAccount.equalsIgnoreCase(email)) {
                        loginUser.setId(Integer.parseInt(id)).setUsername(username).setEmail(email).setHeadPic(headPic).setPhone(phone).setOnline(online)
                                .setIdentity(identity);
                    } else {
                        for (int j = 0; j < mHomeBeanList.size(); j++) {
                            HomeBean homeBean = mHomeBeanList.get(j);
                            if (!checkUserExist(homeBean, phone)) {
                                User userBean = new User();
                                userBean.setEmail(email).setPhone(phone).setUsername(username).setHeadPic(headPic).setId(Integer.parseInt(id))
                                        .setOnline(online).setIdentity(identity);
                                homeBean.getUserList().add(userBean);
                            }
                        }
                    }
                }
            }

            if (jsonObject.has("devices")) {
                JSONArray devices = jsonObject.getJSONArray("devices");
                TLog.d(TAG, "parseLogin devices=" + devices.toString());
                int count = devices.length();
                // The device lists of every home and group are cleared before re-adding, so a
                // device missing from the payload disappears from the model.
                for (int i = 0; i < mHomeBeanList.size(); i++) {
                    HomeBean homeBean = mHomeBeanList.get(i);
                    homeBean.getDeviceList().clear();
                    for (int k = 0; k < homeBean.getGroupList().size(); k++) {
                        GroupBean groupBean = homeBean.getGroupList().get(k);
                        groupBean.getDeviceList().clear();
                    }
                }
                for (int i = 0; i < count; i++) {
                    // Each device has its own try, so one bad entry skips only that device.
                    // getDevice returns a bare bean on error, but a missing "deviceHome" makes
                    // getJSONArray throw and the device is skipped.
                    try {
                        JSONObject dev = devices.getJSONObject(i);
                        DeviceBean deviceBean = getDevice(dev);
                        JSONArray deviceHome = dev.getJSONArray("deviceHome");
                        handleDevice(deviceHome, deviceBean);
                    } catch (Exception e) {
                    }
                }
            }

            if (jsonObject.has("loginUser")) {
                JSONObject user = jsonObject.getJSONObject("loginUser");
                String localPicturePath = mContext.getFilesDir().getAbsolutePath() + File.separator + "picture";
                String pictureMd5 = user.getString("pictureMd5");
                String phone = user.getString("phone");
                String localFilePath = mContext.getFilesDir().getAbsolutePath() + File.separator + "picture" + File.separator + phone + ".png";
                String fileMd5 = Utils.getFileMD5(new File(localFilePath));
                String remotePicturePath = "http://" + WebCallService.serverIP + ":7001" + File.separator + "getfile" + "?file=picture" + File.separator + phone + ".png";
                // A download happens when the server's hash is non-empty and differs from the
                // local file's hash, and the phone-based name resolves inside the picture
                // directory.
                if (remotePicturePath.length() > 0 && pictureMd5.length() > 0) {
                    if (!fileMd5.equalsIgnoreCase(pictureMd5) && isInsideDir(localPicturePath, phone + ".png")) {
                        Utils.download(remotePicturePath, localPicturePath, phone);
                    }
                }

                // weather is required once loginUser is present; if it is missing, the exception
                // also skips the final group-0 step below.
                weather = user.getString("weather");
            }

            // Runs last so that group 0 of each home shares the home's device list object, and
            // later additions or removals on the home list show in the all-devices group. Index i
            // pairs homes[i] with mHomeBeanList[i], which holds because the list was cleared and
            // filled from the same array above.
            if (jsonObject.has("homes")) {
                for (int i = 0; i < homes.length(); i++) {
                    GroupBean groupBean = mHomeBeanList.get(i).getGroupList().get(0);
                    groupBean.setDeviceList(mHomeBeanList.get(i).getDeviceList());
                }
            }
        } catch (Exception e) {
            TLog.d(TAG, "parseLogin JSON parsing error: " + e.toString());
        }

        // This sits outside the try, so startHeartRate is called with the stored account even when
        // parsing failed partway.
        if (WebCallManager.webCallBinder != null) {
            String account = SharedPreferencesUtils.getStringParam(mContext, "ACCOUNT", "");
            WebCallManager.webCallBinder.startHeartRate(account);
        }
    }

    /**
     * "updateOnline" only flips the online flag of matching devices. Any other subtype also
     * updates the name, data points and picture of matching devices. When no home holds the
     * device, it is built with getDevice and placed through its deviceHome array, which then needs
     * the full device fields. Optional keys that are missing read as "".
     */
    private void handleDeviceChange(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            String subType = jsonObject.getString("subType");
            JSONObject dev = jsonObject.getJSONObject("device");
            String id = "";
            if (dev.has("id")) {
                id = dev.getString("id");
            }
            String deviceId = dev.getString("deviceId");
            String deviceName = "";
            if (dev.has("deviceName")) {
                deviceName = dev.getString("deviceName");
            }
            String deviceModel = "";
            if (dev.has("deviceModel")) {
                deviceModel = dev.getString("deviceModel");
            }
            String deviceIsOnline = "";
            if (dev.has("deviceIsOnline")) {
                deviceIsOnline = dev.getString("deviceIsOnline");
            }
            TLog.d(TAG, "handleMemberChange data=" + str);

            String deviceDps = "";
            if (dev.has("deviceDps")) {
                deviceDps = dev.getString("deviceDps");
            }

            String pictureMd5 = "";
            if (dev.has("pictureMd5")) {
                pictureMd5 = dev.getString("pictureMd5");
            }

            if (subType.equalsIgnoreCase("updateOnline")) {
                List<HomeBean> homeList = getHomeList();
                // Every home is visited because handleDevice may put the same bean into several
                // homes; setting a shared bean twice gives the same result.
                for (int i = 0; i < homeList.size(); i++) {
                    List<DeviceBean> curDeviceList = getHomeList().get(i).getDeviceList();
                    for (int j = 0; j < curDeviceList.size(); j++) {
                        DeviceBean curDevice = curDeviceList.get(j);
                        if (curDevice.getDevId().equalsIgnoreCase(deviceId)) {
                            // A missing deviceIsOnline reads as "" and marks the device offline.
                            if ("true".equalsIgnoreCase(deviceIsOnline)) {
                                curDevice.setIsOnline(true);
                            } else {
                                curDevice.setIsOnline(false);
                            }
                        }
                    }
                }
            } else {
                boolean deviceExist = false;
                List<HomeBean> homeList = getHomeList();
                for (int i = 0; i < homeList.size(); i++) {
                    List<DeviceBean> curDeviceList = getHomeList().get(i).getDeviceList();
                    for (int j = 0; j < curDeviceList.size(); j++) {
                        DeviceBean curDevice = curDeviceList.get(j);
                        if (curDevice.getDevId().equalsIgnoreCase(deviceId)) {
                            if (deviceIsOnline.equalsIgnoreCase("true")) {
                                curDevice.setIsOnline(true);
                            } else {
                                curDevice.setIsOnline(false);
                            }
                            deviceExist = true;
                            // An empty name keeps the current one, and non-empty dps go to
                            // updateDps on the existing bean.
                            if (deviceName.length() > 0) {
                                curDevice.setName(deviceName);
                            }
                            if (deviceDps != null && deviceDps.length() > 0) {
                                curDevice.updateDps(deviceDps);
                            }

                            // The picture is refreshed only when both a hash and a model arrive;
                            // the icon path is updated even when no download is needed.
                            if (pictureMd5.length() > 0 && deviceModel.length() > 0) {
                                String localPicturePath = mContext.getFilesDir().getAbsolutePath() + File.separator + "picture";
                                String remotePicturePath = "http://" + WebCallService.serverIP + ":7001" + File.separator + "getfile" + "?file=picture"
                                        + File.separator + deviceModel + ".png";
                                String localFilePath = localPicturePath + File.separator + deviceModel + ".png";
                                curDevice.setIconUrl(localFilePath);

                                String fileMd5 = Utils.getFileMD5(new File(localFilePath));
                                if (remotePicturePath.length() > 0 && pictureMd5.length() > 0) {
                                    if (!fileMd5.equalsIgnoreCase(pictureMd5) && isInsideDir(localPicturePath, deviceModel + ".png")) {
                                        Utils.download(remotePicturePath, localPicturePath, deviceModel);
                                    }
                                }
                            }
                        }
                    }
                }

                // A device found in no home is treated as new; a missing "deviceHome" throws and
                // the catch drops the event.
                if (!deviceExist) {
                    DeviceBean deviceBean = getDevice(dev);
                    JSONArray deviceHome = dev.getJSONArray("deviceHome");
                    handleDevice(deviceHome, deviceBean);
                    TLog.d(TAG, "not exist handleDevice");
                }
            }
        } catch (Exception e) {
            TLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Only phone is required: a delete event carries no name or online, which read as "". Only
     * home user lists are changed. loginUser is kept apart and is never touched here.
     */
    private void handleUserChange(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // subType and phone are required; name and online use optString, so absent keys read
            // as "" without throwing.
            String subType = jsonObject.getString("subType");
            JSONObject userObject = jsonObject.getJSONObject("user");
            String phone = userObject.getString("phone");
            String username = userObject.optString("name");
            String online = userObject.optString("online");

            // 删除
            if (subType.equalsIgnoreCase("delete")) {
                // Removes the user from every home whose list has that phone; j-- keeps the loop
                // on the entry that moves into slot j after a removal.
                List<HomeBean> homeList = getHomeList();
                for (int i = 0; i < homeList.size(); i++) {
                    List<User> userList = getHomeList().get(i).getUserList();
                    for (int j = 0; j < userList.size(); j++) {
                        if (userList.get(j).getPhone().equalsIgnoreCase(phone)) {
                            userList.remove(j);
                            j--;
                        }
                    }
                }
            } else if (subType.equalsIgnoreCase("updateOnline") || subType.equalsIgnoreCase("update")) {
                // Both subtypes update only the fields present in the event, so an update carrying
                // only "online" leaves the name as it is.
                List<HomeBean> homeList = getHomeList();
                for (int i = 0; i < homeList.size(); i++) {
                    List<User> userList = getHomeList().get(i).getUserList();
                    for (int j = 0; j < userList.size(); j++) {
                        if (userList.get(j).getPhone().equalsIgnoreCase(phone)) {
                            if (userObject.has("online")) {
                                userList.get(j).setOnline(online);
                            }
                            if (userObject.has("name")) {
                                userList.get(j).setUsername(username);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every home with this name, ignoring case. curHomePos is not adjusted, so afterwards
     * it may index a different home or run past the end.
     */
    public void removeHomeByName(String name) {
        for (int i = 0; i < getHomeList().size(); i++) {
            if (getHomeList().get(i).getName().equalsIgnoreCase(name)) {
                getHomeList().remove(i);
                i--;
            }
        }
    }

    /**
     * No threadMode is given, so EventBus calls this on the thread that posted the event. Each
     * handled type updates the model first and then posts MSG_MEMBER_UI_CHANGE, so listeners see
     * the updated lists; other types are ignored.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case MSG_DEVICE_CHANGE:
                handleDeviceChange(messageEvent.getMessage());
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
                break;
            case MSG_USER_CHANGE:
                handleUserChange(messageEvent.getMessage());
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
                break;
            case MSG_INFO_CHANGE:
                // MSG_INFO_CHANGE reuses parseLogin, so it can replace whole sections of the model
                // and calls startHeartRate again.
                parseLogin(messageEvent.getMessage());
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
                break;
            default:
                break;
        }
    }
}
