package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's payment (a billing service, not rebuilt). payV2 answers the player's choice
 * on Alipay's screen: "6001" (cancelled) unless a test's own call to setPaying(true) makes the player
 * pay ("9000"); an order without out_trade_no and total_amount fails ("4000").
 */
public class PayTask {
    private static boolean paying;

    public PayTask(Activity activity) {
    }

    public static void setPaying(boolean pay) {
        paying = pay;
    }

    /**
     * showPayLoading is ignored here; Alipay's PayTask shows a loading indicator when it is true.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> order = new HashMap<String, String>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                order.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("memo", "");
        result.put("result", "");
        if (order.get("out_trade_no") == null || order.get("total_amount") == null) {
            result.put("resultStatus", "4000");
            result.put("memo", "order invalid");
        } else if (!paying) {
            result.put("resultStatus", "6001");
            result.put("memo", "user cancelled");
        } else {
            result.put("resultStatus", "9000");
            result.put("result", "{\"out_trade_no\":\"" + order.get("out_trade_no") + "\",\"total_amount\":\"" + order.get("total_amount") + "\"}");
        }
        return result;
    }
}
