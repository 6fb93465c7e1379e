/*
 * One action of a rule as Gson exchanges it: an action-type number, a JSON payload string whose
 * shape depends on that type, the target device id, a success flag and node indexes. getActionType
 * decodes the number through VGRuleActionType, and the caller picks getADeviceData or
 * getANotifyData to match the type. initFrom builds an action from a VGQueryRuleAction and gives
 * it a fresh random id. equals and hashCode are keyed on id and type, with the device id used only
 * as an extra check.
 */
package com.jalvivo.smarthome.models.rules;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class VGModelRuleAction implements Serializable {
    @SerializedName("_id")
    private String id;
    @SerializedName("a_type")
    private int type;   // VGRuleActionType value
    @SerializedName("a_data")
    private String data; // JSON type depend on type
    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("success")
    private boolean success;

    @SerializedName("node_index")
    private List<Integer> indexes;

    public String getId() {
        return id;
    }

    public void setId(String mId) {
        this.id = mId;
    }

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

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean mSuccess) {
        this.success = mSuccess;
    }

    public List<Integer> getIndexes() {
        return indexes;
    }

    public void setIndexes(List<Integer> mIndexes) {
        this.indexes = mIndexes;
    }

    public VGRuleActionType getActionType() {
        return VGRuleActionType.newInstace(type);
    }

    /**
     * Parses data with a new Gson on each call, so changes made to the returned object are not
     * written back into data. Null data gives null. Nothing here checks that the type is DEVICE
     * first.
     */
    public VGActionDeviceObject getADeviceData() {
        if(data != null) {
            return new Gson().fromJson(data, VGActionDeviceObject.class);
        }
        return null;
    }

    public VGActionNotifyObject getANotifyData() {
        if(data != null) {
            return new Gson().fromJson(data, VGActionNotifyObject.class);
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof VGModelRuleAction)) return false;
        VGModelRuleAction action = (VGModelRuleAction) obj;
        boolean sameId = id == null ? action.id == null : id.equals(action.id);
        if(deviceId == null || action.deviceId == null) {
            return sameId && type == action.type;
        }
        return sameId && deviceId.equalsIgnoreCase(action.deviceId) && type == action.type;
    }

    @Override
    public int hashCode() {
        int result = id == null ? 0 : id.hashCode();
        return 31 * result + type;
    }

    /**
     * Because of the random UUID, two actions built from the same query do not compare equal.
     * success is not copied and stays false.
     */
    public static VGModelRuleAction initFrom(VGQueryRuleAction query) {
        VGModelRuleAction action = new VGModelRuleAction();
        action.setIndexes(query.getIndexes());
        action.setDeviceId(query.getDeviceId());
        action.setData(query.getData());
        action.setType(query.getType());
        action.setId(UUID.randomUUID().toString());
        return action;
    }

    @Override
    public String toString() {
        return "VGModelRuleAction {id=" + id + ", type=" + type + ", data=" + data + ", deviceId=" + deviceId
                + ", success=" + success + ", indexes=" + indexes + "}";
    }
}
