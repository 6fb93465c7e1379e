/*
 * Decodes a condition-type integer into TIMER or DEVICE and gives each a localized title.
 * listSupport offers both types, while listSupport4Rule offers only DEVICE, so a caller using that
 * list cannot choose a timer.
 */
package com.jalvivo.smarthome.models.rules;

import android.content.Context;

import com.jalvivo.smarthome.R;

public enum VGRuleConditionType {
    TIMER(0), DEVICE(1);

    private final int value;

    VGRuleConditionType(int value) {
        this.value = value;
    }

    /**
     * Unknown numbers, such as 5 or -1, fall back to TIMER.
     */
    public static VGRuleConditionType newInstace(int value) {
        switch (value) {
            case 0:
                return TIMER;
            case 1:
                return DEVICE;
            default:
                return TIMER;
        }
    }

    public static VGRuleConditionType[] listSupport() {
        return new VGRuleConditionType[]{TIMER, DEVICE};
    }

    public static VGRuleConditionType[] listSupport4Rule() {
        return new VGRuleConditionType[]{DEVICE};
    }

    public String getString(Context context) {
        if(this == TIMER) return context.getString(R.string.rule_type_timer_title);
        else if(this == DEVICE) return context.getString(R.string.rule_type_device_title);
        return null;
    }
}
