// Stand-in for RemoteMessage of Firebase Cloud Messaging (com.google.firebase.messaging).
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/** A received message: its data payload, key to value. */
public class RemoteMessage {

    private final Map<String, String> mData;

    public RemoteMessage(Map<String, String> data) {
        mData = new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "RemoteMessage" + mData;
    }
}
