/*
 * Stand-in for Google Play services maps' MarkerOptions (not the SDK): only the members this app calls.
 */
package com.google.android.gms.maps.model;

/**
 * Position, title and snippet of a marker to add to the map.
 */
public class MarkerOptions {

    LatLng mPosition;
    String mTitle;
    String mSnippet;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }
}
