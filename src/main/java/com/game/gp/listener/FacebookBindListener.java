/*
 * Callback for Facebook binding: the uid and new-user flag, or a message.
 */
package com.game.gp.listener;

public interface FacebookBindListener {
    void onSuccess(String sdkUid, String isNew);

    void onFailure(String msg);
}
