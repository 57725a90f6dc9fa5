/*
 * Stand-in for Google Play services location's LocationSettingsResult (not the SDK).
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

/**
 * The answer of a location settings check.
 */
public class LocationSettingsResult {

    private final Status mStatus;

    public LocationSettingsResult(Status status) {
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }
}
