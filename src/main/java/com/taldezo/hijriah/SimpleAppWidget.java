/*
 * Drives a home-screen widget that shows today's Gregorian day, month and weekday in Indonesian, a
 * Hijri date looked up from a stored comma-separated table of month-start day numbers, and the
 * title of the next calendar agenda item. Every broadcast the provider receives, including its own
 * alarms, goes through onReceive to onUpdate, which redraws each placed widget with refreshWidget.
 * That redraw reads the UMMULQURA, GANTIHIJRI, WAKTU and IJINKAL preference files and may post a
 * fasting or daily-hadith notification. It then re-arms exact alarms for prayer times, the MAGRIB
 * time, midnight and the next agenda event, so the widget keeps refreshing itself.
 */
package com.taldezo.hijriah;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class SimpleAppWidget extends AppWidgetProvider {

    /**
     * Builds one widget's RemoteViews in a fixed order: Gregorian labels, Hijri label and fasting
     * notice, weekday, prayer alarms, hadith notice, midnight alarm, then agenda title. Every step
     * reads preferences again, so the last step to finish decides nothing for the others. A
     * malformed stored time or table makes parseInt throw before updateAppWidget is reached.
     */
    private void refreshWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        System.out.println("masuk update");
        Calendar calendar = Calendar.getInstance();
        // tanggal_s and bulan_s are taken before any date shift below, so the Gregorian day and
        // month stay today's even when the Hijri label moves a day ahead.
        int tanggal = calendar.get(Calendar.DAY_OF_MONTH);
        String tanggal_s = Integer.toString(tanggal);
        int bulan = calendar.get(Calendar.MONTH);
        String bulan_s = null;
        switch (bulan) {
            case 0:
                bulan_s = "Januari";
                break;
            case 1:
                bulan_s = "Februari";
                break;
            case 2:
                bulan_s = "Maret";
                break;
            case 3:
                bulan_s = "April";
                break;
            case 4:
                bulan_s = "Mei";
                break;
            case 5:
                bulan_s = "Juni";
                break;
            case 6:
                bulan_s = "Juli";
                break;
            case 7:
                bulan_s = "Agustus";
                break;
            case 8:
                bulan_s = "September";
                break;
            case 9:
                bulan_s = "Oktober";
                break;
            case 10:
                bulan_s = "November";
                break;
            case 11:
                bulan_s = "Desember";
                break;
        }
        String hasil = "Ketuk di sini";
        // Index 0 is blank so that the month numbers 1 to 12 returned by toHijriDate index this
        // array directly.
        String bulanhijriah[] = {"", "Muharram", "Safar","Rabiul Awal","Rabiul Akhir","Jumadil Awal","Jumadil Akhir","Rajab","Sya'ban","Ramadhan","Syawal",
                "Dzulkaiddah", "Dzulhijjah"};
        SharedPreferences sp = context.getSharedPreferences("UMMULQURA", Context.MODE_PRIVATE);
        String str1= sp.getString("ARRAY","");
        // With no stored table the Hijri label stays "Ketuk di sini" and the fasting check is
        // skipped.
        if (!str1.equals("")) {
            SharedPreferences spmagrib = context.getSharedPreferences("GANTIHIJRI", Context.MODE_PRIVATE);
            boolean gantimagrip = spmagrib.getBoolean("GANTIH",false);
            System.out.println("gantimagrib1212");
            System.out.println(gantimagrip);
            if (gantimagrip) {
                SharedPreferences sptime = context.getSharedPreferences("WAKTU", Context.MODE_PRIVATE);
                // The "18:30" default applies only when MAGRIB is absent; the value must be two
                // integers split by a colon or parseInt throws.
                String waktumagrib = sptime.getString("MAGRIB", "18:30");
                System.out.println("magrib");
                System.out.println(waktumagrib);
                String delims = ":";
                String[] temp = waktumagrib.split(delims);
                int jam = Integer.parseInt(temp[0]);
                int menit = Integer.parseInt(temp[1]);
                // Moves the cut-off one minute earlier, e.g. "18:30" becomes 18:29; minute 0 gives
                // -1, which the lenient Calendar rolls back to :59 of the previous hour.
                menit = menit - 1;
                Calendar magrib = Calendar.getInstance();
                magrib.set(Calendar.HOUR_OF_DAY, jam);
                magrib.set(Calendar.MINUTE, menit);
                Calendar endofday = Calendar.getInstance();
                // Hour 24 rolls over to 00:00 of the next day in a lenient Calendar, so this bound
                // covers the rest of today.
                endofday.set(Calendar.HOUR_OF_DAY, 24);
                endofday.set(Calendar.MINUTE, 0);
                if (calendar.after(magrib) && calendar.before(endofday)) {
                    // Past the cut-off the Hijri day is taken as already begun, so the date moves
                    // one day ahead. The weekday label and todayofweek below read this shifted
                    // calendar too.
                    calendar.add(Calendar.DATE, 1);
                }
                String haritanggalbulantahun = toHijriDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.YEAR), str1);
                String delims2 = ":";
                String[] temp2 = haritanggalbulantahun.split(delims2);
                // toHijriDate returns "day:month:year", so the three parts are parsed back to
                // numbers here.
                int t = Integer.parseInt(temp2[0]);
                int b = Integer.parseInt(temp2[1]);
                int th = Integer.parseInt(temp2[2]);
                hasil = t + " " + bulanhijriah[b] + " " + th + " H";
            } else {
                String haritanggalbulantahun = toHijriDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.YEAR), str1);
                String delims2 = ":";
                String[] temp2 = haritanggalbulantahun.split(delims2);
                int t = Integer.parseInt(temp2[0]);
                int b = Integer.parseInt(temp2[1]);
                int th = Integer.parseInt(temp2[2]);
                hasil = t + " " + bulanhijriah[b] + " " + th + " H";
            }



            // The fasting check uses a fresh, unshifted calendar, so tp and b are today's Hijri
            // day and month even after the cut-off.
            Calendar cal = Calendar.getInstance();
            String haritanggalbulantahun = toHijriDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH),
                    cal.get(Calendar.YEAR), str1);
            String delims2 = ":";
            String[] temp2 = haritanggalbulantahun.split(delims2);
            int tp = Integer.parseInt(temp2[0]);
            int b = Integer.parseInt(temp2[1]);
            int th = Integer.parseInt(temp2[2]);
            int todayofweek = calendar.get(Calendar.DAY_OF_WEEK);
            // Adding a day leaves the hour as it was, so this is the current hour.
            int jambesok = calendar.get(Calendar.HOUR_OF_DAY);
            String isinotif= null;
            String idpuasa = "tidak";
            // The notice is only considered between 13:00 and 17:59.
            if(jambesok >12 && jambesok < 18)
            {
                // Covers all of month 9, days 2 to 6 of month 10, and days 1 to 7 and 9 to 12 of
                // month 12. It sets only the text and leaves idpuasa at "tidak", so nothing is
                // posted, and it stops the checks below. Days 13 and 14 of month 12 are not
                // listed, so they still reach the day 12 to 14 branch.
                if (b == 9 || (tp == 2 && b == 10) || (tp == 3 && b == 10) || (tp == 4 && b == 10) || (tp == 5 && b == 10) ||
                        (tp == 6 && b == 10) || (tp == 1 && b == 12) || (tp == 2 && b == 12) || (tp == 3 && b == 12) ||
                        (tp == 4 && b == 12) || (tp == 5 && b == 12) || (tp == 6 && b == 12) || (tp == 7 && b == 12) ||
                        (tp == 9 && b == 12) || (tp == 10 && b == 12) || (tp == 11 && b == 12) || (tp == 12 && b == 12)) {
                    isinotif="tidak puasa";
                }
                else if(tp == 8 && b == 1)
                {
                    isinotif="Besok Puasa Tasu'a, yuk siap-siap";
                    idpuasa = "tasua";
                }
                else if(tp == 9 && b == 1)
                {
                    isinotif="Besok Puasa Asyura, yuk siap-siap";
                    idpuasa = "asyura";
                }
                else if((tp == 29 && b == 8) || (tp == 30 && b == 8))
                {
                    isinotif="Siap-siap Puasa Ramadhan";
                    idpuasa = "ramadhan";
                }
                else if (tp == 1 && b == 10)
                {
                    isinotif="Mulai besok sudah bisa Puasa Syawal";
                    idpuasa = "syawal";
                }
                else if((tp == 29 && b == 11) || (tp == 30 && b == 11))
                {
                    isinotif="Siap-siap Puasa Dzulhijjah";
                    idpuasa = "dzulhijjah";
                }
                else if(tp == 8 && b == 12)
                {
                    isinotif="Besok Puasa Arafah, yuk siap-siap";
                    idpuasa = "arafah";
                }
                else if(tp ==12 || tp == 13 || tp == 14)
                {
                    isinotif="Besok Puasa Ayyamul Bidh";
                    idpuasa = "ayyamulbidh";
                }
                else if (todayofweek == Calendar.SUNDAY)
                {
                    isinotif="Besok Puasa Senin, yuk siap-siap";
                    idpuasa = "senin";
                }
                else if (todayofweek == Calendar.WEDNESDAY)
                {
                    isinotif="Besok Puasa Kamis, yuk siap-siap";
                    idpuasa = "kamis";
                }

                SharedPreferences spisiidpuasa = context.getSharedPreferences("UMMULQURA", Context.MODE_PRIVATE);
                String statusidpuasa= spisiidpuasa.getString("IDPUASA","");
                // Posts only when the id differs from the last one posted. On days 12 and 13 both
                // give "ayyamulbidh", so only day 12 notifies. A different id on a later day posts
                // again and replaces the stored one.
                if(!idpuasa.equals("tidak")  && !idpuasa.equals(statusidpuasa))
                {
                    showPuasaNotification(context,isinotif);
                    SharedPreferences.Editor spe= spisiidpuasa.edit();
                    spe.putString("IDPUASA",idpuasa);
                    spe.apply();
                }
                System.out.println("isipesan");
                System.out.println(isinotif);
                System.out.println(idpuasa);
            }
        }

        // The weekday comes from calendar, which may already be one day ahead when GANTIH is true
        // and the MAGRIB cut-off has passed.
        String hari_converted = null;
        int hari = calendar.get(Calendar.DAY_OF_WEEK);
        switch (hari) {
            case 1:
                hari_converted = "Ahad";
                break;
            case 2:
                hari_converted = "Senin";
                break;
            case 3:
                hari_converted = "Selasa";
                break;
            case 4:
                hari_converted = "Rabu";
                break;
            case 5:
                hari_converted = "Kamis";
                break;
            case 6:
                hari_converted = "Jumat";
                break;
            case 7:
                hari_converted = "Sabtu";
                break;
        }

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.simple_app_widget);
        views.setTextViewText(R.id.tanggal, tanggal_s);
        views.setTextViewText(R.id.bulan, bulan_s);
        views.setTextViewText(R.id.hari, hari_converted);
        views.setTextViewText(R.id.hijriah, hasil);
        Intent intentKlik = new Intent(context, MainActivity.class);
        // Tapping the widget's root view opens MainActivity.
        PendingIntent pendingIntentKlik = PendingIntent.getActivity(context, 0, intentKlik, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.semua, pendingIntentKlik);

        SharedPreferences sptwaktu = context.getSharedPreferences("WAKTU", Context.MODE_PRIVATE);
        String subuh = sptwaktu.getString("SUBUH", "");
        String zuhur = sptwaktu.getString("ZUHUR", "");
        String ashar = sptwaktu.getString("ASHAR", "");
        String magrib = sptwaktu.getString("MAGRIB", "");
        String isya = sptwaktu.getString("ISYA", "");
        // The prayer block runs only when SUBUH is stored. Once it runs, all five times must be
        // colon-separated integers or parsing throws.
        if (!subuh.equals("")) {
            Calendar c = Calendar.getInstance();
            long waktuskrg = c.getTimeInMillis();
            int tahunnow = c.get(Calendar.YEAR);
            int bulannow = c.get(Calendar.MONTH);
            int tanggalnow = c.get(Calendar.DAY_OF_MONTH);
            // clear drops seconds and milliseconds, so each set below lands exactly on the minute
            // of today's date.
            c.clear();
            String delims1 = ":";
            String[] temp1 = subuh.split(delims1);
            c.set(tahunnow, bulannow, tanggalnow, Integer.parseInt(temp1[0]), Integer.parseInt(temp1[1]));
            long subu = c.getTimeInMillis();
            // 600000 ms is ten minutes; each *_min value is ten minutes before its prayer time.
            long subuh_min = subu - 600000;
            String[] temp2 = zuhur.split(delims1);
            c.set(tahunnow, bulannow, tanggalnow, Integer.parseInt(temp2[0]), Integer.parseInt(temp2[1]));
            long duhr = c.getTimeInMillis();
            long zuhur_min = duhr - 600000;
            String[] temp3 = ashar.split(delims1);
            c.set(tahunnow, bulannow, tanggalnow, Integer.parseInt(temp3[0]), Integer.parseInt(temp3[1]));
            long asr = c.getTimeInMillis();
            long ashar_min = asr - 600000;
            String[] temp4 = magrib.split(delims1);
            int jam_magrib = Integer.parseInt(temp4[0]);
            int menit_magrib = Integer.parseInt(temp4[1]);
            c.set(tahunnow, bulannow, tanggalnow, jam_magrib, menit_magrib);
            long magribh = c.getTimeInMillis();
            long magrib_min = magribh - 600000;
            String[] temp5 = isya.split(delims1);
            c.set(tahunnow, bulannow, tanggalnow, Integer.parseInt(temp5[0]), Integer.parseInt(temp5[1]));
            long esha = c.getTimeInMillis();
            long isha_min = esha - 600000;
            // reminder ten minutes before the next prayer time
            long jumpsubuh = -10000000;
            long tambahmagrib = 0;
            // Picks the first reminder still ahead. For example, with ZUHUR 12:00 and ASHAR 15:15,
            // at 13:00 the reminder is set for 15:05.
            if (waktuskrg < subuh_min) {
                jumpsubuh = subuh_min;
            } else if (waktuskrg < zuhur_min) {
                jumpsubuh = zuhur_min;
            } else if (waktuskrg < ashar_min) {
                jumpsubuh = ashar_min;
            } else if (waktuskrg < magrib_min) {
                jumpsubuh = magrib_min;
            } else if (waktuskrg < isha_min) {
                jumpsubuh = isha_min;
            } else {
                // Subtracting a negative adds 85800000 ms, which is 24 hours minus ten minutes.
                // That puts the reminder ten minutes before tomorrow's SUBUH at the same clock
                // time.
                jumpsubuh = subu - -85800000;
            }


            // The same ladder without the ten-minute offset; after ISYA it falls to SUBUH plus
            // 86400000 ms, which is 24 hours.
            long jumpsubuh2 = 0;
            if (waktuskrg < subu) {
                jumpsubuh2 = subu;
            } else if (waktuskrg < duhr) {
                jumpsubuh2 = duhr;
            } else if (waktuskrg < asr) {
                jumpsubuh2 = asr;
            } else if (waktuskrg < magribh) {
                jumpsubuh2 = magribh;
            } else if (waktuskrg < esha) {
                jumpsubuh2 = esha;
            } else {
                jumpsubuh2 = subu + 86400000;
            }

            // Each call reuses its receiver class and request code, so every refresh replaces the
            // previous pair of alarms rather than adding more.
            scheduleAlarmReceiver2(context, jumpsubuh2);
            scheduleAlarmReceiver3(context, jumpsubuh);

            // tanggalnow + 1 relies on lenient rollover at month end, e.g. day 31 of January
            // becomes 1 February.
            c.set(tahunnow, bulannow, (tanggalnow + 1), jam_magrib, menit_magrib);
            long magrib1 = c.getTimeInMillis();
            if(waktuskrg < magribh)
            {
                tambahmagrib=magribh;
            }
            else
            {
                tambahmagrib=magrib1;
            }
            // Refreshes the widget at the MAGRIB time, today's if it is still ahead and tomorrow's
            // otherwise, so the Hijri label can change at that moment.
            scheduleWidgetAlarm(context,tambahmagrib);

        }

        // INTHARI holds the zero-based day of year of the last hadith notification, written by
        // showHaditsNotification.
        int intHari = -1;
        boolean statusquotes = true;
        SharedPreferences spb = context.getSharedPreferences("UMMULQURA", Context.MODE_PRIVATE);
        intHari = spb.getInt("INTHARI", 0);
        statusquotes = spb.getBoolean("STATUSQUOTES",true);
        // A false STATUSQUOTES skips the hadith on this refresh only and is reset to true, so a
        // later refresh in the window can show it.
        if(statusquotes){
            int hour=calendar.get(Calendar.HOUR_OF_DAY);
            // The window covers the hours 7 through 12.
            if(hour>6 && hour<=12)
            {
                showHaditsNotification(context,intHari);
            }
        }
        else
        {
            SharedPreferences.Editor spe= spb.edit();
            spe.putBoolean("STATUSQUOTES",true);
            spe.apply();
        }
        // Next midnight, i.e. 00:00:00 tomorrow. The alarm uses request code 5, so it does not
        // replace the MAGRIB refresh alarm with code 4 aimed at the same class.
        Calendar nextDayStartTime = Calendar.getInstance();
        nextDayStartTime.set(Calendar.HOUR_OF_DAY, 0);
        nextDayStartTime.set(Calendar.MINUTE, 0);
        nextDayStartTime.set(Calendar.SECOND, 0);
        nextDayStartTime.add(Calendar.DATE, 1);
        long waktutengah = nextDayStartTime.getTimeInMillis();
        scheduleMidnightAlarm(context,waktutengah);

        String judulStr = "";
        SharedPreferences spijin = context.getSharedPreferences("IJINKAL", Context.MODE_PRIVATE);
        // The calendar provider is only queried when ISIIJIN is true.
        boolean isiIjin = spijin.getBoolean("ISIIJIN",false);
        if (isiIjin)
        {
            Uri caluri = Uri.parse("content://com.android.calendar/events");
            String[] projectionCal = new String[]{
                    "_id",
                    "title",
                    "description",
                    "dtstart",
                    "dtend",
                    "eventLocation",
                    CalendarContract.Events.UID_2445
            };
            ContentResolver cr = context.getContentResolver();

            // Only rows whose DELETED is 0, earliest start first, so the first future match found
            // is the nearest one.
            Cursor calCursor = cr.query(caluri,projectionCal,CalendarContract.Events.DELETED + " = ?", new String[] {"0"}, CalendarContract.Events.DTSTART + " ASC");
            if (calCursor != null) {
                calCursor.moveToFirst();

                int jumlahEvent = calCursor.getCount();

                long dateNow = new Date().getTime();
                long dateEvent = 0;

                // An empty cursor gives a count of 0, so the loop never reads a row.
                for(int i=0;i<jumlahEvent;i++)
                {
                    // Column 6 is UID_2445 by the projection's order. Only events whose UID equals
                    // "Kalender" are considered.
                    String unikcode= calCursor.getString(6);
                    if((unikcode != null) && (unikcode.equals("Kalender")))
                    {
                        // dtstart is read as epoch milliseconds. The loop stops at the first
                        // future event. Past events only set the fallback text, and dateEvent
                        // keeps the last past start.
                        dateEvent = Long.parseLong(calCursor.getString(3));
                        if(dateEvent > dateNow)
                        {
                            judulStr = calCursor.getString(1);
                            break;
                        }
                        else
                        {
                            judulStr = "Yuk Catat Jadwalmu";
                        }
                    }
                    calCursor.moveToNext();
                }
                calCursor.close();
                long tenmin = 0;
                // With no matching event dateEvent is still 0; setting it to now means no agenda
                // alarm is scheduled.
                if(dateEvent==0)
                {
                    dateEvent=dateNow;
                }

                // The untruncated title is saved here, before the shortening below.
                SharedPreferences.Editor spjudul = context.getSharedPreferences("AGENDA", Context.MODE_PRIVATE).edit();
                spjudul.putString("JUDULAGENDA",judulStr);
                spjudul.apply();

                tenmin = dateEvent - 600000;
                // Schedules only for an event more than ten minutes ahead. For example, an event
                // 30 minutes away gets an alarm in 20 minutes, and one 5 minutes away gets none.
                if(dateEvent - dateNow > 600000) {
                    scheduleAgendaAlarm(context,tenmin);
                }
                // Titles of 24 or more characters are cut to 23. " ..." is always appended, so an
                // empty title becomes " ...".
                if (judulStr.length()>=24)
                {
                    judulStr = judulStr.substring(0,23);
                }
                judulStr = judulStr + " ...";
            }
            else
            {
                judulStr = "Yuk catat jadwal ....";
            }
        }
        else
        {
            judulStr = "Yuk catat jadwal ...";
        }
        views.setTextViewText(R.id.agenda, judulStr);
        // Pushes the finished views to this one widget id.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Converts a Gregorian date to a Hijri "day:month:year" string. It first computes a day
     * number, then finds the month whose start in str1 it falls in. str1 must be comma-separated
     * integers in ascending order, or parsing throws or the search goes wrong.
     */
    public String toHijriDate(int day, int month, int year, String str1) {
        String[] items = str1.split(",");
        int umm[] = new int[items.length];
        for (int i = 0; i < umm.length; i++) {
            umm[i] = Integer.parseInt(items[i]);
        }

        // Calendar months are 0-based, hence the +1. January and February are counted as months 13
        // and 14 of the previous year, as the standard Julian day formula requires.
        double m = month + 1;
        double y = year;
        if (m < 3) {
            y -= 1;
            m += 12;
        }
        double a, b, c, j1;
        // Example for 1 Jan 2000: y = 1999, m = 13, a = 19, b = -13, c = 2452653 + 428 = 2453081,
        // so j1 = 2453081 + 1 - 13 - 1524 - 2400000 = 51545.
        a = Math.floor(y / 100d);
        b = 2 - a + Math.floor(a / 4d);
        c = Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1));
        // day number counted from Julian day 2400000
        j1 = c + day + b - 1524.0 - 2400000;

        // first month start lying after the given day
        int zon = 0;
        // zon ends as the count of entries at or before j1, so umm[zon - 1] is the start of the
        // month containing j1. If j1 precedes the first entry, zon - 1 is -1 and the lookup throws
        // ArrayIndexOutOfBoundsException. Past the last entry, the last month is used and the day
        // keeps growing.
        while (zon < umm.length && umm[zon] <= j1) {
            zon += 1;
        }
        // The month works out to ((zon + 16259) mod 12) + 1, always 1 to 12, and the year to (zon
        // + 16259) / 12 + 1. For example zon = 1 gives 16260, which divides by 12 exactly, so the
        // month is 1.
        int hijbulan = zon + 16260;
        int years = (zon + 16259) / 12;
        zon = zon - 1;
        // The day is 1 on the month's start day and grows by one each day after it.
        int hijhari = (int) (j1 - umm[zon] + 1);

        String haritanggalbulantahun = hijhari + ":" + (hijbulan - years * 12) + ":" + (years + 1);

        return haritanggalbulantahun;

    }

    /**
     * Sets an exact wake-up alarm for AlarmReceiverAcara; from API 23 it may fire while the device
     * is idle. Request code 2 matches scheduleAlarmReceiver2, but the target classes differ, so
     * the two PendingIntents do not match and both alarms coexist.
     */
    public void scheduleAgendaAlarm(Context context, Long time) {

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiverAcara.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2, alarmIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }else{
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    /**
     * Posts the fasting notice with a back stack built from MainActivity's parent. It uses
     * notification id 0, as showHaditsNotification does, so either one replaces the other.
     */
    public void showPuasaNotification(Context context, String isi) {

        Intent resultIntent = new Intent(context, MainActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        stackBuilder.addParentStack(MainActivity.class);

        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT
                );


        Notification.Builder notificationBuilder = null;

        notificationBuilder = new Notification.Builder(context);
        notificationBuilder.setContentTitle("Jadwal Puasa")
                .setContentText(isi).setSmallIcon(R.drawable.notifk)
                .setAutoCancel(true).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setShowWhen(true).setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        // From API 26 a channel is required. Creating one whose id already exists leaves that
        // channel's user settings in place, so repeating the call each time is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "com.taldezo.hijriah";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "notif", NotificationManager.IMPORTANCE_HIGH);

            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);

        }

        Notification notification = notificationBuilder.build();
        notificationManager.notify(0 , notification);

    }

    /**
     * todayofyear is the last recorded zero-based day. It posts at most once per day, reading that
     * day's entry from the QUOTES JSON array.
     */
    public void showHaditsNotification(Context context,int todayofyear) {

        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_YEAR);
        // DAY_OF_YEAR starts at 1, so subtracting one makes it a zero-based array index; 1
        // February gives 31, the array's 32nd element.
        today=today-1;
        if(today != todayofyear) {
            SharedPreferences sp = context.getSharedPreferences("UMMULQURA", Context.MODE_PRIVATE);

            String text = "";
            String str= sp.getString("QUOTES","");
            // With no stored quotes the notification is still posted, with empty text.
            if(!str.equals("")) {
                try {
                    JSONArray data = new JSONArray(str);
                    // A missing index or "text" key is caught below, and no notification is posted
                    // that time.
                    JSONObject value = data.getJSONObject(today);
                    text= value.getString("text");
                    // Longer than 41 characters is cut to 40 plus " ...", so 50 characters become
                    // 44; exactly 41 are kept whole.
                    if(text.length()>41) {
                        text = text.substring(0, 40);
                        text = text + " ...";
                    }
                } catch (JSONException e) {
                    System.out.println(e.getMessage());
                    return;
                }
            }

            Intent resultIntent = new Intent(context, MainActivity.class);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

            stackBuilder.addParentStack(MainActivity.class);

            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT
                    );


            Notification.Builder notificationBuilder = null;

            notificationBuilder = new Notification.Builder(context);
            notificationBuilder.setContentTitle("Hadits Harian")
                    .setContentText(text).setSmallIcon(R.drawable.notifk)
                    .setAutoCancel(true).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setShowWhen(true).setContentIntent(resultPendingIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_ID = "com.taldezo.hijriah";
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "notif", NotificationManager.IMPORTANCE_HIGH);

                notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                notificationManager.createNotificationChannel(notificationChannel);

            }

            Notification notification = notificationBuilder.build();
            notificationManager.notify(0 , notification);

            SharedPreferences.Editor spe= context.getSharedPreferences("UMMULQURA",Context.MODE_PRIVATE).edit();
            // The day is recorded even when no quotes are stored and the text is empty, so it is
            // not retried that day.
            spe.putInt("INTHARI",today);
            spe.apply();
        }

    }

    /**
     * Sets the exact alarm for AlarmReceiver2 at a prayer time. Request code 2 makes each call
     * replace the last one.
     */
    public void scheduleAlarmReceiver2(Context context, Long time) {
        System.out.println("panggil alarm2 dari simple");
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver2.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2, alarmIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }else{
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    /**
     * Same pattern for AlarmReceiver3 with request code 3, used for the ten-minute-early reminder.
     */
    public void scheduleAlarmReceiver3(Context context, Long time) {
        System.out.println("panggil alarm3 -10 dari simple");
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver3.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 3, alarmIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }else{
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    /**
     * Targets this provider itself, so the alarm arrives in onReceive and redraws every widget.
     * Request code 4 keeps it separate from the midnight alarm.
     */
    public void scheduleWidgetAlarm(Context context, Long time) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, SimpleAppWidget.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 4, alarmIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }else{
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
        System.out.println("alarm widget aktif");
    }

    /**
     * Also targets this provider, with request code 5, so it coexists with the MAGRIB refresh
     * alarm.
     */
    public void scheduleMidnightAlarm(Context context, Long time) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, SimpleAppWidget.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 5, alarmIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }else{
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        System.out.println("welcome onreceive 1");
        // Any intent, including the plain alarm intents that carry no widget ids, causes a full
        // redraw of all this provider's widgets.
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);

        ComponentName cn = new ComponentName(context.getPackageName(), getClass().getName());

        int[] appWidgetIds = mgr.getAppWidgetIds(cn);
        onUpdate(context, mgr, appWidgetIds);
        // For the standard update broadcast, the base class also dispatches to onUpdate with the
        // intent's ids, so those widgets are drawn a second time.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them

        System.out.println("welcome update");
        // Each widget is redrawn in turn. apply() updates the in-memory preferences at once, so a
        // second widget in the same pass sees the stored IDPUASA and INTHARI and does not post
        // again.
        for (int appWidgetId : appWidgetIds) {
            refreshWidget(context, appWidgetManager, appWidgetId);
            System.out.println("mulai masuk update");
        }
    }
}
