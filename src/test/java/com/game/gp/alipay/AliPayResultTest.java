/*
 * Checks that AliPayAuthResult reads its codes from the key="value" pairs joined by & in Alipay's
 * result string. Its boolean argument decides whether the surrounding quotes and braces are
 * stripped.
 */
package com.game.gp.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AliPayResultTest {

    private static Map<String, String> answer(String resultStatus, String result) {
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", result);
        return answer;
    }

    @Test
    public void authResultReadsCodesFromTheJoinedResultAndStripsWrappingOnlyWhenAsked() {
        String result = "success=\"true\"&result_code=\"200\"&auth_code=\"{A1b2}\"";
        AliPayAuthResult stripped = new AliPayAuthResult(answer("9000", result), true);
        assertEquals("9000", stripped.getResultStatus());
        assertEquals("200", stripped.getResultCode());
        assertEquals("A1b2", stripped.getAuthCode());
        // Without stripping, the quotes stay, so the result code is "200" with quotes. A null
        // result gives a null auth code.
        assertEquals("\"200\"", new AliPayAuthResult(answer("9000", result), false).getResultCode());
        assertNull(new AliPayAuthResult(answer("6001", null), true).getAuthCode());
    }
}
