package com.taldezo.hijriah;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The alarm ten minutes before a prayer (request code 3): MyService3 posts the reminder and arms
 * the next one.
 */
public class AlarmReceiver3 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, MyService3.class));
    }
}
