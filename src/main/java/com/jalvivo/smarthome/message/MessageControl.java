/*
 * Builds and carries control requests: each build() creates the data object, stamps TYPE_CONTROL
 * and attaches the data as the "data" payload.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class MessageControl extends Message {
    @SerializedName("data")
    private DataControl mDataCtrl;

    public DataControl getDataCtrl() {
        return mDataCtrl;
    }

    public void setDataCtrl(DataControl dataCtrl) {
        this.mDataCtrl = dataCtrl;
    }

    @Override
    public String toString() {
        return "MessageControl{" +
                        super.toString() +
                ", mDataCtrl=" + mDataCtrl +
                '}';
    }

    /**
     * Passes its six String arguments to DataControl in the same order, so a swapped pair still
     * compiles and lands in the wrong field.
     */
    public static MessageControl build(String serialNumber, String deviceId, String key, String value, String userId, String property) {
        MessageControl messageControl = new MessageControl();
        DataControl dataControl = new DataControl(serialNumber, deviceId, key, value, userId, property);
        messageControl.setType(TYPE_CONTROL);
        messageControl.setDataCtrl(dataControl);
        return messageControl;
    }
    /**
     * Works like the six-argument form, but stores a DataControlMode, which the assignment shows
     * is a DataControl subtype, and that object also carries nodeIndex.
     */
    public static MessageControl build(String serialNumber, String deviceId, String key, String value, String userId, String property, int nodeIndex) {
        MessageControl messageControl = new MessageControl();
        DataControl dataControl = new DataControlMode(serialNumber, deviceId, key, value, userId, property, nodeIndex);
        messageControl.setType(TYPE_CONTROL);
        messageControl.setDataCtrl(dataControl);
        return messageControl;
    }
}
