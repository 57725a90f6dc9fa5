/*
 * Stand-in for Google Play services maps' GoogleMap (not the SDK): only the members this app calls,
 * plus getMarkers() so that tests can read what the screen put on the map.
 * Nothing is drawn; markers and the last camera move are kept in memory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a {@link MapFragment}: its markers, camera, settings and marker click listener.
 */
public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraUpdate mCameraUpdate;
    private boolean mMyLocationEnabled;
    private OnMarkerClickListener mOnMarkerClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mMarkers.clear();
    }

    public void animateCamera(CameraUpdate update) {
        mCameraUpdate = update;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraUpdate = update;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    /** Stand-in only (tests): the markers now on the map, oldest first. */
    public List<Marker> getMarkers() {
        return mMarkers;
    }
}
