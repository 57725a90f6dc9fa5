/*
 * Stand-in for Google Play services maps' MapFragment (not the SDK): only the members this app calls.
 * A framework fragment showing an empty frame (no tiles are drawn or fetched); its one GoogleMap
 * keeps markers and camera in memory and is handed to getMapAsync callers on a later main-thread turn.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The map area of the pharmacy map screens.
 */
public class MapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }
}
