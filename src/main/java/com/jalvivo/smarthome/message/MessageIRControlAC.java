/*
 * Builds and carries IR control requests whose payload is a DataIRControlAC, which takes a string
 * map on top of the arguments that the plain IR control payload takes.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class MessageIRControlAC extends Message {

    @SerializedName("data")
    private DataIRControlAC mDataCtrl;

    public DataIRControlAC getDataControl() {
        return mDataCtrl;
    }

    public void setDataControl(DataIRControlAC dataIRControl) {
        this.mDataCtrl = dataIRControl;
    }

    @Override
    public String toString() {
        return "MessageIRControlAC{" +
                super.toString() +
                ", mDataIRControl=" + mDataCtrl +
                '}';
    }

    /**
     * Stamps TYPE_IR_CONTROL, the same type as MessageIRControl.build(), so a receiver has to tell
     * the two apart by the payload. extraItems goes to the payload as its last argument.
     */
    public static MessageIRControlAC build(String uuid, String forWho, String serialVgPeople, String key, int index, String userIds, Map<String, String> extraItems) {
        MessageIRControlAC messageIRControl = new MessageIRControlAC();
        DataIRControlAC dataControl = new DataIRControlAC(uuid, forWho, serialVgPeople, key, index, userIds, extraItems);
        messageIRControl.setType(TYPE_IR_CONTROL);
        messageIRControl.setDataControl(dataControl);
        return messageIRControl;
    }
}
