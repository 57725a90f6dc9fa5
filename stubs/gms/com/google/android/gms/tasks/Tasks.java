/*
 * Stand-in for Google Play services' Tasks (not the SDK): only the factory the stand-ins use.
 */
package com.google.android.gms.tasks;

/**
 * Makes completed tasks.
 */
public final class Tasks {

    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result);
    }
}
