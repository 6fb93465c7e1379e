/*
 * Holds the "data" payload of a device status message, with Gson mapping each field to the JSON
 * key in its annotation; the class only stores and returns values and does no checks.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataStatusDevice {
    /**
     * A list rather than a single id, so one status can name several users; the setter keeps the
     * caller's list reference, so later changes to that list show up here.
     */
    @SerializedName("user_id")
    private List<String> mUserId;
    @SerializedName("serial_number")
    private String mSerialNumber;
    @SerializedName("deviceid")
    private String mDeviceId;
    /**
     * This field is a primitive, so a message without "nodeindex" leaves it at 0, which looks the
     * same as an explicit index 0.
     */
    @SerializedName("nodeindex")
    private int mNodeIndex;
    @SerializedName("property")
    private String mProperty;
    /**
     * This is a primitive boolean read through isValue(), so an absent "value" key leaves it false
     * and absent looks the same as false.
     */
    @SerializedName("value")
    private boolean mValue;

    public List<String> getUserId() {
        return mUserId;
    }
    public void setUserId(List<String> userId) {
        this.mUserId = userId;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }
    public void setSerialNumber(String serialNumber) {
        this.mSerialNumber = serialNumber;
    }

    public String getDeviceId() { return mDeviceId; }
    public void setDeviceId(String deviceId) { this.mDeviceId = deviceId; }

    public int getNodeIndex() {
        return mNodeIndex;
    }
    public void setNodeIndex(int nodeIndex) { this.mNodeIndex = nodeIndex; }

    public String getProperty() { return mProperty; }
    public void setProperty(String property) { this.mProperty = property; }

    public boolean isValue() { return mValue; }
    public void setValue(boolean value) { this.mValue = value; }

    @Override
    public String toString() {
        return "DataStatusDevice{" +
                "mUserId=" + mUserId +
                ", mSerialNumber='" + mSerialNumber + '\'' +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mNodeIndex=" + mNodeIndex +
                ", mProperty='" + mProperty + '\'' +
                ", mValue=" + mValue +
                '}';
    }
}
