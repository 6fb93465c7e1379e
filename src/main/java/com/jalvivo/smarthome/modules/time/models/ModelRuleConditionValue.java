/*
 * Gson wrapper that reads the JSON key value as a TimeRequest.TimeValue, so d, h and m arrive
 * nested under it.
 */
package com.jalvivo.smarthome.modules.time.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelRuleConditionValue implements Serializable {
    @SerializedName("value")
    private TimeRequest.TimeValue time;

    public TimeRequest.TimeValue getTime() {
        return time;
    }

    public void setTime(TimeRequest.TimeValue time) {
        this.time = time;
    }
}
