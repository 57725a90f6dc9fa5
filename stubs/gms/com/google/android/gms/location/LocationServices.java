/*
 * Stand-in for Google Play services location's LocationServices (not the SDK): only the members this
 * app calls.
 */
package com.google.android.gms.location;

/**
 * Entry points of the (stand-in) location services.
 */
public class LocationServices {

    /** Passed to GoogleApiClient.Builder.addApi; the stand-in client needs nothing from it. */
    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final SettingsApi SettingsApi = new SettingsApi();
}
