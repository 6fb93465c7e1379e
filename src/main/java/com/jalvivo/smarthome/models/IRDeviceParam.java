/*
 * Groups a parameter's "id" and "key" with the list of IRDeviceParamKey entries under "params", as
 * Gson reads them from JSON.
 */
package com.jalvivo.smarthome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IRDeviceParam implements Serializable {
    @SerializedName("id")
    private String mId;

    @SerializedName("key")
    private String mKey;

    /**
     * Each entry is one adjustable key with its own value list; the getter hands back this same
     * list, so changes made through it reach this object.
     */
    @SerializedName("params")
    private List<IRDeviceParamKey> params;

    public List<IRDeviceParamKey> getParams() {
        return params;
    }

    public void setParams(List<IRDeviceParamKey> params) {
        this.params = params;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String mKey) {
        this.mKey = mKey;
    }

    @Override
    public String toString() {
        return "IRDeviceParam {" +
                "mId='" + mId + '\'' +
                ", mKey='" + mKey + '\'' +
                ", mParams='" + params + '\'' +
                '}';
    }
}
