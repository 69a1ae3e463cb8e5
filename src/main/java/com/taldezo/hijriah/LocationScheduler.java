/*
 * Turns a device location into the day's prayer schedule, sends it back to the Flutter caller, and
 * arms the next alarms. A LocationScheduler is registered as the success listener of a location
 * request, and onSuccess hands the location to onLocation. With a fix, onLocation writes
 * coordinates and place names into the MainActivity it holds, computes the times, stores them in
 * the "WAKTU" preferences and reads them back. Without a fix it replays whatever that store
 * already holds. When data exists, both paths reply once through the MethodChannel result, then
 * call the activity's azan, archive and widget scheduling methods in that order.
 */
package com.taldezo.hijriah;

import adzan.PrayerTimes;

import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One instance answers one channel call. The result accepts a single reply, so MainActivity
 * creates a new scheduler for every location request.
 */
class LocationScheduler implements OnSuccessListener<Location> {
    /**
     * The shared holder of state: onLocation writes latitude, longitude, locality and province
     * into it, and uses its preferences, its context for the geocoder, and its three scheduling
     * methods.
     */
    final MainActivity mainActivity;
    /**
     * The channel reply for the request that created this scheduler; its success call receives the
     * "=" joined schedule string.
     */
    final MethodChannel.Result result;

    LocationScheduler(MainActivity mainActivity, MethodChannel.Result result) {
        this.mainActivity = mainActivity;
        this.result = result;
    }

    /**
     * Entry point from the location task. It only forwards, so onLocation can also be called
     * directly with a location or with null.
     */
    @Override
    public void onSuccess(Location location) {
        // The location may be null when no fix is available.
        onLocation(location);
    }

