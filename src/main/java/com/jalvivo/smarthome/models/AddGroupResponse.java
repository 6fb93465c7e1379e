/*
 * Reply model for creating a group: Gson reads the new group's id from the snake_case key
 * "group_id" into mGroupId, and toString appends it after the base response's own text.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

public class AddGroupResponse extends BaseResponse {
    @SerializedName("group_id")
    private String mGroupId;

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    @Override
    public String toString() {
        return "AddGroupResponse{" +
                 super.toString() +
                 ", mGroupId='" + mGroupId + '\'' +
                 '}';
    }
}
