/*
 * A rule as parsed from the server: id, name, status, repeat text, last finish time, and the lists
 * of conditions and actions. status is the only field with a setter. The getters return the lists
 * themselves, so adding to or removing from getConditions() or getActions() changes this rule.
 * toString nests each list's own toString output.
 */
package com.jalvivo.smarthome.models.rules;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A rule as the server lists it. status 1 is enabled. The lists start empty when the JSON has
 * none.
 */
public class VGModelRule implements Serializable {
    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * Any value other than 1, including 0 when the key is missing, means the rule is not enabled.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("repeat")
    private String repeat;
    /**
     * Kept as the server's text; nothing here parses it as a time.
     */
    @SerializedName("last_finished")
    private String last_finished;
    @SerializedName("conditions")
    private List<VGModelRuleCondition> conditions = new ArrayList<>();
    @SerializedName("actions")
    private List<VGModelRuleAction> actions = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getLast_finished() {
        return last_finished;
    }

    public List<VGModelRuleCondition> getConditions() {
        return conditions;
    }

    public List<VGModelRuleAction> getActions() {
        return actions;
    }

    @Override
    public String toString() {
        return "VGModelRule {id=" + id + ", name=" + name + ", status=" + status + ", repeat=" + repeat
                + ", last_finished=" + last_finished + ", conditions=" + conditions + ", actions=" + actions + "}";
    }
}
