/*
 * Base of the message types: each subclass shown inherits this "type" JSON field and adds its own
 * "data" payload, and the subclasses' build() factories stamp one of these TYPE_ strings before
 * attaching the payload.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class Message {

    public static final int CODE_SUCCESS = 1;

    public static final String TYPE_CONNECTION = "connection";
    public static final String TYPE_CONNECTION_UPDATED = "connection-updated";
    public static final String TYPE_SS_UPDATED = "sensor-updated";
    public static final String TYPE_DEVICE_UPDATED = "device-updated";
    public static final String TYPE_CONTROL = "vg:control";
    public static final String TYPE_CONTROL_RESPONSE = "vg:control:response";
    public static final String TYPE_EVENT = "vg:event";
    public static final String TYPE_LEARN = "vg:ir:learn";
    /**
     * Both the plain and the AC IR control builders stamp this type, so the type alone does not
     * tell those two payload shapes apart.
     */
    public static final String TYPE_IR_CONTROL = "vg:ir:control";
    public static final String TYPE_IR_LEARN_RESPONSE = "ir:response:learn";
    public static final String TYPE_IR_CONTROL_RESPONSE = "ir:response:control";
    public static final String TYPE_PING = "ping";
    public static final String TYPE_DEVICE_SS_UPDATED = "device-sensor-updated";

    //properties
    public static final String PROPERTY_VALUE = "value";
    /**
     * The field is protected so subclasses and their build() factories share it, and Gson reads
     * and writes it as "type".
     */
    @SerializedName("type")
    protected String type;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Message{" +
                "type='" + type + '\'' +
                '}';
    }
}
