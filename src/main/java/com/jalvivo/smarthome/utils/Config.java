/*
 * Central settings and protocol constants for the app. The server endpoints are resolved once, at
 * class load, from an optional system property, with fixed hosts as the fallback. The rest are
 * request parameter keys, payload values, schedule codes and two enums. DeviceType takes its
 * labels from string resources through GenApp's context, so that context must exist when the enum
 * is first used.
 */
package com.jalvivo.smarthome.utils;

import com.jalvivo.smarthome.GenApp;
import com.jalvivo.smarthome.R;

public class Config {

    /**
     * The host setting: the system property "smarthome.server" (host:port) points BASE_URL,
     * SOCKET_URL and WIFI_SAVE at that machine.
     */
    private static final String SERVER = System.getProperty("smarthome.server");

    public static final String BASE_URL = SERVER == null ? "https://cloud.homeapp.example" : "http://" + SERVER;
    public static final String SOCKET_URL = SERVER == null ? "wss://cloud.homeapp.example:8089/" : "ws://" + SERVER + "/";

    /**
     * This field is not final, so changing it at runtime also changes the notification channel id
     * that AppMessageService builds from it.
     */
    public static String CLIENT_ID = "gonna";

    public static final Integer TYPE_RULE_DEVICE = 1;
    public static final Integer TYPE_CONDITION_TIME = 0;

    /**
     * Only logs the two resolved URLs; calling it also forces class initialization, which is when
     * they are resolved.
     */
    public static void initial() {
        VGLog.eWithTag("Config", "+++++++++ " + BASE_URL);
        VGLog.eWithTag("Config", "+++++++++ " + SOCKET_URL);

    }

    public static final String SOURCE_PARAM = "source";
    public static final String SOURCE_VALUE = "app";
    public static final String PROPERTY_VALUE = "value";
    public static final String PROPERTY_ONLINE = "online";
    public static final String PROPERTY_CUSTOM = "custom";
    /**
     * Holds the same key, "value", as PROPERTY_VALUE, so either constant reads or writes the same
     * entry.
     */
    public static final String PROPERTY_VALUESSUPDATE = "value";
    public static final String PROPERTY_ENABLE = "enable";
    public static final String PROPERTY_SUBVALUE = "subvalue";
    public static final String PROPERTY_VALUEDEVICESSUPDATE = "info";

    public static final String START_HOTSPOT = "VG-";
    /**
     * Has two %s slots for String.format, filled in order into the s and p query parameters.
     */
    public static final String WIFI_SAVE = (SERVER == null ? "http://192.168.1.1" : "http://" + SERVER) + "/wifisave?s=%s&p=%s";

    public static final String CONNECTION_NUMBER_PARAM = "connection_number";

    /**
     * TYPE_GROUP_PARAM and TYPE_PARAM are both "type", and the group and device name keys are both
     * "name", so group and device requests share these keys.
     */
    public static final String TYPE_GROUP_PARAM = "type";
    public static final String NAME_GROUP_PARAM = "name";
    public static final String DESC_GROUP_PARAM = "desc";
    public static final String TAGS_PARAM = "tags";


    public static final String CONNECTION_PARAM = "connection";
    public static final String GROUP_ID_PARAM = "group_id";
    public static final String NAME_DEVICE_PARAM = "name";

    public static final String TYPE_PARAM = "type";
    public static final String SERIAL_PARAM = "serial";
    public static final int NUM_CHARACTER_SERINUM_12 = 12;
    public static final int NUM_CHARACTER_SERINUM_8 = 8;
    public static final String TOPIC_SUBSCRIBE = "vigreen-sub";
    public static final int SUBCRIBE = 0;
    public static final int PUBLISH = 1;
    public static final int AVATAR_SIZE = 256;

    public static final int PAYLOAD_ON = 1;
    public static final int PAYLOAD_OFF = 0;

    public static final int TYPE_SWITCH_MESSAGE = 0;
    public static final int TYPE_SOCKET_MESSAGE = 1;

    /**
     * Pairs each connection kind with a numeric code from 1 to 10 and a lowercase name. The codes
     * are stored per constant rather than taken from ordinal(), so reordering the constants keeps
     * them.
     */
    public enum ConnectionType {
        TYPE_SWITCH(1, "switch"),
        TYPE_SOCKET(2, "socket"),
        TYPE_TEMPERATURE(3, "temperature"),
        TYPE_HUMIDITY(4, "humidity"),
        TYPE_RGB(5, "rgb"),
        TYPE_DIMMER(6, "dimmer"),
        TYPE_CTHT(7, "ctht"),
        TYPE_IR(8, "ir"),
        TYPE_AC_SWITCH(9,"ac_switch"),
        TYPE_OTHER(10, "other");

        private final int type;
        private final String name;

         ConnectionType(int type, String name) {
            this.type = type;
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }

    public enum DeviceType {
        /**
         * Each label is looked up in string resources when the enum class initializes, and stays
         * fixed from then on. CUSTOM and OTHER share the "other" label, while Barrier and
         * CURTAIN_2 use literal text.
         */
        CUSTOM(0, GenApp.getContext().getString(R.string.other_label)),
        OTHER(1, GenApp.getContext().getString(R.string.other_label)),
        SWITCH(2, GenApp.getContext().getString(R.string.switch_label)),
        SOCKET(3, GenApp.getContext().getString(R.string.socket_label)),
        CURTAIN(4, GenApp.getContext().getString(R.string.curtain_label)),
        AC_SWITCH(5, GenApp.getContext().getString(R.string.ac_switch_label)),
        SENSOR(6, GenApp.getContext().getString(R.string.sensor_label)),
        RGB(7, GenApp.getContext().getString(R.string.rgb_label)),
        DIMMER(8, GenApp.getContext().getString(R.string.dimmer_label)),
        CTHT(9, GenApp.getContext().getString(R.string.ctht_label)),
        IR(10, GenApp.getContext().getString(R.string.ir_label)),
        Barrier(11, "Barrier"),
        CURTAIN_2(12, "Curtain 2"),
        SENSOR_CENTER(13, GenApp.getContext().getString(R.string.sensor__center_label)),
        SOCKET_SWITCH(14, GenApp.getContext().getString(R.string.socket_switch_label));

