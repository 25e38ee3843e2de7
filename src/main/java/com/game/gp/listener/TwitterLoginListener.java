/*
 * Callback for a Twitter login: the SDK uid and new-user flag, or a message.
 */
package com.game.gp.listener;

public interface TwitterLoginListener {
    void onSuccess(String sdkUid, String isNew);

    void onFailure(String msg);
}
