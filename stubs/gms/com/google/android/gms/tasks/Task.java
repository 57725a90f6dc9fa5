/*
 * Stand-in for Google Play services' Task (not the SDK): a task that is already complete, made by
 * Tasks.forResult. Listeners are called on a later main-thread turn.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * The result of an asynchronous call, such as FirebaseMessaging.getToken().
 */
public class Task<T> {

    private final T mResult;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    Task(T result) {
        mResult = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return mResult;
    }

    public Exception getException() {
        return null;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
