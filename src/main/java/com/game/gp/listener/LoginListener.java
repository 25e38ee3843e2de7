/*
 * Callback for a login: the SDK uid on success, or a failure message.
 */
package com.game.gp.listener;

public interface LoginListener {
    void onSuccess(String sdkUid);

    void onFailure(String msg);
}
