package com.taldezo.hijriah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import adzan.AzanPlayer;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import audio.TarhimPlayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.util.DataSource;

/** The jobs that start from an alarm: the reminder, the azan, the agenda reminder, STOP. */
public class AlarmsTest extends AppHost {

    /** The resource that the player plays now, or null. */
    static DataSource playing(Object player) throws Exception {
        java.lang.reflect.Field field = player.getClass().getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer mediaPlayer = (MediaPlayer) field.get(player);
        return mediaPlayer == null ? null : shadowOf(mediaPlayer).getDataSource();
    }

    static DataSource raw(int id) {
        return DataSource.toDataSource("android.resource://com.taldezo.hijriah/" + id);
    }

    /** "HH:mm" of now plus the minutes, local. */
    static String at(int minutes) {
        return new SimpleDateFormat("HH:mm").format(System.currentTimeMillis() + minutes * 60000L);
    }

    static long today(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    void saveTimes(String subuh, String zuhur) {
        prefs("WAKTU").edit().putString("SUBUH", subuh).putString("ZUHUR", zuhur).putString("ASHAR", "15:00")
                .putString("MAGRIB", "18:00").putString("ISYA", "19:00").commit();
    }

    ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /** Fires the alarm as the clock does, and runs the services that its receiver starts. */
    void fire(Class<?> receiver) throws Exception {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                alarm.operation.send();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(MyService3.class, service).create().startCommand(0, 1);
        }
    }

    Notification posted(int id) {
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id) == notification) {
                return notification;
            }
        }
        return null;
    }

    @Test
    public void reminderBeforeSubuhWithTarhimArmsTheNext() throws Exception {
        localHour(4);
        saveTimes(at(10), "12:00");
        call("notiftarhim", "isinotiftarhim", true);
        new MyService3().scheduleAlarm(app, System.currentTimeMillis());

        fire(AlarmReceiver3.class);

        assertEquals("Sekitar 10 menit lagi Shalat Subuh", posted(5).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(raw(R.raw.tarhim), playing(TarhimPlayer.getInstance(app)));
        assertEquals(today(11, 50), alarms().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void stopEndsTarhimAndClearsTheReminder() throws Exception {
        localHour(4);
        saveTimes(at(10), "12:00");
        call("notiftarhim", "isinotiftarhim", true);
        new MyService3().scheduleAlarm(app, System.currentTimeMillis());
        fire(AlarmReceiver3.class);

        posted(5).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(posted(5));
        assertNull(playing(TarhimPlayer.getInstance(app)));
    }

    @Test
    public void azanAtPrayerTimeAsSetAndArmsTheNext() throws Exception {
        localHour(12);
        saveTimes("04:30", at(0));
        call("settingazan", "shalat", "dzuhur", "nilai", 2);
        new SimpleAppWidget().scheduleAlarmReceiver2(app, System.currentTimeMillis());

        fire(AlarmReceiver2.class);

        assertEquals(raw(R.raw.azanpanjang), playing(AzanPlayer.getInstance(app)));
        assertEquals(today(15, 0), alarms().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void agendaReminderShowsTheWidgetsNextEvent() throws Exception {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 2);
        call("tambahevent", "kalid", 1, "nama", "Kajian Ahad", "catt", "", "tahun", start.get(Calendar.YEAR),
                "bulan", start.get(Calendar.MONTH) + 1, "tanggal", start.get(Calendar.DAY_OF_MONTH), "jam", 9,
                "menit", 0, "lokasi", "Masjid", "lama", 60);
        call("ijinkal", "isiijin", true);
        shadowOf(app.getSystemService(android.appwidget.AppWidgetManager.class)).createWidget(SimpleAppWidget.class, R.layout.simple_app_widget);

        fire(AlarmReceiverAcara.class);

        assertEquals("Kajian Ahad", posted(6).extras.getString(Notification.EXTRA_TITLE));
    }
}
