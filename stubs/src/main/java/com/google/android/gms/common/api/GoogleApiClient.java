/*
 * Stand-in for Google Play services' GoogleApiClient; no service is reached. connect always
 * succeeds and calls onConnected of its callbacks.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

/**
 * Builder fills a single client; connect sets it connected and calls onConnected synchronously,
 * unlike the library, where connecting completes later.
 */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {}

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        /** Never called back: connecting does not fail here. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { return this; }

        public Builder addApi(String api) {
            client.apis += " " + api;
            return this;
        }

        public Builder addScope(String scope) { return this; }

        public GoogleApiClient build() { return client; }
    }

    private ConnectionCallbacks callbacks;
    private String apis = "";
    private boolean connected;

    public void connect() {
        connected = true;
        Log.i("GoogleApiClient", "connected:" + apis);
        if (callbacks != null) callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
        Log.i("GoogleApiClient", "disconnected:" + apis);
    }

    public boolean isConnected() { return connected; }
}
