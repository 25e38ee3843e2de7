/*
 * Callback for the update check: the dialog was shown, or the check failed.
 */
package com.game.gp.listener;

public interface UpgradeListener {
    void onUpdateDialogShown();

    void onCheckFailed();
}
