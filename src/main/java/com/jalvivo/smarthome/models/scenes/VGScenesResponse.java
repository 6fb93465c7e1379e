/*
 * Response body that carries the scene list under the JSON key "data", in addition to
 * BaseResponse. Gson leaves the list null when the key is missing, so callers of getData should
 * check for null.
 */
package com.jalvivo.smarthome.models.scenes;

import com.jalvivo.smarthome.models.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VGScenesResponse extends BaseResponse{
    @SerializedName("data")
    private List<VGModelScene> data;

    public List<VGModelScene> getData() {
        return data;
    }

    public void setData(List<VGModelScene> mDevices) {
        this.data = mDevices;
    }

    @Override
    public String toString() {
        return "VGScenesResponse{mDevices=" + data + "}";
    }
}
