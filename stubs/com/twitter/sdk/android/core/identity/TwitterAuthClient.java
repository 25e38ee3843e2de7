package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter's login client: Twitter's login screen answers its request code with the
 * extras "user_id" and "screen_name", which become the active login.
 */
public class TwitterAuthClient {
    public static final int REQUEST_CODE = 140;

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            TwitterCore.getInstance().setActiveSession(new TwitterSession(data.getLongExtra("user_id", 0), data.getStringExtra("screen_name")));
        }
    }
}
