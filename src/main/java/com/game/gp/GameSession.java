/*
 * Runs a Google Play in-app purchase from start to end and reads SKU prices. pay stores the
 * activity and opens the purchase screen, with the order as JSON developer payload. The host
 * activity must pass its result to onActivityResult, which checks the RSA signature locally and
 * posts the order fields with the raw purchase to the game server. Only when the server answers
 * with a Status of "1" is the purchase consumed, recorded and reported as a success. Every failure
 * goes through payFailed. release closes the billing connection that the constructor opened.
 */
package com.game.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.game.gp.account.GameApiClient;
import com.game.gp.listener.GooglePayListener;
import com.game.gp.listener.OnQueryPricesListener;
import com.game.gp.ui.PayDialog;
import com.game.gp.utils.HttpCallback;
import com.game.gp.utils.HttpUtil;
import com.game.gp.utils.LogUtil;
import com.game.gp.utils.PayRecorder;
import com.game.gp.utils.SkuDetails;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play pay: the purchase screen, the purchase checked with the Play key gmKey and confirmed by
 * the game server, then consumed; and the prices of SKUs.
 */
public class GameSession {
    /**
     * Request code that pay uses and that onActivityResult filters on; results with any other code
     * are left to other handlers.
     */
    public static final int REQUEST_CODE = 10001;
    private Context context;
    private InAppBillingService billing;
    /**
     * Set by pay and used later as the parent of the success and failure dialogs, so pay must run
     * before onActivityResult can show them.
     */
    private Activity payActivity;
    private GooglePayListener googlePayListener;
    private PayDialog.PayDialogListener payDialogListener;

    public GameSession(Context context) {
        this.context = context;
        // The connection lasts as long as this object; release disconnects it.
        billing = InAppBillingService.connect(context);
    }

    public void setGooglePayListener(GooglePayListener listener) {
        googlePayListener = listener;
    }

    public void setPayDialogListener(PayDialog.PayDialogListener listener) {
        payDialogListener = listener;
    }

