/*
 * Keeps one shared recorder and appends each payment as "amount:channel;" to the string SpUtil
 * stores under "pay_" plus the key.
 */
package com.game.gp.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps each payment's amount and channel, in the order paid, under the key the payment names.
 */
public class PayRecorder {
    private static PayRecorder instance = null;

    /**
     * The activity is not used; this call only makes sure the single instance exists.
     */
    public static void init(Activity activity) {
        getInstance();
    }

    public static PayRecorder getInstance() {
        if (instance == null) {
            synchronized (PayRecorder.class) {
                if (instance == null) {
                    instance = new PayRecorder();
                }
            }
        }
        return instance;
    }

    public void recordPay(Context context, String key, String amount, String channel) {
        // Read before write so entries pile up: paying 0.99 by googlePay then 6 by aliPay under
        // key k leaves "0.99:googlePay;6:aliPay;" under "pay_k".
        String records = (String) SpUtil.getValue(context, "pay_" + key, "");
        SpUtil.putValue(context, "pay_" + key, records + amount + ":" + channel + ";");
        LogUtil.d("recordPay " + key + " " + amount + " " + channel);
    }
}
