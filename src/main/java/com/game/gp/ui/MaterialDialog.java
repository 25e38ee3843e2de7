/*
 * Builds a dialog from layout_material_dialog that can't be cancelled. Its setters fill the title
 * and message, or give a button its text and click listener and make it visible. Each setter
 * returns this so calls can be chained, and show and dismiss control the inner Dialog.
 */
package com.game.gp.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.game.gp.utils.MResource;

/**
 * A dialog of layout_material_dialog: a title, a message and up to two buttons.
 */
public class MaterialDialog {
    private Dialog mDialog;
    private View mView;

    public MaterialDialog(Context context) {
        mView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "layout_material_dialog"), null);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mView);
        // Back and outside touches don't close the dialog, so it closes only through dismiss.
        mDialog.setCancelable(false);
    }

    /**
     * Finds a view of the inflated layout by its id name, which MResource resolves at run time.
     */
    private View find(String name) {
        return mView.findViewById(MResource.getIdByName(mView.getContext(), "id", name));
    }

    public MaterialDialog setTitle(String title) {
        ((TextView) find("title")).setText(title);
        return this;
    }

    public MaterialDialog setMessage(String message) {
        ((TextView) find("message")).setText(message);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton("btn_p", text, listener);
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton("btn_n", text, listener);
    }

    private MaterialDialog setButton(String name, String text, View.OnClickListener listener) {
        Button button = (Button) find(name);
        button.setText(text);
        button.setOnClickListener(listener);
        // A button becomes visible only when it is set, so a button that is never set keeps the
        // visibility the layout gives it.
        button.setVisibility(View.VISIBLE);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
