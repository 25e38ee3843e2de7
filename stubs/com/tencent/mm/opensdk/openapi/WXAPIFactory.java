package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat app (a billing service, not rebuilt). It reports a paying API level, takes a
 * PayReq and answers it as WeChat does: it starts the app's "<package>.wxapi.WXPayEntryActivity" with an
 * Intent that handleIntent reads back into a PayResp. The player cancels (-2) unless a test's own call
 * to setPaying(true) makes them pay (0); a request without a prepay id fails (-1).
 */
public class WXAPIFactory {
    public static final int PAY_SUPPORTED_SDK_INT = 0x22000001;
    private static boolean paying;

    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                // This level is fixed and reported even when WeChat is not installed.
                return PAY_SUPPORTED_SDK_INT;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registeredAppId == null || !(req instanceof PayReq)) {
                    return false;
                }
                PayReq pay = (PayReq) req;
                // Other fields go unchecked, and an empty prepay id is answered with -1 here,
                // where WeChat's SDK rejects the request in sendReq.
                int errCode = pay.prepayId == null || pay.prepayId.isEmpty() ? -1 : paying ? 0 : -2;
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra("wx_command", req.getType())
                        .putExtra("wx_errcode", errCode)
                        .putExtra("wx_errstr", errCode == 0 ? "" : errCode == -2 ? "user cancelled" : "pay failed")
                        .putExtra("wx_transaction", pay.transaction)
                        .putExtra("wx_prepayid", pay.prepayId)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra("wx_command", 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra("wx_errcode", -1);
                resp.errStr = intent.getStringExtra("wx_errstr");
                resp.transaction = intent.getStringExtra("wx_transaction");
                resp.prepayId = intent.getStringExtra("wx_prepayid");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
