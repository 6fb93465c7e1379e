/*
 * Gson-mapped message holding a serial number, a device id, an integer node id, a property name,
 * and a "value" JSON object that maps names to floats.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class DataSensorCenterDevice {

	@SerializedName("serial_number")
	String mSerialNumber;

	@SerializedName("deviceid")
	String mDeviceid;

	/**
	 * The JSON key is "nodeid"; if it is absent the value stays 0.
	 */
	@SerializedName("nodeid")
	int mNode_id;

	@SerializedName("property")
	String mProperty;

	/**
	 * Read from a JSON object such as {"x": 1.5}; it stays null when the key is absent, and its
	 * numbers are boxed Float values.
	 */
	@SerializedName("value")
	HashMap<String, Float> mValue;

	public HashMap<String, Float> getmValue() {
		return mValue;
	}

	public void setmValue(HashMap<String, Float> mValue) {
		this.mValue = mValue;
	}

	public String getSerialNumber() {
		return mSerialNumber;
	}

	public void setSerialNumber(String mSerialNumber) {
		this.mSerialNumber = mSerialNumber;
	}

	public String getDeviceid() {
		return mDeviceid;
	}

	public void setDeviceid(String mDeviceid) {
		this.mDeviceid = mDeviceid;
	}

	public int getNode_id() {
		return mNode_id;
	}

	public void setNode_id(int mNode_id) {
		this.mNode_id = mNode_id;
	}

	public String getProperty() {
		return mProperty;
	}

	public void setProoperty(String mProperty) {
		this.mProperty = mProperty;
	}

	/**
	 * Includes the whole value map, so the log shows each name with its float.
	 */
	@Override
	public String toString() {
		return "DataSensorCenterDevice{" +
				"mSerialNumber=" + mSerialNumber +
				", mDeviceid='" + mDeviceid + '\'' +
				", mNode_id='" + mNode_id + '\'' +
				", mProoperty='" + mProperty + '\'' +
				", mValue=" + mValue +
				'}';
	}
}
