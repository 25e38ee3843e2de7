package com.facebook.appevents;

import android.content.Context;

import com.facebook.FacebookSdk;

/** Stand-in for Facebook's app events: activating the app needs the SDK initialized first. */
public class AppEventsLogger {

    public static void activateApp(Context context) {
        // No activation event is sent, unlike the SDK.
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("The Facebook SDK has not been initialized");
        }
    }
}
