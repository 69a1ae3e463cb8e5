/*
 * Reads the calls file line by line and turns each JSON object into alternating key and value
 * arguments for call(). After every line it prints what the app newly showed: the latest toast if
 * the toast count rose, each started activity and each notification not printed before. The shown
 * set and the toast counter carry over from line to line, so each item is printed once.
 */
package com.taldezo.hijriah;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part under Robolectric, launches MainActivity, then plays the Dart
 * side from the calls file (-Dcalls=FILE), one line a call: NAME {json arguments}. The line
 * "widget" places a SimpleAppWidget and prints its texts; "alarms" fires each alarm set at that
 * moment once, in time order. -Dlocation=LAT,LON gives the device's last-known location.
 */
public class Start extends AppHost {
    /**
     * Notifications already printed, so that each is reported only once.
     */
    private final Set<Notification> shown = new HashSet<>();
    /**
     * The toast count at the last report. Only a rise prints, and only the latest toast, so two
     * toasts within one line print just the second.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        String location = System.getProperty("location");
        if (location != null) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // LAT,LON is split on the comma. A value without a comma throws when index 1 is read.
            fix.setLatitude(Double.parseDouble(location.split(",")[0]));
            fix.setLongitude(Double.parseDouble(location.split(",")[1]));
            // The fix is stamped with the current time, because the fused-location client picks
            // the newest fix by time.
            fix.setTime(System.currentTimeMillis());
            shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        // Makes isRequestPinAppWidgetSupported answer true under the shadow manager.
        shadowOf(app.getSystemService(AppWidgetManager.class)).setRequestPinAppWidgetSupported(true);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            // Lines are matched after trimming. Blank lines and lines starting with # run no call
            // but are still followed by a report.
            if (line.equals("widget")) {
                widget();
            } else if (line.equals("alarms")) {
                fire(null);
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                // The name runs up to the first space, and the rest must be one JSON object. For
                // example, tambahevent {"kalid":1} gives the name tambahevent and the arguments
                // ["kalid", 1].
                int space = line.indexOf(' ');
                String name = space < 0 ? line : line.substring(0, space);
                List<Object> arguments = new ArrayList<>();
                JSONObject json = new JSONObject(space < 0 ? "{}" : line.substring(space + 1));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    arguments.add(key);
                    // A JSON null is passed as Java null rather than as JSONObject.NULL.
                    arguments.add(json.isNull(key) ? null : json.get(key));
                }
                System.out.println(name + " -> " + call(name, arguments.toArray()));
            }
            report();
        }
    }

    private void widget() {
        AppWidgetManager manager = app.getSystemService(AppWidgetManager.class);
        int id = shadowOf(manager).createWidget(SimpleAppWidget.class, R.layout.simple_app_widget);
        View view = shadowOf(manager).getViewFor(id);
        StringBuilder texts = new StringBuilder("widget ->");
        // Texts are printed in brackets in the order of the ids listed, so an empty text still
        // shows as [].
        for (int textId : new int[] {R.id.tanggal, R.id.bulan, R.id.hari, R.id.hijriah, R.id.agenda}) {
            texts.append(" [").append(((TextView) view.findViewById(textId)).getText()).append("]");
        }
        System.out.println(texts);
    }

    private void report() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Drains every activity started since the last report, since getNextStartedActivity
        // removes each one it returns.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("  activity started: " + started);
        }
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // add returns false for a notification printed before, so only new ones are printed.
            if (shown.add(notification)) {
                System.out.println("  notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }
}
