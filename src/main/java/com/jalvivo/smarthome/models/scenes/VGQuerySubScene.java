/*
 * Request-side form of a sub-scene, with public fields that Gson writes as name, delay, device_id
 * and actions. createFrom copies the scalar fields from a VGModelSubScene. It then converts each
 * of that sub-scene's actions, in order, through VGModelSceneActionTemp.createFrom into a new
 * list. An empty action list therefore gives an empty, non-null actions field.
 */
package com.jalvivo.smarthome.models.scenes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VGQuerySubScene implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("delay")
    public int delay;
    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("actions")
    public List<VGModelSceneActionTemp> actions;

    public static VGQuerySubScene createFrom(VGModelSubScene subScene) {
        VGQuerySubScene query = new VGQuerySubScene();
        query.name = subScene.getName();
        query.delay = subScene.getDelay();
        query.deviceId = subScene.getDeviceId();
        List<VGModelSceneActionTemp> actions = new ArrayList<>();
        for(VGModelSceneAction action : subScene.getActions()) {
            actions.add(VGModelSceneActionTemp.createFrom(action));
        }
        query.actions = actions;
        return query;
    }
}
