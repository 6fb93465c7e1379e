// Stand-in for FirebaseInstanceId of Firebase Instance ID (com.google.firebase.iid).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * No network: the token is a random id made on first request and kept in this install's
 * preferences. The stand-in services attach their context in onCreate, as Firebase's own start-up
 * would; before that getToken returns null.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private Context mContext;

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public synchronized void attach(Context context) {
        mContext = context.getApplicationContext();
    }

    public synchronized String getToken() {
        if (mContext == null) {
            return null;
        }
        SharedPreferences prefs = mContext.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
