/*
 * Stand-in for Google Play services' GoogleApiClient (not the SDK): only the members this app calls.
 * No Play services app is involved: connect() always succeeds, calling onConnected on a later
 * main-thread turn. The location calls made with it go to android.location.LocationManager.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * A connection to the (stand-in) location services, carrying the context they use.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context mContext;
        private ConnectionCallbacks mConnectionCallbacks;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mContext, mConnectionCallbacks);
        }
    }

    private final Context mContext;
    private final ConnectionCallbacks mConnectionCallbacks;
    private boolean mConnected;

    private GoogleApiClient(Context context, ConnectionCallbacks connectionCallbacks) {
        mContext = context;
        mConnectionCallbacks = connectionCallbacks;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mConnected) {
                    mConnected = true;
                    if (mConnectionCallbacks != null) {
                        mConnectionCallbacks.onConnected(null);
                    }
                }
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void disconnect() {
        mConnected = false;
    }

    public Context getContext() {
        return mContext;
    }
}
