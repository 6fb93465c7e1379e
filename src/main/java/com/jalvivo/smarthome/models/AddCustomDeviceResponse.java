/*
 * Reply model for adding a custom device: Gson fills the base response fields plus the new
 * device's id, read from the JSON key "id" and left null when that key is absent.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

public class AddCustomDeviceResponse extends BaseResponse {

    @SerializedName("id")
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
