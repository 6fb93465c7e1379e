/*
 * Two paths are checked: the push token reaching the server when home loads, and a received data
 * message becoming a system notification. Token refresh and message delivery are called directly
 * on the app's two Firebase services. The checks read the test server's stored push tokens and
 * Robolectric's shadow NotificationManager.
 */
package com.jalvivo.smarthome;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvivo.smarthome.services.firebase.AppInstanceIdService;
import com.jalvivo.smarthome.services.firebase.AppMessageService;
import com.jalvivo.smarthome.utils.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: the token reaches the server when home loads; a data message posts a notification. Firebase's part is the host's. */
public class AccountPushTest extends AccountTestSupport {

    @Test
    public void pushTokenIsSentWhenHomeLoads() {
        // The refresh is called before launch, so a token is already waiting when home loads.
        Robolectric.buildService(AppInstanceIdService.class).create().get().onTokenRefresh();
        launchAs("Ann", "ann@example.com");
        assertEquals(1, mServer.fcmTokens.size());
        com.google.gson.JsonObject sent = mServer.fcmTokens.values().iterator().next();
        // The server gets the current Firebase token, the account's _id and "android" as the os.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), sent.get("fcm_token").getAsString());
        assertEquals(mServer.account("ann@example.com").get("_id").getAsString(), sent.get("user_id").getAsString());
        assertEquals("android", sent.get("os").getAsString());
        // Once sent, the token is no longer marked as new.
        assertFalse(Prefs.isNewToken());
    }

    @Test
    public void dataMessagePostsOneNotificationOpeningTheApp() {
        launch();
        AppMessageService service = Robolectric.buildService(AppMessageService.class).create().get();
        NotificationManager nm = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> data = new HashMap<>();
        data.put("type", "sale");
        service.onMessageReceived(new RemoteMessage(data));
        // A message with only a type posts nothing.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // The same map now also has a title and body, so the second message carries all three
        // fields.
        data.put("title", "Door");
        data.put("body", "The front door opened");
        service.onMessageReceived(new RemoteMessage(data));
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Door", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The front door opened", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens MainActivity.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }
}
