/*
 * A Gson bean: the single int field is read and written under the JSON key "value", and the class
 * is Serializable for Java serialization as well.
 */
package com.jalvivo.smarthome.modules.time.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * a_data of a timer action: {"value": 0|1}.
 */
public class ModelRuleActionValue implements Serializable {
    @SerializedName("value")
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
