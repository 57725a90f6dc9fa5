/*
 * Stand-in for Google Play services maps' LatLng (not the SDK).
 */
package com.google.android.gms.maps.model;

/**
 * A point given by latitude and longitude in degrees.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
