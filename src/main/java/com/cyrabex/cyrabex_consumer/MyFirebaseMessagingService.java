/*
 * Turns incoming push messages into a single system notification. The title and body come from the
 * message's notification part, but a notification is posted only when the message also carries a
 * non-empty data payload. Tapping the notification opens the notification activity with the title
 * and body as extras. New registration tokens are only logged.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Both stay null when the message has no notification part, so the posted notification and
        // the intent extras then carry null text.
        String notification_title = null, notification_message = null;
        if (remoteMessage.getNotification() != null){
            notification_message = remoteMessage.getNotification().getBody();
            notification_title = remoteMessage.getNotification().getTitle();
        }

        // Message id lookup; the value is not used further
        String messageId = remoteMessage.getMessageId();

        // Check if message contains a data payload.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            String CHANNEL_ID = getString(R.string.default_notification_channel_id);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
            Intent intent = new Intent(getApplicationContext(), notification.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("title", notification_title);
            intent.putExtra("messageBody", notification_message);
            // setFlags replaces the flag added two lines above, leaving CLEAR_TOP plus SINGLE_TOP.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means each new message overwrites the extras
            // of the previous pending intent; FLAG_IMMUTABLE is required for pending intents on
            // recent Android versions.
            PendingIntent pendingintent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.BigTextStyle aStyle = new NotificationCompat.BigTextStyle();
            aStyle.setBigContentTitle(notification_title);
            aStyle.bigText(notification_message);

            notificationBuilder.setContentIntent(pendingintent);
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_name);
            notificationBuilder.setContentTitle(notification_title);
            notificationBuilder.setContentText(notification_message);
            // maximum priority
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setStyle(aStyle);
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));

            NotificationManager notificationManger =
            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels exist only from Android O. On those versions the channel's default
            // importance and sound govern, and the builder's priority and sound apply only on
            // older versions.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.default_notification_channel_id), importance);
                notificationManger.createNotificationChannel(notificationChannel);
            }
            // The fixed id 0 makes every new notification replace the one already shown.
            notificationManger.notify(0, notificationBuilder.build());

        }
    }

    @Override
    public final void onNewToken(String token) {
        Log.d("NEW_TOKEN",token);

    }
}
