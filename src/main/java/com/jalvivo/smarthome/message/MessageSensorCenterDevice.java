/*
 * Holds the inherited "type" plus a DataSensorCenterDevice under "data". The accessors
 * getmDataConnectionDevice and setmDataConnectionDevice read and write this sensor payload.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class MessageSensorCenterDevice extends Message {
    @SerializedName("data")
    private DataSensorCenterDevice mDataSensorCenterDevice;

    public DataSensorCenterDevice getmDataConnectionDevice() {
        return mDataSensorCenterDevice;
    }

    public void setmDataConnectionDevice(DataSensorCenterDevice mDataSensorCenterDevice) {
        this.mDataSensorCenterDevice = mDataSensorCenterDevice;
    }

    @Override
    public String toString() {
        return "MessageSensorCenterDevice{" +
                super.toString() +
                "mDataConnectionDevice=" + mDataSensorCenterDevice +
                '}';
    }
}
