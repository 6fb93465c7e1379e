/*
 * Turns each incoming Firebase message into a system notification and records refreshed tokens.
 * onMessageReceived passes the message to createNotification. That method reads title and body
 * from the data map, creates a notification channel on Android O and later, and posts a
 * notification that opens MainActivity. onNewToken writes to the same Prefs token and new-token
 * flag that AppInstanceIdService maintains.
 */
package com.jalvivo.smarthome.services.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jalvivo.smarthome.MainActivity;
import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.intentfilter.wificonnect.helpers.StringUtil;

import java.util.Map;

public class AppMessageService extends FirebaseMessagingService {

    private static final String TAG = AppMessageService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        VGLog.eWithTag(TAG, "Northwind Oncreate");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        VGLog.eWithTag("iii", "Receive message: " + remoteMessage.toString());
        createNotification(remoteMessage);
    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        // The value stored comes from FirebaseInstanceId.getInstance().getToken(). When it is
        // non-null it is saved and the new-token flag is set to true, with no comparison against
        // the previously saved token.
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        VGLog.dWithTag(TAG, "Refreshed token: " + refreshedToken);

        if (refreshedToken != null) {
            VGLog.dWithTag(TAG, "new token");
            Prefs.setFcmsToken(refreshedToken);
            Prefs.setNewToken(true);
        }
    }

    private void createNotification(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        VGLog.eWithTag("iii", data.toString());

        String type = data.get("type");
        String title = data.get("title");
        String body = data.get("body");
        String message = data.get("message");

        // Only the title and body keys decide whether anything is shown: a message in which both
        // are null or empty posts nothing.
        if ((title != null && !StringUtil.isEmpty(title))
                || (body != null && !StringUtil.isEmpty(body))) {

            Intent intent = MainActivity.getStartIntent(this);

            // CLEAR_TOP brings a running MainActivity to the front and closes the activities above
            // it, instead of stacking a new copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the pending intent fire once; request code 0 is reused for every
            // message.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // With CLIENT_ID "gonna" the id is "gonna_notification_channel_01". The builder below
            // must use this same id, or the notification has no channel on O and later.
            String channelId = Config.CLIENT_ID + "_notification_channel_01";
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel mChannel = new NotificationChannel(channelId, Config.CLIENT_ID + " Notifications", importance);
                mChannel.setDescription("notification channel");
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                // Pattern in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
                mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                mChannel.enableVibration(true);
                notificationManager.createNotificationChannel(mChannel);
            }

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_app)//a resource for your custom small icon
                    .setContentTitle(title)//the "title" value you sent in your notification
                    .setContentText(body)//the "body" value you sent in your notification
                    .setAutoCancel(true)//dismisses the notification on click
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);

            if (notificationManager != null) {
                // Because the id is always 0, each new message replaces the previous notification
                // instead of adding another.
                notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
            }
        }
    }
}
