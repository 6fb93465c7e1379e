/*
 * Holds a device status message: the inherited "type" plus a DataStatusDevice under "data", which
 * carries user ids, serial number, device id, node index, property and a boolean value.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class MessageStatusDevice extends Message {
    @SerializedName("data")
    private DataStatusDevice mDataStatusDevice;

    public DataStatusDevice getDataStatusDevice() {
        return mDataStatusDevice;
    }

    public void setDataStatusDevice(DataStatusDevice mDataStatusDevice) { this.mDataStatusDevice = mDataStatusDevice; }

    @Override
    public String toString() {
        return "MessageStatusDevice{" +
                        super.toString() +
                ", mDataStatusDevice=" + mDataStatusDevice +
                '}';
    }
}
