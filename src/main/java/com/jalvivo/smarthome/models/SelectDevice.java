/*
 * Identifies a selected device and one of its nodes: the device id comes from the JSON key
 * "device" and the node index from "nodeIndex".
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SelectDevice implements Serializable {
    @SerializedName("device")
    private String mDeviceId;

    /**
     * Primitive, so a missing "nodeIndex" key leaves it at 0.
     */
    @SerializedName("nodeIndex")
    private int mNodeIndex;

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public int getNodeIndex() {
        return mNodeIndex;
    }

    public void setNodeIndex(int mNodeIndex) {
        this.mNodeIndex = mNodeIndex;
    }

    @Override
    public String toString() {
        return "SelectDevice{" +
                "mDeviceId='" + mDeviceId + '\'' +
                ", mNodeIndex=" + mNodeIndex +
                '}';
    }
}
