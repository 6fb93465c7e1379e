/*
 * Maps a JSON reply with Gson: the top-level rules array becomes Rule objects, each holding its
 * metadata plus lists of Action and Condition. Action and Condition keep their payloads as raw
 * strings in a_data and c_data. DataCondition, ValueCondition and ValueData are separate wrappers
 * with their own keys, and nothing in this class parses into them. Every field here is a reference
 * type, so any key missing from the reply stays null instead of taking a default. Whatever
 * BaseResponse contributes is inherited alongside rules.
 */
package com.jalvivo.smarthome.modules.time.models;

import com.jalvivo.smarthome.models.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class TimeResponse extends BaseResponse {

    /**
     * Null when the reply has no rules key. Gson fills a List field with an ArrayList by default,
     * keeping the order of the JSON array.
     */
    @SerializedName("rules")
    private List<Rule> mRules;

    public List<Rule> getRules() {
        return mRules;
    }

    public void setRules(List<Rule> rules) {
        mRules = rules;
    }

    @Override
    public String toString() {
        return "TimeResponse{" +
                "mRules=" + mRules +
                '}';
    }

    /**
     * Reads the key value as a nested ValueCondition. Unlike ValueCondition, Condition, Action and
     * Rule, this class is not declared Serializable, so Java serialization of an object that holds
     * one fails with NotSerializableException.
     */
    public static class DataCondition {

        @SerializedName("value")
        private ValueCondition mValueCondition;

        public ValueCondition getValueCondition() {
            return mValueCondition;
        }

        public void setValueCondition(ValueCondition valueCondition) {
            mValueCondition = valueCondition;
        }

        @Override
        public String toString() {
            return "DataCondition{" +
                    "mValueCondition='" + mValueCondition + '\'' +
                    '}';
        }
    }

    /**
     * Uses the same d, h and m keys as TimeRequest.TimeValue, but hour and minute are Integer
     * here. A missing h or m is therefore null, and unboxing it into an int throws
     * NullPointerException.
     */
    public static class ValueCondition implements Serializable {

        @SerializedName("d")
        private String mDay;
        @SerializedName("h")
        private Integer mHour;
        @SerializedName("m")
        private Integer mMinute;

        public String getDay() {
            return mDay;
        }

        public void setDay(String day) {
            mDay = day;
        }

        public Integer getHour() {
            return mHour;
        }

        public void setHour(Integer hour) {
            mHour = hour;
        }

        public Integer getMinute() {
            return mMinute;
        }

        public void setMinute(Integer minute) {
            mMinute = minute;
        }

        @Override
        public String toString() {
            return "ValueCondition{" +
                    "mDay='" + mDay + '\'' +
                    ", mHour='" + mHour + '\'' +
                    ", mMinute='" + mMinute + '\'' +
                    '}';
        }
    }

    /**
     * One entry of a rule's conditions list: c_type is the numeric kind and c_data the raw payload
     * string. The c_index, _id, node_index and finished keys are extra reply-side keys that
     * TimeRequest.Condition does not have.
     */
    public static class Condition implements Serializable {

        @SerializedName("c_type")
        private Integer mTypeCondition;
        @SerializedName("c_data")
        private String mDataCondition;
        @SerializedName("c_index")
        private Integer mIndex;
        @SerializedName("_id")
        private String mId;
        @SerializedName("node_index")
        private Integer[] mNodeIndex;
        /**
         * A Boolean rather than a boolean, so it has three states: true, false, and null when
         * finished is not in the reply. Check for null before using it in an if.
         */
        @SerializedName("finished")
        private Boolean isFinished;

        public Integer getTypeCondition() {
            return mTypeCondition;
        }

        public void setTypeCondition(Integer typeCondition) {
            mTypeCondition = typeCondition;
        }

        public String getDataCondition() {
            return mDataCondition;
        }

        public void setDataCondition(String dataCondition) {
            mDataCondition = dataCondition;
        }

        public Integer getIndex() {
            return mIndex;
        }

        public void setIndex(Integer index) {
            mIndex = index;
        }

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            mId = id;
        }

        public Integer[] getNodeIndex() {
            return mNodeIndex;
        }

        public void setNodeIndex(Integer[] nodeIndex) {
            mNodeIndex = nodeIndex;
        }

        public Boolean getFinished() {
            return isFinished;
        }

        public void setFinished(Boolean finished) {
            isFinished = finished;
        }

        /**
         * Arrays.toString prints the node indexes element by element and writes null for a missing
         * array.
         */
        @Override
        public String toString() {
            return "Condition{" +
                    "mTypeCondition=" + mTypeCondition +
                    ", mDataCondition='" + mDataCondition + '\'' +
                    ", mIndex=" + mIndex +
                    ", mId='" + mId + '\'' +
                    ", mNodeIndex=" + Arrays.toString(mNodeIndex) +
                    ", isFinished=" + isFinished +
                    '}';
        }
    }

    /**
     * Differs from TimeRequest.ValueData, which nests a TimeValue under the same key value; here
     * value is a single Integer.
     */
    public static class ValueData {

        @SerializedName("value")
        private Integer mValue;

        public Integer getValue() {
            return mValue;
        }

        public void setValue(Integer value) {
            mValue = value;
        }

        @Override
        public String toString() {
            return "ValueData{" +
                    "mValue='" + mValue + '\'' +
                    '}';
        }
    }

    /**
     * One entry of a rule's actions list, with the same a_type, device_id, node_index and a_data
     * keys as the request Action plus the reply-only _id and success.
     */
    public static class Action implements Serializable {

        @SerializedName("a_type")
        private Integer mTypeAction;
        @SerializedName("device_id")
        private String mDeviceId;
        /**
         * Kept as text, so Gson does not parse it. Decode it separately, the way ModelRuleAction
         * does with its own a_data.
         */
        @SerializedName("a_data")
        private String mData;
        @SerializedName("_id")
        private String mId;
        @SerializedName("success")
        private Boolean isSuccess;
        @SerializedName("node_index")
        private Integer[] mNodeIndex;

        public Integer getTypeAction() {
            return mTypeAction;
        }

        public void setTypeAction(Integer typeAction) {
            mTypeAction = typeAction;
        }

        public String getDeviceId() {
            return mDeviceId;
        }

        public void setDeviceId(String deviceId) {
            mDeviceId = deviceId;
        }

        public String getData() {
            return mData;
        }

        public void setData(String data) {
            mData = data;
        }

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            mId = id;
        }

        public Boolean getSuccess() {
            return isSuccess;
        }

        public void setSuccess(Boolean success) {
            isSuccess = success;
        }

        public Integer[] getNodeIndex() {
            return mNodeIndex;
        }

        public void setNodeIndex(Integer[] nodeIndex) {
            mNodeIndex = nodeIndex;
        }

        @Override
        public String toString() {
            return "Action{" +
                    "mTypeAction=" + mTypeAction +
                    ", mDeviceId='" + mDeviceId + '\'' +
                    ", mData='" + mData + '\'' +
                    ", mId='" + mId + '\'' +
                    ", isSuccess=" + isSuccess +
                    ", mNodeIndex=" + Arrays.toString(mNodeIndex) +
                    '}';
        }
    }

    /**
     * One rule from the rules array: id and timestamps, a repeat string, name, owner, a version
     * number read from __v, the action and condition lists, and a status code. Java serialization
     * of a Rule works as long as its lists are serializable, which holds for the ArrayLists Gson
     * creates, since Action and Condition are Serializable too.
     */
    public static class Rule implements Serializable {

        @SerializedName("_id")
        private String mId;
        /**
         * created_at and updated_at stay as raw strings with no date parsing here, so comparing or
         * sorting by them is left to callers.
         */
        @SerializedName("updated_at")
        private String mUpdatedAt;
        @SerializedName("repeat")
        private String mRepeat;
        @SerializedName("name")
        private String mName;
        @SerializedName("owner")
        private String mOwner;
        @SerializedName("__v")
        private Integer mVersion;
        @SerializedName("created_at")
        private String mCreatedAt;
        @SerializedName("actions")
        private List<Action> mActions;
        @SerializedName("conditions")
        private List<Condition> mConditions;
        /**
         * An Integer, so a reply without status leaves it null. Compare with equals or check for
         * null first rather than unboxing.
         */
        @SerializedName("status")
        private Integer mStatus;

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            mId = id;
        }

        public String getUpdatedAt() {
            return mUpdatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            mUpdatedAt = updatedAt;
        }

        public String getRepeat() {
            return mRepeat;
        }

        public void setRepeat(String repeat) {
            mRepeat = repeat;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public String getOwner() {
            return mOwner;
        }

        public void setOwner(String owner) {
            mOwner = owner;
        }

        public Integer getVersion() {
            return mVersion;
        }

        public void setVersion(Integer version) {
            mVersion = version;
        }

        public String getCreatedAt() {
            return mCreatedAt;
        }

        public void setCreatedAt(String createdAt) {
            mCreatedAt = createdAt;
        }

        public List<Action> getActions() {
            return mActions;
        }

        public void setActions(List<Action> actions) {
            mActions = actions;
        }

        public List<Condition> getConditions() {
            return mConditions;
        }

        public void setConditions(List<Condition> conditions) {
            mConditions = conditions;
        }

        public Integer getStatus() {
            return mStatus;
        }

        public void setStatus(Integer status) {
            mStatus = status;
        }

        /**
         * Prints the lists through their own toString, so each Action and Condition appears in
         * full through the toString methods above.
         */
        @Override
        public String toString() {
            return "Rule{" +
                    "mId='" + mId + '\'' +
                    ", mUpdatedAt='" + mUpdatedAt + '\'' +
                    ", mRepeat=" + mRepeat +
                    ", mName='" + mName + '\'' +
                    ", mOwner='" + mOwner + '\'' +
                    ", mVersion=" + mVersion +
                    ", mCreatedAt='" + mCreatedAt + '\'' +
                    ", mActions=" + mActions +
                    ", mConditions=" + mConditions +
                    ", mStatus=" + mStatus +
                    '}';
        }
    }
}
