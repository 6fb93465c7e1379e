/*
 * Turns incoming Firebase messages into a system notification that opens MainActivity when tapped,
 * and saves refreshed tokens in Prefs. Only the "title" and "body" keys of the data payload are
 * shown. A message where neither is non-empty posts nothing. Every notification uses id 0, so a
 * newer one replaces the one already showing.
 */
package com.ixrerel.mobile.services.firebase;

import android.app.Notification;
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
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;
import com.gonna.mobile.R;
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
        VGLog.eWithTag(TAG, "onCreate: ");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        VGLog.eWithTag("iii", "Receive message: " + message.toString());

        createNotification(message);
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        // The newToken argument is not used; the token is read again from FirebaseInstanceId.
        // Unlike a compare-then-store approach, any non-null token sets the new-token flag to
        // true, even if it matches the stored one.
        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        VGLog.dWithTag(TAG, "Refreshed token");
        if (refreshToken != null) {
            VGLog.dWithTag(TAG, "new token");
            Prefs.setFcmsToken(refreshToken);
            Prefs.setNewToken(true);
        }
    }

    private void createNotification(RemoteMessage message) {
        Map<String, String> data;
        // Keys that are missing from the data payload come back as null from this map.
        data = message.getData();
        VGLog.eWithTag("iii", data.toString());
        String type = data.get("type");
        String title = data.get("title");
        String content = data.get("body");
        String payload = data.get("message");
        Intent intent;
        // && binds tighter than ||, so one non-empty field is enough. For example, a null title
        // with body "Door open" still shows a notification, just without a title.
        if (title != null && !StringUtil.isEmpty(title) || content != null && !StringUtil.isEmpty(content)) {
            intent = navigateToMainActivity();
            // CLEAR_TOP means that if MainActivity is already in the task, the activities above it
            // are closed instead of a new copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_ONE_SHOT);
            NotificationManager mNotificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            // The same channel id goes to the builder on every API level. On O and later the
            // channel must exist before notify, and calling createNotificationChannel again with
            // this id does not duplicate it.
            String channelId = Config.CLIENT_ID + "_notification_channel_01";
            // The user-visible name of the channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = Config.CLIENT_ID + " Notifications";
                String description = "notification channel";
                NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);

                mChannel.setDescription(description);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                // Values are in milliseconds and alternate wait and vibrate: no delay, vibrate
                // 1000, pause 500, vibrate 1000.
                mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                mChannel.enableVibration(true);
                mNotificationManager.createNotificationChannel(mChannel);
            }
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.mipmap.ic_app) // notification icon
                            .setContentTitle(title) // title for notification
                            .setContentText(content)// message for notification
                            .setAutoCancel(true) // clear notification after click
                            .setSound(defaultSoundUri)
                            .setContentIntent(resultPendingIntent);
            // DEFAULT_ALL asks for the default sound, vibration and lights. On O and later the
            // channel settings above decide these instead.
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            // getSystemService can return null, and in that case the notification is silently
            // skipped.
            if (mNotificationManager != null) {
                mNotificationManager.notify(0, mBuilder.build());
            }
        }
    }

    /**
     * Gets MainActivity's start intent with this service as the context. The caller adds the
     * flags.
     */
    private Intent navigateToMainActivity() {
        Intent tripIntent = MainActivity.getStartIntent(AppMessageService.this);
        return tripIntent;
    }
}
