/*
 * Stand-in for the Stripe Android SDK's ApiResultCallback (not the SDK).
 */
package com.stripe.android;

/**
 * Receives the answer of an asynchronous {@link Stripe} call.
 */
public interface ApiResultCallback<T> {

    void onSuccess(T result);

    void onError(Exception e);
}
