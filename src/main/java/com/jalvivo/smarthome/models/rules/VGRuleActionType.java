/*
 * Maps the integer a_type of a rule action to NOTIFY, DEVICE or SCENE and supplies a localized
 * title for each. listSupport and listSupportString return the same two types in the same order,
 * so an index picked from the strings selects the matching constant. SCENE can be decoded and has
 * a title, but neither list offers it.
 */
package com.jalvivo.smarthome.models.rules;

import android.content.Context;

import com.jalvivo.smarthome.R;

public enum VGRuleActionType {
    NOTIFY(0), DEVICE(1), SCENE(2);

    private final int value;

    VGRuleActionType(int value) {
        this.value = value;
    }

    /**
     * Any number other than 0, 1 or 2, such as -1 or 7, falls back to NOTIFY.
     */
    public static VGRuleActionType newInstace(int value) {
        switch (value) {
            case 0:
                return NOTIFY;
            case 1:
                return DEVICE;
            case 2:
                return SCENE;
            default:
                return NOTIFY;
        }
    }

    public static VGRuleActionType[] listSupport() {
        return new VGRuleActionType[]{NOTIFY, DEVICE};
    }

    public static String[] listSupportString(Context context) {
        return new String[]{NOTIFY.getString(context), DEVICE.getString(context)};
    }

    public String getString(Context context) {
        if(this == NOTIFY) return context.getString(R.string.rule_type_notify_title);
        else if(this == DEVICE) return context.getString(R.string.rule_type_device_title);
        else if(this == SCENE) return context.getString(R.string.rule_type_scene_title);
        return null;
    }
}
