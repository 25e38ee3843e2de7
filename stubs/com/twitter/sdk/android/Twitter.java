package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

/** Stand-in for Twitter's Fabric kit (Twitter's services are not rebuilt): the app's consumer key and secret. */
public class Twitter {
    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
