/*
 * Callback GameSession calls after a Google Play purchase: the SKU, or a failure message.
 */
package com.game.gp.listener;

public interface GooglePayListener {
    void onPaySuccess(String googleSku);

    void onPayFailed(String msg);
}
