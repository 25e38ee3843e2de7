/*
 * Bridges the Unity game to GameSDK: public methods take string arguments, start login,
 * account-change, payment, gift, store and price-query flows, and report results by
 * UnitySendMessage to the object SdkPluginLayer with a method name and one string. Most SDK calls
 * are posted to the UI thread, while the price query and the restart use new threads. onCreate
 * must run first, since it initialises the SDK and sets the static context and clipboard that the
 * battery and clipboard helpers read. Activity results, permission results and destruction are
 * forwarded to the SDK after the superclass handles them.
 */
package com.bravedor.ct;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.game.gp.GameSDK;
import com.game.gp.listener.OnActiveListener;
import com.game.gp.listener.OnLoginListener;
import com.game.gp.listener.OnQueryPricesListener;
import com.game.gp.model.PayParam;
import com.game.gp.utils.LogUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Application context captured in onCreate; monitorBatteryLevel reads the battery broadcast
     * through it.
     */
    private static Context context;
    /**
     * Set in onCreate for getTextFromClipboard and null until then.
     */
    public static ClipboardManager clipboard = null;
    /**
     * Overwritten by each onpay or allPay call; the posted UI task reads this field when it runs,
     * not a copy taken at call time.
     */
    PayParam payParam;
    /**
     * Set true only on a successful login and cleared by onchange; getIsLogin reports it as "1" or
     * "0".
     */
    private boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        GameSDK.sdkInitialize(UnityPlayer.currentActivity);
    }


    /**
     * Registers server, role and SDK user with the SDK; on success Unity gets ShowFbAndEffect as
     * two 0/1 flags joined by a bar, e.g. true and false give "1|0", while the more-pay and
     * evaluation flags are only logged.
     */
    public void eyouser(final String Serverid, final String Roleid, final String Sdkuid) {
        GameSDK.getInstance().initEyouServiceInfo(this, Serverid, Roleid, Sdkuid,new OnActiveListener() {
            @Override
            public void onSuccessful(boolean isFBShow, boolean isFbEffectShow, boolean isMorePayShow, boolean isEvalShow) {
                int fbShow = isFBShow ? 1 : 0;
                int fbEffectShow = isFbEffectShow ? 1 : 0;
                UnityPlayer.UnitySendMessage("SdkPluginLayer", "ShowFbAndEffect", fbShow+"|"+fbEffectShow);
                LogUtil.d("isFBShow:" + isFBShow + " isFbEffectShow:" + isFbEffectShow + " isMorePayShow:" + isMorePayShow +" isEvalShow"+isEvalShow);
            }
        });
    }

    public void onchange() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Auto-login is switched off and isLogin cleared before Unity is sent
            	// ChangeAccount with an empty message.
            	GameSDK.getInstance().setAutoLoginStauts(MainActivity.this, false);
            	isLogin = false;
                UnityPlayer.UnitySendMessage("SdkPluginLayer", "ChangeAccount", "");
            }
        });
    }

    public void onSupersGamelogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	LogUtil.d("OnLogin!!!!!!!!!!!!!!!!!!   11");
                GameSDK.getInstance().login(MainActivity.this, new OnLoginListener() {
                    // On success Unity receives LoginCallback with the SDK user ID, then
                    // isTWDCurrency as "1" or "0"; a failed login is only logged and sends Unity
                    // nothing.
                    @Override
                    public void onLoginSuccessful(String sdkUid) {
                        LogUtil.d("sdkUid======" + sdkUid);
                        isLogin = true;
                        UnityPlayer.UnitySendMessage("SdkPluginLayer", "LoginCallback", sdkUid);
                        Boolean isTWD = GameSDK.getInstance().isTWDCurrency(MainActivity.this);
                        String twd = isTWD ? "1" : "0";
                        LogUtil.d("isTWDCurrency!!!!!!!!!!!!!!!!!!" + twd);
                        UnityPlayer.UnitySendMessage("SdkPluginLayer", "isTWDCurrency",twd);
                    }

                    @Override
                    public void onLoginFailed(String msg) {
                    	LogUtil.d("OnLogin!!!!!!!!!!!!!!!!!!   Faild");
                    }
                });
            }
        });
    }
    
    /**
     * ProductId goes into ctext while googleSku fills googleSku; allPay builds the same PayParam
     * and differs only in calling the SDK's allPay instead of Pay.
     */
    public void onpay(final String Serverid, final String Roleid, final String Sdkuid, final String ProductDesc, final String Amount, final String googleSku, final String cpOrderId, final String ProductId) {
		payParam = new PayParam(); //构造对象
        payParam.serverId = Serverid; //游戏服务器ID
        payParam.roleid = Roleid;//游戏角色ID
        payParam.sdkuid = Sdkuid;//sdkuid
        payParam.product = ProductDesc;//商品描述
        payParam.amount = Amount;//支付金额
        payParam.googleSku = googleSku;//商品ID
        payParam.cpOrderId = cpOrderId;//第三方订单ID
        payParam.ctext = ProductId;//商品ID

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	LogUtil.d("In Pay     payParam.serverId =="+payParam.serverId + "payParam.roleid =="+payParam.roleid + "payParam.sdkuid =="+payParam.sdkuid   + "payParam.product =="+payParam.product   + "payParam.amount =="+payParam.amount   + "payParam.googleSku == "+payParam.googleSku   + "payParam.cpOrderId =="+payParam.cpOrderId   + "payParam.ctext ==" +payParam.ctext);
                GameSDK.getInstance().Pay(MainActivity.this, payParam);
            }
        });
	}
    
    public void allPay(final String Serverid, final String Roleid, final String Sdkuid, final String ProductDesc, final String Amount, final String googleSku, final String cpOrderId, final String ProductId) {
		payParam = new PayParam(); //构造对象
        payParam.serverId = Serverid; //游戏服务器ID
        payParam.roleid = Roleid;//游戏角色ID
        payParam.sdkuid = Sdkuid;//sdkuid
        payParam.product = ProductDesc;//商品描述
        payParam.amount = Amount;//支付金额
        payParam.googleSku = googleSku;//商品ID
        payParam.cpOrderId = cpOrderId;//第三方订单ID
        payParam.ctext = ProductId;//商品ID

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	LogUtil.d("In Pay     payParam.serverId =="+payParam.serverId + "payParam.roleid =="+payParam.roleid + "payParam.sdkuid =="+payParam.sdkuid   + "payParam.product =="+payParam.product   + "payParam.amount =="+payParam.amount   + "payParam.googleSku == "+payParam.googleSku   + "payParam.cpOrderId =="+payParam.cpOrderId   + "payParam.ctext ==" +payParam.ctext);
                GameSDK.getInstance().allPay(MainActivity.this, payParam);
            }
        });
	}

    public void onmorepay(final String Serverid, final String Roleid, final String Sdkuid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	LogUtil.d("In More Pay     Serverid ==" + Serverid + "Roleid ==" + Roleid + "Sdkuid ==" + Sdkuid);
                GameSDK.getInstance().morePay(MainActivity.this, Serverid, Roleid, Sdkuid, "");
            }
        });
    }

    public void onfb(final String Serverid, final String Roleid, final String Sdkuid) {
    	runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The literal "Ctext" is passed as the last argument, not a caller value.
                GameSDK.getInstance().startForGift(MainActivity.this, Serverid, Roleid, Sdkuid, "Ctext");
            }
        });
    }
	
    public void oneva(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	GameSDK.getInstance().goGooglePlay(MainActivity.this, getPackageName());
            }
        });
    }
	
	public void onqueryPrice(){
		// Runs on a new background thread rather than the UI thread; the two SKU IDs are fixed
		// here, and success and failure are both only logged, so Unity receives nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> skuList = new ArrayList<>();
				skuList.add("com.wanmei.pay1");
		    	skuList.add("com.wanmei.pay2");
		        LogUtil.d("skuList"+skuList);
				
				GameSDK.getInstance().getGooglePrice(skuList,new OnQueryPricesListener() {

					@Override
					public void querySuccess(ArrayList<String> responseList) {
			        	LogUtil.d("querySuccess"+responseList.toString());
					}

					@Override
					public void queryFaile() {
			        	LogUtil.d("queryFaile");
					}
				});
			}
		}).start();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void OnExitGame() {
        // Kills the current process outright instead of finishing the activity.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameSDK.getInstance().onDestroy();
    }



    public String getSDKInitParam() {
        return "";
    }

    public String getIsLogin() {
        return isLogin ? "1" : "0";
    }

    public String getTextFromClipboard() {
        // Returns the literal text "null", not a null reference, when the clipboard is missing,
        // holds no clip, or the clip is not plain text; otherwise it returns the first item's
        // text.
        String text = "null";
        if (clipboard != null) {
            if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                text = item.getText().toString();
            }
        }
        return text;
    }

    public void restartApplication() {
        // The worker thread relaunches the app's launch activity with CLEAR_TOP and then kills
        // this process, while finish() below runs at once on the calling thread without waiting
        // for it.
        new Thread() {
            @Override
            public void run() {
                Intent intent = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());            
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
             // 杀掉以前进程
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();        
        finish();
    }

    
    public int  monitorBatteryLevel(){
    	IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast registers
        // nothing and returns the last broadcast intent, so this reads battery state once without
        // a listener.
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        //获取当前电量
        int level = batteryStatus.getIntExtra("level", 0);
        //电量的总刻度
        int scale = batteryStatus.getIntExtra("scale", 0);

        int status = batteryStatus.getIntExtra("status",0);
        //电池健康状况
        int health = batteryStatus.getIntExtra("health",0);
        //电压
        int voltage = batteryStatus.getIntExtra("voltage",0);
        //温度
        int temp = batteryStatus.getIntExtra("temperature",0);
        // Temperature arrives in tenths of a degree, e.g. 312 becomes 31.2, and is only logged.
        double t=temp / 10.0;
        LogUtil.d("当前电量："+ level + "|总容量：" +scale + "|充电状态：" + status + "|电压:" + voltage + "电池健康状态：" + health + "温度:" + t);
		// -1 means unknown; missing extras default to 0, so an absent level or scale, and also a
		// level of exactly 0, give -1.
		int percent = -1;
        //把它转成百分比
        if (level > 0 && scale > 0) {
          // Integer division truncates: level 45 of scale 100 gives 45, and level 1 of scale 3
          // gives 33.
          percent=((level * 100) / scale);
          LogUtil.d("现在的电量是:" + percent + "%");
        } else {
        	LogUtil.d("获取不到电池信息!");
        }
        return percent;
    }
}
