/*
 * Adds the "devices" JSON array, read by Gson as IRDevice objects, to the fields inherited from
 * BaseResponse; toString prints only that list, not the inherited fields.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IRDeviceResponse extends BaseResponse {
    @SerializedName("devices")
    private List<IRDevice> mDevices;

    public List<IRDevice> getDevices() {
        return mDevices;
    }

    public void setDevices(List<IRDevice> mDevices) {
        this.mDevices = mDevices;
    }

    @Override
    public String toString() {
        return "IRDeviceResponse{" +
                "mDevices=" + mDevices +
                '}';
    }
}
