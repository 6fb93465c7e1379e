/*
 * Carries an IR key with two indexes, serialized by Gson as "key", "index" and "currentIndex"; the
 * fields are public and set by the constructor.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class IROldData {

    @SerializedName("key")
    public String key;
    @SerializedName("index")
    public int index;
    @SerializedName("currentIndex")
    public int currentIndex;

    /**
     * Arguments come in the order key, index, currentIndex.
     */
    public IROldData(String key, int index, int currentIndex) {
        this.key = key;
        this.index = index;
        this.currentIndex = currentIndex;
    }

    @Override
    public String toString() {
        return "DataControl{" +
                "key='" + key + '\'' +
                ", currentIndex='" + currentIndex + '\'' +
                ", index='" + index + '\'' +
                '}';
    }
}
