/*
 * Drives SimpleAppWidget under Robolectric: a widget is placed through the shadow AppWidgetManager
 * or refreshed by an explicit broadcast, then its texts, notifications, alarms and stored
 * preferences are checked. Hijri dates come from a month-start table saved under UMMULQURA/ARRAY,
 * which table() builds so that today falls on a chosen day of Safar 1356. Calendar events are
 * served by the Calendars provider, which records every cursor so that a test can check they were
 * all closed.
 */
package com.taldezo.hijriah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.android.providers.calendar.CalendarProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The widget as the launcher places it and the alarms refresh it. */
public class SimpleAppWidgetTest extends AppHost {
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) gives Ahad.
     */
    static final String[] HARI = {"Ahad", "Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu"};

    /** A month-start table (day numbers: Julian day less 2,400,000) in whose second month, Safar 1356, today is the given day. */
    static String table(int day) {
        // Adding 40588 turns an epoch day into the table's day number (1970-01-01 is 40588).
        // Subtracting day - 1 puts Safar's start that many days back, so table(11) starts Safar
        // ten days before today.
        long safar = LocalDate.now(Calendar.getInstance().getTimeZone().toZoneId()).toEpochDay() + 40588 - (day - 1);
        // Three starts, 30 days apart: the previous month, Safar and the next month.
        return (safar - 30) + "," + safar + "," + (safar + 30);
    }

    View place() {
        AppWidgetManager manager = app.getSystemService(AppWidgetManager.class);
        // createWidget has the provider update the new widget id, so the returned view already
        // shows what was drawn on placing.
        return shadowOf(manager).getViewFor(shadowOf(manager).createWidget(SimpleAppWidget.class, R.layout.simple_app_widget));
    }

    static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    void refresh() {
        // An explicit intent without an action reaches the widget's receiver. Idling the main
        // looper delivers the broadcast before the test asserts.
        app.sendBroadcast(new Intent(app, SimpleAppWidget.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calendar provider, keeping each cursor that it hands out. */
    public static class Calendars extends CalendarProvider {
        /**
         * Static, so the list is shared by every provider instance the test creates.
         */
        static final List<Cursor> HANDED_OUT = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            HANDED_OUT.add(cursor);
            return cursor;
        }
    }

    @Test
    public void placedWidgetShowsTheDatesTheAgendaAndArmsTheAlarms() {
        // The recording provider must be registered under the calendar authority before the widget
        // queries it.
        Robolectric.setupContentProvider(Calendars.class, "com.android.calendar");
        localHour(20);
        // Today becomes 11 Safar 1356, which the Hijri text must show.
        prefs("UMMULQURA").edit().putString("ARRAY", table(11)).commit();
        saveTimes("04:30", "12:00");
        // The event is set for tomorrow at 09:00 and lasts 60 minutes, so the agenda and the
        // AlarmReceiverAcara alarm both refer to tomorrow.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        call("ijinkal", "isiijin", true);
        call("tambahevent", "kalid", 1, "nama", "Pengajian Rutin Malam Jumat Kliwon", "catt", "", "tahun", tomorrow.get(Calendar.YEAR),
                "bulan", tomorrow.get(Calendar.MONTH) + 1, "tanggal", tomorrow.get(Calendar.DAY_OF_MONTH), "jam", 9, "menit", 0, "lokasi", "", "lama", 60);

        View widget = place();

        Calendar now = Calendar.getInstance();
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), text(widget, R.id.tanggal));
        assertEquals(new DateFormatSymbols(new Locale("id")).getMonths()[now.get(Calendar.MONTH)], text(widget, R.id.bulan));
        assertEquals(HARI[now.get(Calendar.DAY_OF_WEEK) - 1], text(widget, R.id.hari));
        assertEquals("11 Safar 1356 H", text(widget, R.id.hijriah));
        // The agenda is cut to its first 23 characters plus " ...", while the AGENDA preferences
        // keep the full title.
        assertEquals("Pengajian Rutin Malam J ...", text(widget, R.id.agenda));
        assertEquals("Pengajian Rutin Malam Jumat Kliwon", prefs("AGENDA").getString("JUDULAGENDA", ""));
        // At hour 20, today's 04:30 has passed, so the alarm is tomorrow's (+86400000 ms). The
        // AlarmReceiver3 alarm is ten minutes earlier.
        assertEquals(today(4, 30) + 86400000, alarmAt(AlarmReceiver2.class));
        assertEquals(today(4, 20) + 86400000, alarmAt(AlarmReceiver3.class));
        // Ten minutes (600000 ms) before the event starts, with a tolerance of one minute.
        assertEquals(today(9, 0) + 86400000 - 600000, alarmAt(AlarmReceiverAcara.class), 60000.0);
        assertTrue(alarmAt(SimpleAppWidget.class) > System.currentTimeMillis());
        // Every cursor handed out while the widget was placed must be closed by now.
        for (Cursor cursor : Calendars.HANDED_OUT) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void gantiHTurnsTheHijriDateAtMaghrib() {
        localHour(20);
        prefs("UMMULQURA").edit().putString("ARRAY", table(11)).commit();
        saveTimes("04:30", "12:00");

        // Switching gantiH on arms a widget refresh about five seconds ahead, with a tolerance of
        // one second.
        call("gantiH", "isigantiH", true);
        assertEquals(System.currentTimeMillis() + 5000, alarmAt(SimpleAppWidget.class), 1000.0);

        View widget = place();
        // At 20:00 with gantiH on, the Hijri day moves from 11 to 12. DAY_OF_WEEK % 7 indexes
        // tomorrow's name, so Saturday (7) wraps to Ahad (0).
        assertEquals("12 Safar 1356 H", text(widget, R.id.hijriah));
        assertEquals(HARI[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7], text(widget, R.id.hari));
    }

    @Test
    public void fastingReminderOnTheDayBeforeAndNoneOnAPlainDay() {
        localHour(14);
        // With today as 12 Safar, tomorrow is the 13th.
        prefs("UMMULQURA").edit().putString("ARRAY", table(12)).commit();
        place();
        assertEquals("Besok Puasa Ayyamul Bidh", posted(0).extras.getString(Notification.EXTRA_TEXT));

        // Clearing the notifications means posted(0) sees only what the next refresh posts.
        app.getSystemService(NotificationManager.class).cancelAll();
        prefs("UMMULQURA").edit().putString("ARRAY", table(20)).commit();
        refresh();
        int hari = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // On day 20 the only expected reminder is the Monday or Thursday one, given on Sunday or
        // Wednesday. On other days nothing may be posted.
        String expected = hari == Calendar.SUNDAY ? "Besok Puasa Senin, yuk siap-siap"
                : hari == Calendar.WEDNESDAY ? "Besok Puasa Kamis, yuk siap-siap" : null;
        assertEquals(expected, posted(0) == null ? null : posted(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void hadithOnceADayAfterTheQuotesWereStored() throws Exception {
        localHour(9);
        place();
        JSONArray quotes = new JSONArray();
        // 366 quotes give a quote for every zero-based day-of-year index, a leap year's last day
        // included.
        for (int i = 0; i < 366; i++) {
            quotes.put(new JSONObject().put("text", "Hadits " + i + ": sesungguhnya amal itu tergantung niatnya"));
        }
        call("QUOTES", "inthari", -1, "quotes", quotes.toString());
        app.getSystemService(NotificationManager.class).cancelAll();

        // the refresh right after new quotes skips the hadith
        refresh();
        assertNull(posted(0));
        refresh();
        Notification hadits = posted(0);
        // The hadith is chosen by the zero-based day of the year, and its text is cut to 40
        // characters plus " ..."; on 1 January it is "Hadits 0: ...".
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1;
        assertEquals(("Hadits " + today + ": sesungguhnya amal itu tergantung niatnya").substring(0, 40) + " ...",
                hadits.extras.getString(Notification.EXTRA_TEXT));
        refresh();
        // A third refresh on the same day posts nothing new, so the very same Notification object
        // is still found.
        assertSame(hadits, posted(0));
    }

    @Test
    public void toHijriDateCountsFromTheMonthStarts() {
        SimpleAppWidget widget = new SimpleAppWidget();
        // 51545 is 1 January 2000
        String table = "51486,51515,51545";
        // The arguments are day, zero-based month and year. 1 January 2000 is 51545, the third
        // start, so it is day 1 of month 3.
        assertEquals("1:3:1356", widget.toHijriDate(1, 0, 2000, table));
        // 31 December 1999 is 51544, 29 days after 51515, which gives day 30 of month 2.
        assertEquals("30:2:1356", widget.toHijriDate(31, 11, 1999, table));
        // Past the last start the count goes on: 15 March 2000 is 51619, 74 days after 51545,
        // which gives day 75 of month 3.
        assertEquals("75:3:1356", widget.toHijriDate(15, 2, 2000, table));
    }
}
