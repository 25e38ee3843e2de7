package com.bravedor.ct.wxapi;

import android.widget.Toast;

import com.game.gp.utils.MResource;
import com.game.gp.wxpay.WXBasePayActivity;

/**
 * WeChat hands its pay answer to this activity; it tells the player the outcome.
 */
public class WXPayEntryActivity extends WXBasePayActivity {

    @Override
    protected void onWXSuccess(String msg) {
        toast("successful_recharge");
    }

    @Override
    protected void onWXFail(String msg, String number) {
        toast("recharge_failure");
    }

    @Override
    protected void onWXCancel(String msg) {
        toast("pay_cancel");
    }

    /**
     * The toast shows only the fixed string named by name; the msg and number WeChat passes to the
     * callbacks never reach the player.
     */
    private void toast(String name) {
        Toast.makeText(getApplicationContext(), MResource.getIdByName(this, "string", name), Toast.LENGTH_SHORT).show();
    }
}
