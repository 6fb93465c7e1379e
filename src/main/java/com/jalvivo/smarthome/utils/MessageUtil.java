/*
 * Loads a code-to-message table from a raw properties resource, choosing the file by the app
 * language, into a static map that the static getMessage reads. Each construction creates a fresh
 * map and fills it. So getMessage needs at least one MessageUtil to have been built, and it
 * reflects the language at the most recent construction.
 */
package com.jalvivo.smarthome.utils;

import android.content.Context;
import android.content.res.Resources;

import com.jalvivo.smarthome.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MessageUtil {

    public static String TAG = MessageUtil.class.getSimpleName();

    private static Map<Integer, String> mMapCodeMessage;
    private Context mContext;

    public MessageUtil(Context context) {
        mContext = context;
        mMapCodeMessage = new HashMap<>();
        readMessage(context);
    }

    public String readMessage(Context context) {
        String strResponse = null;

        Resources resources = context.getResources();
        try {
            InputStream rawResource;
            // The language "vn" picks R.raw.message; any other value picks R.raw.message_en.
            if ("vn".equals(LocaleHelper.getLanguage(mContext))) {
                rawResource = resources.openRawResource(R.raw.message);
            } else {
                rawResource = resources.openRawResource(R.raw.message_en);
            }

            Properties props = new Properties();
            // Reading through a UTF-8 reader keeps non-ASCII message text intact; Properties.load
            // on a raw InputStream would decode it as ISO-8859-1.
            try (InputStream stream = rawResource;
                 InputStreamReader inputReader = new InputStreamReader(stream, "UTF-8")) {
                props.load(inputReader);
            }

            for (Map.Entry<Object, Object> entry : props.entrySet()) {
                try {
                    // Keys must parse as integers. A key such as "abc" is logged and skipped, and
                    // the remaining entries still load.
                    Integer code = Integer.valueOf((String) entry.getKey());
                    String message = (String) entry.getValue();

                    VGLog.dWithTag(TAG, "Code: " + code + ", Message: " + message);

                    mMapCodeMessage.put(code, message);
                } catch (NumberFormatException e) {
                    VGLog.dWithTag(TAG, "Format code error: " + e.getMessage());
                }
            }

            strResponse = null;
        } catch (Resources.NotFoundException e) {
            VGLog.eWithTag(TAG, "Unable to find the config file: " + e.getMessage());
        } catch (IOException e) {
            VGLog.eWithTag(TAG, "Failed to open config file.");
        }

        return strResponse;
    }

    public static String getMessage(int code) {
        return mMapCodeMessage.get(code);
    }
}
