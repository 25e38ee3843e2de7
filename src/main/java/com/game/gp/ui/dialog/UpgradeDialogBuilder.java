/*
 * An AlertDialog.Builder with upgrade_tip as its title that can't be cancelled, plus button
 * setters that take only a listener and use the upgrade_ok or upgrade_cancel string as the label.
 */
package com.game.gp.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.game.gp.utils.MResource;

/**
 * The update dialog: upgrade_tip as its title, the server's description, upgrade_ok and, when the
 * update may wait, upgrade_cancel.
 */
public class UpgradeDialogBuilder extends AlertDialog.Builder {

    public UpgradeDialogBuilder(Context context) {
        super(context);
        setTitle(MResource.getIdByName(context, "string", "upgrade_tip"));
        // The dialog can't be cancelled, so the player must choose a button to close it.
        setCancelable(false);
    }

    /**
     * Overloads the builder's setter to fix the label, and returns this type so chained calls keep
     * these setters.
     */
    public UpgradeDialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
        setPositiveButton(MResource.getIdByName(getContext(), "string", "upgrade_ok"), listener);
        return this;
    }

    public UpgradeDialogBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
        setNegativeButton(MResource.getIdByName(getContext(), "string", "upgrade_cancel"), listener);
        return this;
    }
}
