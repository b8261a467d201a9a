package com.cyrabex.cyrabex_consumer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.BaseBundle;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Turns incoming messages that carry data entries into a local notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void d(com.google.firebase.messaging.v remoteMessage) {
        String notification_title = null, notification_message = null;
        // Title and body stay null when the message has no notification part.
        if (remoteMessage.O() != null){
            notification_message = remoteMessage.O().a;
            notification_title = remoteMessage.O().b;
        }

        // Message id lookup; the value is not used further
        BaseBundle data = remoteMessage.a_4;
        String messageId = data.getString("google.message_id");
        if (messageId == null) {
            // Falls back to the second key when the first is absent.
            messageId = data.getString("message_id");
        }

        // Check if message contains a data payload.
        if (remoteMessage.M() != null && ((androidx.collection.h) remoteMessage.M()).c > 0) {
            // This is reached only when the data payload has at least one entry; otherwise nothing
            // is posted.
            String CHANNEL_ID = getString(R.string.default_notification_channel_id);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            androidx.core.app.p notificationBuilder = new androidx.core.app.p(getApplicationContext(), CHANNEL_ID);
            Intent intent = new Intent(getApplicationContext(), notification.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("title", notification_title);
            intent.putExtra("messageBody", notification_message);
            // setFlags replaces the flag added above, leaving CLEAR_TOP|SINGLE_TOP, so an existing
            // top instance is reused.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // UPDATE_CURRENT replaces the extras of an earlier pending intent with request code 0.
            // FLAG_IMMUTABLE is required when targeting Android 12 or later.
            PendingIntent pendingintent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

            androidx.core.app.o aStyle = new androidx.core.app.o();
            aStyle.d(notification_title);
            aStyle.b_3 = androidx.core.app.p.b(notification_message);

            notificationBuilder.g = pendingintent;
            notificationBuilder.s.icon = R.drawable.ic_stat_name;
            notificationBuilder.e(notification_title);
            notificationBuilder.d(notification_message);
            // maximum priority
            notificationBuilder.j = 2;
            notificationBuilder.c(true);
            notificationBuilder.i(aStyle);
            notificationBuilder.h(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));

            NotificationManager notificationManger =
            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels exist only from Android O. Creating an existing channel again leaves it
            // unchanged, and its name equals its id.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.default_notification_channel_id), importance);
                notificationManger.createNotificationChannel(notificationChannel);
            }
            // The fixed id 0 makes each new message replace the previous notification.
            notificationManger.notify(0, notificationBuilder.a());

        }
    }

    @Override
    public final void e(String token) {
        // The refreshed token is only logged here.
        Log.d("NEW_TOKEN",token);

    }
}
