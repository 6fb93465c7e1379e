package com.jalvivo.smarthome.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen language code, "vn" or "en", in its own preferences file. The activity applies
 * it on (re)start; until one is chosen it is "en".
 */
public class LocaleHelper {

    private static final String PREFS_NAME = "locale";
    private static final String KEY_LANGUAGE = "language";
    private static final String DEFAULT_LANGUAGE = "en";

    public static void setLocale(Context context, String language) {
        getPreferences(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    public static String getLanguage(Context context) {
        return getPreferences(context).getString(KEY_LANGUAGE, DEFAULT_LANGUAGE);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
