package com.jalvivo.smarthome.models.rules;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * Rule condition as the server lists it: the query fields plus an id.
 */
public class VGModelRuleCondition extends VGQueryRuleCondition {
    @SerializedName("_id")
    private String id;

    public String getId() {
        return id;
    }

    public VGRuleConditionType getConditionType() {
        return VGRuleConditionType.newInstace(getType());
    }

    /**
     * Same rule as VGModelRuleAction.equals: id and type, and deviceId ignoring case when both
     * have one.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VGModelRuleCondition)) return false;
        VGModelRuleCondition c = (VGModelRuleCondition) obj;
        boolean sameId = id == null ? c.id == null : id.equals(c.id);
        if (getDeviceId() == null || c.getDeviceId() == null) {
            return sameId && getType() == c.getType();
        }
        return sameId && getDeviceId().equalsIgnoreCase(c.getDeviceId()) && getType() == c.getType();
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Copies the query and gives the copy a fresh random id.
     */
    public static VGModelRuleCondition initFrom(VGQueryRuleCondition query) {
        VGModelRuleCondition condition = new VGModelRuleCondition();
        condition.setIndexes(query.getIndexes());
        condition.setDeviceId(query.getDeviceId());
        condition.setData(query.getData());
        condition.setType(query.getType());
        condition.setIndex(query.getIndex());
        condition.id = UUID.randomUUID().toString();
        return condition;
    }

    @Override
    public String toString() {
        return "VGModelRuleCondition {id=" + id + ", " + super.toString() + "}";
    }
}
