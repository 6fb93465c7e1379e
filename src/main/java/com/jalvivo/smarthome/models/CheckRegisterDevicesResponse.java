/*
 * Reply model whose "data" JSON array Gson maps to a list of RegisteredInfo, which stays null when
 * the key is absent.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckRegisterDevicesResponse extends BaseResponse {

    /**
     * An object rather than an array under "data" makes Gson fail with a syntax error.
     */
    @SerializedName("data")
    private List<RegisteredInfo> mRegisteredInfo;

    public List<RegisteredInfo> getRegisteredInfo() {
        return mRegisteredInfo;
    }

    public void setRegisteredInfo(List<RegisteredInfo> mRegisteredInfo) {
        this.mRegisteredInfo = mRegisteredInfo;
    }

    @Override
    public String toString() {
        return "CheckRegisterResponse{" +
                "mRegisteredInfo=" + mRegisteredInfo +
                '}';
    }
}
