/*
 * Stand-in for Google Play services maps' Marker (not the SDK): only the members this app calls.
 */
package com.google.android.gms.maps.model;

/**
 * A marker on the map, made by GoogleMap.addMarker.
 */
public class Marker {

    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private boolean mInfoWindowShown;

    public Marker(MarkerOptions options) {
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        mSnippet = options.mSnippet;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
    }
}
