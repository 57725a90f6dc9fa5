/*
 * Stand-in for Google Play services' ConnectionResult (not the SDK): only the members this app calls.
 * The stand-in client never fails to connect, so nothing makes one; it has no resolution.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Why a GoogleApiClient could not connect.
 */
public class ConnectionResult {

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution");
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
