/*
 * Starts MyService3 as a newly created service handed one start command, then checks the reminder
 * it posts and the AlarmReceiver3 alarm it arms, depending on the clock, the saved times and the
 * notifshalat switch.
 */
package com.taldezo.hijriah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Notification;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** MyService3 started as its alarm starts it. */
public class MyService3Test extends AppHost {

    /**
     * Each call builds a new service instance, creates it and delivers a start command with flags
     * 0 and start id 1.
     */
    void start() {
        Robolectric.buildService(MyService3.class).create().startCommand(0, 1);
    }

    @Test
    public void reminderInsideItsWindowNamesJumatOnFriday() {
        localHour(12);
        saveTimes("04:30", at(10));
        start();
        // The expected title depends on the weekday the test runs on, so the Friday branch is read
        // from the default Calendar at run time.
        boolean friday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
        assertEquals("Sekitar 10 menit lagi Shalat " + (friday ? "Jumat" : "Zuhur"), posted(5).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(today(14, 50), alarmAt(AlarmReceiver3.class));
    }

    @Test
    public void outsideTheWindowOnlyTheNextAlarm() {
        localHour(12);
        String zuhur = at(30);
        saveTimes("04:30", zuhur);
        start();
        assertNull(posted(5));
        // The expected alarm is 600000 ms (ten minutes) before the saved time, whose "HH:mm"
        // string is split into hour and minute; "12:30" gives today(12, 30) - 600000.
        assertEquals(today(Integer.parseInt(zuhur.substring(0, 2)), Integer.parseInt(zuhur.substring(3))) - 600000,
                alarmAt(AlarmReceiver3.class));
    }

    @Test
    public void nothingWithoutSavedTimesOrWithRemindersOff() {
        localHour(12);
        // The first start has no saved times; the second has times but the switch set false, and
        // neither may post or arm anything.
        start();
        saveTimes("04:30", at(10));
        call("notifshalat", "isinotifshalat", false);
        start();
        assertNull(posted(5));
        assertEquals(0, alarmAt(AlarmReceiver3.class));
    }
}
