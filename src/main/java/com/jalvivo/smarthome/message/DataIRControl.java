/*
 * Gson-mapped IR command holding a token, user id, IR id and serial number, plus a nested "info"
 * object built from an integer type and a key string. The constructor always creates that info
 * object, and nothing here reads or replaces it afterward.
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class DataIRControl {

    @SerializedName("token")
    protected String mToken;

    @SerializedName("userid")
    protected String mUserId;

    @SerializedName("ir_id")
    protected String mIrId;

    @SerializedName("serial_number")
    protected String mSerialNumber;

    /**
     * Written as a nested JSON object, for example "info": {"type": 2, "key": "k"}.
     */
    @SerializedName("info")
    protected DataIRControlInfo mInfo;

    public DataIRControl(String mToken, String mUserId, String mIrId, String mSerialNumber, int type, String key) {
        this.mToken = mToken;
        this.mUserId = mUserId;
        this.mIrId = mIrId;
        this.mSerialNumber = mSerialNumber;
        this.mInfo = new DataIRControlInfo(type, key);
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getIrId() {
        return mIrId;
    }

    public void setIrId(String irId) {
        this.mIrId = irId;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String mSerialNumber) {
        this.mSerialNumber = mSerialNumber;
    }

    @Override
    public String toString() {
        return "DataIRControl{" +
                "mToken='" + mToken + '\'' +
                ", mUserId='" + mUserId + '\'' +
                ", mIRId='" + mIrId + '\'' +
                ", mSn='" + mSerialNumber + '\'' +
                ", mInfo='" + mInfo + '\'' +
                '}';
    }

    /**
     * A non-static inner class, so an instance can only be created through an enclosing
     * DataIRControl, as the outer constructor does.
     */
    public class DataIRControlInfo {

        @SerializedName("type")
        protected int mType;

        @SerializedName("key")
        protected String mKey;


        /**
         * Type and key are set only here; the class has no setters.
         */
        public DataIRControlInfo(int type, String key) {
            mType = type;
            mKey = key;
        }

        @Override
        public String toString() {
            return "DataIRControlInfo{" +
                    "mType='" + mType + '\'' +
                    ", mKey='" + mKey + '\'' +
                    '}';
        }
    }
}
