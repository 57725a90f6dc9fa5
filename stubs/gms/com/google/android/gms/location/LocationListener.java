/*
 * Stand-in for Google Play services location's LocationListener (not the SDK).
 */
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives the location updates requested through FusedLocationProviderApi.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
