/*
 * Names one connection of a device by the device's id and the connection's index, as read from the
 * "device_id" and "index" JSON keys.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PairConnection implements Serializable {
    @SerializedName("device_id")
    private String mDeviceId;

    /**
     * Primitive int, so a missing "index" key reads as 0, which can't be told apart from an
     * explicit 0.
     */
    @SerializedName("index")
    private int mIndex;

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }
    @Override
    public String toString() {
        return "PairConnection{" +
                "mDeviceId='" + mDeviceId + '\'' +
                ", mIndex='" + mIndex + '\'' +
                '}';
    }
}
