/*
 * Stand-in for Google Play services' fused location (com.google.android.gms.location), which needs
 * Google Play services on a device: only what the app calls. Not the real library.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
