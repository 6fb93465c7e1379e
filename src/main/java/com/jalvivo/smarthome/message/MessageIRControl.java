/*
 * Builds and carries IR control requests, pairing TYPE_IR_CONTROL with a DataIRControl payload
 * under "data".
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class MessageIRControl extends Message {

    @SerializedName("data")
    private DataIRControl mDataCtrl;

    public DataIRControl getDataControl() {
        return mDataCtrl;
    }

    public void setDataControl(DataIRControl dataIRControl) {
        this.mDataCtrl = dataIRControl;
    }

    @Override
    public String toString() {
        return "MessageIRControl{" +
                super.toString() +
                ", mDataIRControl=" + mDataCtrl +
                '}';
    }

    /**
     * Forwards its arguments to DataIRControl unchanged and in order; userIds is one String here,
     * not a list. It stamps TYPE_IR_CONTROL, the same type MessageIRControlAC uses.
     */
    public static MessageIRControl build(String uuid, String forWho, String serialVgPeople, String key, int index, String userIds) {
        MessageIRControl messageIRControl = new MessageIRControl();
        DataIRControl dataControl = new DataIRControl(uuid, forWho, serialVgPeople, key, index, userIds);
        messageIRControl.setType(TYPE_IR_CONTROL);
        messageIRControl.setDataControl(dataControl);
        return messageIRControl;
    }
}
