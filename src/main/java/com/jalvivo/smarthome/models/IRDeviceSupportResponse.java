/*
 * Wraps the "devices" JSON array as a list of IRDeviceSupport entries on top of BaseResponse; the
 * setter replaces the list reference, and toString prints only the list.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IRDeviceSupportResponse extends BaseResponse {
    @SerializedName("devices")
    private List<IRDeviceSupport> mDevices;

    public List<IRDeviceSupport> getDevices() {
        return mDevices;
    }

    public void setDevices(List<IRDeviceSupport> mDevices) {
        this.mDevices = mDevices;
    }

    @Override
    public String toString() {
        return "IRDeviceSupportResponse {" +
                "mDevices=" + mDevices +
                '}';
    }
}
