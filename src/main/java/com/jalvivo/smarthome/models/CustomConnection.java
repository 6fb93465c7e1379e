/*
 * Gson-mapped link from a custom device to one node of a real Device, identified by its own "_id"
 * and a "nodeIndex"; CustomDeviceRespone holds a list of these.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomConnection implements Serializable {

    /**
     * Not applied automatically: a missing "nodeIndex" leaves mNodeIndex at 0, not at this -1
     * value.
     */
    public static final int FULL_INDEX = -1;

    @SerializedName("device")
    private Device mDevice;

    @SerializedName("_id")
    private String _mId;

    @SerializedName("nodeIndex")
    private int mNodeIndex;


    public Device getDevice() {
        return mDevice;
    }

    public void setDevice(Device mDevice) {
        this.mDevice = mDevice;
    }

    public String get_mId() {
        return _mId;
    }

    public void set_mId(String _mId) {
        this._mId = _mId;
    }

    public int getNodeIndex() {
        return mNodeIndex;
    }

    public void setNodeIndex(int mNodeIndex) {
        this.mNodeIndex = mNodeIndex;
    }

    @Override
    public String toString() {
        return "CustomConnection{" +
                "mDevice=" + mDevice +
                ", _mId='" + _mId + '\'' +
                ", mNodeIndex=" + mNodeIndex +
                '}';
    }
}
