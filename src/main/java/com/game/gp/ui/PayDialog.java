/*
 * Shows, as soon as it is built, an alert with the string resource named by messageName and an OK
 * button; however it is closed, the optional listener's onDialogClosed then runs.
 */
package com.game.gp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.game.gp.utils.MResource;

/**
 * Tells the player how a payment ended: the string named messageName, closed with OK.
 */
public class PayDialog {

    public interface PayDialogListener {
        void onDialogClosed();
    }

    public PayDialog(Activity activity, String messageName, final PayDialogListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(MResource.getIdByName(activity, "string", messageName))
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // A dismiss listener is used instead of the OK button's own listener, so closing the
        // dialog by back or by an outside touch also reaches onDialogClosed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDialogClosed();
                }
            }
        });
        dialog.show();
    }
}
