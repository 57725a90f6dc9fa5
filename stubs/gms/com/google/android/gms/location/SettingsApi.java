/*
 * Stand-in for Google Play services location's SettingsApi (not the SDK): only the member this app
 * calls, answered from android.location.LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Checks whether location can be read.
 */
public class SettingsApi {

    SettingsApi() {
    }

    /**
     * SUCCESS when the GPS or network provider is on, RESOLUTION_REQUIRED (the system location
     * settings) when both are off, SETTINGS_CHANGE_UNAVAILABLE when there is no location manager.
     */
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager locationManager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        int code;
        if (locationManager == null) {
            code = LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            code = LocationSettingsStatusCodes.SUCCESS;
        } else {
            code = LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
        }
        return new PendingResult<>(new LocationSettingsResult(new Status(code)));
    }
}
