package com.taldezo.hijriah;

import audio.TarhimPlayer;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sent by the prayer reminder's STOP action and by swiping it away: stops the tarhim and clears
 * the reminder (id 5).
 */
public class DismissBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TarhimPlayer.getInstance(context).stop();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(5);
    }
}
