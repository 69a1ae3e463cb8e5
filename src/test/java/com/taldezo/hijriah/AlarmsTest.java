/*
 * Drives the alarm receivers through AppHost. Each test moves the default time zone so that the
 * wall clock falls in a chosen hour, saves prayer times relative to now, and arms an alarm for the
 * current instant so that it is already due. It then fires that alarm and checks the notification
 * posted, the data source of the player and the next alarm set.
 */
package com.taldezo.hijriah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import adzan.AzanPlayer;

import android.app.Notification;
import android.os.Looper;

import audio.TarhimPlayer;

import java.util.Calendar;

import org.junit.Test;

/** What starts from an alarm: the reminder, the azan, the agenda reminder, STOP. */
public class AlarmsTest extends AppHost {

    /** The reminder alarm ten minutes before Subuh, with tarhim on. */
    void remindBeforeSubuh() throws Exception {
        localHour(4);
        // At 04:mm, Subuh ten minutes ahead makes this the reminder before Subuh, and the fixed
        // 12:00 Zuhur puts the next reminder at 11:50.
        saveTimes(at(10), "12:00");
        call("notiftarhim", "isinotiftarhim", true);
        // Arming for now means fire() finds an alarm that is already due.
        new MyService3().scheduleAlarm(app, System.currentTimeMillis());
        fire(AlarmReceiver3.class);
    }

    @Test
    public void reminderBeforeSubuhWithTarhimArmsTheNext() throws Exception {
        remindBeforeSubuh();

        assertEquals("Sekitar 10 menit lagi Shalat Subuh", posted(5).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(raw(R.raw.tarhim), playing(TarhimPlayer.getInstance(app)));
        assertEquals(today(11, 50), alarms().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void stopEndsTarhimAndClearsTheReminder() throws Exception {
        remindBeforeSubuh();

        // The first action is STOP; its broadcast reaches DismissBroadcast only once the main
        // looper idles.
        posted(5).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(posted(5));
        assertNull(playing(TarhimPlayer.getInstance(app)));
    }

    @Test
    public void azanAtPrayerTimeAsSetAndArmsTheNext() throws Exception {
        localHour(12);
        // At noon Zuhur is saved as the current minute, so it began less than five minutes ago and
        // is the prayer due now; with 04:30 past, Ashar at 15:00 becomes the next alarm.
        saveTimes("04:30", at(0));
        // A nilai of 2 selects the long azan.
        call("settingazan", "shalat", "dzuhur", "nilai", 2);
        new SimpleAppWidget().scheduleAlarmReceiver2(app, System.currentTimeMillis());

        fire(AlarmReceiver2.class);

        assertEquals(raw(R.raw.azanpanjang), playing(AzanPlayer.getInstance(app)));
        assertEquals(today(15, 0), alarms().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void agendaReminderShowsTheWidgetsNextEvent() throws Exception {
        Calendar start = Calendar.getInstance();
        // Two days ahead keeps the event in the future whatever hour the test runs at.
        start.add(Calendar.DATE, 2);
        call("tambahevent", "kalid", 1, "nama", "Kajian Ahad", "catt", "", "tahun", start.get(Calendar.YEAR),
                "bulan", start.get(Calendar.MONTH) + 1, "tanggal", start.get(Calendar.DAY_OF_MONTH), "jam", 9,
                "menit", 0, "lokasi", "Masjid", "lama", 60);
        call("ijinkal", "isiijin", true);
        // Creating the widget is what is expected to store the event title and arm the agenda
        // alarm that fire() then delivers.
        shadowOf(app.getSystemService(android.appwidget.AppWidgetManager.class)).createWidget(SimpleAppWidget.class, R.layout.simple_app_widget);

        fire(AlarmReceiverAcara.class);

        assertEquals("Kajian Ahad", posted(6).extras.getString(Notification.EXTRA_TITLE));
    }
}
