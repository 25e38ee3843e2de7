package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Stand-in for Google Play services' advertising id (an ad service, not rebuilt): this device has no
 * Google Play services, so there is no advertising id.
 */
public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Always thrown, whatever the device has.
        throw new GooglePlayServicesNotAvailableException(1);
    }

    public static class Info {
        private String id;

        public String getId() {
            return id;
        }
    }
}
