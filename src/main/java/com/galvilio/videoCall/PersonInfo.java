/*
 * Serializable holder for one person or device entry, with plain getters and setters. Being
 * Serializable, it can be put into Intent extras or a Bundle. Every field is a String, including
 * the is-my-id, online and power-saving flags, so callers compare text rather than booleans. No
 * serialVersionUID is declared, so Java serialization derives one from the class shape, and adding
 * or changing fields changes that value.
 */
package com.galvilio.videoCall;

import java.io.Serializable;

public class PersonInfo implements Serializable{
	
	private String person_id;
	private String person_image;
	private String person_ismyid;
	private String person_isonline;
	private String home_id;
	private String person_name;
	private String person_powerSaving;
	private String device_type;
	private String device_setting;
	public String getPersonID() {
		return person_id;
	}
	public void setPersonID(String person_id) {
		this.person_id = person_id;
	}
	public String getHomeID() {
		return home_id;
	}
	public void setHomeID(String home_id) {
		this.home_id = home_id;
	}
	public String getPersonName() {
		return person_name;
	}
	public void setPersonName(String person_name) {
		this.person_name = person_name;
	}
	public String getPersonImage() {
		return person_image;
	}
	public void setPersonImage(String person_image) {
		this.person_image = person_image;
	}
	public String getPersonIsMyID() {
		return person_ismyid;
	}
	public void setPersonIsMyID(String person_ismyid) {
		this.person_ismyid = person_ismyid;
	}
	public String getPersonIsOnLine() {
		return person_isonline;
	}
	public void setPersonIsOnLine(String person_isonline) {
		this.person_isonline = person_isonline;
	}
	public String getPersonPowerSaving() {
		return person_powerSaving;
	}
	public void setPersonPowerSaving(String person_powerSaving) {
		this.person_powerSaving = person_powerSaving;
	}
	public String getDeviceType() {
		return device_type;
	}
	public void setDeviceType(String device_type) {
		this.device_type = device_type;
	}
	public String getDeviceSetting() {
		return device_setting;
	}
	public void setDeviceSetting(String device_setting) {
		this.device_setting = device_setting;
	}
}
