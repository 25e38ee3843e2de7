/*
 * Opens a dialog with a WebView that loads the game server's payBlUrl, with the player's game,
 * server, role, uid and product as query parameters. It shows web_progress while a page loads and
 * hides it when the page finishes. Nothing is kept after show returns.
 */
package com.game.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.gp.account.GameApiClient;
import com.game.gp.utils.MResource;

/**
 * The game server's "more pay" page (dialog_molpay) for the player; back closes it.
 */
public class MorePayDialog {

    public static void show(Activity activity, String serverid, String roleid, String sdkuid, String product) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_molpay"));
        final View progress = dialog.findViewById(MResource.getIdByName(activity, "id", "web_progress"));
        WebView webView = dialog.findViewById(MResource.getIdByName(activity, "id", "web_molpay"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs on every page start, including navigations inside the WebView, so the
                // progress view reappears for each page.
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });
        // buildUpon keeps any query already in payBlUrl and appends these parameters, URL-encoding
        // each value.
        String url = Uri.parse(GameApiClient.getInstance(activity).payBlUrl).buildUpon()
                .appendQueryParameter("gameid", GameApiClient.getInstance(activity).gameId)
                .appendQueryParameter("serverid", serverid)
                .appendQueryParameter("roleid", roleid)
                .appendQueryParameter("uid", sdkuid)
                .appendQueryParameter("product", product)
                .build().toString();
        webView.loadUrl(url);
        dialog.show();
    }
}