    /**
     * Opens Google Play's purchase screen for googleSKU; the order goes along as the purchase's
     * developer payload and comes back with it to onActivityResult.
     */
    public void pay(Activity activity, String serverid, String roleid, String sdkuid, String product, String money, String out_trade_sn, String googleSKU, String ctext) {
        payActivity = activity;
        // Every key put here later becomes a form field of the server check, because
        // onActivityResult copies each payload key into params.
        JSONObject order = new JSONObject();
        try {
            order.put("gameid", GameApiClient.getInstance(activity).gameId);
            order.put("serverid", serverid);
            order.put("roleid", roleid);
            order.put("uid", sdkuid);
            order.put("amount", money);
            order.put("cp_orderid", out_trade_sn);
            order.put("ctext", ctext);
            order.put("sku", googleSKU);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("google pay " + product + " " + order);
        // The result comes back through the given activity's onActivityResult, which must hand it
        // on to this object's onActivityResult.
        activity.startActivityForResult(billing.getBuyIntent(googleSKU, order.toString()), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Three failure cases end here together: the activity result is not OK, no data came back,
        // or the billing response code is missing (read as -1) or is not RESULT_OK.
        if (resultCode != Activity.RESULT_OK || data == null
                || data.getIntExtra(InAppBillingService.RESPONSE_CODE, -1) != InAppBillingService.RESULT_OK) {
            payFailed("purchase cancelled or failed");
            return;
        }
        String purchaseData = data.getStringExtra(InAppBillingService.PURCHASE_DATA);
        String signature = data.getStringExtra(InAppBillingService.DATA_SIGNATURE);
        // The check runs before any network call, so a purchase whose data and signature don't
        // match gmKey is never sent to the server or consumed.
        if (!verifyPurchase(purchaseData, signature)) {
            payFailed("purchase signature not valid");
            return;
        }
        try {
            final JSONObject purchase = new JSONObject(purchaseData);
            // The payload is the order JSON from pay; if it is missing, optString gives an empty
            // string, the constructor throws, and the catch below reports the failure.
            final JSONObject order = new JSONObject(purchase.optString("developerPayload"));
            HashMap<String, String> params = new HashMap<String, String>();
            // Each payload key becomes a form field of the same name, for example gameid,
            // serverid, roleid, uid, amount, cp_orderid, ctext and sku.
            for (Iterator<String> i = order.keys(); i.hasNext(); ) {
                String key = i.next();
                params.put(key, order.optString(key));
            }
            // The raw purchase JSON and its signature go along so the server can check the
            // purchase itself.
            params.put("purchase_data", purchaseData);
            params.put("signature", signature);
            HttpUtil.postWithParams(GameApiClient.getInstance(context).checkGooglePayUrl, params, new HttpCallback() {
                @Override
                public void onSuccess(String response, int id) {
                    try {
                        // Only a Status of exactly the string "1" counts as confirmed; any other
                        // value, or a reply that is not JSON, falls through to payFailed with the
                        // raw response.
                        if ("1".equals(new JSONObject(response).optString("Status"))) {
                            // The purchase is consumed only after the server confirms it, so an
                            // unconfirmed purchase stays owned in Google Play.
                            billing.consumePurchase(purchase.optString("purchaseToken"));
                            // The record key joins role, server and uid with underscores; for
                            // example, role 7, server 2 and uid 99 give "7_2_99".
                            PayRecorder.getInstance().recordPay(context, order.optString("roleid") + "_" + order.optString("serverid") + "_" + order.optString("uid"), order.optString("amount"), "googlePay");
                            if (googlePayListener != null) {
                                googlePayListener.onPaySuccess(order.optString("sku"));
                            }
                            new PayDialog(payActivity, "successful_recharge", payDialogListener);
                            // Returning here skips the payFailed call below.
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    payFailed(response);
                }

                @Override
                public void onFailure(Call call, Exception e, int id) {
                    payFailed(e.toString());
                }
            });
        } catch (JSONException e) {
            // Reached when the purchase data or its payload fails to parse; nothing is posted
            // then.
            payFailed(e.toString());
        }
    }

    /**
     * Logs the message, tells the listener if one is set, and shows the failure dialog whether or
     * not a listener is set.
     */
    private void payFailed(String msg) {
        LogUtil.d("google pay failed " + msg);
        if (googlePayListener != null) {
            googlePayListener.onPayFailed(msg);
        }
        new PayDialog(payActivity, "recharge_failure", payDialogListener);
    }

    /**
     * Google Play signs the purchase data with SHA1withRSA; gmKey is the app's Base64 public key.
     */
    private boolean verifyPurchase(String purchaseData, String signature) {
        try {
            // gmKey holds a Base64, X.509-encoded RSA public key; a decoding or key error lands in
            // the catch and counts as not verified.
            byte[] key = Base64.decode(GameApiClient.getInstance(context).gmKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The signature covers the exact UTF-8 bytes of the purchase JSON as it was received,
            // so the string must not be rebuilt before it is checked.
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            LogUtil.d("verifyPurchase " + e);
            return false;
        }
    }

    /**
     * Hands the prices of the SKUs, in the order asked, to querySuccess; blocks, so call it off the main thread.
     */
    public void queryPrices(ArrayList<String> skus, OnQueryPricesListener listener) {
        Bundle details = billing.getSkuDetails(skus);
        // A response code other than RESULT_OK calls queryFaile and does nothing else.
        if (details.getInt(InAppBillingService.RESPONSE_CODE) != InAppBillingService.RESULT_OK) {
            listener.queryFaile();
            return;
        }
        // Maps each product id to its formatted price; if a product id repeats, the last price
        // wins.
        HashMap<String, String> prices = new HashMap<String, String>();
        for (String json : details.getStringArrayList(InAppBillingService.DETAILS_LIST)) {
            SkuDetails skuDetails = new SkuDetails(null, json);
            prices.put(skuDetails.getProductId(), skuDetails.getPrice());
        }
        ArrayList<String> responseList = new ArrayList<String>();
        // Walks the requested list, not the returned one, so prices come in the caller's order.
        // SKUs without details are skipped: asking for a, b and c when only a and c exist gives
        // two prices, for a and then for c.
        for (String sku : skus) {
            if (prices.containsKey(sku)) {
                responseList.add(prices.get(sku));
            }
        }
        listener.querySuccess(responseList);
    }

    /**
     * Call this when done with the object; it closes the billing connection made in the
     * constructor.
     */
    public void release() {
        billing.disconnect();
    }
}
