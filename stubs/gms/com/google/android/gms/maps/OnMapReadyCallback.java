/*
 * Stand-in for Google Play services maps' OnMapReadyCallback (not the SDK).
 */
package com.google.android.gms.maps;

/**
 * Receives the map once the map fragment has it ready.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
