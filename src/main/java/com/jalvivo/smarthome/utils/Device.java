/*
 * Caches two device facts in static fields: the screen size of the first Activity that asks, and
 * the ANDROID_ID setting. Each is read once per process.
 */
package com.jalvivo.smarthome.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;
import android.view.Display;

public class Device {

    private static Point sSize;
    private static String sID;

    public static Point getScreenSize(Context context) {
        if (context instanceof Activity) {
            return getScreenSize((Activity) context);
        }

        // A non-Activity context gets a new empty Point, 0 by 0, and nothing is cached.
        return new Point();
    }

    public static Point getScreenSize(Activity activity) {
        if (sSize == null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            sSize = new Point();
            display.getSize(sSize);
        }
        // Returns the cached Point itself, so a caller that changes it changes every later result.
        return sSize;
    }

    public static String getDeviceID(Context context) {
        if (sID == null) {
            sID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        return sID;
    }
}
