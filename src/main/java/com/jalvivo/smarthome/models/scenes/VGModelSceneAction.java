/*
 * Gson maps "index" and "value", and missing keys read 0. The setters let an action be built or
 * changed in the app. VGModelSceneActionTemp.createFrom copies both fields into its subclass.
 */
package com.jalvivo.smarthome.models.scenes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Value to set on one connection index of a sub-scene's device.
 */
public class VGModelSceneAction implements Serializable {
    @SerializedName("index")
    private int index;
    @SerializedName("value")
    private int value;

    public int getIndex() {
        return index;
    }

    public void setIndex(int mIndex) {
        this.index = mIndex;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int mValue) {
        this.value = mValue;
    }

    @Override
    public String toString() {
        return "VGModelSceneAction {index=" + index + ", value=" + value + "}";
    }
}
