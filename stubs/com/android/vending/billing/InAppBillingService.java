/*
 * Keeps all its state in statics, shared by every instance: the catalogue, the unconsumed tokens,
 * one RSA key pair made on first use, and the paying switch. Google Play instead signs purchases
 * with the app's fixed licensing key, which is the same in every process.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing (a billing service, not rebuilt). Its caller sets the
 * catalogue (sku, title, price). Each purchase is signed (SHA1withRSA) with a key pair of its own, whose
 * public key getPublicKey gives. The purchase screen is the Intent of getBuyIntent; its answer,
 * purchaseResult, is unpaid (cancelled) unless a test's own call to setPaying(true) makes the player pay.
 * A purchase token it issued can be consumed once.
 */
public class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String DETAILS_LIST = "DETAILS_LIST";
    public static final String PURCHASE_DATA = "PURCHASE_DATA";
    public static final String DATA_SIGNATURE = "DATA_SIGNATURE";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private static final Map<String, String[]> catalogue = new LinkedHashMap<String, String[]>();
    private static final Set<String> unconsumed = new HashSet<String>();
    private static KeyPair keyPair;
    private static boolean paying;
    private final String packageName;
    private boolean connected = true;

    private InAppBillingService(String packageName) {
        this.packageName = packageName;
    }

    public static InAppBillingService connect(Context context) {
        return new InAppBillingService(context.getPackageName());
    }

    public void disconnect() {
        connected = false;
    }

    public static synchronized void setProduct(String sku, String title, String price) {
        catalogue.put(sku, new String[]{title, price});
    }

    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public static synchronized String getPublicKey() {
        return Base64.encodeToString(keys().getPublic().getEncoded(), Base64.NO_WRAP);
    }

    private static synchronized KeyPair keys() {
        if (keyPair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                keyPair = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return keyPair;
    }

    /** The details (JSON) of the asked SKUs that the catalogue holds. */
    public Bundle getSkuDetails(ArrayList<String> skus) {
        Bundle bundle = new Bundle();
        if (!connected) {
            bundle.putInt(RESPONSE_CODE, RESULT_SERVICE_UNAVAILABLE);
            return bundle;
        }
        ArrayList<String> details = new ArrayList<String>();
        synchronized (InAppBillingService.class) {
            for (String sku : skus) {
                String[] product = catalogue.get(sku);
                if (product != null) {
                    details.add(json("productId", sku, "type", "inapp", "title", product[0], "price", product[1], "description", product[0]));
                }
            }
        }
        bundle.putInt(RESPONSE_CODE, RESULT_OK);
        bundle.putStringArrayList(DETAILS_LIST, details);
        return bundle;
    }

    /** The purchase screen for a SKU, with the developer payload that comes back in the purchase. */
    public Intent getBuyIntent(String sku, String developerPayload) {
        // Google Play's getBuyIntent returns a Bundle holding a PendingIntent, but this returns
        // the Intent itself. After disconnect, packageName is null, and purchaseResult reads that
        // as service unavailable.
        return new Intent(ACTION_PURCHASE).putExtra("packageName", connected ? packageName : null)
                .putExtra("productId", sku).putExtra("developerPayload", developerPayload);
    }

    /** The purchase screen's answer to its Intent: the activity result code and data. */
    public static synchronized Intent purchaseResult(Intent buyIntent) {
        String sku = buyIntent.getStringExtra("productId");
        Intent data = new Intent();
        if (buyIntent.getStringExtra("packageName") == null) {
            return data.putExtra(RESPONSE_CODE, RESULT_SERVICE_UNAVAILABLE);
        }
        if (!catalogue.containsKey(sku)) {
            return data.putExtra(RESPONSE_CODE, RESULT_ITEM_UNAVAILABLE);
        }
        if (!paying) {
            return data.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
        }
        String token = UUID.randomUUID().toString();
        String purchase = json("orderId", "GPA." + token.substring(0, 8), "packageName", buyIntent.getStringExtra("packageName"),
                "productId", sku, "purchaseTime", String.valueOf(System.currentTimeMillis()), "purchaseState", "0",
                "developerPayload", buyIntent.getStringExtra("developerPayload"), "purchaseToken", token);
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(keys().getPrivate());
            signer.update(purchase.getBytes("UTF-8"));
            unconsumed.add(token);
            return data.putExtra(RESPONSE_CODE, RESULT_OK).putExtra(PURCHASE_DATA, purchase)
                    .putExtra(DATA_SIGNATURE, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity result code that goes with purchaseResult's data. */
    public static int resultCode(Intent data) {
        return data.getIntExtra(RESPONSE_CODE, RESULT_USER_CANCELED) == RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    public int consumePurchase(String purchaseToken) {
        synchronized (InAppBillingService.class) {
            return connected && unconsumed.remove(purchaseToken) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
        }
    }

    private static String json(String... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }
}
