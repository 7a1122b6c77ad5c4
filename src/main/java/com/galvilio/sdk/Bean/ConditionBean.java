/*
 * Serializable holder for one trigger condition of a scene, which may be a time, device or weather
 * condition, with all fields on one object and chainable setters that return this. The type
 * decides which fields matter: SceneBean.getConditionString writes only the group for that type.
 * The two parent-dp getters lazily replace null with an empty string, so the id comparisons in
 * SceneBean.addConditions never get null for those fields.
 */
package com.galvilio.sdk.Bean;

import java.io.Serializable;

public class ConditionBean implements Serializable {
    /**
     * Chooses which group of fields below is meaningful; a condition whose type is null is
     * serialized as an empty JSON object.
     */
    public enum ConditionType {
        TIME,
        DEVICE,
        WEATHER
    }

    /**
     * Only read for DEVICE conditions; when serialized, a null value and EQUAL both come out as
     * "equal".
     */
    public enum CompareType {
        EQUAL,
        GREATER,
        LESS
    }

    private long id;
    private ConditionType type;//条件类型(定时/设备/天气)
    private CompareType compareType;//比较类型(=/>/<)

    /**
     * Day selection for TIME conditions, stored and serialized as given, with no parsing here.
     */
    private String days;

    private String deviceId;//设备ID
    /**
     * Sub-device flag, read and written through getIsSubDevice and setIsSubDevice;
     * getConditionString does not write it.
     */
    private boolean bSubDevice;
    private String parentDpIdName;
    private String parentDpId;
    private String dataType;//类型
    private String tranType;//传输类型
    private String dpid;//变量名称
    /**
     * Compared value of a device condition, kept as a plain Object and put into JSON unchanged, so
     * it must be of a type JSONObject accepts.
     */
    private Object value;
    private String valueUnit;
    /**
     * Hour and minute of a TIME condition; they are serialized as decimal strings without padding,
     * so hour 7 and minute 5 become "7" and "5".
     */
    private int hour;
    private int minute;
    private String valueRange;
    private String name;//变量别名
    private String deviceType;

    /**
     * Weather condition fields, all kept as text and written to JSON unchanged.
     */
    private String weatherType;//天气类型
    private String temperature;
    private String humidity;
    private String pm25;

    public ConditionBean setId(long id) {
        this.id = id;
        return this;
    }

    public ConditionBean setCompareType(CompareType type) {
        compareType = type;
        return this;
    }

    public ConditionBean setType(ConditionType type) {
        this.type = type;
        return this;
    }

    public ConditionBean setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public boolean getIsSubDevice() {
        return bSubDevice;
    }

    public ConditionBean setIsSubDevice(boolean sub) {
        bSubDevice = sub;
        return this;
    }

    /**
     * The first call turns a null name into "" and stores it, so the getter changes state; calling
     * setParentDpIdName(null) brings the null back until the next get.
     */
    public String getParentDpIdName() {
        if (parentDpIdName == null) {
            parentDpIdName = "";
        }
        return parentDpIdName;
    }

    /**
     * Same null-to-empty rule as getParentDpIdName; addConditions depends on this to call
     * equalsIgnoreCase on the result without a null check.
     */
    public String getParentDpId() {
        if (parentDpId == null) {
            parentDpId = "";
        }
        return parentDpId;
    }

    public ConditionBean setParentDpId(String dpid) {
        parentDpId = dpid;
        return this;
    }

    public ConditionBean setParentDpIdName(String name) {
        parentDpIdName = name;
        return this;
    }

    public ConditionBean setDataType(String type) {
        dataType = type;
        return this;
    }

    public ConditionBean setTranType(String type) {
        tranType = type;
        return this;
    }

    /**
     * There is no null handling for dpid or deviceId; SceneBean.addConditions calls
     * equalsIgnoreCase on both for each incoming condition, so those conditions need non-null
     * values for the two fields.
     */
    public ConditionBean setDpid(String id) {
        dpid = id;
        return this;
    }

    public ConditionBean setValue(Object o) {
        value = o;
        return this;
    }

    public ConditionBean setValueUnit(String unit) {
        valueUnit = unit;
        return this;
    }

    public ConditionBean setHour(int h) {
        hour = h;
        return this;
    }

    public ConditionBean setMinute(int m) {
        minute = m;
        return this;
    }

    public ConditionBean setValueRange(String range) {
        valueRange = range;
        return this;
    }

    public ConditionBean setDays(String str) {
        days = str;
        return this;
    }

    public ConditionBean setName(String n) {
        name = n;
        return this;
    }

    public ConditionBean setDeviceType(String str) {
        deviceType = str;
        return this;
    }

    public ConditionBean setWeatherType(String str) {
        weatherType = str;
        return this;
    }

    public ConditionBean setTemperature(String str) {
        temperature = str;
        return this;
    }

    public ConditionBean setHumidity(String str) {
        humidity = str;
        return this;
    }

    public ConditionBean setPm25(String str) {
        pm25 = str;
        return this;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public ConditionType getType() {
        return type;
    }

    public CompareType getCompareType() {
        return compareType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getDataType() {
        return dataType;
    }

    public String getTranType() {
        return tranType;
    }

    public String getDpid() {
        return dpid;
    }

    public Object getValue() {
        return value;
    }

    public String getValueUnit() {
        return valueUnit;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public String getDays() {
        return days;
    }

    public String getValueRange() {
        return valueRange;
    }

    public long getId() {
        return id;
    }

    public String getWeatherType() {
        return weatherType;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getPm25() {
        return pm25;
    }
}
