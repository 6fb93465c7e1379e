/*
 * IR command like DataIRControl, but with a flat "info" map: it holds any extra string entries
 * passed in, plus the type and the code.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class DataIRControlAC {

    @SerializedName("token")
    protected String mToken;

    @SerializedName("userid")
    protected String mUserId;

    @SerializedName("ir_id")
    protected String mIrId;

    @SerializedName("serial_number")
    protected String mSerialNumber;

    @SerializedName("info")
    protected Map<String, Object> mInfo;


    public DataIRControlAC(String mToken, String mUserId, String mIrId, String mSerialNumber, int type, String key, Map<String, String> data) {
        this.mToken = mToken;
        this.mUserId = mUserId;
        this.mIrId = mIrId;
        this.mSerialNumber = mSerialNumber;
        this.mInfo = new HashMap<>();
        // When data is null, info holds only "type" and "code".
        if (data != null) {
            for (String k : data.keySet()) {
                mInfo.put(k, data.get(k));
            }
        }
        // These puts come after the copy, so they overwrite any "type" or "code" key in data. For
        // example, data {"a": "1", "code": "x"} with key "k1" gives info {"a": "1", "type": type,
        // "code": "k1"}.
        mInfo.put("type", type);
        mInfo.put("code", key);
    }
}
