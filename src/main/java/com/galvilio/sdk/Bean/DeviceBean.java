package com.galvilio.sdk.Bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvilio.common.log.TLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one device's attributes and its dps, a JSON array of data points kept as text. Each dp
 * entry carries dpid, name, dataType, tranType, value and an optional valueRange. An entry whose
 * dataType is "json" holds a nested array of sub-dps in its value. Setters return this for
 * chaining.
 */
public class DeviceBean  implements Serializable {
    // 对象参数
    public static final String TAG = "DeviceBean";
    /**
     * Static, so one map is shared by every DeviceBean and is not serialized with an instance.
     * Keys written by updateDps start with the deviceId to keep devices apart.
     */
    private static Map<String, String> flagMap = new HashMap<String, String>();
    private String name;
    private String mac;
    private int id;
    private String deviceId;
    private String deviceSn;
    private String deviceType;
    private String picture;
    /**
     * Kept as JSON text. Every reader parses it anew, so changing an array obtained from getDps
     * does not change the bean; changes go through setDps or the update methods.
     */
    private String dps;
    private boolean bOnLine;
    private String model;
    private String msisdn;
    private String amount;
    private boolean bNeedReCharge;
    private String parentDpId;//二级子设备的父dpid
    private String offlineDpids;
    private boolean bSubDevice;
    public static final String LORA  = "LR";
    public static final String NBIOT = "NB";

    public static final String DEVICE_TYPE_LORA_VALVE_1 = "LR_VL_1";//lora阀门
    public static final String DEVICE_TYPE_LORA_HUMIDITY_1 = "LR_HM_1";//lora温湿度传感器
    public static final String DEVICE_TYPE_WIFI_CAMERA = "WF_CA_RTC";//wifi摄像头
    public static final String DEVICE_TYPE_NBIOT_LORA_GATEWAY_3 = "NB_LRGW_3";//NB+lora网关 三路开关
    public static final String DEVICE_TYPE_NBIOT_VALVE_1 = "NB_VL_1";//NB阀门 一路开关
    public static final String DEVICE_TYPE_WIFI_SWITCH_10 = "WF_SW_10";//wifi 10路 开关
    public static final String DEVICE_TYPE_NBIOT_SWITCH_9 = "NB_SW_9";//NB开关

    /**
     * Each state keeps a fixed numeric code; the last two mark transitions between standby and on.
     */
    public enum PowerStates {
        STANDBY(0), //待机中
        ON(1),//开机中
        REBOOTING(2),//重启中
        OFFLINE(3),//离线
        STANDBY_TO_ON(4),//待机中->开机中
        ON_TO_STANDBY(5);//开机中->待机中
        private final int value;
        PowerStates(int value) {
            this.value = value;
        }
    }

    private boolean bLowPowerState;
    private boolean bSupportBatSleep;
    private boolean bSupportTimeSleep;
    private boolean bSupportDeepSleep;
    private boolean bSupportWeatherSleep;
    private boolean bSupportNightSleep;
    private PowerStates powerState;
    private int lowBatValue;
    private int highBatValue;
    private int entrySleepHour;
    private int entrySleepMinute;
    private int wakeupSleepHour;
    private int wakeupSleepMinute;

