/*
 * Stand-in for Google Play services' OnCompleteListener (not the SDK).
 */
package com.google.android.gms.tasks;

/**
 * Called when a task completes.
 */
public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
