/*
 * Starts a WeChat app payment. pay registers the app id from GameApiClient and checks the
 * installed WeChat's support level. It then posts the order to payUrl for signing and sends the
 * returned fields to WeChat as a PayReq. One shared instance is created through getInstance, and
 * this code does not report the payment outcome.
 */
package com.game.gp;

import android.app.Activity;

import com.game.gp.account.GameApiClient;
import com.game.gp.utils.HttpCallback;
import com.game.gp.utils.HttpUtil;
import com.game.gp.utils.LogUtil;
import com.game.gp.utils.SpUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayment {
    private static WeChatPayment instance = null;
    /**
     * Public static and not final; pay reads it when the request is sent.
     */
    public static String payUrl = "https://weixin.gamepay.example/appPaySign.php";

    public static WeChatPayment getInstance() {
        if (instance == null) {
            synchronized (WeChatPayment.class) {
                if (instance == null) {
                    instance = new WeChatPayment();
                }
            }
        }
        return instance;
    }

    /**
     * When the support check fails, pay returns with no request and no callback.
     */
    public void pay(final Activity activity,  String serverid, String roleid, String sdkuid, String product, String money, String out_trade_sn, String googleSKU, String ctext) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, GameApiClient.getInstance(activity).wxAppId);
        api.registerApp(GameApiClient.getInstance(activity).wxAppId);
        // minimum WeChat API level that supports payment
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (isPaySupported) {
            HashMap<String, String> params = new HashMap<>();
            params.put("gameid", GameApiClient.getInstance(activity).gameId);// 游戏ID
            params.put("serverid", serverid);// 区服
            params.put("roleid", roleid);// 角色ID
            params.put("uid", sdkuid);// 用户id
            params.put("cp_orderid", out_trade_sn);// 订单号
            params.put("amount", money);// 金额
            params.put("Ctext", ctext);
            params.put("subject", product);
            params.put("sku", googleSKU);
            params.put("Mode", "");
            params.put("ctype", "");

           // The amount is saved under "amount" before signing, so it stays stored even when
           // signing fails.
           SpUtil.putValue(activity,"amount",money);

            HttpUtil.postWithParams(payUrl, params, new HttpCallback() {
                @Override
                public void onSuccess(String response, int id) {

                    LogUtil.d("wxpay :" + response);

                    try {
                        JSONObject json = new JSONObject(response);
                        // A PayReq is sent only when Status is "1". Any other status, bad JSON or
                        // an HTTP failure ends with nothing sent.
                        if (json.optString("Status").equals("1")) {
                            PayReq req = new PayReq();
                            req.appId = json.optString("appid");
                            req.partnerId = json.optString("partnerid");
                            req.prepayId = json.optString("prepayid");
                            req.nonceStr = json.optString("noncestr");
                            req.timeStamp = json.optString("timestamp");
                            req.packageValue = json.optString("package");
                            req.sign = json.optString("sign");
                            // Uses the api created and registered at the start of pay.
                            api.sendReq(req);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call call, Exception e, int id) {

                }
            });

        }
    }


}
