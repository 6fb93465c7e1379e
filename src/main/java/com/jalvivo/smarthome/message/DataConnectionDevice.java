/*
 * Gson-mapped message describing one device node: the user ids, serial number, device id, node
 * index, property, a numeric value, and a mode with its string value. The JSON keys come from the
 * annotations, not from the field names.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataConnectionDevice {

    /**
     * "user_id" is read as a JSON array of strings, not a single id.
     */
    @SerializedName("user_id")
    private List<String> mUserId;

    @SerializedName("serial_number")
    private String mSerialNumber;

    @SerializedName("deviceid")
    private String mDeviceId;

    @SerializedName("nodeindex")
    private int mNodeIndex;

    @SerializedName("property")
    private String mProperty;

    /**
     * Stored as a float, so decimal JSON numbers parse, but getValue returns it as an int.
     */
    @SerializedName("value")
    private float mValue;

    @SerializedName("mode")
    private int mMode;

    @SerializedName("mode_value")
    private String mModeValue;

    public List<String> getUserId() {
        return mUserId;
    }

    public void setUserId(List<String> userId) {
        this.mUserId = userId;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String mSerialNumber) {
        this.mSerialNumber = mSerialNumber;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public int getNodeIndex() {
        return mNodeIndex;
    }

    public void setNodeIndex(int nodeIndex) {
        this.mNodeIndex = nodeIndex;
    }

    public String getProperty() {
        return mProperty;
    }

    public void setProperty(String property) {
        this.mProperty = property;
    }

    /**
     * The cast drops the fraction toward zero, so 23.7 gives 23 and -1.5 gives -1. setValue still
     * accepts a float, so a value set and then read back can change.
     */
    public int getValue() {
        return (int) mValue;
    }

    public void setValue(float value) {
        this.mValue = value;
    }

    public int getmMode() {
        return mMode;
    }

    public void setmMode(int mode) {
        this.mMode = mode;
    }

    public String getmModeValue() {
        return mModeValue;
    }

    public void setmModeValue(String mModeValue) {
        this.mModeValue = mModeValue;
    }

    /**
     * Prints the stored float, so the log can show 23.7 where getValue returns 23.
     */
    @Override
    public String toString() {
        return "DataConnectionDevice{" +
                "mUserId=" + mUserId +
                ", mSerialNumber='" + mSerialNumber + '\'' +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mNodeIndex='" + mNodeIndex + '\'' +
                ", mProperty='" + mProperty + '\'' +
                ", mValue=" + mValue +
                ", mMode=" + mMode +
                ", mModeValue=" + mModeValue +
                '}';
    }
}
