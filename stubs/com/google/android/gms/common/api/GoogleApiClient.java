package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Play services' API client: the APIs added to it and whether it is connected. */
public class GoogleApiClient {
    private final Map<String, Object> apis;
    private boolean connected;

    private GoogleApiClient(Map<String, Object> apis) {
        this.apis = apis;
    }

    /**
     * Connects at once and with no callbacks; the library's connect is asynchronous and reports
     * back through its callbacks.
     */
    public void connect() {
        connected = !apis.isEmpty();
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Map<String, Object> apis = new HashMap<String, Object>();

        public Builder(Context context) {
        }

        public Builder addApi(String api, Object options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis);
        }
    }
}
