/*
 * Control command that adds an integer "mode" to DataControl's six string fields, with one
 * constructor that sets the mode and one that leaves it unset.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class DataControlMode extends DataControl{

    /**
     * An int, so it is 0 when the six-argument constructor is used, and Gson still writes "mode":
     * 0.
     */
    @SerializedName("mode")
    int mMode;

    public DataControlMode(String mToken, String mUserId, String mDeviceId, String mNodeIndex, String mProperty, String mValue, int mMode) {
        super(mToken, mUserId, mDeviceId, mNodeIndex, mProperty, mValue);
        this.mMode = mMode;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    /**
     * Leaves mMode at its default of 0.
     */
    public DataControlMode(String mToken, String mUserId, String mDeviceId, String mNodeIndex, String mProperty, String mValue) {
        super(mToken, mUserId, mDeviceId, mNodeIndex, mProperty, mValue);
    }

    @Override
    public String toString() {
        return "DataControl{" +
                "mToken='" + mToken + '\'' +
                ", mUserId='" + mUserId + '\'' +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mNodeIndex='" + mNodeIndex + '\'' +
                ", mProperty='" + mProperty + '\'' +
                ", mValue=" + mValue +
                ", mMode=" + mMode +
                '}';
    }

}
