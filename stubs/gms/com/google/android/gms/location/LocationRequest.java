/*
 * Stand-in for Google Play services location's LocationRequest (not the SDK): only the members this
 * app calls.
 */
package com.google.android.gms.location;

/**
 * How often and how precisely location updates are wanted.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int mPriority = PRIORITY_HIGH_ACCURACY;
    long mInterval = 60 * 60 * 1000;
    private long mFastestInterval = mInterval / 6;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }
}
