/*
 * Hosts the Flutter screen, answers its native requests over one method channel, and schedules the
 * alarms LocationScheduler asks for. configureFlutterEngine registers the channel, and every call
 * lands in handleMethodCall. That method dispatches by name to preference writes, device calendar
 * inserts, updates, deletes and queries, share intents, sound and vibration. Calendar entries
 * written here are told apart by a tag in the uid2445 column ("Kalender", "Catatan~...", "hutang",
 * "ceklis"), and the get*Events readers select rows by those prefixes. Each of the three schedule
 * methods owns one PendingIntent request code.
 */
package com.taldezo.hijriah;

import adzan.AzanPlayer;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the channel, the activity is the shared context that LocationScheduler writes location
 * fields into and schedules alarms through.
 */
public class MainActivity extends FlutterActivity {
    /**
     * Last coordinates set by LocationScheduler; 0.0 for this activity instance until a fix has
     * arrived.
     */
    double latitude;
    double longitude;
    /**
     * Geocoded place names. A failed lookup leaves the previous values, which are null at first.
     */
    String locality;
    String province;

    /**
     * The player of the most recent beep, kept only so playBeep can release it before creating the
     * next one.
     */
    private MediaPlayer mediaPlayer;



    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, so reaching the
     * return means it is installed.
     */
    private boolean isInstagramInstalled(MainActivity mainActivity) {
        try{
            mainActivity.getPackageManager().getApplicationInfo("com.instagram.android", 0 );
            return true;
        } catch(final PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Dispatches by exact, case-sensitive method name through one if-else chain; unmatched names
     * fall to the error reply at the end. Branches that hand data back call result directly,
     * except IMSYAKBUKA, which passes result to LocationScheduler to answer after the location
     * request.
     */
    private void handleMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals("IMSYAKBUKA")) {
            // The array from Dart is saved under UMMULQURA/ARRAY before the location request, so
            // it is stored even if no location answer follows.
            String inisinya = methodCall.argument("inisinya");
            SharedPreferences sharedPref = MainActivity.this.getSharedPreferences("UMMULQURA",0);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("ARRAY", inisinya);
            editor.apply();
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(MainActivity.this);
            // Either fine or coarse permission is enough; with neither, no location request is
            // made.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // getLastLocation can deliver null, in which case LocationScheduler answers from
                // the times already stored.
                mFusedLocationClient.getLastLocation().addOnSuccessListener(new LocationScheduler(MainActivity.this, result));
            }

        } else if (methodCall.method.equals("QUOTES")) {
            // inthari is unboxed into an int, so the call must include it.
            int inthari = methodCall.argument("inthari");
            String quotes = methodCall.argument("quotes");
            SharedPreferences statusquotes = MainActivity.this.getSharedPreferences("UMMULQURA",0);
            SharedPreferences.Editor editor = statusquotes.edit();
            editor.putInt("INTHARI", inthari);
            editor.putString("QUOTES", quotes);
            // Storing a new quote resets STATUSQUOTES to false.
            editor.putBoolean("STATUSQUOTES", false);
            editor.apply();
        } else if (methodCall.method.equals("notifshalat")) {
            Boolean isi = methodCall.argument("isinotifshalat");
            // A missing flag means enabled here, whereas notiftarhim and gantiH default to off.
            isi = isi != null ? isi : true;
            SharedPreferences notifshalat = MainActivity.this.getSharedPreferences("NOTIFSHALAT",0);
            SharedPreferences.Editor editor = notifshalat.edit();
            editor.putBoolean("ISINOTIFSHALAT", isi);
            editor.apply();
        } else if (methodCall.method.equals("notiftarhim")) {
            Boolean isi = methodCall.argument("isinotiftarhim");
            isi = isi != null ? isi : false;
            SharedPreferences notiftarhim = MainActivity.this.getSharedPreferences("NOTIFTARHIM",0);
            SharedPreferences.Editor editor = notiftarhim.edit();
            editor.putBoolean("ISINOTIFTARHIM", isi);
            editor.apply();
        } else if (methodCall.method.equals("azan")) {
            // isiazan selects one of four commands: a long or short start, or one of two stops.
            String isi = methodCall.argument("isiazan");
            // The start commands call startLong and startShort, and both stop commands call the
            // same stop on the shared AzanPlayer instance. Any other value does nothing.
            if (isi.equals("mulaipanjang")) {
                AzanPlayer.getInstance(MainActivity.this).startLong();
            } else if (isi.equals("stoppanjang")) {
                AzanPlayer.getInstance(MainActivity.this).stop();
            } else if (isi.equals("mulaipendek")) {
                AzanPlayer.getInstance(MainActivity.this).startShort();
            } else if (isi.equals("stoppendek")) {
                AzanPlayer.getInstance(MainActivity.this).stop();
            }
        } else if (methodCall.method.equals("settingazan")) {
            // shalat must be one of subuh, dzuhur, ashar, magrib or isya to have any effect; nilai
            // is unboxed into an int.
            String shalat = methodCall.argument("shalat");
            int nilainya = methodCall.argument("nilai");
            SharedPreferences settingazan = MainActivity.this.getSharedPreferences("SETTINGSHALAT",0);
            SharedPreferences.Editor editor = settingazan.edit();

            // An unrecognised prayer name puts nothing, and the apply below then writes no change.
            if (shalat.equals("subuh")) {
            System.out.println("subuh");
            editor.putInt("SETTINGSUBUH", nilainya);
            }else if (shalat.equals("dzuhur")) {
            System.out.println("dzuhur");
            editor.putInt("SETTINGDZUHUR", nilainya);
            }else if (shalat.equals("ashar")) {
            System.out.println("ashar");
            editor.putInt("SETTINGASHAR", nilainya);
            }else if (shalat.equals("magrib")) {
            System.out.println("magrib");
            editor.putInt("SETTINGMAGRIB", nilainya);
            }else if  (shalat.equals("isya")) {
            System.out.println("isya");
            editor.putInt("SETTINGISYA", nilainya);
            }
            editor.apply();
        } else if (methodCall.method.equals("gantiH")) {
            Boolean isi = methodCall.argument("isigantiH");
            isi = isi != null ? isi : false;
            SharedPreferences gantiH = MainActivity.this.getSharedPreferences("GANTIHIJRI",0);
            SharedPreferences.Editor editor = gantiH.edit();
            editor.putBoolean("GANTIH", isi);
            editor.apply();
            // The widget alarm fires 5,000 ms later, after the GANTIH value has been applied.
            scheduleWidgetAlarm(Calendar.getInstance().getTimeInMillis() + 5000);
        } else if (methodCall.method.equals("tambahwidget")) {
            // Pin requests need API 26 (O); below that the user gets a toast instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppWidgetManager appWidgetManager = getSystemService(AppWidgetManager.class);
                ComponentName myProvider = new ComponentName(this, SimpleAppWidget.class);

                // Launchers that do not support pinning return false here, and then nothing is
                // shown.
                if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                    Intent intent = new Intent(this, SimpleAppWidget.class);

                    // The callback broadcast goes to SimpleAppWidget with request code 0, distinct
                    // from the code 4 in scheduleWidgetAlarm, so pinning does not replace that
                    // alarm.
                    PendingIntent successCallback = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    appWidgetManager.requestPinAppWidget(myProvider, null, successCallback);
                }
            } else {
                Toast.makeText(this, "Versi Android tidak didukung, silakan tambahkan widget lewat halaman depan.", Toast.LENGTH_LONG).show();
            }

        } else if (methodCall.method.equals("lihatkal")) {
            // eventID arrives as a string; a non-numeric value throws NumberFormatException before
            // any intent is built.
            long eventId = Long.parseLong(methodCall.argument("eventID"));
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
            startActivity(intent);
        } else if (methodCall.method.equals("idkalender")) {
            // Only calendars whose display name contains the "gmail.com" string are listed,
            // because the LIKE pattern wraps it in % on both sides.
            String gmail = "gmail.com";
            String[] selectionArgs = new String[] { "%" + gmail + "%" };
            String[] projection = new String[] { CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME };
            String selection = CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " LIKE ?";
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, projection, selection, selectionArgs, null);

            String combinedString = "";
            StringBuilder resultBuilder = new StringBuilder();
            // query may return null, so both the loop and the close are guarded for that.
            if (cursor != null && cursor.moveToFirst()) {
                int calendarIdIndex = cursor.getColumnIndex(CalendarContract.Calendars._ID);
                int displayNameIndex = cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME);

                do {
                    long idKalender = cursor.getLong(calendarIdIndex);
                    String namaKalender = cursor.getString(displayNameIndex);

                    resultBuilder.append("idkalender:")
                            .append(idKalender)
                            .append(",namakalender:")
                            .append(namaKalender)
                            .append("|");

                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            // A fixed entry with id 1 named "Lokal" is appended after the queried calendars. E.g.
            // one matching calendar with id 3 named A gives
            // "idkalender:3,namakalender:A|idkalender:1,namakalender:Lokal" once the trailing bar
            // is removed.
            resultBuilder.append("idkalender:")
                    .append(1)
                    .append(",namakalender:")
                    .append("Lokal")
                    .append("|");



            // The final "|" is removed so entries are separated rather than terminated. The fixed
            // entry above means there is always one to remove.
            combinedString = resultBuilder.toString();
            // Hapus karakter "|" terakhir
            if (!combinedString.isEmpty()) {
                combinedString = combinedString.substring(0, combinedString.length() - 1);
            }

            result.success(combinedString);

        } else if (methodCall.method.equals("ambil")) {
            String acara =  null;
           try {
                // On a JSONException acara stays null, and the reply carries null.
                acara = getKalenderEvents(MainActivity.this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.success(acara);
            // A widget refresh is scheduled 5,000 ms after each read of calendar events.
            scheduleWidgetAlarm(Calendar.getInstance().getTimeInMillis() + 5000);

        } else if (methodCall.method.equals("ambilNon")) {
            String non =  null;
            try { non = MainActivity.this.getUncodedEvents(MainActivity.this);
           } catch (JSONException e) {
                e.printStackTrace();
            }
            // Replies with getUncodedEvents' JSON, or with null if it threw a JSONException.
            result.success(non);

        } else if (methodCall.method.equals("tambahevent")) {
            // kalid, tahun, bulan, tanggal, jam, menit and lama are unboxed into ints and must all
            // be present.
            int kalid = methodCall.argument("kalid");
            String nama = methodCall.argument("nama");
            String catt = methodCall.argument("catt");
            // The uid2445 tag "Kalender" is the prefix getKalenderEvents filters on, so an event
            // added here appears in that list.
            String unikcode = "Kalender";
            int tahun = methodCall.argument("tahun");
            int bulan = methodCall.argument("bulan");
            int tanggal = methodCall.argument("tanggal");
            int jam = methodCall.argument("jam");
            int menit = methodCall.argument("menit");
            String lokasi = methodCall.argument("lokasi");
            int lamanya = methodCall.argument("lama");

            long startMillis = 0;
            long endMillis = 0;
            Calendar beginTime = Calendar.getInstance();
            // Calendar months are zero-based, so bulan 1 becomes January. The calendar is not
            // cleared, so seconds and milliseconds are those of the current moment.
            beginTime.set(tahun, bulan - 1, tanggal, jam, menit);
            startMillis = beginTime.getTimeInMillis();
            Calendar endTime = Calendar.getInstance();
            // The duration is added to the minute field, and the lenient Calendar rolls it over:
            // e.g. 10:50 with lama 30 gives minute 80, which becomes 11:20.
            endTime.set(tahun, bulan - 1, tanggal, jam, menit + lamanya);
            endMillis = endTime.getTimeInMillis();
            String eventTimezone = TimeZone.getDefault().getID();

            ContentResolver cr = getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, startMillis);
            values.put(CalendarContract.Events.DTEND, endMillis);
            values.put(CalendarContract.Events.TITLE, nama);
            values.put(CalendarContract.Events.DESCRIPTION, catt);
            values.put(CalendarContract.Events.CALENDAR_ID, (long) kalid);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, eventTimezone);
            values.put(CalendarContract.Events.EVENT_LOCATION, lokasi);
            values.put(CalendarContract.Events.UID_2445, unikcode);
            values.put(CalendarContract.Events.HAS_ALARM,1);
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            // The new row id is the last segment of the returned URI; the reminders below are tied
            // to the event by it.
            long eventID = Long.parseLong(uri.getLastPathSegment());

            ContentValues values2 = new ContentValues();
            values2.put(CalendarContract.Reminders.EVENT_ID, eventID);
            values2.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // Two alert reminders. MINUTES counts back from the start, so 0 fires at the start
            // time and 60 fires one hour earlier.
            values2.put(CalendarContract.Reminders.MINUTES, 0);
            cr.insert(CalendarContract.Reminders.CONTENT_URI, values2);

            ContentValues values3 = new ContentValues();
            values3.put(CalendarContract.Reminders.EVENT_ID, eventID);
            values3.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            values3.put(CalendarContract.Reminders.MINUTES, 60);
            cr.insert(CalendarContract.Reminders.CONTENT_URI, values3);

            Toast.makeText(MainActivity.this, "Acara Berhasil Ditambahkan", Toast.LENGTH_LONG).show();

        } else if (methodCall.method.equals("editevent")) {
            // The update leaves CALENDAR_ID out, so the event stays in its calendar. Start and end
            // are rebuilt as in tambahevent, and the tag is rewritten to "Kalender".
            int eventID = Integer.parseInt(methodCall.argument("eventID"));
            String nama = methodCall.argument("nama");
            String catt = methodCall.argument("catt");
            int tahun = methodCall.argument("tahun");
            int bulan = methodCall.argument("bulan");
            int tanggal = methodCall.argument("tanggal");
            int jam = methodCall.argument("jam");
            int menit = methodCall.argument("menit");
            String lokasi = methodCall.argument("lokasi");
            int lamanya = methodCall.argument("lama");

            long startMillis = 0;
            long endMillis = 0;
            Calendar beginTime = Calendar.getInstance();
            beginTime.set(tahun, bulan - 1, tanggal, jam, menit);
            startMillis = beginTime.getTimeInMillis();
            Calendar endTime = Calendar.getInstance();
            endTime.set(tahun, bulan - 1, tanggal, jam, menit + lamanya);
            endMillis = endTime.getTimeInMillis();
            String eventTimezone = TimeZone.getDefault().getID();

            ContentResolver cr = getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, startMillis);
            values.put(CalendarContract.Events.DTEND, endMillis);
            values.put(CalendarContract.Events.TITLE, nama);
            values.put(CalendarContract.Events.DESCRIPTION, catt);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, eventTimezone);
            values.put(CalendarContract.Events.EVENT_LOCATION, lokasi);
            values.put(CalendarContract.Events.UID_2445, "Kalender");
            values.put(CalendarContract.Events.HAS_ALARM,1);
            Uri updateUri = null;
            // This is the same table as CalendarContract.Events.CONTENT_URI, with the event id
            // appended to target a single row.
            updateUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), eventID);
            cr.update(updateUri, values, null,null);

            Toast.makeText(MainActivity.this, "Acara Berhasil Diedit", Toast.LENGTH_LONG).show();

        } else if (methodCall.method.equals("hapusevent")) {
            // Deletes the single event row addressed by its id.
            int eventID = Integer.parseInt(methodCall.argument("eventID"));
            Uri deleteUri = null;
            deleteUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), eventID);
            getContentResolver().delete(deleteUri, null,null);
            Toast.makeText(MainActivity.this, "Acara Berhasil Dihapus", Toast.LENGTH_LONG).show();

        } else if (methodCall.method.equals("imporBawaan")) {
            int eventID = Integer.parseInt(methodCall.argument("eventID"));
            ContentResolver cr = getContentResolver();
            ContentValues values = new ContentValues();
            // Only the tag changes, which makes an existing device event pass getKalenderEvents'
            // "Kalender" prefix filter.
            values.put(CalendarContract.Events.UID_2445, "Kalender");
            Uri updateUri = null;
            updateUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), eventID);
            cr.update(updateUri, values, null,null);
            Toast.makeText(MainActivity.this, "Agenda Berhasil di Impor", Toast.LENGTH_LONG).show();


        } else if (methodCall.method.equals("gantiunik")) {
            // Retags legacy entries in place; see renameMuslimEvents.
            MainActivity.this.renameMuslimEvents(MainActivity.this);

        } else if (methodCall.method.equals("ijinkal")) {
            Boolean isi = methodCall.argument("isiijin");
            SharedPreferences ijinkal = MainActivity.this.getSharedPreferences("IJINKAL",0);
            SharedPreferences.Editor editor = ijinkal.edit();
            // Stored as the ISIIJIN gate that getKalenderEvents, getCatatanEvents, getCekLisEvents
            // and getHutangEvents check before querying.
            editor.putBoolean("ISIIJIN", isi);
            editor.apply();
        } else if (methodCall.method.equals("lihatcatt")) {
            // Same as lihatkal: opens a view intent for one event URI.
            long eventId = Long.parseLong(methodCall.argument("eventID"));
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
            startActivity(intent);

        } else if (methodCall.method.equals("ambilcatt")) {
            String catt =  null;
            try { catt = MainActivity.this.getCatatanEvents(MainActivity.this);
        } catch (JSONException e) {
                e.printStackTrace();
            }
            result.success(catt);

       } else if (methodCall.method.equals("tambahcatt")) {
            // kalid picks the calendar that receives the note.
            int kalid = methodCall.argument("kalid");
            String nama = methodCall.argument("nama");
            String catt = methodCall.argument("catt");
            String warna = methodCall.argument("warna");
            String penting = methodCall.argument("penting");
            // The tag packs warna and penting after a "Catatan" prefix, e.g. warna "merah" and
            // penting "1" give "Catatan~merah~1". getCatatanEvents matches only the prefix and
            // returns the whole tag as kodeunik.
            String unikcode = "Catatan~" + warna + "~" + penting;
            Calendar beginTime = Calendar.getInstance();
            long startMillis = beginTime.getTimeInMillis();
            // A note starts at the current moment and lasts 3,600,000 ms, one hour. HAS_ALARM is 0
            // and no reminders are inserted.
            long endMillis = startMillis + 3600000;
            String eventTimezone = TimeZone.getDefault().getID();
            ContentResolver cr = getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, startMillis);
            values.put(CalendarContract.Events.DTEND, endMillis);
            values.put(CalendarContract.Events.TITLE, nama);
            values.put(CalendarContract.Events.DESCRIPTION, catt);
            values.put(CalendarContract.Events.CALENDAR_ID, (long) kalid);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, eventTimezone);
            values.put(CalendarContract.Events.UID_2445, unikcode);
            values.put(CalendarContract.Events.HAS_ALARM,0);
            cr.insert(CalendarContract.Events.CONTENT_URI, values);

            Toast.makeText(MainActivity.this, "Catatan Berhasil Ditambahkan", Toast.LENGTH_LONG).show();


        } else if (methodCall.method.equals("editcatt")) {
            // Updates the note by id; CALENDAR_ID and DTEND are left as they are.
            int eventID = Integer.parseInt(methodCall.argument("eventID"));
            String nama = methodCall.argument("nama");
            String catt = methodCall.argument("catt");
            String waktuawal = methodCall.argument("waktuawal");
            // waktuawal is parsed before the "0" check, so it must be numeric even when the start
            // is left unchanged.
            long startMillis = Long.parseLong(waktuawal);
            // The stored start is one second before the given value, e.g. "5000" becomes 4000.
            startMillis = startMillis - 1000;
            String warna = methodCall.argument("warna");
            String penting = methodCall.argument("penting");
            String unikcode = "Catatan~" + warna + "~" + penting;

            ContentResolver cr = getContentResolver();
            ContentValues values = new ContentValues();

            // A waktuawal of "0" leaves DTSTART as it is.
            if (!waktuawal.equals("0")) {
                values.put(CalendarContract.Events.DTSTART, startMillis);
            }
            values.put(CalendarContract.Events.TITLE, nama);
            values.put(CalendarContract.Events.DESCRIPTION, catt);
            values.put(CalendarContract.Events.UID_2445, unikcode);
            values.put(CalendarContract.Events.HAS_ALARM,0);
            Uri updateUri = null;
            updateUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), eventID);
            cr.update(updateUri, values, null,null);
            Toast.makeText(MainActivity.this, "Catatan Berhasil Diedit", Toast.LENGTH_LONG).show();

        } else if (methodCall.method.equals("hapuscatt")) {
            int eventID = Integer.parseInt(methodCall.argument("eventID"));
            Uri deleteUri = null;
            deleteUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), eventID);
            getContentResolver().delete(deleteUri, null,null);
            Toast.makeText(MainActivity.this, "Catatan Berhasil Dihapus", Toast.LENGTH_LONG).show();

        } else if (methodCall.method.equals("tambahUtangPiutang")) {
            // Creates a record holding hutang data: an event whose description carries a JSON
            // array, starting as "[]", with the tag "hutang" so getHutangEvents finds it. Later
            // changes go through editUtangPiutang with the id replied here.
            String nama = "Backup Data Hutang Piutang";
            String catt = "[]";
            String unikcode = "hutang";
            int tahun = -1;
            int bulan = 1;
            int tanggal = 29;
            int jam = 0;

            long startMillis = 0;
            long endMillis = 0;
            // 29 Januari tahun lalu
            Calendar beginTime = Calendar.getInstance();
            // The start is built field by field from now: year minus one, then month, day and
            // hour, with minute, second and millisecond zeroed, so it is exact in the default
            // zone.
            beginTime.set(Calendar.YEAR, beginTime.get(Calendar.YEAR) + tahun);
            beginTime.set(Calendar.MONTH, bulan - 1);
            beginTime.set(Calendar.DAY_OF_MONTH, tanggal);
            beginTime.set(Calendar.HOUR_OF_DAY, jam);
            beginTime.set(Calendar.MINUTE, 0);
            beginTime.set(Calendar.SECOND,0);
            beginTime.set(Calendar.MILLISECOND,0);
            startMillis = beginTime.getTimeInMillis();
            // The record spans one hour, 3,600,000 ms, from its start.
            endMillis = startMillis + 3600000;
            String eventTimezone = TimeZone.getDefault().getID();
            String[] selectionArgs = new String[] { "%" + "gmail.com" + "%" };
            // Picks the calendar the same way as idkalender, by display names containing
            // "gmail.com".
            Cursor cursor = getContentResolver().query(
                    Uri.parse("content://com.android.calendar/calendars"),
                    new String[] { CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME },
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " LIKE ?",
                    selectionArgs,
                    null
            );

            // The first matching calendar receives the record; with no match the event goes to
            // calendar id 1. Either way the reply is the new event id as a string.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int calId = cursor.getInt(0);
                cursor.close();

                ContentResolver cr2 = getContentResolver();
                ContentValues values2 = new ContentValues();
                values2.put(CalendarContract.Events.DTSTART, startMillis);
                values2.put(CalendarContract.Events.DTEND, endMillis);
                values2.put(CalendarContract.Events.TITLE, nama);
                values2.put(CalendarContract.Events.DESCRIPTION, catt);
                values2.put(CalendarContract.Events.CALENDAR_ID, (long) calId);
                values2.put(CalendarContract.Events.EVENT_TIMEZONE, eventTimezone);
                values2.put(CalendarContract.Events.UID_2445, unikcode);
                values2.put(CalendarContract.Events.HAS_ALARM,0);
                Uri uri2 = cr2.insert(CalendarContract.Events.CONTENT_URI, values2);
                // The new event id is the last URI segment, and it is what editUtangPiutang later
                // expects as eventID.
                long eventID2 = Long.parseLong(uri2.getLastPathSegment());
                String idhutang = String.valueOf(eventID2);
                result.success(idhutang);

            } else {
                cursor.close();

                ContentResolver cr2 = getContentResolver();
                ContentValues values2 = new ContentValues();
                values2.put(CalendarContract.Events.DTSTART, startMillis);
                values2.put(CalendarContract.Events.DTEND, endMillis);
                values2.put(CalendarContract.Events.TITLE, nama);
                values2.put(CalendarContract.Events.DESCRIPTION, catt);
                values2.put(CalendarContract.Events.CALENDAR_ID, 1L);
                values2.put(CalendarContract.Events.EVENT_TIMEZONE, eventTimezone);
                values2.put(CalendarContract.Events.UID_2445, unikcode);
                values2.put(CalendarContract.Events.HAS_ALARM,0);
                Uri uri2 = cr2.insert(CalendarContract.Events.CONTENT_URI, values2);
                long eventID2 = Long.parseLong(uri2.getLastPathSegment());
                String idhutang = String.valueOf(eventID2);
                result.success(idhutang);

            }
        } else if (methodCall.method.equals("editUtangPiutang")) {
            // Only DESCRIPTION, the stored JSON, is replaced. The reply is always "OK", whatever
            // update returns.
            int eventID = Integer.parseInt(methodCall.argument("eventID"));
            String catt = methodCall.argument("deskripsi");

            ContentResolver cr = getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DESCRIPTION, catt);
            Uri updateUri = null;
            updateUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), eventID);
            cr.update(updateUri, values, null,null);

            result.success("OK");


        } else if (methodCall.method.equals("ambilUtangPiutang")) {
            String hutang =  null;
            try {
                hutang = MainActivity.this.getHutangEvents(MainActivity.this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.success(hutang);

        } else if (methodCall.method.equals("tambahCekLis")) {
            // Same as tambahUtangPiutang except for the "ceklis" tag and title and a start at
            // 01:00 instead of 00:00.
            String nama = "Backup CekLis";
            String catt = "[]";
            String unikcode = "ceklis";
            int tahun = -1;
            int bulan = 1;
            int tanggal = 29;
            int jam = 1;

            long startMillis = 0;
            long endMillis = 0;
            // 29 Januari tahun lalu, pukul 01:00
            Calendar beginTime = Calendar.getInstance();
            // Built like the hutang start but one hour later in the day, so the two kinds of
            // record begin at different times.
            beginTime.set(Calendar.YEAR, beginTime.get(Calendar.YEAR) + tahun);
            beginTime.set(Calendar.MONTH, bulan - 1);
            beginTime.set(Calendar.DAY_OF_MONTH, tanggal);
            beginTime.set(Calendar.HOUR_OF_DAY, jam);
            beginTime.set(Calendar.MINUTE, 0);
            beginTime.set(Calendar.SECOND,0);
            beginTime.set(Calendar.MILLISECOND,0);
            startMillis = beginTime.getTimeInMillis();
            endMillis = startMillis + 3600000;
            String eventTimezone = TimeZone.getDefault().getID();
            String[] selectionArgs = new String[] { "%" + "gmail.com" + "%" };
            Cursor cursor = getContentResolver().query(
                    Uri.parse("content://com.android.calendar/calendars"),
                    new String[] { CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME },
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " LIKE ?",
                    selectionArgs,
                    null
            );

            // Calendar choice and reply work as in tambahUtangPiutang.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int calId = cursor.getInt(0);
                cursor.close();

                ContentResolver cr2 = getContentResolver();
                ContentValues values2 = new ContentValues();
                values2.put(CalendarContract.Events.DTSTART, startMillis);
                values2.put(CalendarContract.Events.DTEND, endMillis);
                values2.put(CalendarContract.Events.TITLE, nama);
                values2.put(CalendarContract.Events.DESCRIPTION, catt);
                values2.put(CalendarContract.Events.CALENDAR_ID, (long) calId);
                values2.put(CalendarContract.Events.EVENT_TIMEZONE, eventTimezone);
                values2.put(CalendarContract.Events.UID_2445, unikcode);
                values2.put(CalendarContract.Events.HAS_ALARM,0);
                Uri uri2 = cr2.insert(CalendarContract.Events.CONTENT_URI, values2);
                long eventID2 = Long.parseLong(uri2.getLastPathSegment());
                String idceklis = String.valueOf(eventID2);
                result.success(idceklis);

            } else {
                cursor.close();

                ContentResolver cr2 = getContentResolver();
                ContentValues values2 = new ContentValues();
                values2.put(CalendarContract.Events.DTSTART, startMillis);
                values2.put(CalendarContract.Events.DTEND, endMillis);
                values2.put(CalendarContract.Events.TITLE, nama);
                values2.put(CalendarContract.Events.DESCRIPTION, catt);
                values2.put(CalendarContract.Events.CALENDAR_ID, 1L);
                values2.put(CalendarContract.Events.EVENT_TIMEZONE, eventTimezone);
                values2.put(CalendarContract.Events.UID_2445, unikcode);
                values2.put(CalendarContract.Events.HAS_ALARM,0);
                Uri uri2 = cr2.insert(CalendarContract.Events.CONTENT_URI, values2);
                long eventID2 = Long.parseLong(uri2.getLastPathSegment());
                String idceklis = String.valueOf(eventID2);
                result.success(idceklis);

            }
        } else if (methodCall.method.equals("editCekLis")) {
            // Replaces the description of the ceklis record and replies "OK".
            int eventID = Integer.parseInt(methodCall.argument("eventID"));
            String catt = methodCall.argument("deskripsi");

            ContentResolver cr = getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DESCRIPTION, catt);
            Uri updateUri = null;
            updateUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), eventID);
            cr.update(updateUri, values, null,null);

            result.success("OK");


        } else if (methodCall.method.equals("ambilCekLis")) {
        // Replies with the ceklis JSON array, or with null after a JSONException.
        String ceklis =  null;
        try {
            ceklis = MainActivity.this.getCekLisEvents(MainActivity.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.success(ceklis);
    } else if (methodCall.method.equals("whatsapp_artikel")) {
            // Sends text and a cached image to the one target package set with setPackage;
            // teksGambar becomes EXTRA_TEXT.
            String isiteks = methodCall.argument("teksGambar");
            String namagambar = methodCall.argument("namaGambar");

            // The package check comes first; without the package the user only gets a toast.
            boolean isInstalled = isWhatsAppInstalled(this);

            if (isInstalled) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_TEXT, isiteks);
                share.setPackage("com.whatsapp");

                // The image must already be in the app cache under namaGambar. getUriForFile
                // throws IllegalArgumentException when the path is outside what the provider
                // authority is configured to serve.
                String imagePath =  getCacheDir().getAbsolutePath() + "/" + namagambar;
                Uri myImageUri = FileProvider.getUriForFile(this, "com.taldezo.hijriah.provider", new File(imagePath));
                // The read grant lets the receiving app open the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                share.putExtra(Intent.EXTRA_STREAM, myImageUri);

                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // resolveActivity returns null when no activity handles the intent; then nothing
                // starts, instead of startActivity throwing.
                if (share.resolveActivity(getPackageManager()) != null) {
                    startActivity(share);
                }
            } else {
                Toast.makeText(this, "Whatsapp Sepertinya Belum Diinstall", Toast.LENGTH_LONG).show();
            }
        } else if (methodCall.method.equals("whatsapp_bagi")) {

            boolean isInstalled = isWhatsAppInstalled(this);

            if (isInstalled) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // Shares only the fixed cache file gambarnya.jpg, with the wildcard MIME type and
                // no text.
                share.setType("*/*");
                share.setPackage("com.whatsapp");

                String imagePath =  getCacheDir().getAbsolutePath() + "/" + "gambarnya.jpg";
                Uri myImageUri = FileProvider.getUriForFile(this, "com.taldezo.hijriah.provider", new File(imagePath));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                share.putExtra(Intent.EXTRA_STREAM, myImageUri);

                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (share.resolveActivity(getPackageManager()) != null) {
                    startActivity(share);
                }
            } else {
                Toast.makeText(this, "Whatsapp Sepertinya Belum Diinstall", Toast.LENGTH_LONG).show();
            }
        } else if (methodCall.method.equals("instagram_bagi")) {

            // Same fixed image as the branch above, sent to a different package with an image MIME
            // type.
            if (isInstagramInstalled(this)){
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("image/*");
                share.setPackage("com.instagram.android");

                String imagePath =  getCacheDir().getAbsolutePath() + "/" + "gambarnya.jpg";
                Uri myImageUri = FileProvider.getUriForFile(this, "com.taldezo.hijriah.provider", new File(imagePath));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                share.putExtra(Intent.EXTRA_STREAM, myImageUri);

                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (share.resolveActivity(getPackageManager()) != null) {
                    startActivity(share);
                }
            } else {
                Toast.makeText(this, "Instagram Sepertinya Belum Diinstall", Toast.LENGTH_LONG).show();
            }
        }
        else if (methodCall.method.equals("beep")) {
            // The reply is null; sound playback continues after it.
            playBeep();
            result.success(null);
        } else if (methodCall.method.equals("vibrate")){
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibration is skipped on devices without a vibrator, but the null reply is sent
            // either way.
            if (v.hasVibrator()) {
                v.vibrate(500); // Getar selama 500ms (0,5 detik)
            }
            result.success(null);
        } else {
            // Any method name not matched above gets this error reply.
            result.error("METHOD_NOT_FOUND", "Metode tidak ditemukan.", null);
        }
    }

    /**
     * Releases the previous player before creating a new one, so the field holds at most one
     * MediaPlayer across rapid calls. The sound comes from the raw resource tak.
     */
    private void playBeep() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = MediaPlayer.create(this, R.raw.tak);
        mediaPlayer.start();}

    /**
     * Returns a JSON array string of non-deleted device events whose uid2445 tag starts with
     * "Kalender", oldest start first. The prefix also covers "KalenderApp" and "KalenderArsip"
     * from renameMuslimEvents. Each object has eventid, title, deskripsi, waktuawal, waktuakhir,
     * lokasinya, kodeunik and kalid, all read as strings, so times are millisecond counts in text.
     * With ISIIJIN false it returns "[]" without querying.
     */
    public static String getKalenderEvents(MainActivity mainActivity) throws JSONException {
        SharedPreferences isiijin = mainActivity.getSharedPreferences("IJINKAL",0);
        boolean ijin = isiijin.getBoolean("ISIIJIN",false);

        if (ijin == false) {
            return "[]";
        } else {

            // Only rows with deleted = 0 are read. The projection order fixes the indexes used
            // below, with uid2445 at index 6 and calendar_id at 7.
            Cursor cursor = mainActivity.getContentResolver()
                    .query(Uri.parse("content://com.android.calendar/events"),
                            new String[]{"_id", "title", "description", "dtstart", "dtend", "eventLocation", "uid2445", "calendar_id"},
                            "deleted = ?",
                            new String[]{"0"},
                            "dtstart ASC"
                    );
            // The loop runs getCount times from the first row; with no rows it never reads, and
            // the result is "[]".
            cursor.moveToFirst();
            int CNT = cursor.getCount();
            JSONObject orderData = new JSONObject();
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < CNT; i++) {
                String awal = cursor.getString(6);
                if (awal != null) {
                    if (cursor.getString(6).startsWith("Kalender")) {
                        orderData.put("eventid", cursor.getString(0));
                        orderData.put("title", cursor.getString(1));
                        orderData.put("deskripsi", cursor.getString(2));
                        orderData.put("waktuawal", cursor.getString(3));
                        orderData.put("waktuakhir", cursor.getString(4));
                        orderData.put("lokasinya", cursor.getString(5));
                        orderData.put("kodeunik", cursor.getString(6));
                        orderData.put("kalid", cursor.getString(7));
                        jArray.put(orderData);
                        // A new object after each match keeps the array elements from sharing one
                        // instance.
                        orderData = new JSONObject();
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();

            return jArray.toString();
        }
    }

    public static String getUncodedEvents(MainActivity mainActivity) throws JSONException {
        String gmail = "gmail.com";
        String[] selectionArgs = new String[] { "%@" + gmail};
        Cursor cursor = mainActivity.getContentResolver()
                .query(Uri.parse("content://com.android.calendar/events"),
                        new String[]{"_id", "title", "description","dtstart", "dtend", "eventLocation", "uid2445", "calendar_id"},
                        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " LIKE ?",
                        selectionArgs,
                        "dtstart ASC"
                );
        cursor.moveToFirst();
        int CNT = cursor.getCount();
        JSONObject orderData = new JSONObject();
        JSONArray jArray = new JSONArray();
        for (int i=0; i< CNT; i++){
            String awal = cursor.getString(6);
            if (awal == null) {
                orderData.put("eventid", cursor.getString(0));
                orderData.put("title", cursor.getString(1));
                orderData.put("deskripsi", cursor.getString(2));
                orderData.put("waktuawal", cursor.getString(3));
                orderData.put("waktuakhir", cursor.getString(4));
                orderData.put("lokasinya", cursor.getString(5));
                orderData.put("kodeunik", cursor.getString(6));
                jArray.put(orderData);
                orderData = new JSONObject();
            }
            cursor.moveToNext();
        }
        cursor.close();

        return jArray.toString();
    }

    /**
     * Same pattern as getKalenderEvents, for tags starting with "Catatan", but newest start first
     * and without end time or location. kodeunik carries the full "Catatan~..." tag, so the caller
     * can read its two extra parts.
     */
    public static String getCatatanEvents(MainActivity mainActivity) throws JSONException {
        SharedPreferences isiijin = mainActivity.getSharedPreferences("IJINKAL",0);
        boolean ijin = isiijin.getBoolean("ISIIJIN",false);

        if (ijin == false) {
            return "[]";
        } else {

            Cursor cursor = mainActivity.getContentResolver()
                    .query(Uri.parse("content://com.android.calendar/events"),
                            new String[]{"_id", "title", "description", "dtstart", "uid2445", "calendar_id"},
                            "deleted = ?",
                            new String[]{"0"},
                            "dtstart DESC"
                    );
            cursor.moveToFirst();
            int CNT = cursor.getCount();
            JSONObject orderData = new JSONObject();
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < CNT; i++) {
                // In this shorter projection uid2445 is at index 4 and calendar_id at 5.
                String awal = cursor.getString(4);
                if (awal != null) {
                    if (cursor.getString(4).startsWith("Catatan")) {
                        orderData.put("eventid", cursor.getString(0));
                        orderData.put("title", cursor.getString(1));
                        orderData.put("deskripsi", cursor.getString(2));
                        orderData.put("waktuawal", cursor.getString(3));
                        orderData.put("kodeunik", cursor.getString(4));
                        orderData.put("kalid", cursor.getString(5));
                        jArray.put(orderData);
                        orderData = new JSONObject();
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();

            return jArray.toString();
        }
    }

    /**
     * Lists records tagged with the "ceklis" prefix, newest start first, each with only eventid
     * and deskripsi, the JSON held in the description. The gate and loop work as in
     * getKalenderEvents.
     */
    public static String getCekLisEvents(MainActivity mainActivity) throws JSONException {
        SharedPreferences isiijin = mainActivity.getSharedPreferences("IJINKAL",0);
        boolean ijin = isiijin.getBoolean("ISIIJIN",false);

        if (ijin == false) {
            return "[]";
        } else {

            Cursor cursor = mainActivity.getContentResolver()
                    .query(Uri.parse("content://com.android.calendar/events"),
                            new String[]{"_id", "title", "description",  "uid2445"},
                            "deleted = ?",
                            new String[]{"0"},
                            "dtstart DESC"
                    );
            cursor.moveToFirst();
            int CNT = cursor.getCount();
            JSONObject orderData = new JSONObject();
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < CNT; i++) {
                // This projection has four columns, so the tag is at index 3.
                String awal = cursor.getString(3);
                if (awal != null) {
                    if (cursor.getString(3).startsWith("ceklis")) {
                        orderData.put("eventid", cursor.getString(0));
                        orderData.put("deskripsi", cursor.getString(2));
                        jArray.put(orderData);
                        orderData = new JSONObject();
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();

            return jArray.toString();
        }
    }

    /**
     * Same as getCekLisEvents, for the "hutang" prefix, i.e. the records created by
     * tambahUtangPiutang.
     */
    public static String getHutangEvents(MainActivity mainActivity) throws JSONException {
        SharedPreferences isiijin = mainActivity.getSharedPreferences("IJINKAL",0);
        boolean ijin = isiijin.getBoolean("ISIIJIN",false);

        if (ijin == false) {
            return "[]";
        } else {

            Cursor cursor = mainActivity.getContentResolver()
                    .query(Uri.parse("content://com.android.calendar/events"),
                            new String[]{"_id", "title", "description",  "uid2445"},
                            "deleted = ?",
                            new String[]{"0"},
                            "dtstart DESC"
                    );
            cursor.moveToFirst();
            int CNT = cursor.getCount();
            JSONObject orderData = new JSONObject();
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < CNT; i++) {
                String awal = cursor.getString(3);
                if (awal != null) {
                    if (cursor.getString(3).startsWith("hutang")) {
                        orderData.put("eventid", cursor.getString(0));
                        orderData.put("deskripsi", cursor.getString(2));
                        jArray.put(orderData);
                        orderData = new JSONObject();
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();

            return jArray.toString();
        }
    }

    /**
     * Same package probe as the method near the top of the class, for the package the first two
     * share branches target.
     */
    private boolean isWhatsAppInstalled(MainActivity mainActivity) {
        try{
            mainActivity.getPackageManager().getApplicationInfo("com.whatsapp", 0 );
            return true;
        } catch(final PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Registers the channel "kalenderhijriahhelper", the name the Dart side must use; every call,
     * whatever its method, is forwarded to handleMethodCall.
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "kalenderhijriahhelper")
                .setMethodCallHandler((methodCall, result) -> handleMethodCall(methodCall, result));
    }

    /**
     * Retags legacy events across all non-deleted rows: a tag containing "MuslimApp" becomes
     * "KalenderApp", and one containing "MuslimArsip" becomes "KalenderArsip". Both then match
     * getKalenderEvents' "Kalender" prefix. Rows with a null tag are skipped.
     */
    public void renameMuslimEvents(MainActivity mainActivity) {
        Cursor cursor = mainActivity.getContentResolver()
                .query(Uri.parse("content://com.android.calendar/events"),
                        new String[]{"_id", "title", "description", "dtstart", "dtend", "eventLocation", "uid2445"},
                        "deleted = ?",
                        new String[]{"0"},
                        "dtstart ASC"
                );
        cursor.moveToFirst();
        int CNT = cursor.getCount();
        for (int i = 0; i < CNT; i++) {
            // Index 6 is uid2445 in this projection.
            String unikcode = cursor.getString(6);
            if (unikcode != null){
                // MuslimApp is tested first, so a tag containing both substrings becomes
                // KalenderApp.
                if (unikcode.contains("MuslimApp")) {
                    int eventID = Integer.parseInt(cursor.getString(0));
                    ContentResolver cr = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Events.UID_2445, "KalenderApp");
                    Uri updateUri = null;
                    updateUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), eventID);
                    cr.update(updateUri, values, null,null);
                } else if (unikcode.contains("MuslimArsip")){
                    int eventID = Integer.parseInt(cursor.getString(0));
                    ContentResolver cr = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Events.UID_2445, "KalenderArsip");
                    Uri updateUri = null;
                    updateUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), eventID);
                    cr.update(updateUri, values, null,null);
                }
            }
            cursor.moveToNext();
        }
        cursor.close();
    }


    /**
     * Arms a one-shot wall-clock alarm (RTC_WAKEUP, so it wakes the device) that broadcasts to
     * AlarmReceiver2 at waktu milliseconds since the epoch. Request code 2 identifies the
     * PendingIntent, so each call replaces the previous archive alarm, while codes 3 and 4 below
     * stay independent.
     */
    public void scheduleArchiveAlarm(Long waktu) {
        System.out.println("panggil alarm2 dari MainActivity");
        AlarmManager alarmManager= (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intentAlarm = new Intent(this, AlarmReceiver2.class);

        // FLAG_IMMUTABLE exists only from API 23 (M), hence the version check around it.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 2, intentAlarm, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From M on, setExactAndAllowWhileIdle keeps the exact time even while the device is
            // idle in Doze.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,waktu,pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,waktu,pendingIntent);
        }
    }

    /**
     * Same pattern as scheduleArchiveAlarm, with AlarmReceiver3; LocationScheduler passes ten
     * minutes before the next prayer.
     */
    public void scheduleAzanAlarm(Long waktu) {
        AlarmManager alarmAzan= (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intentAzan = new Intent(this, AlarmReceiver3.class);

        // Request code 3 keeps this separate from the archive and widget alarms.
        final PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 3, intentAzan, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmAzan.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,waktu,pendingIntent2);
        } else {
            alarmAzan.setExact(AlarmManager.RTC_WAKEUP,waktu,pendingIntent2);
        }
    }

    /**
     * Same pattern, broadcasting to SimpleAppWidget. Callers pass now plus 5,000 ms, and a later
     * call replaces an alarm that has not fired yet.
     */
    public void scheduleWidgetAlarm(Long waktu) {
        AlarmManager alarmkonten = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intentContent = new Intent(this, SimpleAppWidget.class);

        // Request code 4. tambahwidget's pin callback uses code 0 for the same receiver, so the
        // two PendingIntents stay distinct.
        final PendingIntent pendingIntent3 = PendingIntent.getBroadcast(this, 4, intentContent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmkonten.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, waktu, pendingIntent3);
        } else {
            alarmkonten.setExact(AlarmManager.RTC_WAKEUP, waktu, pendingIntent3);
        }
    }

}
