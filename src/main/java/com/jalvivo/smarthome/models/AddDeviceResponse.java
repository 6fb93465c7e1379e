/*
 * Reply model for adding a device, extending BaseResponse with one id that Gson reads from the
 * JSON key "deviceId" rather than "id"; a missing key leaves getDeviceId returning null.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

public class AddDeviceResponse extends BaseResponse {

    @SerializedName("deviceId")
    private String mDeviceId;

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    @Override
    public String toString() {
        return "AddDeviceResponse{" +
                 super.toString() +
                 ", mDeviceId='" + mDeviceId + '\'' +
                 '}';
    }
}
