/*
 * Stand-in for Play services' LocationServices (the Play services app is on no host here):
 * getFusedLocationProviderClient(context) gives the location client.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
