/*
 * Stand-in for Google Play services' ResultCallback (not the SDK).
 */
package com.google.android.gms.common.api;

/**
 * Receives the result of a {@link PendingResult}.
 */
public interface ResultCallback<R> {

    void onResult(R result);
}
