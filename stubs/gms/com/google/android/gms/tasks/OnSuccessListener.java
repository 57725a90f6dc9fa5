/*
 * Stand-in for Google Play services' OnSuccessListener (not the SDK).
 */
package com.google.android.gms.tasks;

/**
 * Called with a task's result when it succeeds.
 */
public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
