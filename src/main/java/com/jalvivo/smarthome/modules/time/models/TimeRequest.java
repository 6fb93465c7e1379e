/*
 * Groups request-side payload classes that Gson turns into JSON. Action and Condition each carry a
 * type code plus a data string, TimeValue carries the d, h and m keys, and ValueAction and
 * ValueData wrap their content under the key value. TimeRequest itself has no fields and only
 * serves as a namespace for these static nested classes.
 */
package com.jalvivo.smarthome.modules.time.models;

import com.google.gson.annotations.SerializedName;

public class TimeRequest {

    /**
     * Serializes as an object with a single integer under value. It has no getter, so the number
     * can only be reached through Gson or toString.
     */
    public static class ValueAction {
        @SerializedName("value")
        private int mValue;

        public ValueAction(int value) {
            mValue = value;
        }

        @Override
        public String toString() {
            return "ValueAction{" +
                    "mValue=" + mValue +
                    '}';
        }
    }

    /**
     * Uses the same four JSON keys as ModelRuleAction, so both classes map the same object shape.
     * Here node indexes are an Integer array, and there they are a List.
     */
    public static class Action {
        @SerializedName("a_type")
        private int mType;
        @SerializedName("device_id")
        private String mDeviceId;
        @SerializedName("node_index")
        private Integer[] mNodeIndexs;
        /**
         * Kept as a String, so Gson writes it as a quoted JSON string rather than a nested object.
         * Any structured value must already be encoded as text before it is set here.
         */
        @SerializedName("a_data")
        private String mValueAction;

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            mType = type;
        }

        public String getDeviceId() {
            return mDeviceId;
        }

        public void setDeviceId(String deviceId) {
            mDeviceId = deviceId;
        }

        public Integer[] getNodeIndexs() {
            return mNodeIndexs;
        }

        public void setNodeIndexs(Integer[] nodeIndexs) {
            mNodeIndexs = nodeIndexs;
        }

        public String getValueAction() {
            return mValueAction;
        }

        public void setValueAction(String valueAction) {
            mValueAction = valueAction;
        }

        public Action(int type, String deviceId, Integer[] nodeIndexs, String valueAction) {
            mType = type;
            mDeviceId = deviceId;
            mNodeIndexs = nodeIndexs;
            mValueAction = valueAction;
        }

        @Override
        public String toString() {
            return "Action{" +
                    "mType=" + mType +
                    ", mDeviceId='" + mDeviceId + '\'' +
                    ", mNodeIndexs=" + mNodeIndexs +
                    ", mValueAction=" + mValueAction +
                    '}';
        }
    }

    /**
     * Hour and minute are plain ints with no range check. An absent h or m reads as 0,
     * out-of-range values pass through unchanged, and the day is free-form text.
     */
    public static class TimeValue {

        @SerializedName("d")
        private String mDay;
        @SerializedName("h")
        private int mHour;
        @SerializedName("m")
        private int mMinute;

        public String getDay() {
            return mDay;
        }

        public void setDay(String day) {
            mDay = day;
        }

        public int getHour() {
            return mHour;
        }

        public void setHour(int hour) {
            mHour = hour;
        }

        public int getMinute() {
            return mMinute;
        }

        public void setMinute(int minute) {
            mMinute = minute;
        }

        public TimeValue(String day, int hour, int minute) {
            mDay = day;
            mHour = hour;
            mMinute = minute;
        }

        @Override
        public String toString() {
            return "TimeValue{" +
                    "mDay='" + mDay + '\'' +
                    ", mHour='" + mHour + '\'' +
                    ", mMinute='" + mMinute + '\'' +
                    '}';
        }
    }

    /**
     * Nests a TimeValue under value, giving the shape that ModelRuleConditionValue also reads.
     */
    public static class ValueData {

        @SerializedName("value")
        private TimeValue mTimeValue;

        public TimeValue getTimeValue() {
            return mTimeValue;
        }

        public void setTimeValue(TimeValue timeValue) {
            mTimeValue = timeValue;
        }

        public ValueData(TimeValue timeValue) {
            mTimeValue = timeValue;
        }

        @Override
        public String toString() {
            return "ValueData{" +
                    "mTimeValue=" + mTimeValue +
                    '}';
        }
    }

    public static class Condition {

        @SerializedName("c_type")
        private int mType;
        /**
         * Like Action's a_data, this is a string field, so structured condition data must be
         * turned into JSON text before it is passed in.
         */
        @SerializedName("c_data")
        private String mValueData;

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            mType = type;
        }

        public String getValueData() {
            return mValueData;
        }

        public void setValueData(String valueData) {
            mValueData = valueData;
        }

        public Condition(int type, String valueData) {
            mType = type;
            mValueData = valueData;
        }

        @Override
        public String toString() {
            return "Condition{" +
                    "mType=" + mType +
                    ", mValueData=" + mValueData +
                    '}';
        }
    }

}
