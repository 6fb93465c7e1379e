package com.jalvivo.smarthome.models.scenes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One step of a scene: the connections of one device to set, then a pause of delay seconds.
 */
public class VGModelSubScene implements Serializable {
    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("delay")
    private int delay;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("actions")
    private List<VGModelSceneAction> actions;

    public String getId() {
        return id;
    }

    public void setId(String mId) {
        this.id = mId;
    }

    public String getName() {
        return name;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public int getDelay() {
        return delay;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String mDeviceId) {
        this.deviceId = mDeviceId;
    }

    public List<VGModelSceneAction> getActions() {
        return actions;
    }

    public void setActions(List<VGModelSceneAction> mActions) {
        this.actions = mActions;
    }

    /**
     * Copies src's id, name, device and actions into this one. The delay is kept, since no
     * screen edits it.
     */
    public void clone(VGModelSubScene src) {
        this.id = src.id;
        this.name = src.name;
        this.deviceId = src.deviceId;
        this.actions = src.actions;
    }

    @Override
    public String toString() {
        return "VGModelSubScene {id=" + id + ", name=" + name + ", delay=" + delay + ", deviceId=" + deviceId
                + ", actions=" + actions + "}";
    }
}
