package com.jalvivo.smarthome.models.scenes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A scene: a name and its sub-scenes, run in order. The list starts empty when the JSON has none.
 */
public class VGModelScene implements Serializable {
    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("scenes")
    private List<VGModelSubScene> scenes = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<VGModelSubScene> getScenes() {
        return scenes;
    }

    @Override
    public String toString() {
        return "VGModelScene {id=" + id + ", name=" + name + ", scenes=" + scenes + "}";
    }
}
