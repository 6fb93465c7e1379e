/*
 * Condition sent to the server: type, the c_data JSON string, device id, node indexes and c_index.
 * VGModelRuleCondition extends it, so both share these fields and Gson names. createFrom copies
 * them from a listed condition into a plain query object. getCDeviceData decodes c_data each time
 * it is called. Serializable, so a condition can be put into an Intent or Bundle.
 */
package com.jalvivo.smarthome.models.rules;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A condition as sent to the server. VGModelRuleCondition adds the id.
 */
public class VGQueryRuleCondition implements Serializable {
    @SerializedName("c_type")
    private int type;
    @SerializedName("c_data")
    private String data;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("node_index")
    private List<Integer> indexes;
    /**
     * Reads 0 when "c_index" is absent.
     */
    @SerializedName("c_index")
    private int index;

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

    public int getIndex() {
        return index;
    }

    public void setIndex(int mIndex) {
        this.index = mIndex;
    }

    /**
     * Unlike VGQueryRuleAction.getADeviceData, this parses c_data for every condition type and
     * returns null only when c_data is null. Each call returns a new object, so edits must be
     * written back through setData. Malformed JSON makes Gson throw JsonSyntaxException.
     */
    public VGConditionDeviceObject getCDeviceData() {
        if (data != null) {
            return new Gson().fromJson(data, VGConditionDeviceObject.class);
        }
        return null;
    }

    /**
     * The result is a plain VGQueryRuleCondition, so the condition id is not part of the query.
     * VGModelRuleCondition.initFrom goes the other way and gives a new random id.
     */
    public static VGQueryRuleCondition createFrom(VGModelRuleCondition condition) {
        VGQueryRuleCondition query = new VGQueryRuleCondition();
        query.setType(condition.getType());
        query.setData(condition.getData());
        query.setDeviceId(condition.getDeviceId());
        query.setIndexes(condition.getIndexes());
        query.setIndex(condition.getIndex());
        return query;
    }

    @Override
    public String toString() {
        return "VGQueryRuleCondition {type=" + type + ", data=" + data + ", deviceId=" + deviceId
                + ", indexes=" + indexes + ", index=" + index + "}";
    }
}
