/*
 * Gson-mapped action record whose a_data field holds a nested JSON document as a string. The
 * caller decodes it on demand into one of two value classes by choosing which getter to call.
 */
package com.jalvivo.smarthome.modules.time.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ModelRuleAction implements Serializable {
    /**
     * Defaults to 1. The class has only the implicit no-argument constructor, so Gson runs this
     * initializer, and a payload without a_type keeps 1.
     */
    @SerializedName("a_type")
    private int a_type = 1;
    @SerializedName("device_id")
    private String device_id;
    @SerializedName("node_index")
    private List<Integer> node_index;
    @SerializedName("a_data")
    private String a_data;

    public int getA_type() {
        return a_type;
    }

    public void setA_type(int a_type) {
        this.a_type = a_type;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public List<Integer> getNode_index() {
        return node_index;
    }

    public void setNode_index(List<Integer> node_index) {
        this.node_index = node_index;
    }

    public String getA_data() {
        return a_data;
    }

    public void setA_data(String a_data) {
        this.a_data = a_data;
    }

    /**
     * Parses a_data again with a new Gson on each call. A null a_data yields null, and malformed
     * JSON throws JsonSyntaxException.
     */
    public ModelRuleActionValue getAData() {
        ModelRuleActionValue actionValue = new Gson().fromJson(a_data, ModelRuleActionValue.class);
        return actionValue;
    }

    public ModelRuleActionNotifyValue getANotifyData() {
        ModelRuleActionNotifyValue actionValue = new Gson().fromJson(a_data, ModelRuleActionNotifyValue.class);
        return actionValue;
    }

    public enum RuleActionType {
        DEVICE, TIME
    }
}
