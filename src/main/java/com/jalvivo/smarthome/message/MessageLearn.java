/*
 * Builds and carries IR learn requests: build() wraps a DataLearn payload under "data" and stamps
 * TYPE_LEARN.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class MessageLearn extends Message {
    @SerializedName("data")
    private DataLearn mDataCtrl;

    public DataLearn getDataLearn() {
        return mDataCtrl;
    }

    public void setDataLearn(DataLearn dataLearn) {
        this.mDataCtrl = dataLearn;
    }

    @Override
    public String toString() {
        return "MessageLearn{" +
                        super.toString() +
                ", mDataLearn=" + mDataCtrl +
                '}';
    }

    /**
     * Passes deviceId, forWho, key and value to DataLearn in that order; all four are Strings, so
     * swapped arguments still compile. Each call returns a new message.
     */
    public static MessageLearn build(String deviceId, String forWho, String key, String value) {
        MessageLearn messageLearn = new MessageLearn();
        DataLearn dataLearn = new DataLearn(deviceId, forWho, key, value);
        messageLearn.setType(TYPE_LEARN);
        messageLearn.setDataLearn(dataLearn);
        return messageLearn;
    }
}
