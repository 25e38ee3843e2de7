/*
 * Runs one Alipay app payment from request to result. The constructor captures the order fields
 * and the game id from GameApiClient. requestPayOrder posts them to payUrl to get a signed order
 * string, and a worker thread hands that string to the Alipay PayTask. The PayTask result map
 * comes back to handler as a message with what 1. handler reads the status, shows a toast, records
 * a successful payment with PayRecorder and tells the optional payListener, which must be set
 * before the result arrives to hear it.
 */
package com.game.gp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.game.gp.account.GameApiClient;
import com.game.gp.alipay.AliPayAuthResult;
import com.game.gp.alipay.AliPayPayResult;
import com.game.gp.listener.AliPayListener;
import com.game.gp.utils.HttpCallback;
import com.game.gp.utils.HttpUtil;
import com.game.gp.utils.LogUtil;
import com.game.gp.utils.PayRecorder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayPayment {
    /**
     * Public static and not final, so any code can replace it; requestPayOrder reads it when the
     * request is sent.
     */
    public static String payUrl = "https://alipay.gamepay.example/appPaySign.php";

    private String gameId;
    private String serverId;
    private String roleId;
    private String uid;
    private String cpOrderId;
    private String amount;
    private String subject;
    /**
     * ctext goes out as "Ctext" and sku as "sku" in the sign request; result handling uses
     * neither.
     */
    private String ctext,sku;

    private Activity activity;

    /**
     * Optional; when null the outcome is shown only as a toast.
     */
    private AliPayListener payListener;

    public void setPayListener(AliPayListener listener) {
        this.payListener = listener;
    }

    public AliPayPayment(Activity activity, String serverId, String roleId, String uid, String subject, String amount,String cpOrderId, String sku, String ctext) {
        this.activity = activity;
        // The game id is read once here, so a later change in GameApiClient does not reach this
        // object.
        this.gameId = GameApiClient.getInstance(activity).gameId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.uid = uid;
        this.sku = sku;
        this.cpOrderId = cpOrderId;
        this.amount = amount;
        this.ctext = ctext;
        this.subject = subject;
    }

    /**
     * Sends the sign request asynchronously and returns at once; the outcome reaches handler, not
     * the caller. Mode and ctype always go out as empty strings.
     */
    public void requestPayOrder() {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameid", gameId);// 游戏ID
        params.put("serverid", serverId);// 区服
        params.put("roleid", roleId);// 角色ID
        params.put("uid", uid);// 用户id
        params.put("cp_orderid", cpOrderId);// 订单号
        params.put("amount", amount);// 金额
        params.put("Ctext", ctext);
        params.put("subject", subject);
        params.put("sku", sku);
        params.put("Mode", "");
        params.put("ctype", "");

        // onFailure below only logs, so a failed sign request produces neither a toast nor a
        // listener callback.
        HttpUtil.postWithParams(AliPayPayment.payUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(final String response, int id) {

                // payV2 blocks while the Alipay flow runs, so it is called on a new thread instead
                // of inside the HTTP callback.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PayTask alipay = new PayTask(activity);
                            LogUtil.d("response" + response);
                            // optString returns "" when "orderinfo" is missing, and payV2 then
                            // gets an empty order. Unparseable JSON ends as a payment with no result,
                            // which fails.
                            String orderInfo = new JSONObject(response).optString("orderinfo");
                            LogUtil.d("orderinfo" + orderInfo);

                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Log.i("msp", result.toString());
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            // The result goes through handler so the toasts and listener calls run
                            // on the thread that created handler, not on this worker thread.
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.obtainMessage(1).sendToTarget();
                        }
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                LogUtil.d("aliAppPaySign" + e.toString());

            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    AliPayPayResult payResult = new AliPayPayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    LogUtil.d("resultInfo " + resultInfo + "resultStatus " + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        // The record key joins roleId, serverId and uid with underscores: role 42,
                        // server 7 and uid 1001 give "42_7_1001". The amount string is passed
                        // unchanged.
                        PayRecorder.getInstance().recordPay(activity,roleId + "_" + serverId + "_" + uid, amount, "aliPay");
                        if (payListener != null) {
                            payListener.onPaySuccess();
                        }
                    } else {
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        if (payListener != null) {
                            payListener.onPayFailed();
                        }
                    }
                    break;
                }
                // An auth result only produces a toast; payListener is not told.
                case 2: {
                    @SuppressWarnings("unchecked")
                    AliPayAuthResult authResult = new AliPayAuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(activity, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(activity, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