    /**
     * Runs in three stages: get the day's times (computed from the fix, or left as stored), reply
     * with the values read back from the WAKTU preferences, then arm alarms from those same stored
     * strings. What Flutter shows and what the alarms use therefore come from one source. The
     * local nilai carries each alarm time in turn.
     */
    public void onLocation(Location location) {
        long nilai;
        System.out.println("lokasi");
        System.out.println(location);
        // With a fix the times are recomputed and stored; a null location goes to the else branch,
        // which only replays stored data.
        if(location != null){
            Log.i("My Current location", "Lat : " + location.getLatitude() + " Long : " + location.getLongitude());
            // These are written to the activity first because the prayer time calls, the geocoder
            // and the stored LATITUDE and LONGITUDE all read these fields rather than the location
            // object.
            mainActivity.latitude = location.getLatitude();
            mainActivity.longitude = location.getLongitude();
            System.out.println(mainActivity.latitude);
            System.out.println(mainActivity.longitude);

            // ambil selisih jam zona waktu perangkat
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
            // The calendar's GMT zone does not affect getTime, which is just the current instant.
            // The offset used below comes from zoneFormat's own default zone, not from this
            // calendar.
            Date currentLocalTime = cal.getTime();
            // The "Z" pattern yields an offset such as "+0700", and substring(1, 3) takes "07" for
            // ZONA. The times use the formatter's zone offset in hours, e.g. -3.5 for "-0330".
            DateFormat zoneFormat = new SimpleDateFormat("Z", Locale.getDefault());
            String timeZone = zoneFormat.format(currentLocalTime);
            String zona = timeZone.substring(1, 3);
            // getOffset takes the instant, so any daylight saving in effect now is included.
            // Dividing by 3600000.0 keeps fractions, e.g. 19,800,000 ms gives 5.5 hours.
            double zonanya = zoneFormat.getTimeZone().getOffset(currentLocalTime.getTime()) / 3600000.0;

            System.out.println(zonanya+"  TimeZone   " );

            // Hitung jadwal shalat di Lokasi
            String subuh = PrayerTimes.getTime(1, mainActivity.latitude, mainActivity.longitude, zonanya, 2);
            // Each getTime call, the Subuh one above included, shares the coordinates and offset
            // and differs only in the first argument: 1 to 6 in the order subuh, terbit, dzuhur,
            // ashar, magrib, isya. The strings must be "HH:mm" because they are parsed and split
            // on ":" further down.
            String terbit = PrayerTimes.getTime(2, mainActivity.latitude, mainActivity.longitude, zonanya, 2);
            String dzuhur = PrayerTimes.getTime(3, mainActivity.latitude, mainActivity.longitude, zonanya, 2);
            String ashar = PrayerTimes.getTime(4, mainActivity.latitude, mainActivity.longitude, zonanya, 2);
            String magrib = PrayerTimes.getTime(5, mainActivity.latitude, mainActivity.longitude, zonanya, 2);
            String isya = PrayerTimes.getTime(6, mainActivity.latitude, mainActivity.longitude, zonanya, 2);

            SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm", Locale.US);
            Date tglsubuh = null;
            try {
                // Parsing gives that clock time on the epoch day in the default zone; only hour
                // and minute matter because the value is formatted back with the same pattern.
                tglsubuh = dateFormat2.parse(subuh);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(tglsubuh);
            // Imsak is Subuh minus ten minutes, e.g. "04:30" gives "04:20". A Subuh of "00:05"
            // wraps to "23:55" because the calendar moves to the previous day and only the clock
            // is formatted.
            calendar.add(Calendar.MINUTE,-10);
            String imsak = dateFormat2.format(calendar.getTime());
            // Place names come back in the device's default locale.
            Geocoder gcu = new Geocoder(mainActivity, Locale.getDefault());
            Address obj = null;
            try {
                // Only the first geocoder result is used. An empty or null list or an IOException
                // leaves locality and province unchanged.
                obj = gcu.getFromLocation(mainActivity.latitude, mainActivity.longitude, 1).get(0);
                System.out.println("obj.getLocality()"+obj.getLocality());
                System.out.println("obj.getSubAdminArea()"+obj.getSubAdminArea());
                System.out.println("obj.getAdminArea()"+obj.getAdminArea());
                mainActivity.locality = obj.getLocality();
                mainActivity.province = obj.getAdminArea();
            } catch (IOException | IndexOutOfBoundsException | NullPointerException e) {
                e.printStackTrace();
                System.out.println("gagal nama lokasi");
            }
            System.out.println(mainActivity.locality);

            // One apply stores the whole set. apply updates the in-memory preferences at once,
            // which is why the getString calls just below already return these new values.
            if (!imsak.equals("") ) {
                SharedPreferences sharedWaktu = mainActivity.getSharedPreferences("WAKTU",0);
                SharedPreferences.Editor editor = sharedWaktu.edit();
                editor.putString("LATITUDE", String.valueOf(mainActivity.latitude));
                editor.putString("LONGITUDE", String.valueOf(mainActivity.longitude));
                // ZONA keeps just the two hour digits cut from the offset string, with no sign;
                // the computation itself used zonanya.
                editor.putString("ZONA", zona);
                editor.putString("KECAMATAN", mainActivity.locality);
                editor.putString("IMSYAK", imsak);
                editor.putString("SUBUH", subuh);
                editor.putString("TERBIT", terbit);
                editor.putString("ZUHUR", dzuhur);
                editor.putString("ASHAR", ashar);
                editor.putString("MAGRIB", magrib);
                editor.putString("ISYA", isya);
                editor.putString("PROVINSI", mainActivity.province);
                editor.apply();
            }
            System.out.println("satu");
            // The reply is built from stored values rather than the locals, so this branch and the
            // no-fix branch send exactly the same format.
            SharedPreferences sharedPref = mainActivity.getSharedPreferences("WAKTU",0);
            String Ilatitude = sharedPref.getString("LATITUDE", "");
            String Ilongitude = sharedPref.getString("LONGITUDE", "");
            String Izona = sharedPref.getString("ZONA", "");
            String Ikecamatan = sharedPref.getString("KECAMATAN", "");
            String Iimsak = sharedPref.getString("IMSYAK", "");
            String Isubuh = sharedPref.getString("SUBUH", "");
            String Iterbit = sharedPref.getString("TERBIT", "");
            String Idzuhur = sharedPref.getString("ZUHUR", "");
            String Iashar = sharedPref.getString("ASHAR", "");
            String Imagrib = sharedPref.getString("MAGRIB", "");
            String Iisya = sharedPref.getString("ISYA", "");
            String Iprovinsi = sharedPref.getString("PROVINSI", "");
            // Twelve fields in a fixed order, identified only by position, e.g.
            // "lat=long=07=Kecamatan=04:20=04:30=05:45=11:55=15:15=17:50=19:05=Provinsi". A key
            // never stored becomes an empty field that keeps its position.
            String answer = Ilatitude +"="+ Ilongitude +"="+ Izona +"="+ Ikecamatan +"="+ Iimsak +"="+ Isubuh +"="+
                    Iterbit +"="+ Idzuhur+"="+ Iashar+"="+ Imagrib+"="+ Iisya + "="+ Iprovinsi;
            result.success(answer);
            System.out.println(answer);

            // Proses penentuan azan
            Long waktusekarang = Calendar.getInstance().getTimeInMillis();
            System.out.println("milis sekarang");
            System.out.println(waktusekarang);
            Calendar calendar1 =  Calendar.getInstance();
            // tahun ini
            int year = calendar1.get(Calendar.YEAR);
            // bulan ini
            int month = calendar1.get(Calendar.MONTH);

            int day = calendar1.get(Calendar.DAY_OF_MONTH);

            // clear() zeroes every field, so each set below lands exactly on the minute with
            // seconds and milliseconds at 0. Without it, the current seconds and milliseconds
            // would carry into every prayer timestamp. The one calendar is reused, with each set
            // overwriting the previous prayer's time.
            calendar1.clear();
            String[] splitsubuh = Isubuh.split(":");
            calendar1.set(year,month,day,Integer.parseInt(splitsubuh[0]),Integer.parseInt(splitsubuh[1]));
            long waktusubuh = calendar1.getTimeInMillis();
            // 10 * 60 * 1000 = 600,000 ms, so each azan alarm is ten minutes before its prayer.
            long subuhalarm = waktusubuh - 10 * 60 * 1000;
            System.out.println(waktusubuh);
            String[] splitdzuhur = Idzuhur.split(":");
            calendar1.set(year,month,day,Integer.parseInt(splitdzuhur[0]),Integer.parseInt(splitdzuhur[1]));
            long waktudzuhur = calendar1.getTimeInMillis();
            long dzuhuralarm = waktudzuhur - 10 * 60 * 1000;
            System.out.println(waktudzuhur);
            String[] splitashar = Iashar.split(":");
            calendar1.set(year,month,day,Integer.parseInt(splitashar[0]),Integer.parseInt(splitashar[1]));
            long waktuashar = calendar1.getTimeInMillis();
            long asharalarm = waktuashar - 10 * 60 * 1000;
            System.out.println(waktuashar);
            String[] splitmagrib = Imagrib.split(":");
            calendar1.set(year,month,day,Integer.parseInt(splitmagrib[0]),Integer.parseInt(splitmagrib[1]));
            long waktumagrib = calendar1.getTimeInMillis();
            long magribalarm = waktumagrib - 10 * 60 * 1000;
            System.out.println(waktumagrib);
            String[] splitisya = Iisya.split(":");
            calendar1.set(year,month,day,Integer.parseInt(splitisya[0]),Integer.parseInt(splitisya[1]));
            long waktuisya = calendar1.getTimeInMillis();
            long isyaalarm = waktuisya - 10 * 60 * 1000;
            System.out.println(waktuisya);

            // alarm azan: 10 menit sebelum waktu shalat berikutnya
            if (waktusekarang < subuhalarm) {
                // The chain takes the first azan alarm still ahead. E.g. at 12:00 with Dzuhur
                // 11:55 and Ashar 15:15, the Subuh and Dzuhur alarms (11:45) are past, so
                // asharalarm, 15:05, is chosen. A time equal to now counts as past because the
                // test is strictly less than.
                nilai = subuhalarm;
                System.out.println("subuh alarm");
            } else if (waktusekarang < dzuhuralarm) {
                nilai = dzuhuralarm;
                System.out.println("zuhur alarm");
            } else if (waktusekarang < asharalarm) {
                nilai = asharalarm;
                System.out.println("ashar alarm");
            } else if (waktusekarang < magribalarm) {
                nilai = magribalarm;
                System.out.println("magrib alarm");
            } else if (waktusekarang < isyaalarm) {
                nilai = isyaalarm;
                System.out.println("isya alarm");
            } else {
                // After Isya's alarm the target is tomorrow: today's Subuh alarm plus 86,400,000
                // ms (24 * 60 * 60 * 1000, still within int range). Tomorrow's own time is not
                // recomputed.
                long besoksubuh = subuhalarm + 24 * 60 * 60 * 1000;
                nilai = besoksubuh;
                System.out.println("subuh esok alarm");
            }
            // This call must follow the chain because nilai is only assigned inside its branches.
            mainActivity.scheduleAzanAlarm(nilai);

            // alarm arsip: tepat pada waktu shalat berikutnya
            if (waktusekarang < waktusubuh) {
                // The same walk, run against exact prayer times: at 12:00 with Dzuhur 11:55 the
                // archive alarm goes to Ashar 15:15, while the azan alarm above took 15:05. Terbit
                // is not among the choices in either chain.
                nilai = waktusubuh;
            } else if (waktusekarang < waktudzuhur) {
                nilai = waktudzuhur;
            } else if (waktusekarang < waktuashar) {
                nilai = waktuashar;
            } else if (waktusekarang < waktumagrib) {
                nilai = waktumagrib;
            } else if (waktusekarang < waktuisya) {
                nilai = waktuisya;
            } else {
                long besoksubuh = waktusubuh + 24 * 60 * 60 * 1000;
                nilai = besoksubuh;
            }

            // Azan and archive alarms use different request codes in MainActivity, so setting one
            // does not cancel the other.
            mainActivity.scheduleArchiveAlarm(nilai);
            // The widget alarm is set 5,000 ms ahead, after the new values have been stored.
            nilai = waktusekarang + 5000;
            mainActivity.scheduleWidgetAlarm(nilai);
        } else {
            // No fix, so this replays what the last successful run stored. An empty LATITUDE means
            // nothing was ever stored, and the method then returns before replying or scheduling.
            SharedPreferences sharedPref = mainActivity.getSharedPreferences("WAKTU",0);
            System.out.println(sharedPref);
            String Ilatitude = sharedPref.getString("LATITUDE", "");
            if (Ilatitude .equals("")){
                System.out.println("gatot");
                return;
            }
            String Ilongitude = sharedPref.getString("LONGITUDE", "");
            String Izona = sharedPref.getString("ZONA", "");
            String Ikecamatan = sharedPref.getString("KECAMATAN", "");
            String Iimsak = sharedPref.getString("IMSYAK", "");
            String Isubuh = sharedPref.getString("SUBUH", "");
            String Iterbit = sharedPref.getString("TERBIT", "");
            String Idzuhur = sharedPref.getString("ZUHUR", "");
            String Iashar = sharedPref.getString("ASHAR", "");
            String Imagrib = sharedPref.getString("MAGRIB", "");
            String Iisya = sharedPref.getString("ISYA", "");
            String Iprovinsi = sharedPref.getString("PROVINSI", "");
            String answer = Ilatitude +"="+ Ilongitude +"="+ Izona +"="+ Ikecamatan +"="+ Iimsak +"="+ Isubuh +"="+
                    Iterbit +"="+ Idzuhur+"="+ Iashar+"="+ Imagrib+"="+ Iisya + "="+ Iprovinsi;
            // Same reply string and field order as the branch with a fix.
            result.success(answer);
            System.out.println(answer);

            // Proses penentuan azan
            Long waktusekarang = Calendar.getInstance().getTimeInMillis();
            System.out.println("milis sekarang");
            System.out.println(waktusekarang);
            Calendar calendar1 =  Calendar.getInstance();
            // tahun ini
            int year = calendar1.get(Calendar.YEAR);
            // bulan ini
            int month = calendar1.get(Calendar.MONTH);

            int day = calendar1.get(Calendar.DAY_OF_MONTH);

            calendar1.clear();
            // Stored clock times are placed on today's date even when they were computed on an
            // earlier day; then the same two alarm chains run as in the branch with a fix.
            String[] splitsubuh = Isubuh.split(":");
            calendar1.set(year,month,day,Integer.parseInt(splitsubuh[0]),Integer.parseInt(splitsubuh[1]));
            long waktusubuh = calendar1.getTimeInMillis();
            long subuhalarm = waktusubuh - 10 * 60 * 1000;
            System.out.println(waktusubuh);
            String[] splitdzuhur = Idzuhur.split(":");
            calendar1.set(year,month,day,Integer.parseInt(splitdzuhur[0]),Integer.parseInt(splitdzuhur[1]));
            long waktudzuhur = calendar1.getTimeInMillis();
            long dzuhuralarm = waktudzuhur - 10 * 60 * 1000;
            System.out.println(waktudzuhur);
            String[] splitashar = Iashar.split(":");
            calendar1.set(year,month,day,Integer.parseInt(splitashar[0]),Integer.parseInt(splitashar[1]));
            long waktuashar = calendar1.getTimeInMillis();
            long asharalarm = waktuashar - 10 * 60 * 1000;
            System.out.println(waktuashar);
            String[] splitmagrib = Imagrib.split(":");
            calendar1.set(year,month,day,Integer.parseInt(splitmagrib[0]),Integer.parseInt(splitmagrib[1]));
            long waktumagrib = calendar1.getTimeInMillis();
            long magribalarm = waktumagrib - 10 * 60 * 1000;
            System.out.println(waktumagrib);
            String[] splitisya = Iisya.split(":");
            calendar1.set(year,month,day,Integer.parseInt(splitisya[0]),Integer.parseInt(splitisya[1]));
            long waktuisya = calendar1.getTimeInMillis();
            long isyaalarm = waktuisya - 10 * 60 * 1000;
            System.out.println(waktuisya);

            // alarm azan: 10 menit sebelum waktu shalat berikutnya
            if (waktusekarang < subuhalarm) {
                nilai = subuhalarm;
                System.out.println("subuh alarm");
            } else if (waktusekarang < dzuhuralarm) {
                nilai = dzuhuralarm;
                System.out.println("zuhur alarm");
            } else if (waktusekarang < asharalarm) {
                nilai = asharalarm;
                System.out.println("ashar alarm");
            } else if (waktusekarang < magribalarm) {
                nilai = magribalarm;
                System.out.println("magrib alarm");
            } else if (waktusekarang < isyaalarm) {
                nilai = isyaalarm;
                System.out.println("isya alarm");
            } else {
                long besoksubuh = subuhalarm + 24 * 60 * 60 * 1000;
                nilai = besoksubuh;
                System.out.println("subuh esok alarm");
            }
            mainActivity.scheduleAzanAlarm(nilai);

            // alarm arsip: tepat pada waktu shalat berikutnya
            if (waktusekarang < waktusubuh) {
                nilai = waktusubuh;
            } else if (waktusekarang < waktudzuhur) {
                nilai = waktudzuhur;
            } else if (waktusekarang < waktuashar) {
                nilai = waktuashar;
            } else if (waktusekarang < waktumagrib) {
                nilai = waktumagrib;
            } else if (waktusekarang < waktuisya) {
                nilai = waktuisya;
            } else {
                long besoksubuh = waktusubuh + 24 * 60 * 60 * 1000;
                nilai = besoksubuh;
            }

            mainActivity.scheduleArchiveAlarm(nilai);
            // Widget refresh, likewise 5,000 ms after now.
            mainActivity.scheduleWidgetAlarm(waktusekarang + 5000);
        }
    }
}
