/*
 * Reply model listing devices: Gson fills "devices" and "sensors" as two separate lists of Device,
 * each null when its key is absent.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DevicesResponse extends BaseResponse {

    @SerializedName("devices")
    private List<Device> mDevices;

    /**
     * Sensors arrive as Device objects here, so Device-level helpers such as getId apply to them
     * too.
     */
    @SerializedName("sensors")
    private List<Device> sensors;

    public List<Device> getSensors() {
        return sensors;
    }

    public void setSensors(List<Device> sensors) {
        this.sensors = sensors;
    }

    public List<Device> getDevices() {
        return mDevices;
    }

    public void setDevices(List<Device> mDevices) {
        this.mDevices = mDevices;
    }

    @Override
    public String toString() {
        return "DevicesResponse{" +
                 "mDevices=" + mDevices +
                 "sensors=" + sensors +
                 '}';
    }
}
