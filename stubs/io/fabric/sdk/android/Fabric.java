package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/** Stand-in for Fabric (Twitter's kit host, not rebuilt): it keeps the kits the app starts. */
public class Fabric {
    private static List<Object> kits;

    public static void with(Context context, Object... appKits) {
        // Only stores the kits; Fabric starts them.
        kits = Arrays.asList(appKits);
    }
}
