/*
 * Reports a device's registration status as read from JSON: its serial number, whether it is
 * registered, and an owner flag.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

public class RegisteredInfo {
    @SerializedName("owner")
    private boolean mOwner;

    @SerializedName("serial_number")
    private String mSerialNumber;

    /**
     * Read from the JSON key "registered"; like the owner flag, it reads false when its key is
     * absent.
     */
    @SerializedName("registered")
    private boolean isRegistered;

    public boolean isOwner() {
        return mOwner;
    }

    public void setOwner(boolean mOwner) {
        this.mOwner = mOwner;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String mSerialNumber) {
        this.mSerialNumber = mSerialNumber;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public void setRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    @Override
    public String toString() {
        return "RegisteredInfo{" +
                "mOwner=" + mOwner +
                ", mSerialNumber='" + mSerialNumber + '\'' +
                ", isRegistered=" + isRegistered +
                '}';
    }
}
