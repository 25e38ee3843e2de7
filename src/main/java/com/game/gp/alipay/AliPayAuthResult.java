/*
 * Parses Alipay's authorization answer map into three strings; any value not found stays null, and
 * all three stay null when the map itself is null.
 */
package com.game.gp.alipay;

import java.util.Map;

/**
 * Alipay's answer to an authorization: resultStatus, and result_code and auth_code from the
 * "&"-joined result string. With removeBrackets, values come wrapped in quotes or braces to strip.
 */
public class AliPayAuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AliPayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Each "&" piece splits at its first "=", so a value may itself contain "="; a piece with
        // no "=" is skipped, and a repeated name keeps its last value.
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String name = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                // Strips any run of leading double quotes or opening braces and of trailing double
                // quotes or closing braces, so a value wrapped as "200" becomes 200.
                value = value.replaceAll("^[\"{]+|[\"}]+$", "");
            }
            if ("result_code".equals(name)) {
                resultCode = value;
            } else if ("auth_code".equals(name)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
