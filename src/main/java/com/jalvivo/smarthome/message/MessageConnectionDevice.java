/*
 * Wraps a DataConnectionDevice as the "data" payload next to the inherited "type". There is no
 * build() factory, so the type must be set through setType().
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class MessageConnectionDevice extends Message {
    @SerializedName("data")
    private DataConnectionDevice mDataConnectionDevice;

    public DataConnectionDevice getDataConnectionDevice() {
        return mDataConnectionDevice;
    }

    public void setDataConnectionDevice(DataConnectionDevice mDataConnectionDevice) {
        this.mDataConnectionDevice = mDataConnectionDevice;
    }

    /**
     * Prints only the payload, without the inherited type.
     */
    @Override
    public String toString() {
        return "MessageConnectionDevice{" +
                "mDataConnectionDevice=" + mDataConnectionDevice +
                '}';
    }
}
