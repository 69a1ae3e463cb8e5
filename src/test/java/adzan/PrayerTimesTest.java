/*
 * Checks PrayerTimes.getTime for one fixed place at UTC+7 on whatever day the test runs, comparing
 * the answers as minutes after midnight rather than as fixed clock values.
 */
package adzan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PrayerTimesTest {
    private static final double LAT = -6.2, LON = 106.8, ZONE = 7;

    /**
     * Turns "HH:mm" into minutes so that times can be subtracted; at this place none of the six
     * times falls near midnight, so no wrap-around is handled.
     */
    private static int minutes(int which, int ihtiyat) {
        String[] time = PrayerTimes.getTime(which, LAT, LON, ZONE, ihtiyat).split(":");
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
    }

    @Test
    public void sixTimesInOrderAroundNoon() {
        for (int which = 1; which < 6; which++) {
            assertTrue("time " + which, minutes(which, 0) < minutes(which + 1, 0));
        }
        int dzuhur = minutes(3, 0);
        // sunrise and sunset at one depression lie alike about noon; Subuh's 20 degrees lie
        // further out than Isya's 18
        assertEquals(dzuhur - minutes(2, 0), minutes(5, 0) - dzuhur, 1);
        assertTrue(dzuhur - minutes(1, 0) > minutes(6, 0) - dzuhur);
    }

    @Test
    public void dzuhurIsNearLocalSolarNoon() {
        double noon = (12 + ZONE - LON / 15) * 60;
        // the equation of time stays within about 17 minutes
        assertEquals(noon, minutes(3, 0), 17);
    }

    @Test
    public void ihtiyatMovesEachTime() {
        for (int which = 1; which <= 6; which++) {
            // Terbit takes the margin off, so an ihtiyat of 2 moves it 2 minutes earlier and each
            // of the other five times 2 minutes later.
            assertEquals("time " + which, which == 2 ? -2 : 2, minutes(which, 2) - minutes(which, 0));
        }
    }
}
