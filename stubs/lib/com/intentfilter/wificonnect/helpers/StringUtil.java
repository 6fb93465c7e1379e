// Stand-in for StringUtil of the android-wificonnect library (com.intentfilter.wificonnect.helpers).
package com.intentfilter.wificonnect.helpers;

public class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
