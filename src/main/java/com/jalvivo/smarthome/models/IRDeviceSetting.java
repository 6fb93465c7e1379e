/*
 * Holds two layout settings read from JSON: whether the layout is custom and how many columns it
 * has.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IRDeviceSetting implements Serializable {
    @SerializedName("custom")
    private boolean custom;

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public int getNumberofcolumn() {
        return numberofcolumn;
    }

    public void setNumberofcolumn(int numberofcolumn) {
        this.numberofcolumn = numberofcolumn;
    }

    /**
     * Declared after its accessors; Gson maps by the annotation, not by position, so the order has
     * no effect, and an absent key leaves the count at 0.
     */
    @SerializedName("numberofcolumn")
    private int numberofcolumn;

    @Override
    public String toString() {
        return "IRDeviceSetting {" +
                "custom='" + custom + '\'' +
                ", numberofcolumn='" + numberofcolumn + '\'' +
                '}';
    }
}
