/*
 * VGQueryRuleAction.getADeviceData parses an action's a_data string into this object; a missing
 * "value" reads 0.
 */
package com.jalvivo.smarthome.models.rules;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * a_data of a device action: {"value": n}.
 */
public class VGActionDeviceObject implements Serializable {
    @SerializedName("value")
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int mValue) {
        this.value = mValue;
    }
}
