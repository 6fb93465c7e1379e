package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to adding a learned raw: the saved key, name and value at the top level.
 */
public class IRRawResultResponse extends BaseResponse {

    @SerializedName("key")
    private String mKey;

    @SerializedName("name")
    private String mName;

    @SerializedName("value")
    private String mValue;

    public String getmKey() {
        return mKey;
    }

    public String getmName() {
        return mName;
    }

    public String getmValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return "IRRawResultResponse{" +
                super.toString() +
                ", mKey='" + mKey + '\'' +
                ", mName='" + mName + '\'' +
                '}';
    }
}
