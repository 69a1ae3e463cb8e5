/*
 * Base class for the Robolectric tests. Before each test it registers the calendar provider,
 * grants permissions, gives every media source a playable length and launches MainActivity;
 * afterwards it restores the default time zone. call() sends a method call on the channel of the
 * activity and idles the main looper so that the answer is in before it returns. localHour, at and
 * today shift and read the wall clock, while fire, alarmAt, posted and playing deliver or inspect
 * what the code under test scheduled, posted or started.
 */
package com.taldezo.hijriah;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;

import com.android.providers.calendar.CalendarProvider;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part, as the device does it: the calendar provider, the permissions, a media player
 * and a vibrator that work, MainActivity launched; call() plays the Dart side on the channel.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    /**
     * Captured when the class loads, before any test moves the zone with localHour, so that
     * restoreZone can put it back.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    protected final Application app = RuntimeEnvironment.getApplication();
    protected MainActivity activity;

    @Before
    public void launch() {
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.POST_NOTIFICATIONS);
        // Robolectric's player needs media info for each data source; here every source gets a
        // 1000 ms duration and no preparation delay, so players created by the app can start.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app.getSystemService(Vibrator.class)).setHasVibrator(true);
        // setup() takes the activity through create, start and resume before any call() uses its
        // Flutter engine.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void restoreZone() {
        // localHour changes the default zone for the whole JVM, which would otherwise carry over
        // into later tests.
        TimeZone.setDefault(ZONE);
    }

    /** Answers what the app answered, "error CODE: message", or "no answer". */
    protected Object call(String name, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        // Arguments are read as key, value pairs; an odd-length list fails on the last key with an
        // index out of bounds.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // A one-element array lets the anonymous Result write the answer; it stays "no answer"
        // when neither callback runs.
        Object[] answer = {"no answer"};
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("kalenderhijriahhelper", new MethodCall(name, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = "error " + errorCode + ": " + errorMessage;
            }
        });
        // Idling the main looper runs the handler and any answer it posts before the value is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    protected SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    /** Makes the local time now fall in the given hour, at the current minute. */
    protected static void localHour(int hour) {
        // Shifts from the current UTC hour; for example, at 22 UTC, hour 4 gives (4 - 22 + 24) %
        // 24 = 6, and hour 12 gives 14.
        int offset = (int) ((hour - System.currentTimeMillis() / 3600000 % 24 + 24) % 24);
        // Offsets above 12 go the other way round the clock, so 14 becomes GMT-10:00 and 22 UTC
        // reads as 12 local; %+03d always prints a sign and two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
    }

    /** The resource that the player plays now, or null. */
    static DataSource playing(Object player) throws Exception {
        // Reads a private field named mediaPlayer by reflection, so the same helper serves
        // AzanPlayer, TarhimPlayer and MainActivity, and it breaks if that field is renamed.
        java.lang.reflect.Field field = player.getClass().getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer mediaPlayer = (MediaPlayer) field.get(player);
        // stop() nulls the field after releasing the player, which is what lets null mean that
        // nothing plays.
        return mediaPlayer == null ? null : shadowOf(mediaPlayer).getDataSource();
    }

    static DataSource raw(int id) {
        // Builds the android.resource URI for the raw id so that it can be compared with the data
        // source that playing() reports.
        return DataSource.toDataSource("android.resource://com.taldezo.hijriah/" + id);
    }

    /** "HH:mm" of now plus the minutes, local. */
    static String at(int minutes) {
        // Formatted in the default zone, so after localHour it shows the shifted local time; at
        // 04:20, at(10) gives "04:30".
        return new SimpleDateFormat("HH:mm").format(System.currentTimeMillis() + minutes * 60000L);
    }

    /**
     * Today's date at the given local time, in milliseconds, for comparing with alarm trigger
     * times.
     */
    static long today(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    void saveTimes(String subuh, String zuhur) {
        // commit writes synchronously, so the receivers read the times at once; Ashar, Magrib and
        // Isya stay at fixed afternoon and evening times that tests can expect as the next alarm.
        prefs("WAKTU").edit().putString("SUBUH", subuh).putString("ZUHUR", zuhur).putString("ASHAR", "15:00")
                .putString("MAGRIB", "18:00").putString("ISYA", "19:00").commit();
    }

    ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /**
     * Fires, once and in time order, each alarm set now for the receiver (null: for any), as the
     * clock does, and runs the services that it starts.
     */
    void fire(Class<?> receiver) throws Exception {
        // Copied first because firing can reschedule alarms and change the shadow's list during
        // the loop; alarms set while firing are not fired in this pass.
        List<ShadowAlarmManager.ScheduledAlarm> set = new ArrayList<>(alarms().getScheduledAlarms());
        set.sort(null);
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            // The component of the saved intent names the receiver that the alarm targets.
            ComponentName target = shadowOf(alarm.operation).getSavedIntent().getComponent();
            if (receiver == null || target.getClassName().equals(receiver.getName())) {
                System.out.println("alarm at " + new Date(alarm.triggerAtTime) + " -> " + target.getShortClassName());
                alarm.operation.send();
                // The broadcast reaches the receiver only when the looper idles.
                shadowOf(Looper.getMainLooper()).idle();
                // Every service intent the receiver started is run as MyService3 through create
                // and one start command, since Robolectric does not run started services by
                // itself.
                for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                    Robolectric.buildService(MyService3.class, service).create().startCommand(0, 1);
                }
            }
        }
    }

    /** When the alarm for the receiver goes off, or 0 when none is set. */
    long alarmAt(Class<?> receiver) {
        // Answers the trigger time of the first alarm found for that receiver.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm.triggerAtTime;
            }
        }
        return 0;
    }

    Notification posted(int id) {
        // null when nothing is shown under that id, including after it was cancelled.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }
}
