/*
 * Holds an initial connection message: the inherited "type" plus a DataInitialConnection payload
 * under "data", exposed through plain accessors with no checks.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class MessageInitialConnection extends Message {
    @SerializedName("data")
    private DataInitialConnection mData;

    public DataInitialConnection getData() {
        return mData;
    }

    public void setData(DataInitialConnection mData) {
        this.mData = mData;
    }

    @Override
    public String toString() {
        return "MessageInitialConnection{" +
                        super.toString() +
                ", mData=" + mData +
                '}';
    }
}
