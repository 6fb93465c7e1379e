/*
 * Single-record variant of the registration check reply: Gson maps a "data" JSON object to one
 * RegisteredInfo, whereas CheckRegisterDevicesResponse expects an array under the same key.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

public class CheckRegisterResponse extends BaseResponse {

    @SerializedName("data")
    private RegisteredInfo mRegisteredInfo;

    public RegisteredInfo getRegisteredInfo() {
        return mRegisteredInfo;
    }

    public void setRegisteredInfo(RegisteredInfo mRegisteredInfo) {
        this.mRegisteredInfo = mRegisteredInfo;
    }

    @Override
    public String toString() {
        return "CheckRegisterResponse{" +
                "mRegisteredInfo=" + mRegisteredInfo +
                '}';
    }
}
