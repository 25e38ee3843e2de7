/*
 * Callback for the end of an Alipay payment; it carries no details.
 */
package com.game.gp.listener;

public interface AliPayListener {
    void onPaySuccess();

    void onPayFailed();
}
