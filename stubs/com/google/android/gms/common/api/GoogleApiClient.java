/*
 * Stand-in for Google Play Games services (a sign-in service that can't be had here).
 * connect() signs the player in at once and reports it to the callbacks; only a test's own call
 * to failNextConnection makes a sign-in fail.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private static int sNextErrorCode = ConnectionResult.SUCCESS;

    private final ConnectionCallbacks mCallbacks;

    private final OnConnectionFailedListener mFailedListener;

    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mCallbacks = builder.mCallbacks;
        mFailedListener = builder.mFailedListener;
    }

    /**
     * For a test only: the next connect fails with this error code.
     */
    public static void failNextConnection(int errorCode) {
        sNextErrorCode = errorCode;
    }

    public void connect() {
        int errorCode = sNextErrorCode;
        sNextErrorCode = ConnectionResult.SUCCESS;
        mConnected = (errorCode == ConnectionResult.SUCCESS);
        // The callbacks run inside connect() here; the real client connects asynchronously and
        // calls them later.
        if (mConnected) {
            mCallbacks.onConnected(null);
        } else {
            mFailedListener.onConnectionFailed(new ConnectionResult(errorCode));
        }
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public static final class Builder {

        private ConnectionCallbacks mCallbacks;

        private OnConnectionFailedListener mFailedListener;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
