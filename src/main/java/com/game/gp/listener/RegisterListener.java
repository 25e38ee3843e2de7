/*
 * Callback for account registration: the new SDK uid, or a failure message.
 */
package com.game.gp.listener;

public interface RegisterListener {
    void onSuccess(String sdkUid);

    void onFailure(String msg);
}
