/*
 * Serializable home that owns lists of devices, groups, scenes, users and messages, with chainable
 * setters. Two getters build filtered lists from deviceList on every call, reusing one list object
 * each. checkDeviceExist and checkUserExist test membership by comparing getId() values.
 */
package com.galvilio.sdk.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeBean implements Serializable {
    private int id;
    private String name;

    private List<DeviceBean> deviceList = new ArrayList<>();
    private List<DeviceBean> onlyDeviceList = new ArrayList<>();
    /**
     * These two lists are not set from outside; they are cleared and refilled on each call to
     * their getters. The same list object is returned each time, so a list a caller already holds
     * changes on the next call.
     */
    private List<DeviceBean> loraGatewayDeviceList = new ArrayList<>();
    private List<DeviceBean> valveDeviceList = new ArrayList<>();
    private List<DeviceBean> subDeviceList = new ArrayList<>();
    private List<GroupBean> groupList = new ArrayList<>();
    private List<SceneBean> sceneList = new ArrayList<>();
    private List<User> userList = new ArrayList<>();
    private List<MessageBean> messageList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public HomeBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public HomeBean setName(String name) {
        this.name = name;
        return this;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }

    /**
     * Refills the gateway list with the devices in deviceList whose isLoraGateway() is true,
     * keeping their order. For example, given [A gateway, B valve, C other], the result is [A]. If
     * deviceList is null or empty, the result is an empty list.
     */
    public List<DeviceBean> getRolaGatewayDeviceList() {
        loraGatewayDeviceList.clear();
        if (deviceList != null && deviceList.size() > 0) {
            for (int i=0; i<deviceList.size(); i++) {
                if (deviceList.get(i).isLoraGateway()) {
                    loraGatewayDeviceList.add(deviceList.get(i));
                }
            }
        }
        return loraGatewayDeviceList;
    }

    /**
     * Like the gateway list, but it also takes devices whose isNbiotValve() is true; with [A
     * gateway, B valve, C other] the result is [A, B].
     */
    public List<DeviceBean> getValveDeviceList() {
        valveDeviceList.clear();
        if (deviceList != null && deviceList.size() > 0) {
            for (int i = 0; i<deviceList.size(); i++) {
                if (deviceList.get(i).isLoraGateway() || deviceList.get(i).isNbiotValve()) {
                    valveDeviceList.add(deviceList.get(i));
                }
            }
        }
        return valveDeviceList;
    }

    /**
     * Replaces deviceList by reference; after this, the two filtered getters read the new list on
     * their next call.
     */
    public HomeBean setDeviceList(List<DeviceBean> deviceList) {
        this.deviceList = deviceList;
        return this;
    }

    /**
     * Linear scan by getId() with ==, returning true on the first match; it returns false when
     * bean or deviceList is null.
     */
    public boolean checkDeviceExist(DeviceBean bean) {
        if (bean != null && deviceList != null) {
            for (int i=0; i<deviceList.size(); i++) {
                if (deviceList.get(i).getId() == bean.getId()){
                    return true;
                }
            }
        }
        return false;
    }

    public List<GroupBean> getGroupList() {
        return groupList;
    }

    public HomeBean setGroupList(List<GroupBean> groupList) {
        this.groupList = groupList;
        return this;
    }

    public List<SceneBean> getSceneList() {
        return sceneList;
    }

    public HomeBean setSceneList(List<SceneBean> sceneList) {
        this.sceneList = sceneList;
        return this;
    }

    public List<User> getUserList() {
        return userList;
    }

    /**
     * Same linear id match as checkDeviceExist, applied to userList.
     */
    public boolean checkUserExist(User u) {
        if (u != null && userList != null) {
            for (int i=0; i<userList.size(); i++) {
                if (userList.get(i).getId() == u.getId()){
                    return true;
                }
            }
        }
        return false;
    }

    public HomeBean setUserList(List<User> userList) {
        this.userList = userList;
        return this;
    }

    public List<MessageBean> getMessageList() {
        return messageList;
    }

    public HomeBean setMessageList(List<MessageBean> messageList) {
        this.messageList = messageList;
        return this;
    }
}
