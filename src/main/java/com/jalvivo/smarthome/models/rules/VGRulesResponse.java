/*
 * Response body that carries the list of rules under the JSON key "rules", in addition to whatever
 * BaseResponse holds. The list is null when the key is missing.
 */
package com.jalvivo.smarthome.models.rules;

import com.jalvivo.smarthome.models.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VGRulesResponse extends BaseResponse{
    @SerializedName("rules")
    private List<VGModelRule> mRules;

    public List<VGModelRule> getRules() {
        return mRules;
    }

    public void setRules(List<VGModelRule> mRules) {
        this.mRules = mRules;
    }

    @Override
    public String toString() {
        return "VGRulesResponse {Rules=" + mRules + "}";
    }
}
