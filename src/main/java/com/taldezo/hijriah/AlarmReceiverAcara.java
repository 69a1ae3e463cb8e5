/*
 * Turns the agenda alarm into a high-importance notification whose title is the saved event title
 * and whose tap opens MainActivity; the title is read when the alarm fires, so it shows whatever
 * was stored last.
 */
package com.taldezo.hijriah;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The alarm ten minutes before the next agenda event, armed by SimpleAppWidget, which stores the
 * event's title in AGENDA / JUDULAGENDA. Id 6 keeps it apart from the fasting and hadith
 * notifications (0) and the prayer reminder (5).
 */
public class AlarmReceiverAcara extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // An absent title falls back to an empty string, so the notification still posts, just
        // without a title.
        String judul = context.getSharedPreferences("AGENDA", Context.MODE_PRIVATE).getString("JUDULAGENDA", "");
        // Request code 6 matches the notification id; FLAG_UPDATE_CURRENT refreshes an existing
        // PendingIntent with that code, and FLAG_IMMUTABLE states the mutability that newer
        // Android releases require.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 6, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setContentTitle(judul)
                .setContentText("Sekitar 10 menit lagi")
                .setSmallIcon(R.drawable.notifk)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8; creating a channel again with the same
        // id does not add a second one, so doing it on every alarm is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "com.taldezo.hijriah";
            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, "notif", NotificationManager.IMPORTANCE_HIGH));
        }
        // Posting under id 6 replaces an agenda notification that is still shown instead of
        // stacking another.
        notificationManager.notify(6, notificationBuilder.build());
    }
}
