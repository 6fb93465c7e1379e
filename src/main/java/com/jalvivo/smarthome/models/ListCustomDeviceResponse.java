/*
 * Adds the "devices" JSON array, read as CustomDeviceRespone entries, to the BaseResponse fields;
 * unlike IRDeviceResponse, its toString prints the inherited fields too by calling super.toString
 * first.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListCustomDeviceResponse extends BaseResponse {
    @SerializedName("devices")
    private List<CustomDeviceRespone> mCustomDevice;

    public List<CustomDeviceRespone> getCustomDevice() {
        return mCustomDevice;
    }

    public void setCustomDevice(List<CustomDeviceRespone> mCustomDevice) {
        this.mCustomDevice = mCustomDevice;
    }

    @Override
    public String toString() {
        return "ListCustomDeviceResponse{" +
                super.toString() +
                ", mCustomDevice=" + mCustomDevice +
                '}';
    }
}
