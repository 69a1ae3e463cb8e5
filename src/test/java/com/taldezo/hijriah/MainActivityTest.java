/*
 * Exercises the method channel of MainActivity end to end under Robolectric. Each test calls a
 * method by name with the argument map the Dart side would send, then checks the answer and the
 * side effects left in shared preferences, the calendar provider, alarms, started activities,
 * toasts, players or the vibrator. Most calendar reads are expected to stay empty until ijinkal
 * sets the app's own permission flag, so most calendar tests call it first.
 */
package com.taldezo.hijriah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adzan.AzanPlayer;
import adzan.PrayerTimes;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The channel's calls, made as the Dart side makes them. */
public class MainActivityTest extends AppHost {

    /**
     * Every value goes in as a string; the new row id is parsed from the URI that the provider
     * returns.
     */
    long insert(String table, Object... keysAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        return ContentUris.parseId(app.getContentResolver().insert(Uri.parse("content://com.android.calendar/" + table), values));
    }

    /** The named field of each entry that the list call answers. */
    List<String> list(String name, String field) throws Exception {
        // optString with a null fallback gives null for an entry without the field, so a missing
        // field shows up as null and not as an empty string.
        JSONArray array = new JSONArray((String) call(name));
        List<String> fields = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            fields.add(array.getJSONObject(i).optString(field, null));
        }
        return fields;
    }

    /** A geocoder that answers null, as some devices' do. */
    @Implements(Geocoder.class)
    public static class NullGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }
    }

    @Test
    @Config(shadows = NullGeocoder.class)
    public void imsyakbukaWithAFixComputesSavesAnswersAndArms() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.2);
        fix.setLongitude(106.8);
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        // A last-known GPS fix at -6.2, 106.8 is what the activity reads as the current position.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // A limit of -1 keeps trailing empty fields; the no-fix answer below, for example, splits
        // into 12 with field 11 empty, where a plain split would give 11.
        String[] fields = ((String) call("IMSYAKBUKA", "inisinya", "61000,61030")).split("=", -1);

        // The inisinya argument is expected to be saved unchanged.
        assertEquals("61000,61030", prefs("UMMULQURA").getString("ARRAY", ""));
        assertEquals(12, fields.length);
        assertEquals("-6.2", fields[0]);
        // Fields 5 and 10 must equal the Subuh and Isya strings saved in WAKTU, which
        // AlarmReceiver2 reads later.
        assertEquals(prefs("WAKTU").getString("SUBUH", ""), fields[5]);
        assertEquals(prefs("WAKTU").getString("ISYA", ""), fields[10]);
        String[] subuh = fields[5].split(":");
        String[] imsak = fields[4].split(":");
        // Field 4 must be exactly 10 minutes before Subuh; adding 1440 before the remainder keeps
        // this right across midnight, so 23:55 and 00:05 give (5 - 1435 + 1440) % 1440 = 10.
        assertEquals(10, ((Integer.parseInt(subuh[0]) * 60 + Integer.parseInt(subuh[1])) - (Integer.parseInt(imsak[0]) * 60 + Integer.parseInt(imsak[1])) + 1440) % 1440);
        // One successful call is expected to arm all three alarms: the reminder, the azan and the
        // widget's.
        assertTrue(alarmAt(AlarmReceiver3.class) > 0 && alarmAt(AlarmReceiver2.class) > 0 && alarmAt(SimpleAppWidget.class) > 0);

        // west of Greenwich, at a half hour
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
        fix.setLatitude(47.56);
        fix.setLongitude(-52.71);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        fields = ((String) call("IMSYAKBUKA", "inisinya", "61000,61030")).split("=", -1);
        // Field 7 is Dzuhur; the expected value assumes a -3.5 hour zone and an ihtiyat of 2, so
        // the half-hour offset and the negative longitude must both reach PrayerTimes.
        assertEquals(PrayerTimes.getTime(3, 47.56, -52.71, -3.5, 2), fields[7]);
    }

    @Test
    public void imsyakbukaWithoutAFixAnswersTheSavedTimesOrNothing() {
        // With no fix and nothing saved the handler never answers, so call() returns its
        // placeholder.
        assertEquals("no answer", call("IMSYAKBUKA", "inisinya", "61000"));

        saveTimes("04:30", "12:00");
        prefs("WAKTU").edit().putString("LATITUDE", "-7.0").putString("LONGITUDE", "110.4").putString("ZONA", "07").commit();
        // Without a fix, the answer is rebuilt from WAKTU: place and zone first, then fields 3, 4,
        // 6 and 11 empty and the five saved times in their slots.
        assertEquals("-7.0=110.4=07===04:30==12:00=15:00=18:00=19:00=", call("IMSYAKBUKA", "inisinya", "61000"));
        // Even an answer built from saved times arms the reminder alarm.
        assertTrue(alarmAt(AlarmReceiver3.class) > 0);

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Once location permission is denied, the saved times are not answered either.
        assertEquals("no answer", call("IMSYAKBUKA", "inisinya", "61000"));
    }

    @Test
    public void azanStartsAndStops() throws Exception {
        call("azan", "isiazan", "mulaipendek");
        assertEquals(raw(R.raw.azanpendek), playing(AzanPlayer.getInstance(app)));
        // Starting the long azan while the short one plays replaces the data source, since
        // AzanPlayer stops before it starts.
        call("azan", "isiazan", "mulaipanjang");
        assertEquals(raw(R.raw.azanpanjang), playing(AzanPlayer.getInstance(app)));
        call("azan", "isiazan", "stoppanjang");
        assertNull(playing(AzanPlayer.getInstance(app)));
    }

    @Test
    public void tambahwidgetAsksTheLauncherToPin() {
        AppWidgetManager manager = app.getSystemService(AppWidgetManager.class);
        // The shadow pins only when pin requests are marked supported; the pinned widget then
        // appears as one id for SimpleAppWidget.
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        call("tambahwidget");
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(app, SimpleAppWidget.class)).length);
    }

    @Test
    public void lihatkalOpensTheEvent() {
        // The string id is expected to go straight into a calendar events URI opened with a VIEW
        // intent.
        call("lihatkal", "eventID", "7");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.android.calendar/events/7", intent.getDataString());
    }

    @Test
    public void idkalenderListsGmailCalendarsAndLokal() {
        insert("calendars", "calendar_displayName", "Kantor");
        insert("calendars", "calendar_displayName", "saya@gmail.com");
        // Ids follow insert order, so Kantor is 1 and the mail-address calendar is 2; only the
        // latter is listed by its name, followed by id 1 labelled Lokal, joined by "|".
        assertEquals("idkalender:2,namakalender:saya@gmail.com|idkalender:1,namakalender:Lokal", call("idkalender"));
    }

    @Test
    public void agendaRoundTripBehindTheCalendarPermission() throws Exception {
        // Kept as a flat key/value array so that index 3, the title, can be changed for the edit
        // below.
        Object[] event = {"kalid", 1, "nama", "Kajian", "catt", "Bab wudhu", "tahun", 2030, "bulan", 1, "tanggal", 5,
                "jam", 9, "menit", 50, "lokasi", "Masjid", "lama", 30};
        call("tambahevent", event);
        assertEquals("Acara Berhasil Ditambahkan", ShadowToast.getTextOfLatestToast());
        // Adding works and toasts without the permission flag, but ambil answers an empty list
        // until ijinkal sets it.
        assertEquals("[]", call("ambil"));

        call("ijinkal", "isiijin", true);
        JSONArray agenda = new JSONArray((String) call("ambil"));
        assertEquals("Kajian", agenda.getJSONObject(0).getString("title"));
        // End minus start must equal lama, 30 minutes, to within a second.
        assertEquals(30 * 60000, agenda.getJSONObject(0).getLong("waktuakhir") - agenda.getJSONObject(0).getLong("waktuawal"), 1000.0);
        try (Cursor reminders = app.getContentResolver().query(Uri.parse("content://com.android.calendar/reminders"),
                new String[] {"minutes"}, "event_id = ?", new String[] {agenda.getJSONObject(0).getString("eventid")}, "minutes")) {
            // Two reminder rows are expected for the new event.
            assertEquals(2, reminders.getCount());
        }

        event[3] = "Kajian Tafsir";
        // editevent takes the same fields as tambahevent, led by eventID.
        List<Object> edit = new ArrayList<>(List.of("eventID", agenda.getJSONObject(0).getString("eventid")));
        edit.addAll(List.of(event));
        call("editevent", edit.toArray());
        assertEquals(List.of("Kajian Tafsir"), list("ambil", "title"));

        call("hapusevent", "eventID", agenda.getJSONObject(0).getString("eventid"));
        assertEquals("[]", call("ambil"));
    }

    @Test
    public void listReadersKeepTheirTagsInTheirOrder() throws Exception {
        call("ijinkal", "isiijin", true);
        insert("events", "title", "b", "dtstart", 2000, "uid2445", "Kalender");
        insert("events", "title", "a", "dtstart", 1000, "uid2445", "KalenderApp");
        insert("events", "title", "x", "dtstart", 500, "uid2445", "Kalender", "deleted", 1);
        insert("events", "title", "c", "dtstart", 3000, "uid2445", "Catatan~hijau~0");
        insert("events", "title", "d", "dtstart", 4000, "uid2445", "Catatan~merah~1");
        insert("events", "title", "e", "dtstart", 5000);
        // Only rows tagged Kalender or KalenderApp and not marked deleted are agenda, in start
        // order, so a (1000) precedes b (2000) and x is dropped; e, with no tag, is in neither
        // list.
        assertEquals(List.of("a", "b"), list("ambil", "title"));
        // Notes are the Catatan~ tags and come back as d then c, the reverse of their start order.
        assertEquals(List.of("d", "c"), list("ambilcatt", "title"));
    }

    @Test
    public void notesRoundTrip() throws Exception {
        call("ijinkal", "isiijin", true);
        call("tambahcatt", "kalid", 1, "nama", "Belanja", "catt", "beras", "warna", "hijau", "penting", "1");
        assertEquals("Catatan Berhasil Ditambahkan", ShadowToast.getTextOfLatestToast());
        String id = list("ambilcatt", "eventid").get(0);
        String start = list("ambilcatt", "waktuawal").get(0);
        // The tag is built from warna and penting as Catatan~warna~penting.
        assertEquals(List.of("Catatan~hijau~1"), list("ambilcatt", "kodeunik"));

        // "0" keeps the start; any other waktuawal moves it one second before the given time
        call("editcatt", "eventID", id, "nama", "Belanja", "catt", "gula", "waktuawal", "0", "warna", "merah", "penting", "0");
        assertEquals(List.of(start), list("ambilcatt", "waktuawal"));
        assertEquals(List.of("Catatan~merah~0"), list("ambilcatt", "kodeunik"));
        call("editcatt", "eventID", id, "nama", "Belanja", "catt", "gula", "waktuawal", "5000", "warna", "merah", "penting", "0");
        // 5000 minus one second gives 4000.
        assertEquals(List.of("4000"), list("ambilcatt", "waktuawal"));

        call("hapuscatt", "eventID", id);
        assertEquals("[]", call("ambilcatt"));
    }

    /**
     * Shared by the debt and checklist tests: the add call, with no arguments, answers the new
     * event id, which must land in calendar 2 with an empty JSON array as its description; the
     * edit then replaces that description and answers OK.
     */
    void backupRoundTrip(String add, String edit, String list) throws Exception {
        call("ijinkal", "isiijin", true);
        insert("calendars", "calendar_displayName", "Kantor");
        insert("calendars", "calendar_displayName", "saya@gmail.com");
        String id = (String) call(add);
        assertEquals(List.of("[]"), list(list, "deskripsi"));
        try (Cursor event = app.getContentResolver().query(Uri.parse("content://com.android.calendar/events/" + id),
                new String[] {"calendar_id"}, null, null, null)) {
            event.moveToFirst();
            // Calendar 2 is the mail-address calendar inserted above, not the first one.
            assertEquals(2, event.getInt(0));
        }
        assertEquals("OK", call(edit, "eventID", id, "deskripsi", "[{\"nama\":\"Ali\"}]"));
        assertEquals(List.of(id), list(list, "eventid"));
        assertEquals(List.of("[{\"nama\":\"Ali\"}]"), list(list, "deskripsi"));
    }

    @Test
    public void debtBackupRoundTrip() throws Exception {
        backupRoundTrip("tambahUtangPiutang", "editUtangPiutang", "ambilUtangPiutang");
    }

    @Test
    public void checklistBackupRoundTrip() throws Exception {
        backupRoundTrip("tambahCekLis", "editCekLis", "ambilCekLis");
    }

    @Test
    public void imporBawaanAndGantiunikBringEventsIntoTheAgenda() throws Exception {
        call("ijinkal", "isiijin", true);
        long bawaan = insert("events", "title", "Bawaan", "dtstart", 1000);
        insert("events", "title", "Lama", "dtstart", 2000, "uid2445", "MuslimApp");
        insert("events", "title", "Arsip", "dtstart", 3000, "uid2445", "MuslimArsip");

        call("imporBawaan", "eventID", String.valueOf(bawaan));
        call("gantiunik");

        // The expected list is in start order, so the untagged event becomes Kalender, MuslimApp
        // becomes KalenderApp and MuslimArsip becomes KalenderArsip.
        assertEquals(List.of("Kalender", "KalenderApp", "KalenderArsip"), list("ambil", "kodeunik"));
    }

    @Test
    public void ambilNonListsUntaggedGmailEvents() throws Exception {
        long kantor = insert("calendars", "calendar_displayName", "Kantor");
        long gmail = insert("calendars", "calendar_displayName", "saya@gmail.com");
        insert("events", "title", "Rapat", "dtstart", 1000, "calendar_id", kantor);
        insert("events", "title", "Arisan", "dtstart", 3000, "calendar_id", gmail);
        insert("events", "title", "Reuni", "dtstart", 2000, "calendar_id", gmail);
        insert("events", "title", "Kajian", "dtstart", 500, "calendar_id", gmail, "uid2445", "Kalender");
        // ambilNon lists only untagged events of the mail-address calendar, by start: Reuni (2000)
        // before Arisan (3000); Rapat, in the other calendar, and the tagged Kajian are left out.
        assertEquals(List.of("Reuni", "Arisan"), list("ambilNon", "title"));
    }

    @Test
    public void sharesGoToTheInstalledAppOrToast() throws Exception {
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers a share activity that accepts ACTION_SEND of images under that package, so the
        // share resolves to it.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);

        call("whatsapp_artikel", "teksGambar", "Hadits hari ini", "namaGambar", "artikel.jpg");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Hadits hari ini", share.getStringExtra(Intent.EXTRA_TEXT));
        // The image is shared through the app's provider as a content URI under its cache path.
        assertEquals("content://com.taldezo.hijriah.provider/cache/artikel.jpg", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        call("instagram_bagi");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With no activity for this second share target, nothing starts and a toast is shown
        // instead.
        assertEquals("Instagram Sepertinya Belum Diinstall", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beepAndVibrate() throws Exception {
        assertNull(call("beep"));
        // playing() reads the private mediaPlayer field of the activity, so the beep must keep its
        // player there.
        assertEquals(raw(R.raw.tak), playing(activity));
        assertNull(call("vibrate"));
        // The vibrate call is checked by the duration that the shadow vibrator recorded.
        assertEquals(500, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void unknownNameIsRefused() {
        // Unknown names come back through error() with code METHOD_NOT_FOUND, which call() turns
        // into this string.
        assertEquals("error METHOD_NOT_FOUND: Metode tidak ditemukan.", call("tidakada"));
    }
}
