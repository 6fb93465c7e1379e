package com.jalvivo.smarthome;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.jalvivo.smarthome.utils.MessageUtil;
import com.jalvivo.smarthome.utils.Prefs;

/**
 * The application: keeps the application context for static users (Config, WifiService) and sets
 * up Prefs, MessageUtil and the Facebook SDK before any activity starts.
 */
public class GenApp extends Application {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        new Prefs(this);
        new MessageUtil(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
