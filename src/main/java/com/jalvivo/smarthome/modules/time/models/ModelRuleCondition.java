package com.jalvivo.smarthome.modules.time.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A timer condition as sent to the server: c_type 0 with the time as JSON text in c_data.
 */
public class ModelRuleCondition implements Serializable {
    @SerializedName("c_type")
    private int c_type;
    @SerializedName("c_data")
    private String c_data;

    public int getType() {
        return c_type;
    }

    public void setType(int type) {
        this.c_type = type;
    }

    public String getData() {
        return c_data;
    }

    public void setData(String data) {
        this.c_data = data;
    }
}
