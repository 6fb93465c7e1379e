/*
 * Builds ping messages: build() stamps TYPE_PING and attaches a fresh PingPong under "data".
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class MessagePingPong extends Message {
    @SerializedName("data")
    private PingPong mDataCtrl;

    public PingPong getDataCtrl() {
        return mDataCtrl;
    }

    public void setDataCtrl(PingPong dataCtrl) {
        this.mDataCtrl = dataCtrl;
    }

    @Override
    public String toString() {
        return "MessagePingPong{" +
                        super.toString() +
                ", mDataCtrl=" + mDataCtrl +
                '}';
    }

    /**
     * Each call creates a new PingPong, so the timestamp is taken when the message is built, not
     * when it is sent; reusing an old message sends an old timestamp.
     */
    public static MessagePingPong build() {
        MessagePingPong messageControl = new MessagePingPong();
        PingPong dataControl = new PingPong();
        messageControl.setType(TYPE_PING);
        messageControl.setDataCtrl(dataControl);
        return messageControl;
    }
}
