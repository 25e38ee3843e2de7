/*
 * Receives WeChat pay results: on create it builds an IWXAPI with the app ID from GameApiClient,
 * registers it, and passes the launching intent so the library calls back into onResp; onNewIntent
 * does the same for later intents. onResp acts only on pay responses and maps error codes to the
 * abstract hooks that subclasses implement, finishing the activity after each handled code.
 */
package com.game.gp.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.game.gp.account.GameApiClient;
import com.game.gp.utils.LogUtil;
import com.game.gp.utils.PayRecorder;
import com.game.gp.utils.SpUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 */
public abstract class WXBasePayActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI mWxApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("WXBasePayActivity onCreat");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        mWxApi=WXAPIFactory.createWXAPI(this, GameApiClient.getInstance(this).wxAppId,false);
        mWxApi.registerApp(GameApiClient.getInstance(this).wxAppId);
        mWxApi.handleIntent(getIntent(),this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so a later getIntent returns this result rather than the launching
		// intent.
		setIntent(intent);
		mWxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.d("onPayFinish, errCode = " + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Code 0 records the payment with the amount stored under the key amount by SpUtil,
            // defaulting to "0", before notifying the subclass; -2 maps to cancel, -1 to fail with
            // the code as text, and any other code is only logged and leaves the activity open.
            if (resp.errCode == 0) {
    			PayRecorder.getInstance().recordPay(this, "", (String) SpUtil.getValue(this, "amount", "0"), "wxPay");
    			onWXSuccess(resp.errStr);
    			finish();
            }else if (resp.errCode == -2) {
            	onWXCancel(resp.errStr);
            	finish();
            }else if (resp.errCode == -1) {
            	onWXFail(resp.errStr,""+resp.errCode);
            	finish();
            }
            LogUtil.d(resp.errStr+"  tran:"+resp.transaction+" code:"+resp.errCode);
        }
	}
	
	
	
	/**
	 * 支付成功
	 * @param msg 回调信息
	 */
	protected abstract void onWXSuccess(String msg);
	
	
	/**
	 * 支付失败
	 * @param msg 回调信息
	 * @param number 错误码
	 */
	protected abstract void onWXFail(String msg, String number);
	
	/**
	 * 用户点击取消支付，或者支付过程中的系统中断
	 * @param msg 回调信息
	 */
	protected abstract void onWXCancel(String msg);
	
}
