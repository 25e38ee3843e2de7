/*
 * Callback for a password recovery request: success, or a failure message.
 */
package com.game.gp.listener;

public interface FindPasswordListener {
    void onSuccess();

    void onFailure(String msg);
}
