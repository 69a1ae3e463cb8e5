/*
 * Stand-in for Play services' fused location client: b() asks for the last location, which here is
 * the newest last-known location that Android's LocationManager holds over its providers, or null.
 */
package p3;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import u3.i_2;

public class b_2 {
    private final Context context;

    b_2(Context context) {
        this.context = context;
    }

    public i_2 b() {
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        Location newest = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return new i_2(newest);
    }
}
