/*
 * Serializable named group of devices with chainable setters; checkDeviceExist tests whether a
 * device is in the group by comparing getId() values.
 */
package com.galvilio.sdk.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupBean implements Serializable {
    public static final String TAG = "GroupBean";

    private int id;//分组ID
    private String name;//名称
    /**
     * Starts as an empty list; setDeviceList stores the list passed in by reference, which may be
     * null.
     */
    private List<DeviceBean> deviceList = new ArrayList<>();//分组下设备
    private List<DeviceBean> subDeviceList = new ArrayList<>();//分组下子设备

    public int getId() {
        return id;
    }

    public GroupBean setId(int id) {
        this.id = id;
        return this;
    }

    /**
     * Scans deviceList in order and returns true at the first entry whose getId() == the given
     * device's; it returns false for a null device or a null list.
     */
    public boolean checkDeviceExist(DeviceBean device) {
        if (device != null && deviceList != null) {
            for (int i=0; i<deviceList.size(); i++) {
                if (deviceList.get(i).getId() == device.getId()){
                    return true;
                }
            }
        }
        return false;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }

    public GroupBean setDeviceList(List<DeviceBean> deviceList) {
        this.deviceList = deviceList;
        return this;
    }

    public String getName() {
        return name;
    }

    public GroupBean setName(String name) {
        this.name = name;
        return this;
    }
}
