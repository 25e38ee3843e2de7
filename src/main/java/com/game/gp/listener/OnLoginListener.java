/*
 * Callback GoogleLoginHelper calls with the SDK uid, or with a failure message.
 */
package com.game.gp.listener;

public interface OnLoginListener {
    void onLoginSuccessful(String sdkUid);

    void onLoginFailed(String msg);
}
