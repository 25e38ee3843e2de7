package com.game.gp.listener;

/**
 * What the SDK hears of the update check: onSuccess when the update dialog was shown, onFailure when
 * the server refused the check.
 */
public abstract class OnDataInitListener implements UpgradeListener {
    /**
     * Subclasses implement only these two; the UpgradeListener calls are already mapped onto them.
     */
    public abstract void onSuccess();

    public abstract void onFailure();

    @Override
    public void onUpdateDialogShown() {
        onSuccess();
    }

    @Override
    public void onCheckFailed() {
        onFailure();
    }
}
