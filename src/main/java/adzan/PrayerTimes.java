package adzan;

import java.util.Calendar;
import java.util.Locale;

/**
 * Today's prayer times from the sun's position, as Indonesian schedules set them: Subuh at the sun
 * 20 degrees below the horizon, Isya at 18, Ashar when a shadow is its object's length plus the
 * noon shadow, sunrise and sunset at -0.833 degrees.
 */
public class PrayerTimes {

    /**
     * which: 1 Subuh, 2 Terbit, 3 Dzuhur, 4 Ashar, 5 Magrib, 6 Isya. The ihtiyat is a margin in
     * minutes added to each time and taken off Terbit. Answers "HH:mm" in the given zone.
     */
    public static String getTime(int which, double latitude, double longitude, double timezone, int ihtiyat) {
        Calendar today = Calendar.getInstance();
        // days from 1 January 2000, 12:00 UT, to local noon today
        double d = julianDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))
                - 2451545.0 - timezone / 24.0;

        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double rightAscension = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15.0;
        double declination = Math.asin(Math.sin(e) * Math.sin(l));
        double equationOfTime = q / 15.0 - rightAscension;
        equationOfTime -= 24.0 * Math.round(equationOfTime / 24.0);

        double dzuhur = 12.0 + timezone - longitude / 15.0 - equationOfTime;
        double lat = Math.toRadians(latitude);
        double time;
        switch (which) {
            case 1:
                time = dzuhur - hourAngle(-20.0, lat, declination) + ihtiyat / 60.0;
                break;
            case 2:
                time = dzuhur - hourAngle(-0.833, lat, declination) - ihtiyat / 60.0;
                break;
            case 3:
                time = dzuhur + ihtiyat / 60.0;
                break;
            case 4:
                double asharAltitude = Math.toDegrees(Math.atan(1.0 / (1.0 + Math.tan(Math.abs(lat - declination)))));
                time = dzuhur + hourAngle(asharAltitude, lat, declination) + ihtiyat / 60.0;
                break;
            case 5:
                time = dzuhur + hourAngle(-0.833, lat, declination) + ihtiyat / 60.0;
                break;
            case 6:
                time = dzuhur + hourAngle(-18.0, lat, declination) + ihtiyat / 60.0;
                break;
            default:
                throw new IllegalArgumentException("which must be 1 to 6: " + which);
        }
        int minutes = (int) Math.round(time * 60.0);
        minutes = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** Hours between noon and the moment the sun stands at the given altitude. */
    private static double hourAngle(double altitude, double lat, double declination) {
        double cos = (Math.sin(Math.toRadians(altitude)) - Math.sin(lat) * Math.sin(declination))
                / (Math.cos(lat) * Math.cos(declination));
        return Math.toDegrees(Math.acos(cos)) / 15.0;
    }

    /** Julian day at 12:00 UT of a Gregorian date. */
    private static double julianDay(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        int a = year / 100;
        int b = 2 - a + a / 4;
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.0;
    }
}