        private final int type;
        private final String name;

        /**
         * A copy of values() taken once, since values() builds a new array on each call.
         */
        private final static DeviceType[] values = DeviceType.values();

        /**
         * Maps a numeric code to a DeviceType constant. Codes 0 and 1 both give OTHER, so CUSTOM
         * is never returned, and codes 2 to 14 give the constant with that type. Any other code,
         * such as -1 or 99, falls back to OTHER. Example: getString(5) returns AC_SWITCH.
         */
        public static DeviceType getString(int index) {
            switch (index) {
                case 0:
                case 1:
                    return OTHER;
                case 2:
                    return SWITCH;
                case 3:
                    return SOCKET;
                case 4:
                    return CURTAIN;
                case 5:
                    return AC_SWITCH;
                case 6:
                    return SENSOR;
                case 7:
                    return RGB;
                case 8:
                    return DIMMER;
                case 9:
                    return CTHT;
                case 10:
                    return IR;
                case 11:
                    return Barrier;
                case 12:
                    return CURTAIN_2;
                case 13:
                    return SENSOR_CENTER;
                case 14:
                    return SOCKET_SWITCH;
                default:
                    return OTHER;
            }
        }

        private DeviceType(int type, String name) {
            this.type = type;
            this.name = name;
        }

        /**
         * Derives the label from the type code using the same table as the constant list, and uses
         * the "other" label for any code outside 0 to 14.
         */
        private DeviceType(int type) {
            this.type = type;

            switch (this.type) {
                case 0:
                    this.name = GenApp.getContext().getString(R.string.other_label);
                    break;
                case 1:
                    this.name = GenApp.getContext().getString(R.string.other_label);
                    break;
                case 2:
                    this.name = GenApp.getContext().getString(R.string.switch_label);
                    break;
                case 3:
                    this.name = GenApp.getContext().getString(R.string.socket_label);
                    break;
                case 4:
                    this.name = GenApp.getContext().getString(R.string.curtain_label);
                    break;
                case 5:
                    this.name = GenApp.getContext().getString(R.string.ac_switch_label);
                    break;
                case 6:
                    this.name = GenApp.getContext().getString(R.string.sensor_label);
                    break;
                case 7:
                    this.name = GenApp.getContext().getString(R.string.rgb_label);
                    break;
                case 8:
                    this.name = GenApp.getContext().getString(R.string.dimmer_label);
                    break;
                case 9:
                    this.name = GenApp.getContext().getString(R.string.ctht_label);
                    break;
                case 10:
                    this.name = GenApp.getContext().getString(R.string.ir_label);
                    break;
                case 11:
                    this.name = "Barrier";
                    break;
                case 12:
                    this.name = "Curtain 2";
                    break;
                case 13:
                    this.name = GenApp.getContext().getString(R.string.sensor__center_label);
                    break;
                case 14:
                    this.name = GenApp.getContext().getString(R.string.socket_switch_label);
                    break;
                default:
                    this.name = GenApp.getContext().getString(R.string.other_label);
                    break;
            }
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }

    public static final int PAGE_SIZE = 20;

    public static final int ADD_TIMER_TYPE = 0;
    public static final int EDIT_TIMER_TYPE = 1;

    public static final int ON = 1;
    public static final int OFF = 0;

    /**
     * Schedule codes: days run from 0 for Sunday to 6 for Saturday, as SUN_TYPE to SAT_TYPE show.
     * So "1,2,3,4,5" lists Monday to Friday and "6,0" lists Saturday and Sunday. ALL_DAY_TYPE and
     * ONCE_REPEAT_TYPE are both "*", so the stored value alone cannot tell them apart.
     */
    public static final String ALL_DAY_TYPE = "*";
    public static final String DAY_IN_WEEK_TYPE = "1,2,3,4,5";
    public static final String WEEKEND_TYPE = "6,0";
    public static final String OTHER_TYPE = "#";
    public static final String ONCE_REPEAT_TYPE = "*";

    public static final String SUN_TYPE = "0";
    public static final String MON_TYPE = "1";
    public static final String TUES_TYPE = "2";
    public static final String WED_TYPE = "3";
    public static final String THUS_TYPE = "4";
    public static final String FRI_TYPE = "5";
    public static final String SAT_TYPE = "6";

    public static final int ACTION_VIEW = 0;
    public static final int ACTION_CONTROL = 1;


    /**
     * ENABLE_STATUS and DISABLE_STATUS are 1 and 0, the same numbers as ON/OFF and
     * PAYLOAD_ON/PAYLOAD_OFF.
     */
    public static final int ENABLE_STATUS = 1;
    public static final int DISABLE_STATUS = 0;
    public static final int DIABLLE = 3;

    public static final String FULL_INDEX = "*";

    public static final int COLOR_MODE_FIX = 1;
    public static final int COLOR_MODE_SEQUENCE = 2;
    public static final int COLOR_MODE_RANDOM = 3;

}
