package com.taldezo.hijriah;

import adzan.AzanPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * The alarm at a prayer time itself (request code 2). The prayer due now is the one of the five
 * times saved in WAKTU that began less than five minutes ago; its azan plays as settingazan stored
 * it in SETTINGSHALAT: 1 the short azan, 2 the long one, 0 or unset none. Then the alarm is armed
 * for the next prayer time, so the chain goes on like MyService3's.
 */
public class AlarmReceiver2 extends BroadcastReceiver {
    private static final String[] WAKTU = {"SUBUH", "ZUHUR", "ASHAR", "MAGRIB", "ISYA"};
    private static final String[] SETTING = {"SETTINGSUBUH", "SETTINGDZUHUR", "SETTINGASHAR", "SETTINGMAGRIB", "SETTINGISYA"};

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences waktu = context.getSharedPreferences("WAKTU", Context.MODE_PRIVATE);
        if (waktu.getString("SUBUH", "").equals("")) {
            return;
        }
        SharedPreferences setting = context.getSharedPreferences("SETTINGSHALAT", Context.MODE_PRIVATE);
        long sekarang = System.currentTimeMillis();
        long berikutnya = 0;
        for (int i = 0; i < WAKTU.length; i++) {
            long shalat = hariIni(waktu.getString(WAKTU[i], ""));
            if (sekarang - shalat >= 0 && sekarang - shalat < 5 * 60 * 1000) {
                int nilai = setting.getInt(SETTING[i], 0);
                if (nilai == 1) {
                    AzanPlayer.getInstance(context).startShort();
                } else if (nilai == 2) {
                    AzanPlayer.getInstance(context).startLong();
                }
            }
            if (berikutnya == 0 && sekarang < shalat) {
                berikutnya = shalat;
            }
        }
        // After isya the next one is tomorrow's subuh.
        if (berikutnya == 0) {
            berikutnya = hariIni(waktu.getString("SUBUH", "")) + 86400000;
        }
        new SimpleAppWidget().scheduleAlarmReceiver2(context, berikutnya);
    }

    /** Today at "HH:mm", on the minute. */
    private static long hariIni(String jam) {
        String[] split = jam.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(split[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(split[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
