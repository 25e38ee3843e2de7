/*
 * Drives Google sign-in in two steps that share state through static fields. The three-argument
 * constructor stores the activity and listener and starts the sign-in screen with RC_SIGN_IN. When
 * the result arrives, an instance made with the empty constructor reads those statics in
 * handleActivityResult. It then logs the Google account in to the game server and reports through
 * the stored OnLoginListener.
 */
package com.game.gp.ui;

import android.app.Activity;
import android.content.Intent;

import com.game.gp.account.ServerApi;
import com.game.gp.listener.GoogleLoginListener;
import com.game.gp.listener.OnLoginListener;
import com.game.gp.utils.LogUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Google sign-in: the three-argument form opens Google's sign-in screen; the no-argument form, made
 * when its answer comes back, logs the chosen account in to the game server.
 */
public class GoogleLoginHelper {
    public static final int RC_SIGN_IN = 9001;
    /**
     * These fields are static so that an instance made later with the empty constructor can reach
     * the activity and listener stored by the three-argument constructor.
     */
    private static Activity mActivity;
    private static OnLoginListener mListener;

    public GoogleLoginHelper() {
    }

    public GoogleLoginHelper(Activity activity, OnLoginListener listener, GoogleApiClient client) {
        mActivity = activity;
        mListener = listener;
        activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(client), RC_SIGN_IN);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing happens until the three-argument constructor has stored a listener.
        if (mListener == null) {
            return;
        }
        final OnLoginListener listener = mListener;
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        // A failed or cancelled sign-in reports failure without contacting the game server.
        if (!result.isSuccess()) {
            LogUtil.d("google sign-in cancelled");
            listener.onLoginFailed("google sign-in cancelled");
            return;
        }
        ServerApi.getInstance().loginWithGoogle(mActivity, result.getSignInAccount(), new GoogleLoginListener() {
            @Override
            public void onSuccess(String sdkUid, String isNew) {
                // The new-user flag from the server is dropped, because OnLoginListener takes only
                // the uid.
                listener.onLoginSuccessful(sdkUid);
            }

            @Override
            public void onFailure(String msg) {
                listener.onLoginFailed(msg);
            }
        });
    }
}