    public int getId() {
        return id;
    }
    public String getDevId() {
        return deviceId;
    }
    public DeviceBean setDevId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }
    public DeviceBean setId(int id) {
        this.id = id;
        return this;
    }

    public boolean getLowPowerState() {
        return bLowPowerState;
    }
    public boolean getSupportBatSleep() {
        return bSupportBatSleep;
    }
    public boolean getSupportTimeSleep() {
        return bSupportTimeSleep;
    }
    public int getLowBatValue() {
        return lowBatValue;
    }
    public int getHighBatValue() {
        return highBatValue;
    }
    public int getEntrySleepHour() {
        return entrySleepHour;
    }
    public int getEntrySleepMinute() {
        return entrySleepMinute;
    }
    public int getWakeupSleepHour() {
        return wakeupSleepHour;
    }
    public int getWakeupSleepMinute() {
        return wakeupSleepMinute;
    }
    public DeviceBean setLowPowerState(boolean bLowPowerState) {
        this.bLowPowerState = bLowPowerState;
        return this;
    }
    public DeviceBean setSupportBatSleep(boolean bSupportBatSleep) {
        this.bSupportBatSleep = bSupportBatSleep;
        return this;
    }
    public DeviceBean setSupportTimeSleep(boolean bSupportTimeSleep) {
        this.bSupportTimeSleep = bSupportTimeSleep;
        return this;
    }
    public boolean getSupportDeepSleep() {
        return bSupportDeepSleep;
    }
    public DeviceBean setSupportDeepSleep(boolean supportDeepSleep) {
        this.bSupportDeepSleep = supportDeepSleep;
        return this;
    }
    public boolean getSupportWeatherSleep() {
        return bSupportWeatherSleep;
    }
    public DeviceBean setSupportWeatherSleep(boolean supportWeatherSleep) {
        this.bSupportWeatherSleep = supportWeatherSleep;
        return this;
    }
    public boolean getSupportNightSleep() {
        return bSupportNightSleep;
    }
    public DeviceBean setSupportNightSleep(boolean supportNightSleep) {
        this.bSupportNightSleep = supportNightSleep;
        return this;
    }
    public DeviceBean setLowBatValue(int lowBatValue) {
        this.lowBatValue = lowBatValue;
        return this;
    }
    public DeviceBean setHighBatValue(int highBatValue) {
        this.highBatValue = highBatValue;
        return this;
    }
    public DeviceBean setEntrySleepHour(int entrySleepHour) {
        this.entrySleepHour = entrySleepHour;
        return this;
    }
    public DeviceBean setEntrySleepMinute(int entrySleepMinute) {
        this.entrySleepMinute = entrySleepMinute;
        return this;
    }
    public DeviceBean setWakeupSleepHour(int wakeupSleepHour) {
        this.wakeupSleepHour = wakeupSleepHour;
        return this;
    }
    public DeviceBean setWakeupSleepMinute(int wakeupSleepMinute) {
        this.wakeupSleepMinute = wakeupSleepMinute;
        return this;
    }
    public String getName() {
        return name;
    }
    public DeviceBean setName(String name) {
        this.name = name;
        return this;
    }
    public String getDeviceType() {
        return deviceType;
    }
    public DeviceBean setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }
    public String getMac() {
        return mac;
    }
    public DeviceBean setMac(String mac) {
        this.mac = mac;
        return this;
    }
    public String getDeviceSn() {
        return deviceSn;
    }
    public DeviceBean setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
        return this;
    }
    public Map<String, String> getFlagMap() {
        return flagMap;
    }
    public String getIconUrl() {
        return picture;
    }
    public DeviceBean setIconUrl(String iconUrl) {
        this.picture = iconUrl;
        return this;
    }
    public boolean getIsOnline() {
        return bOnLine;
    }
    public DeviceBean setIsOnline(boolean isOnline) {
        this.bOnLine = isOnline;
        return this;
    }
    public boolean getIsSubDevice() {
        return bSubDevice;
    }
    public DeviceBean setIsSubDevice(boolean isSubDevice) {
        this.bSubDevice = isSubDevice;
        return this;
    }
    public String getParentDpId() {
        return parentDpId;
    }
    public DeviceBean setParentDpId(String parentDpId) {
        this.parentDpId = parentDpId;
        return this;
    }
    public String getOfflineDpids() {
        return offlineDpids;
    }
    public DeviceBean setOfflineDpids(String offlineDpids) {
        this.offlineDpids = offlineDpids;
        return this;
    }
    /**
     * True when dpid is one of the entries of the comma-separated offline list, so "001" is not
     * offline when offlineDpids is "001002,001003".
     */
    public boolean getDpidIsOffline(String dpid) {
        if (null == dpid || null == offlineDpids)
            return false;
        if (java.util.Arrays.asList(offlineDpids.split("\\s*,\\s*")).contains(dpid))
            return true;
        return false;
    }
    public DeviceBean setIsNeedReCharge(boolean isNeed) {
        this.bNeedReCharge = isNeed;
        return this;
    }
    public boolean getIsNeedReCharge() {
        return bNeedReCharge;
    }
    public DeviceBean setAmount(String amount) {
        this.amount = amount;
        return this;
    }
    public String getAmount() {
        return amount;
    }
    public DeviceBean setMsisdn(String msisdn) {
        this.msisdn = msisdn;
        return this;
    }
    public String getMsisdn() {
        return msisdn;
    }

    /**
     * Missing keys read as "" rather than null.
     */
    public String getFlagMap(String key) {
        if (flagMap.get(key) == null)
            return "";
        return flagMap.get(key);
    }
    public void setFlagMap(String key, String value) {
        flagMap.put(key, value);
    }

    /**
     * Returns a fresh parse on each call, or null when dps cannot be parsed.
     */
    public JSONArray getDps() {
        JSONArray ja = null;
        try {
            ja = JSONArray.parseArray(dps);
        } catch (Exception e) {
            TLog.d(TAG, e.toString());
        }
        return ja;
    }

    /**
     * Appends one dp given as JSON object text. If either dps or the argument fails to parse,
     * nothing is added and the error is only logged.
     */
    public void addToDps(String json) {
        try {
            JSONArray ja = JSONArray.parseArray(dps);
            JSONObject jo = null;
            jo = JSONObject.parseObject(json);
            ja.add(jo);
            setDps(ja.toJSONString());
        } catch (Exception e) {
            TLog.d(TAG, e.toString());
        }
    }

    /**
     * Removes only the first top-level entry whose dpid matches ignoring case. Sub-dps inside json
     * entries are not searched, and dps is left unchanged when nothing matches.
     */
    public void deleteDps(String dpid) {
        try {
            JSONArray ja = JSONArray.parseArray(dps);
            for (int i = 0; i < ja.size(); i++) {

                String tempDpid = ja.getJSONObject(i).getString("dpid");
                if (tempDpid != null && tempDpid.equalsIgnoreCase(dpid)) {
                    ja.remove(i);
                    setDps(ja.toJSONString());
                    return;
                }
            }
        } catch (Exception e) {
            TLog.d(TAG, e.toString());
        }
    }

    /**
     * Looks only at top-level entries and returns the first whose dpid matches ignoring case, or
     * null. An entry without a dpid throws and ends the search with null.
     */
    public TaskBean getTaskBeanByDpid(String needDpid) {
        try {
            JSONArray ja = JSONArray.parseArray(dps);

            JSONObject jsonObj = null;
            for (int i = 0; i < ja.size(); i++) {
                jsonObj = (JSONObject) ja.get(i);
                String dataType = jsonObj.getString("dataType");//设备dps中的数据类型
                String dpid = jsonObj.getString("dpid");//设备dps中的dpid
                String name = jsonObj.getString("name");//设备dps中的name
                String tranType = jsonObj.getString("tranType");
                String valueRange = jsonObj.getString("valueRange");

                if (dpid.compareToIgnoreCase(needDpid) == 0) {
                    TaskBean Child = new TaskBean();
                    // The id is the low 32 bits of the current millisecond clock, so it can be
                    // negative, and beans built in the same millisecond share it.
                    int sysTime = (int)System.currentTimeMillis();
                    Child.setId(sysTime).setDeviceId(deviceId).setDataType(dataType).setTranType(tranType).setDpid(dpid).setName(name).setValueRange(valueRange)
                            .setValue(jsonObj.get("value"));
                    return Child;
                }
            }

        } catch (Exception e) {
            TLog.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * Same lookup as getTaskBeanByDpid, building a ConditionBean instead.
     */
    public ConditionBean getConditionBeanByDpid(String needDpid) {
        try {
            JSONArray ja = JSONArray.parseArray(dps);

            JSONObject jsonObj = null;
            for (int i = 0; i < ja.size(); i++) {
                jsonObj = (JSONObject) ja.get(i);
                String dataType = jsonObj.getString("dataType");//设备dps中的数据类型
                String dpid = jsonObj.getString("dpid");//设备dps中的dpid
                String name = jsonObj.getString("name");//设备dps中的name
                String tranType = jsonObj.getString("tranType");
                String valueRange = jsonObj.getString("valueRange");

                if (dpid.compareToIgnoreCase(needDpid) == 0) {
                    ConditionBean condition = new ConditionBean();

                    int sysTime = (int)System.currentTimeMillis();

                    condition.setId(sysTime).setDeviceId(deviceId).setDataType(dataType).setTranType(tranType).setDpid(dpid).setName(name).setValueRange(valueRange)
                            .setValue(jsonObj.get("value"));
                    return condition;
                }
            }

        } catch (Exception e) {
            TLog.d(TAG, e.toString());
        }
        return null;
    }
    /**
     * Top-level entries only; returns "" when nothing matches or parsing fails.
     */
    public String getNameByDpid(String needDpid) {
        try {
            JSONArray ja = JSONArray.parseArray(dps);

            JSONObject jsonObj = null;
            for (int i = 0; i < ja.size(); i++) {
                jsonObj = (JSONObject) ja.get(i);
                String dpid = jsonObj.getString("dpid");//设备dps中的dpid
                String name = jsonObj.getString("name");//设备dps中的name
                if (needDpid.compareToIgnoreCase(dpid) == 0) {
                    return name;
                }
            }
        } catch (Exception e) {
            TLog.d(TAG, e.toString());
        }
        return "";
    }

    /**
     * Like getTaskList, but also keeps LoraHumidity entries and tags each task with a device type
     * instead of a task type. Returns null on any failure, while an empty dps array gives an empty
     * list.
     */
    public List<TaskBean>  getTaskListInclueAll() {
        List<TaskBean> taskList ;
        try {
            JSONArray ja = JSONArray.parseArray(dps);
            taskList = new ArrayList<TaskBean>();

            JSONObject jsonObj = null;
            for (int i = 0; i < ja.size(); i++) {
                jsonObj = (JSONObject) ja.get(i);
                String dataType = jsonObj.getString("dataType");//设备dps中的数据类型
                String devType = jsonObj.getString("type");//设备dps中的type
                String dpid = jsonObj.getString("dpid");//设备dps中的dpid
                String name = jsonObj.getString("name");//设备dps中的name
                String tranType = jsonObj.getString("tranType");//设备dps中的tranType
                String valueRange = jsonObj.getString("valueRange");//设备dps中的valueRange

                // LoraHumidity entries become a single read-only task whatever their own tranType,
                // and they skip the rw filter below.
                if (devType != null && devType.equalsIgnoreCase("LoraHumidity")) {

                    TaskBean Child = new TaskBean();
                    int sysTime = (int)System.currentTimeMillis();
                    Child.setId(sysTime).setDeviceId(deviceId).setIsSubDevice(true).setDataType(dataType).setTranType("r").setDpid(dpid).
                            setName(name).setValueRange(valueRange).setValue(jsonObj.get("value")).setDeviceType(devType);
                    taskList.add(Child);
                    continue;
                }
                // 只有可读写的dp可作为任务
                if (tranType == null || tranType.equalsIgnoreCase("rw")) {
                    if ("json".equalsIgnoreCase(dataType)) {
                        JSONArray ValuesArray = jsonObj.getJSONArray("value");

                        if (ValuesArray == null)
                            continue;

                        for (int j = 0; j < ValuesArray.size(); j++) {
                            TaskBean Child = new TaskBean();
                            JSONObject sub_jsonObj = (JSONObject) ValuesArray.get(j);
                            // A sub-device's type sits on its json entry (getDefaultDps): the task carries the entry's type.
                            String subType = jsonObj.getString("type");
                            String subDataType = sub_jsonObj.getString("dataType");//设备dps中的数据类型
                            String subDpid = sub_jsonObj.getString("dpid");//设备dps中的dpid
                            String subName = sub_jsonObj.getString("name");//设备dps中的name
                            String subTranType = sub_jsonObj.getString("tranType");
                            Object value = sub_jsonObj.get("value");
                            String subRange = sub_jsonObj.getString("valueRange");
                            // Sub-dps, unlike top-level entries, need an explicit "rw"; a missing
                            // tranType excludes them.
                            if (subTranType != null && "rw".equalsIgnoreCase(subTranType)) {
                                Child.setId((int)System.currentTimeMillis()).
                                        setDeviceId(deviceId).setParentDpId(dpid).
                                        setParentDpIdName(name).setIsSubDevice(true).
                                        setDataType(subDataType).setTranType(subTranType).setDpid(subDpid).setName(subName).setValueRange(subRange).setValue(value).setDeviceType(subType);
                                taskList.add(Child);
                            }
                        }
                    } else {
                        TaskBean Child = new TaskBean();

                        Child.setId((int)System.currentTimeMillis()).setDeviceId(deviceId).setDataType(dataType).setTranType(tranType).
                                setDpid(dpid).setName(name).setValueRange(valueRange).setValue(jsonObj.get("value"));
                        taskList.add(Child);
                    }
                }
            }
        } catch (Exception e) {
            TLog.d(TAG, e.toString());
            return null;
        }
        return taskList;
    }

    /**
     * Builds one DEVICE task per writable dp. Json entries expand into one task per writable
     * sub-dp, each linked to its parent's dpid and name. Returns null on any failure.
     */
    public List<TaskBean>  getTaskList() {
        List<TaskBean> taskList ;
        try {
            JSONArray ja = JSONArray.parseArray(dps);
            taskList = new ArrayList<TaskBean>();
            JSONObject jsonObj = null;
            for (int i = 0; i < ja.size(); i++) {
                jsonObj = (JSONObject) ja.get(i);
                String dataType = jsonObj.getString("dataType");//设备dps中的数据类型
                String dpid = jsonObj.getString("dpid");//设备dps中的dpid
                String name = jsonObj.getString("name");//设备dps中的name
                String tranType = jsonObj.getString("tranType");//设备dps中的tranType
                String valueRange = jsonObj.getString("valueRange");//设备dps中的valueRange

                // 只有可读写的dp可作为任务
                if (tranType == null || tranType.equalsIgnoreCase("rw")) {
                    if ("json".equalsIgnoreCase(dataType)) {
                        JSONArray ValuesArray = jsonObj.getJSONArray("value");
                        if (ValuesArray == null)
                            continue;

                        for (int j = 0; j < ValuesArray.size(); j++) {
                            TaskBean Child = new TaskBean();
                            JSONObject sub_jsonObj = (JSONObject) ValuesArray.get(j);
                            String subType = sub_jsonObj.getString("type");
                            String subDataType = sub_jsonObj.getString("dataType");//设备dps中的数据类型
                            String subDpid = sub_jsonObj.getString("dpid");//设备dps中的dpid
                            String subName = sub_jsonObj.getString("name");//设备dps中的name
                            String subTranType = sub_jsonObj.getString("tranType");
                            Object value = sub_jsonObj.get("value");
                            String subRange = sub_jsonObj.getString("valueRange");
                            if (subTranType != null && "rw".equalsIgnoreCase(subTranType)) {
                                Child.setId((int) System.currentTimeMillis()).
                                        setDeviceId(deviceId).setParentDpId(dpid).
                                        setParentDpIdName(name).setIsSubDevice(true).
                                        setDataType(subDataType).setTranType(subTranType).setDpid(subDpid).setName(subName).setValueRange(subRange).setValue(value).setType(TaskBean.TaskType.DEVICE);
                                taskList.add(Child);
                            }
                        }
                    } else {
                        TaskBean Child = new TaskBean();
                        Child.setId((int)System.currentTimeMillis()).setDeviceId(deviceId).setDataType(dataType).setTranType(tranType).setDpid(dpid).setName(name).setValueRange(valueRange)
                                .setValue(jsonObj.get("value")).setType(TaskBean.TaskType.DEVICE);
                        taskList.add(Child);
                    }
                }
            }
        } catch (Exception e) {
            TLog.d(TAG, e.toString());
            return null;
        }
        return taskList;
    }

    /**
     * Builds one DEVICE condition per dp except those whose tranType is "na", so read-only dps
     * qualify too. A missing tranType is allowed at both levels. Returns null on any failure.
     */
    public List<ConditionBean>  getConditionList() {
        List<ConditionBean> taskList ;
        try {
            JSONArray ja = JSONArray.parseArray(dps);
            taskList = new ArrayList<ConditionBean>();
            JSONObject jsonObj = null;
            for (int i = 0; i < ja.size(); i++) {
                jsonObj = (JSONObject) ja.get(i);
                String dataType = jsonObj.getString("dataType");//设备dps中的数据类型
                String dpid = jsonObj.getString("dpid");//设备dps中的dpid
                String name = jsonObj.getString("name");//设备dps中的name
                String tranType = jsonObj.getString("tranType");//设备dps中的tranType
                String valueRange = jsonObj.getString("valueRange");//设备dps中的valueRange
                String valueUnit = jsonObj.getString("valueUnit");//设备dps中的value单位

                // tranType == na不能作为配置
                if (tranType == null || !tranType.equalsIgnoreCase("na")) {
                    if ("json".equalsIgnoreCase(dataType)) {
                        JSONArray ValuesArray = jsonObj.getJSONArray("value");
                        if (ValuesArray == null)
                            continue;

                        for (int j = 0; j < ValuesArray.size(); j++) {
                            ConditionBean Child = new ConditionBean();
                            JSONObject sub_jsonObj = (JSONObject) ValuesArray.get(j);
                            String subType = sub_jsonObj.getString("type");
                            String subDataType = sub_jsonObj.getString("dataType");//设备dps中的数据类型
                            String subDpid = sub_jsonObj.getString("dpid");//设备dps中的dpid
                            String subName = sub_jsonObj.getString("name");//设备dps中的name
                            String subTranType = sub_jsonObj.getString("tranType");
                            Object value = sub_jsonObj.get("value");
                            String subRange = sub_jsonObj.getString("valueRange");
                            String subUnit = sub_jsonObj.getString("valueUnit");
                            if (subTranType == null || !subTranType.equalsIgnoreCase("na")) {
                                Child.setId((int) System.currentTimeMillis()).
                                        setDeviceId(deviceId).setParentDpId(dpid).
                                        setParentDpIdName(name).setIsSubDevice(true).
                                        setDataType(subDataType).setTranType(subTranType).setDpid(subDpid).setName(subName)
                                        .setValueRange(subRange).setValue(value).setType(ConditionBean.ConditionType.DEVICE)
                                        .setValueUnit(subUnit);
                                taskList.add(Child);
                            }
                        }
                    } else {
                        ConditionBean Child = new ConditionBean();
                        Child.setId((int)System.currentTimeMillis()).setDeviceId(deviceId).setDataType(dataType).setTranType(tranType)
                                .setDpid(dpid).setName(name).setValueRange(valueRange)
                                .setValue(jsonObj.get("value")).setType(ConditionBean.ConditionType.DEVICE)
                                .setValueUnit(valueUnit).setIsSubDevice(bSubDevice);
                        taskList.add(Child);
                    }
                }
            }
        } catch (Exception e) {
            TLog.d(TAG, e.toString());
            return null;
        }
        return taskList;
    }

    /**
     * With parentDpid null, the sub-dps of every json entry are searched. Any other parentDpid,
     * including "", limits the search to the json entry with that dpid, so "" skips all nested
     * values. Dpids here match case-sensitively, unlike the other lookups. Returns null when
     * nothing matches.
     */
    public Object getValueByDpid(String parentDpid, String dpid) {
        try {
            JSONArray ja = JSONArray.parseArray(dps);
            for (int i = 0; i < ja.size(); i++) {
                JSONObject jsonObj = ja.getJSONObject(i);
                String dataType = jsonObj.getString("dataType");
                String _dpid = jsonObj.getString("dpid");
                // 二级dpid
                if(null != dataType && "json".equalsIgnoreCase(dataType)) {
                    String jsonDps = jsonObj.getString("value");
                    String jsonParserDpid = jsonObj.getString("dpid");
                    if (null != parentDpid && !parentDpid.equalsIgnoreCase(jsonParserDpid))
                        continue;
                    // The nested value is taken as text and parsed again as an array.
                    JSONArray subJa = JSONArray.parseArray(jsonDps);

                    for (int j = 0; j < subJa.size(); j++) {
                        JSONObject temp = subJa.getJSONObject(j);
                        if (temp.getString("dpid").equals(dpid)) {
                            return temp.get("value");
                        }
                    }
                }else if (_dpid.equals(dpid))
                    return jsonObj.get("value");
            }
        } catch (Exception e) {
            TLog.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * With a non-empty parentDpid, only sub-dps inside the json entry having that dpid are
     * updated; otherwise only top-level entries are. Every match is updated, not just the first,
     * and dps is rewritten even when nothing matched.
     */
    public void setDeviceDpValue(String parentDpid, String dpid, Object value) {
        try {
            JSONArray ja = JSONArray.parseArray(dps);
            for (int i = 0; i < ja.size(); i++) {
                JSONObject jsonObj = (JSONObject) ja.get(i);
                String dataType = jsonObj.getString("dataType");
                String _dpid = jsonObj.getString("dpid");

                if (parentDpid != null && parentDpid.length() != 0) {
                    if ("json".equalsIgnoreCase(dataType)) {
                        if (parentDpid != null && parentDpid.equalsIgnoreCase(_dpid)) {
                            JSONArray ValuesArray = jsonObj.getJSONArray("value");
                            if (ValuesArray == null)
                                continue;
                            for (int j = 0; j < ValuesArray.size(); j++) {
                                JSONObject sub_jsonObj = (JSONObject) ValuesArray.get(j);
                                String subDpid = sub_jsonObj.getString("dpid");//设备dps中的dpid
                                Object subValue = sub_jsonObj.get("value");
                                if (subDpid != null && subDpid.equalsIgnoreCase(dpid)) {
                                    sub_jsonObj.put("value", value);
                                }
                            }
                        }
                    }
                }
                else if (dpid != null && dpid.equalsIgnoreCase(_dpid)) {
                    jsonObj.put("value", value);
                }
            }
            dps = ja.toString();

        } catch (Exception je) {
            TLog.d(TAG, je.toString());
        }
    }

    /**
     * Same matching as setDeviceDpValue, setting the name instead of the value.
     */
    public void setDeviceName(String parentDpid, String dpid, String name) {
        try {
            JSONArray ja = JSONArray.parseArray(dps);
            for (int i = 0; i < ja.size(); i++) {
                JSONObject jsonObj = (JSONObject) ja.get(i);
                String dataType = jsonObj.getString("dataType");
                String _dpid = jsonObj.getString("dpid");

                if (parentDpid != null && parentDpid.length() != 0) {
                    if ("json".equalsIgnoreCase(dataType)) {
                        if (parentDpid != null && parentDpid.equalsIgnoreCase(_dpid)) {
                            JSONArray ValuesArray = jsonObj.getJSONArray("value");
                            if (ValuesArray == null)
                                continue;

                            for (int j = 0; j < ValuesArray.size(); j++) {
                                JSONObject sub_jsonObj = (JSONObject) ValuesArray.get(j);
                                String subDpid = sub_jsonObj.getString("dpid");//设备dps中的dpid
                                Object subValue = sub_jsonObj.get("value");
                                if (subDpid != null && subDpid.equalsIgnoreCase(dpid)) {
                                    sub_jsonObj.put("name", name);
                                }
                            }
                        }
                    }
                }
                else if (dpid != null && dpid.equalsIgnoreCase(_dpid)) {
                    jsonObj.put("name", name);
                }
            }
            dps = ja.toString();
        } catch (Exception je) {
            TLog.d(TAG, je.toString());
        }
    }

    /**
     * Replaces dps with a flat array built from the tasks, with every entry marked "rw". Parent
     * dpids of sub-dp tasks are not kept, and org.json leaves out a key whose value is null. A
     * null list leaves dps unchanged.
     */
    public DeviceBean setDpsWithList(List<TaskBean> taskList){
        try {
            org.json.JSONArray deviceDps = new org.json.JSONArray();
            for (int i = 0; i < taskList.size(); i++) {
                org.json.JSONObject jo = new org.json.JSONObject();
                TaskBean child = taskList.get(i);
                jo.put("dpid", child.getDpid());
                jo.put("dataType", child.getDataType());
                jo.put("name", child.getName());
                jo.put("tranType", "rw");
                jo.put("valueRange", child.getValueRange());
                jo.put("value", child.getValue());
                deviceDps.put(jo);
            }
            dps = deviceDps.toString();
        } catch (Exception je) {
            TLog.d(TAG, "JSON parsing error: " + je.toString());
        }
        return this;
    }

    public DeviceBean setDps(String deviceDps) {
        this.dps = deviceDps;
        return this;
    }

    /**
     * Merges freshly reported dps into the stored copy and returns this. If nothing is stored yet,
     * or either side is the empty array "[]", the incoming text simply replaces the stored one, so
     * an empty report clears every dp.
     */
    public DeviceBean updateDps(String deviceDps) {
        if (dps == null || "[]".equalsIgnoreCase(deviceDps) || dps.equalsIgnoreCase("[]")){
            dps = deviceDps;
            return this;
        }
        // Reached only when a non-empty dps is stored; a null report then leaves it untouched.
        if (dps == null || deviceDps == null) {
            return this;
        }
        try {
            JSONArray srcJsonArr = JSONArray.parseArray(dps);
            JSONArray dstJsonArr = JSONArray.parseArray(deviceDps);

            int srcLength = srcJsonArr.size();
            int dstLength = dstJsonArr.size();

            boolean[] bFoundSame = new boolean[dstLength];
            for (int srci = 0; srci < srcLength; srci++) {
                JSONObject  srcObject = (JSONObject) srcJsonArr.get(srci);

                for (int dsti = 0; dsti < dstLength; dsti++) {
                    JSONObject  dstObject = (JSONObject) dstJsonArr.get(dsti);
                    String sType = srcObject.getString("dataType");//设备dps中的dataType

                    String msgSrcDpid = srcObject.getString("dpid");//设备dps中的dpid
                    String receivedDpid = dstObject.getString("dpid");//设备dps中的dpid
                    // A stored entry without a dpid matches every incoming entry, so each of them
                    // is copied onto it in turn.
                    if (msgSrcDpid == null || msgSrcDpid.equalsIgnoreCase(receivedDpid)) {
                        bFoundSame[dsti] = true;

                        // For composite entries the sub-lists are first compared as whole strings,
                        // and sub-entries are matched by dpid only when those strings differ.
                        if ("json".equalsIgnoreCase(sType)) {//json 类型,复合类型
                            String srcJsonStr = srcObject.getJSONArray("value").toString();
                            String dstJsonStr = dstObject.getJSONArray("value").toString();
                            if (srcJsonStr.equalsIgnoreCase(dstJsonStr))
                                continue;

                            JSONArray srcPartJsonArr = srcObject.getJSONArray("value");
                            JSONArray dstPartJsonArr = dstObject.getJSONArray("value");

                            for (int a = 0; a < srcPartJsonArr.size(); a++) {
                                JSONObject srcPartObject = (JSONObject) srcPartJsonArr.get(a);
                                for (int b = 0; b < dstPartJsonArr.size(); b++) {
                                    JSONObject dstPartObject = (JSONObject) dstPartJsonArr.get(b);
                                    String msgSrcPartDpid = srcPartObject.getString("dpid");//设备dps中的dpid
                                    String receivedPartDpid = dstPartObject.getString("dpid");//设备dps中的dpid
                                    if (msgSrcPartDpid != null && msgSrcPartDpid.equalsIgnoreCase(receivedPartDpid)) {
                                        Object msgSrcValue = srcPartObject.get("value");
                                        Object receivedValue = dstPartObject.get("value");
                                        // Values are compared by their string form ignoring case,
                                        // so 1 and "1" count as equal and cause no update. A null
                                        // value on either side throws and abandons the whole
                                        // merge.
                                        if (!msgSrcValue.toString().equalsIgnoreCase(receivedValue.toString())) {
                                            // Marks the changed sub-dp in the shared flag map
                                            // under deviceId + parent dpid + sub dpid; for example
                                            // "dev9", "005" and "005001" give the key
                                            // "dev9005005001".
                                            flagMap.put(deviceId+msgSrcDpid+msgSrcPartDpid,"false");
                                            srcPartObject.put("value",dstPartObject.get("value"));
                                        }
                                    }
                                }
                            }
                        } else {
                            Object msgSrcValue = srcObject.get("value");
                            Object receivedValue = dstObject.get("value");

                            if (!msgSrcValue.toString().equalsIgnoreCase(receivedValue.toString())) {
                                // Same mark for a plain dp, keyed by deviceId + dpid.
                                flagMap.put(deviceId + msgSrcDpid,"false");
                                srcObject.put("value", dstObject.get("value"));
                            }
                        }
                    }
                }
            }

            // Each incoming entry that shared its dpid with no stored one is appended.
            for (int n_dst = 0; n_dst < dstLength; n_dst++) {
                if (!bFoundSame[n_dst]) {
                    srcJsonArr.add((JSONObject) dstJsonArr.get(n_dst));
                }
            }
            // dps is written only after the whole merge succeeds, so any exception above leaves
            // the stored text as it was.
            dps = srcJsonArr.toJSONString();
        } catch (Exception e) {
            TLog.d(TAG, e.toString());
        }
        return this;
    }


    // 获取设备物模型
    public String getModel() {
        return model;
    }
    public DeviceBean setModel(String model) {
        this.model = model;
        return this;
    }

    /**
     * Template for a sub-device's dps entry. The given dpid fills both its dpid and its name, and
     * devType fills its type; sub-dp ids and starting values are fixed. bChinese selects the
     * display names. Returns "" for any other type.
     */
    public static String getDefaultDps(String devType, String dpid, boolean bChinese) {
        if (bChinese) {
            if (DEVICE_TYPE_LORA_VALVE_1.equalsIgnoreCase(devType)) {
                return String.format(
                        "{\"dpid\": \"%s\",\"type\": \"%s\", \"name\": \"%s\",\"dataType\":\"json\",\"value\":[{\"dpid\": \"005001\", \"name\": \"开关\",\"tranType\":\"rw\",\"dataType\":\"bool\",\"value\":0},{\"dpid\": \"005002\", \"name\": \"电池电量\",\"tranType\":\"r\",\"dataType\":\"int\",\"value\":100,\"valueRange\":\"0-100\"},{\"dpid\": \"005003\", \"name\": \"低功耗\",\"tranType\":\"na\",\"dataType\":\"bool\",\"value\":0},{\"dpid\": \"005004\", \"name\": \"雨天低功耗\",\"tranType\":\"na\",\"dataType\":\"bool\",\"value\":1},{\"dpid\": \"005005\", \"name\": \"夜间低功耗\",\"tranType\":\"na\",\"dataType\":\"bool\",\"value\":1}]}",
                        dpid, devType, dpid);
            }

            if (DEVICE_TYPE_LORA_HUMIDITY_1.equalsIgnoreCase(devType)) {
                return String.format(
                        "{\"dpid\": \"%s\",\"type\": \"%s\", \"name\": \"%s\",\"dataType\":\"json\",\"value\":[{\"dpid\": \"006001\", \"name\": \"温度\",\"tranType\":\"r\",\"dataType\":\"float\",\"value\":0,\"valueRange\":\"-100-100\"},{\"dpid\": \"006002\", \"name\": \"湿度\",\"tranType\":\"r\",\"dataType\":\"float\",\"value\":0,\"valueRange\":\"0-100\"},{\"dpid\": \"006003\", \"name\": \"电池电量\",\"tranType\":\"r\",\"dataType\":\"int\",\"value\":100,\"valueRange\":\"0-100\"}]}",
                        dpid, devType, dpid);
            }

            if (DEVICE_TYPE_NBIOT_LORA_GATEWAY_3.equalsIgnoreCase(devType)) {
                return String.format(
                        "{\"dpid\": \"%s\",\"type\": \"%s\", \"name\": \"%s\",\"dataType\":\"json\",\"value\":[{\"dpid\": \"001001\", \"name\": \"开关1\",\"tranType\":\"rw\",\"dataType\":\"bool\",\"value\":0},{\"dpid\": \"001002\", \"name\": \"开关2\",\"tranType\":\"rw\",\"dataType\":\"bool\",\"value\":0},{\"dpid\": \"001003\", \"name\": \"开关3\",\"tranType\":\"rw\",\"dataType\":\"bool\",\"value\":0}]}",
                        dpid, devType, dpid);
            }
        } else {
            if (DEVICE_TYPE_LORA_VALVE_1.equalsIgnoreCase(devType)) {
                return String.format(
                        "{\"dpid\": \"%s\",\"type\": \"%s\", \"name\": \"%s\",\"dataType\":\"json\",\"value\":[{\"dpid\": \"005001\", \"name\": \"power\",\"tranType\":\"rw\",\"dataType\":\"bool\",\"value\":0},{\"dpid\": \"005002\", \"name\": \"battery\",\"tranType\":\"r\",\"dataType\":\"int\",\"value\":100,\"valueRange\":\"0-100\"},{\"dpid\": \"005003\", \"name\": \"低功耗\",\"tranType\":\"na\",\"dataType\":\"bool\",\"value\":0},{\"dpid\": \"005004\", \"name\": \"雨天低功耗\",\"tranType\":\"na\",\"dataType\":\"bool\",\"value\":1},{\"dpid\": \"005005\", \"name\": \"夜间低功耗\",\"tranType\":\"na\",\"dataType\":\"bool\",\"value\":1}]}",
                        dpid, devType, dpid);
            }

            if (DEVICE_TYPE_LORA_HUMIDITY_1.equalsIgnoreCase(devType)) {
                return String.format(
                        "{\"dpid\": \"%s\",\"type\": \"%s\", \"name\": \"%s\",\"dataType\":\"json\",\"value\":[{\"dpid\": \"006001\", \"name\": \"temperature\",\"tranType\":\"r\",\"dataType\":\"float\",\"value\":0,\"valueRange\":\"-100-100\"},{\"dpid\": \"006002\", \"name\": \"humidity\",\"tranType\":\"r\",\"dataType\":\"float\",\"value\":0,\"valueRange\":\"0-100\"},{\"dpid\": \"006003\", \"name\": \"battery\",\"tranType\":\"r\",\"dataType\":\"int\",\"value\":100,\"valueRange\":\"0-100\"}]}",
                        dpid, devType, dpid);
            }

            if (DEVICE_TYPE_NBIOT_LORA_GATEWAY_3.equalsIgnoreCase(devType)) {
                return String.format(
                        "{\"dpid\": \"%s\",\"type\": \"%s\", \"name\": \"%s\",\"dataType\":\"json\",\"value\":[{\"dpid\": \"001001\", \"name\": \"switch1\",\"tranType\":\"rw\",\"dataType\":\"bool\",\"value\":0},{\"dpid\": \"001002\", \"name\": \"switch2\",\"tranType\":\"rw\",\"dataType\":\"bool\",\"value\":0},{\"dpid\": \"001003\", \"name\": \"switch3\",\"tranType\":\"rw\",\"dataType\":\"bool\",\"value\":0}]}",
                        dpid, devType, dpid);
            }
        }

        return "";
    }


    /**
     * Only the two LoRa sub-device types count; null gives false.
     */
    public static boolean isLoraSubDevice(String devType)
    {
        if (devType == null)
            return false;
        if (DEVICE_TYPE_LORA_VALVE_1.equalsIgnoreCase(devType) ||
                DEVICE_TYPE_LORA_HUMIDITY_1.equalsIgnoreCase(devType)) {
            return true;
        }
        return false;
    }

    public static boolean isSubDevice(String model)
    {
        if (model == null)
            return false;
        if (DEVICE_TYPE_LORA_VALVE_1.equalsIgnoreCase(model) ||
                DEVICE_TYPE_LORA_HUMIDITY_1.equalsIgnoreCase(model)) {
            return true;
        }
        return false;
    }

    /**
     * model may be null; calling equalsIgnoreCase on the constant then returns false instead of
     * throwing.
     */
    public boolean isLoraGateway()
    {
        if (DEVICE_TYPE_NBIOT_LORA_GATEWAY_3.equalsIgnoreCase(model)) {
            return true;
        }
        return false;
    }

    public boolean isNbiotValve()
    {
        if (DEVICE_TYPE_NBIOT_VALVE_1.equalsIgnoreCase(model)) {
            return true;
        }
        return false;
    }

    public boolean isSwitch() {
        if (DEVICE_TYPE_NBIOT_SWITCH_9.equalsIgnoreCase(model) ||
                DeviceBean.DEVICE_TYPE_WIFI_SWITCH_10.equalsIgnoreCase(model)){
            return true;
        }
        return false;
    }



    /**
     * Only the NB valve reports power support here.
     */
    public boolean getSupportPower() {

        if (DEVICE_TYPE_NBIOT_VALVE_1.equalsIgnoreCase(model)) {
            return true;
        }
        return false;
    }

    /**
     * True only for the NB valve when top-level dp 002001 reads "1". The "" parent keeps nested
     * values out of the search.
     */
    public boolean getPowerState() {
        if (DEVICE_TYPE_NBIOT_VALVE_1.equalsIgnoreCase(model)) {
            Object value = getValueByDpid("","002001");
            return value != null && value.toString().equalsIgnoreCase("1");
        }
        return false;
    }

    /**
     * "000000" is returned for models without a power dp.
     */
    public String getPowerDpid() {
        if (DEVICE_TYPE_NBIOT_VALVE_1.equalsIgnoreCase(model)) {
            return "002001";
        }
        return "000000";
    }

    public boolean getSupportBattery() {
        if (DEVICE_TYPE_NBIOT_VALVE_1.equalsIgnoreCase(model) ||
            DEVICE_TYPE_LORA_VALVE_1.equalsIgnoreCase(model) ||
            DEVICE_TYPE_LORA_HUMIDITY_1.equalsIgnoreCase(model)) {
            return true;
        }
        return false;
    }



    /**
     * Returns the battery level as text, or "0" when the dp is missing. The NB valve searches
     * under this bean's parentDpId and the LoRa types under subDpid; a null parent searches every
     * json entry.
     */
    public String getBatteryValue(String devType, String subDpid) {
        if (DEVICE_TYPE_NBIOT_VALVE_1.equalsIgnoreCase(devType)) {
            Object value = getValueByDpid(parentDpId,"002002");
            if (value == null)
                return "0";
            return value.toString();
        } else if (DEVICE_TYPE_LORA_VALVE_1.equalsIgnoreCase(devType)) {
            Object value = getValueByDpid(subDpid,"005002");
            if (value == null)
                return "0";
            return value.toString();
        } else if (DEVICE_TYPE_LORA_HUMIDITY_1.equalsIgnoreCase(devType)) {
            Object value = getValueByDpid(subDpid,"006003");
            if (value == null)
                return "0";
            return value.toString();
        }
        return "0";
    }

    /**
     * True only for a LoRa valve whose dp 005003 under subDpid reads "1"; every other case gives
     * false.
     */
    public Boolean getLoraValveLowPower(String devType, String subDpid) {

        if (DEVICE_TYPE_LORA_VALVE_1.equalsIgnoreCase(devType)) {
            Object value = getValueByDpid(subDpid,"005003");
            if (value == null)
                return false;
            if (value.toString().equalsIgnoreCase("1"))
                return true;
        } else {
            return false;
        }
        return false;
    }
}
