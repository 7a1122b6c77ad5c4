/*
 * Holds one task step as a serializable record, either time-based or device-based as set by
 * TaskType. Every setter returns this, so a task can be built in one chained expression. The two
 * parent getters turn a null field into an empty string and store it, so callers never get null
 * from them. Every other getter returns its field as set, or null or 0 if it was never set.
 */
package com.galvilio.sdk.Bean;

import java.io.Serializable;

public class TaskBean implements Serializable {
    private int id;
    private TaskType type;
    private String tranType;
    private String deviceId;
    private String deviceType;

    /**
     * Read and written through getIsSubDevice and setIsSubDevice rather than through bean-style
     * names for bSubDevice.
     */
    private boolean bSubDevice;
    private String parentDpId;
    private String parentDpIdName;

    private String name;

    private String dataType;
    private String dpid;
    private Object value;
    private String valueRange;

    /**
     * second, minute and delayMinute are plain ints, so an unset value reads as 0, not as missing.
     */
    private int second;
    private int minute;
    private int delayMinute;

    /**
     * Chained use: new TaskBean().setId(3).setType(TaskType.TIME).setMinute(5) yields one object
     * with id 3, type TIME and minute 5; setters validate nothing.
     */
    public TaskBean setId(int id) {
        this.id = id;
        return this;
    }



    public TaskBean setType(TaskType type) {
        this.type = type;
        return this;
    }

    public TaskBean setTranType(String tranType) {
        this.tranType = tranType;
        return this;
    }

    public TaskBean setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }
    public boolean getIsSubDevice() {
        return bSubDevice;
    }
    public TaskBean setIsSubDevice(boolean bSub) {
        this.bSubDevice = bSub;
        return this;
    }
    public String getParentDpId() {
        // The empty string is written back into the field, so the next call returns the same
        // instance, and a later setParentDpId(null) brings the empty-string fallback back.
        if(parentDpId == null) {
            parentDpId = "";
        }
        return parentDpId;
    }
    public String getParentDpIdName() {
        if(parentDpIdName == null) {
            parentDpIdName = "";
        }
        return parentDpIdName;
    }
    public TaskBean setParentDpId(String id) {
        this.parentDpId = id;
        return this;
    }
    public TaskBean setParentDpIdName(String name) {
        this.parentDpIdName = name;
        return this;
    }
    public TaskBean setName(String name) {
        this.name = name;
        return this;
    }
    public TaskBean setDataType(String dataType) {
        this.dataType = dataType;
        return this;
    }

    public TaskBean setDpid(String dpid) {
        this.dpid = dpid;
        return this;
    }

    public TaskBean setValue(Object value) {
        this.value =  value;
        return this;
    }

    public TaskBean setSecond(int second) {
        this.second = second;
        return this;
    }

    public TaskBean setMinute(int minute) {
        this.minute = minute;
        return this;
    }

    public TaskBean setDelayMinute(int delayMinute) {
        this.delayMinute = delayMinute;
        return this;
    }



    public TaskBean setValueRange(String valueRange) {
        this.valueRange = valueRange;
        return this;
    }

    public TaskBean setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }


    public TaskType getType() {
        return type;
    }

    public String getDeviceId() { return deviceId; }
    public String getDeviceType() { return deviceType; }
    public String getName() { return name; }
    public String getDataType() { return dataType; }
    public String getTranType() {
        return tranType;
    }
    public String getDpid() {
        return dpid;
    }
    public Object getValue() {
        return value;
    }
    public String getValueRange() {
        return valueRange;
    }
    public int getMinute() {
        return minute;
    }
    public int getDelayMinute() {
        return delayMinute;
    }

    public int getSecond() {
        return second;
    }
    public int getId() {
        return id;
    }


    /**
     * Nested as a static enum, so it is written TaskBean.TaskType outside this class.
     */
    public enum TaskType {
        TIME, // 时间
        DEVICE // 设备
    }


}
