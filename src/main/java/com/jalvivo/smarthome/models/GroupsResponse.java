/*
 * Server reply carrying groups: BaseResponse holds the status fields, and Gson fills the "groups"
 * array into a list of Group.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupsResponse extends BaseResponse {

    @SerializedName("groups")
    private List<Group> mGroups;

    /**
     * Null when the reply has no "groups" key.
     */
    public List<Group> getGroups() {
        return mGroups;
    }

    @Override
    public String toString() {
        return "GroupsResponse{" +
                super.toString() +
                ", mGroups=" + mGroups +
                '}';
    }
}
