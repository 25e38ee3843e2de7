package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK (Facebook's services are not rebuilt): it keeps the application context. */
public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }
}
