/*
 * Shows the pay channel picker as soon as it is built. On a tap it dismisses itself and hands the
 * same order to the chosen channel: GameSDK's googlePay, the WeChatPayment singleton, or a new
 * AliPayPayment. That AliPayPayment is wired to GameSDK's Alipay listener and then requests its
 * order. Every channel receives the full order, including the Google SKU.
 */
package com.game.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.game.gp.AliPayPayment;
import com.game.gp.GameSDK;
import com.game.gp.WeChatPayment;
import com.game.gp.utils.MResource;

/**
 * Lets the player pick how to pay (dialog_pay_layout): Google Play, WeChat Pay or Alipay.
 */
public class PayChannelDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    /**
     * The order as given, passed unchanged to whichever channel the player picks.
     */
    private String serverId, roleid, sdkuid, product, amount, cpOrderId, googleSku, ctext;

    public PayChannelDialog(Activity activity, String serverId, String roleid, String sdkuid, String product, String amount, String cpOrderId, String googleSku, String ctext) {
        super(activity);
        this.activity = activity;
        this.serverId = serverId;
        this.roleid = roleid;
        this.sdkuid = sdkuid;
        this.product = product;
        this.amount = amount;
        this.cpOrderId = cpOrderId;
        this.googleSku = googleSku;
        this.ctext = ctext;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getIdByName(activity, "layout", "dialog_pay_layout"));
        findViewById(id("tv_googlepay")).setOnClickListener(this);
        findViewById(id("tv_wxpay")).setOnClickListener(this);
        findViewById(id("tv_alipay")).setOnClickListener(this);
        show();
    }

    private int id(String name) {
        return MResource.getIdByName(activity, "id", name);
    }

    @Override
    public void onClick(View v) {
        // The dismiss runs for every tap, before any channel opens its own screen.
        dismiss();
        if (v.getId() == id("tv_googlepay")) {
            GameSDK.getInstance().googlePay(activity, serverId, roleid, sdkuid, product, amount, cpOrderId, googleSku, ctext);
        } else if (v.getId() == id("tv_wxpay")) {
            WeChatPayment.getInstance().pay(activity, serverId, roleid, sdkuid, product, amount, cpOrderId, googleSku, ctext);
        } else if (v.getId() == id("tv_alipay")) {
            AliPayPayment aliPayPayment = new AliPayPayment(activity, serverId, roleid, sdkuid, product, amount, cpOrderId, googleSku, ctext);
            // The listener is set before requestPayOrder so the payment's outcome has a receiver.
            aliPayPayment.setPayListener(GameSDK.getInstance().getOnAliPayListener());
            aliPayPayment.requestPayOrder();
        }
    }
}
