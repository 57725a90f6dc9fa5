/*
 * Stand-in for Google Play services maps' CameraUpdate (not the SDK): made by CameraUpdateFactory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move: to a point at a zoom level, or to fit bounds with a padding.
 */
public class CameraUpdate {

    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
    }
}
