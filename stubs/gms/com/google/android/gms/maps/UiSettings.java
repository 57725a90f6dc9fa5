/*
 * Stand-in for Google Play services maps' UiSettings (not the SDK): only the member this app calls.
 */
package com.google.android.gms.maps;

/**
 * Map controls settings; kept, not drawn.
 */
public class UiSettings {

    private boolean mMyLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
