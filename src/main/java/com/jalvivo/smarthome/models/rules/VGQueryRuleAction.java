/*
 * Request-side action sent to the server: type, the a_data JSON string, device id and node
 * indexes. createFrom builds one by reading those four fields through a VGModelRuleAction's
 * getters. getADeviceData decodes the a_data string each time it is called.
 */
package com.jalvivo.smarthome.models.rules;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An action as sent to the server: like VGModelRuleAction without the id and success flag.
 */
public class VGQueryRuleAction {
    @SerializedName("a_type")
    private int type;
    @SerializedName("a_data")
    private String data;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("node_index")
    private List<Integer> indexes;

    public int getType() {
        return type;
    }

    public void setType(int mType) {
        this.type = mType;
    }

    public String getData() {
        return data;
    }

    public void setData(String mData) {
        this.data = mData;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String mDeviceId) {
        this.deviceId = mDeviceId;
    }

    public List<Integer> getIndexes() {
        return indexes;
    }

    public void setIndexes(List<Integer> mIndexes) {
        this.indexes = mIndexes;
    }

    /** Null for a notify action, whose data is an e-mail rather than a device value. */
    public VGActionDeviceObject getADeviceData() {
        // A null data returns null before the type is checked. For a DEVICE action, data
        // {"value":1} gives an object whose value is 1. Malformed JSON makes Gson throw
        // JsonSyntaxException.
        if (data != null && VGRuleActionType.newInstace(type) == VGRuleActionType.DEVICE) {
            // Returns a new object on each call, so changing it does not change data; setData must
            // be given re-serialised JSON.
            return new Gson().fromJson(data, VGActionDeviceObject.class);
        }
        return null;
    }

    public static VGQueryRuleAction createFrom(VGModelRuleAction action) {
        VGQueryRuleAction query = new VGQueryRuleAction();
        query.setType(action.getType());
        query.setData(action.getData());
        query.setDeviceId(action.getDeviceId());
        query.setIndexes(action.getIndexes());
        return query;
    }

    @Override
    public String toString() {
        return "VGQueryRuleAction {type=" + type + ", data=" + data + ", deviceId=" + deviceId
                + ", indexes=" + indexes + "}";
    }
}
