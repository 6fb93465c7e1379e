/*
 * Holds one device condition of a rule: a comparison operator code and an integer operand, which
 * Gson reads and writes under "op" and "value". The operator stays a raw string. getOpTitle turns
 * it into a display symbol, and getOpValue turns it into the nested enum. The two disagree on
 * "ne": getOpTitle shows "!=", but the enum has no such constant, so getOpValue gives EQUAL.
 * listSupport controls which operators a caller may offer.
 */
package com.jalvivo.smarthome.models.rules;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VGConditionDeviceObject implements Serializable {
    @SerializedName("op")
    private String op = "eq";
    @SerializedName("value")
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int mValue) {
        this.value = mValue;
    }

    public String getOp() {
        return op;
    }

    /**
     * Matching ignores case, so "GTE" gives ">=". Any other code, including "eq", falls through to
     * "=".
     */
    public String getOpTitle() {
        if(op.equalsIgnoreCase("lte")) return "<=";
        else if(op.equalsIgnoreCase("gte")) return ">=";
        else if(op.equalsIgnoreCase("lt")) return "<";
        else if(op.equalsIgnoreCase("gt")) return ">";
        else if(op.equalsIgnoreCase("ne")) return "!=";
        return "=";
    }

    public VGConditionDeviceOp getOpValue() {
        return VGConditionDeviceOp.initFrom(op);
    }

    public void setOp(String mOp) {
        this.op = mOp;
    }

    public enum VGConditionDeviceOp {
        EQUAL("eq", "="),
        GREATER("gt", ">"),
        GREATER_EQUAL("gte", ">="),
        LESS("lt", "<"),
        LESS_EQUAL("lte", "<=");

        private String value;
        private String title;

        VGConditionDeviceOp(String value, String title) {
            this.value = value;
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Null or unrecognized codes, including "eq" and "ne", give EQUAL. Matching ignores case.
         */
        public static VGConditionDeviceOp initFrom(String value) {
            if(value != null) {
                if(value.equalsIgnoreCase("lte")) return LESS_EQUAL;
                else
                if(value.equalsIgnoreCase("gte")) return GREATER_EQUAL;
                else
                if(value.equalsIgnoreCase("lt")) return LESS;
                else
                if(value.equalsIgnoreCase("gt")) return GREATER;
            }
            return EQUAL;
        }

        /**
         * Returns a new array on every call, in the order EQUAL, GREATER, GREATER_EQUAL, LESS,
         * LESS_EQUAL. Passing true narrows the choice to EQUAL alone.
         */
        public static VGConditionDeviceOp[] listSupport(boolean onlySupportEqual) {
            if(onlySupportEqual) return new VGConditionDeviceOp[]{EQUAL};
            return new VGConditionDeviceOp[]{EQUAL, GREATER, GREATER_EQUAL, LESS, LESS_EQUAL};
        }

        @Override
        public String toString() {
            return title;
        }
    }

}
