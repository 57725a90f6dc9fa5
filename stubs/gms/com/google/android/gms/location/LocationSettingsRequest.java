/*
 * Stand-in for Google Play services location's LocationSettingsRequest (not the SDK): only the
 * members this app calls. The stand-in settings check only asks whether a provider is on.
 */
package com.google.android.gms.location;

/**
 * The location requests whose settings are to be checked.
 */
public class LocationSettingsRequest {

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean alwaysShow) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
