/*
 * Single entry point a game calls for SDK setup, login, payments, gifts and activity callbacks.
 * sdkInitialize stores the activity in a static field and builds one shared instance. The
 * constructor may show a permission dialog, then initSDK sets up GameApiClient, PayRecorder,
 * Facebook, server data and Google sign-in. The Google Play payment object googlePay arrives later
 * through an InitListener, and until then the pay, price and listener methods do nothing. The host
 * activity must forward onActivityResult and onRequestPermissionsResult here, and onDestroy clears
 * the instance so the next sdkInitialize builds a new one.
 */
package com.game.gp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.game.gp.account.GameApiClient;
import com.game.gp.account.ServerApi;
import com.game.gp.listener.AliPayListener;
import com.game.gp.listener.GooglePayListener;
import com.game.gp.listener.InitListener;
import com.game.gp.listener.OnActiveListener;
import com.game.gp.listener.OnDataInitListener;
import com.game.gp.listener.OnLoginListener;
import com.game.gp.listener.OnQueryPricesListener;
import com.game.gp.model.PayParam;
import com.game.gp.service.EYOUService;
import com.game.gp.service.ServiceLauncher;
import com.game.gp.ui.GiftDialog;
import com.game.gp.ui.GoogleLoginHelper;
import com.game.gp.ui.MaterialDialog;
import com.game.gp.ui.MorePayDialog;
import com.game.gp.ui.PayChannelDialog;
import com.game.gp.ui.PayDialog;
import com.game.gp.ui.SplashView;
import com.game.gp.utils.AppUtils;
import com.game.gp.utils.ClickUtil;
import com.game.gp.utils.LogUtil;
import com.game.gp.utils.MResource;
import com.game.gp.utils.PayRecorder;
import com.game.gp.utils.SpUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class GameSDK implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set lazily by sdkInitialize and reset to null by onDestroy.
     */
    private static GameSDK instance = null;
    private AliPayListener onAliPayListener;
    private GameSession googlePay;
    /**
     * Static and public; created in initFacebook, and onActivityResult needs it set before it is
     * called.
     */
    static public CallbackManager callbackManager;
    private GoogleApiClient mGoogleApiClient;
    private int type = 0;
    /**
     * Used by the constructor, the dialogs and onDestroy. Every sdkInitialize call overwrites it,
     * even when an instance already exists.
     */
    private static Activity mActivity;
    /**
     * Permissions requested when the dialog is accepted; the varargs sdkInitialize overload
     * replaces this list.
     */
    private static String[] mPermissions = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};


    /**
     * Reads mActivity rather than its context argument, so it must run after sdkInitialize has
     * stored the activity. The dialog shows only on Android M or later, with a target SDK of M or
     * later, and while the saved "PermissionFail" flag is true, which is its default when unset.
     */
    public GameSDK(Context context) {
        LogUtil.d("Build.VERSION.SDK_INT"+Build.VERSION.SDK_INT);
        int targetSdkVersion = mActivity.getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M &&  (Boolean)  SpUtil.getValue(mActivity, "PermissionFail", true))  {
            showPermissionDialog();
        }

        // Runs straight after the dialog is shown and does not wait for the user's answer.
        initSDK(context);
    }



    /**
     * Double-checked creation: after the first call, later calls only replace mActivity and return
     * the existing instance.
     */
    public static GameSDK sdkInitialize(Activity activity) {
        mActivity = activity;
        if (instance == null) {
            synchronized (GameSDK.class) {
                if (instance == null) {
                    instance = new GameSDK(activity);
                }
            }
        }
        return instance;
    }

    public static GameSDK sdkInitialize(Activity activity, String... permissions) {
        mActivity = activity;
        // The list is replaced even when an instance exists; it matters only when a permission
        // dialog is shown again.
        mPermissions = permissions;
        if (instance == null) {
            synchronized (GameSDK.class) {
                if (instance == null) {
                    instance = new GameSDK(activity);
                }
            }
        }
        return instance;
    }


    /**
     * With no instance this builds one from the last stored mActivity, which must not be null
     * because the constructor uses it.
     */
    public static GameSDK getInstance() {

        if (instance == null) {
            synchronized (GameSDK.class) {
                if (instance == null) {
                    sdkInitialize(mActivity);
                }
            }
        }
        return instance;
    }

    private MaterialDialog mMaterialDialog;
    /**
     * Texts come from string resources looked up by name through MResource. The button dismisses
     * the dialog and requests mPermissions with code 100, whose outcome reaches the annotated
     * methods below.
     */
    public void showPermissionDialog() {
        mMaterialDialog = new MaterialDialog(mActivity)
                .setTitle(mActivity.getString(MResource.getIdByName(mActivity,"string","permissions_title")))
                .setMessage(mActivity.getString(MResource.getIdByName(mActivity,"string","permissions_message")))
                .setPositiveButton(mActivity.getString(MResource.getIdByName(mActivity,"string","permissions_next")), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        PermissionGen.with(mActivity)
                                .addRequestCode(100)
                                .permissions(mPermissions)
                                .request();
                    }
                });
        mMaterialDialog.show();
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void onPermissionSuccess(){
        // Saving false stops the constructor from showing the permission dialog on later starts.
        SpUtil.putValue(mActivity, "PermissionFail", false);
    }
    @PermissionFail(requestCode = 100)
    public void onPermissionFail(){

        // After a refusal the saved flag stays true, so the dialog returns on the next start.
        // Retry asks again with code 100, and cancel only dismisses the dialog.
        mMaterialDialog = new MaterialDialog(mActivity)
                .setTitle(mActivity.getString(MResource.getIdByName(mActivity,"string","permissions_title_faile")))
                .setMessage(mActivity.getString(MResource.getIdByName(mActivity,"string","permissions_message_faile")))
                .setPositiveButton(mActivity.getString(MResource.getIdByName(mActivity,"string","permissions_try")), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        PermissionGen.with(mActivity)
                                .addRequestCode(100)
                                .permissions(mPermissions)
                                .request();
                    }
                }).setNegativeButton(mActivity.getString(MResource.getIdByName(mActivity,"string","permissions_cancel")), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    /**
     * Builds the client without connecting it; login connects it, and setAutoLoginStauts signs out
     * only while it is connected.
     */
    public void initGoogleLogin() {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * context is cast to Activity for PayRecorder, so it must be an Activity. googlePay is set in
     * the callback, which may run after this method returns.
     */
    public void initSDK(Context context) {
        GameApiClient.getInstance(context).setListener(new InitListener() {
            @Override
            public void onInitialized(GameSession result) {
                googlePay = result;
                LogUtil.d("googlePay" + googlePay);
            }

        });


        PayRecorder.init((Activity) context);
        initFacebook(context);
        initEyouData(context);
        initGoogleLogin();
    }

    public void showSplash(Activity activity) {
        new SplashView(activity);
    }

    /**
     * Does nothing while googlePay is unset or when ClickUtil reports a fast repeated click.
     */
    public void googlePay(Activity activity, String serverid, String roleid, String sdkuid, String product, String money, String out_trade_sn, String googleSKU, String ctext) {

        if (googlePay != null) {
            if (!ClickUtil.isFastClick())
                googlePay.pay(activity, serverid, roleid, sdkuid, product, money, out_trade_sn, googleSKU, ctext);
        }
    }

    /**
     * Opens the channel dialog without the null, checkParam, fast-click or googlePay checks that
     * Pay makes.
     */
    public void allPay(Activity activity, PayParam payParam) {
        new PayChannelDialog(activity,payParam.serverId,payParam.roleid,payParam.sdkuid,payParam.product,payParam.amount,payParam.cpOrderId,payParam.googleSku,payParam.ctext);
    }

    /**
     * Checks run in this order: fast click, null param, then checkParam, which shows a toast when
     * it fails.
     */
    public void Pay(Activity activity, PayParam payParam) {
        if (ClickUtil.isFastClick())
            return;
        if (payParam == null)
            return;
        if(!payParam.checkParam()){
            Toast.makeText(activity, "payParam is null", Toast.LENGTH_SHORT).show();
              return;
        }

        if (googlePay != null ) {
            // When more payment channels are enabled the user picks one in PayChannelDialog;
            // otherwise payment goes straight to googlePay. Neither happens while googlePay is
            // null.
            if(isOpenMorePay(activity))
                new PayChannelDialog(activity,payParam.serverId,payParam.roleid,payParam.sdkuid,payParam.product,payParam.amount,payParam.cpOrderId,payParam.googleSku,payParam.ctext);
            else
                googlePay.pay(activity, payParam.serverId, payParam.roleid, payParam.sdkuid, payParam.product, payParam.amount, payParam.cpOrderId, payParam.googleSku, payParam.ctext);

        }
    }

    /**
     * Only stored here and returned by getOnAliPayListener.
     */
    public void setOnAliPayListener(AliPayListener listener) {

        onAliPayListener = listener;
    }

    public AliPayListener getOnAliPayListener() {
        return onAliPayListener;
    }

    /**
     * Handed straight to googlePay, so a call made before googlePay is set is dropped and has to
     * be repeated.
     */
    public void setOnGooglePayListener(GooglePayListener listener) {
        if (googlePay != null) {
            googlePay.setGooglePayListener(listener);
        }
    }

    public void setOnPayDialogListener(PayDialog.PayDialogListener payDialogListener){
        if (googlePay != null) {
            googlePay.setPayDialogListener(payDialogListener);
        }
    }

    /**
     * Skipped on a fast repeated click, like the other dialog and market calls here.
     */
    public void morePay(final Activity activity,final String serverid, final String roleid, final String sdkuid, final String product) {
        if (!ClickUtil.isFastClick())
            MorePayDialog.show(activity,serverid,roleid,sdkuid,product);
    }

    public void goGooglePlay(Context context, String packageName) {
        if (!ClickUtil.isFastClick())
            AppUtils.getInstance().openMarket(context, packageName);
    }

    /**
     * Fetches activity info for the listener and starts the background service with the same role
     * data; the overload below also passes an app key to the service.
     */
    public void initEyouServiceInfo(Activity activity, String serverId, String roleId, String uid, OnActiveListener listener) {
        ServerApi.getInstance().fetchActiveInfo(activity, serverId, roleId, uid, listener);
        ServiceLauncher.start(activity, serverId, roleId, uid);
    }

    public void initEyouServiceInfo(Activity activity, String serverId, String roleId, String uid, String appKey, OnActiveListener listener) {
        ServerApi.getInstance().fetchActiveInfo(activity, serverId, roleId, uid, listener);
        ServiceLauncher.start(activity, serverId, roleId, uid,appKey);
    }

    public void startForGift(final Activity activity, final String serverid, String roleid, String sdkuid, String platform) {
        if (!ClickUtil.isFastClick()) {

            new GiftDialog(activity, serverid, roleid, sdkuid, platform);
        }
    }

    public void startForGift(final Activity activity, final String serverid, String roleid, String sdkuid) {
        if (!ClickUtil.isFastClick()) {

            new GiftDialog(activity, serverid, roleid, sdkuid);
        }
    }


    /**
     * Saves the flag and then logs out of Facebook and Twitter for both true and false. Google
     * sign-out runs only while the client is connected, and its status is only logged.
     */
    public void setAutoLoginStauts(Context context,boolean autoLogin){
        AppUtils.getInstance().saveAutoLoginFlag(context,autoLogin);
        LoginManager.getInstance().logOut();
        TwitterCore.getInstance().logOut();
        if(mGoogleApiClient != null&& mGoogleApiClient.isConnected()) {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        LogUtil.d("status"+status);
                    }

                });
        }
    }


    /**
     * The query is dropped while googlePay is unset, and the listener is not called.
     */
    public void getGooglePrice(ArrayList<String> skuList, OnQueryPricesListener listener) {

        if (googlePay != null)
            googlePay.queryPrices(skuList, listener);

    }


    /**
     * Returns a boxed Boolean from AppUtils; Pay unboxes it in its if.
     */
    public Boolean isOpenMorePay(Context context) {
      return     AppUtils.getInstance().isPayment(context);
    }

    public Boolean isTWDCurrency(Context context) {
        return AppUtils.getInstance().isLocalCurrency(context);
    }

    /***************
     * initEyouData
     ****************************/
    public void initEyouData(Context context) {

        LogUtil.d("initEyouData");

        ServerApi.getInstance().checkUpdate(context, new OnDataInitListener() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
        ServerApi.getInstance().fetchCurrencyType(context);
    }


    /**
     * Must run before onActivityResult, which uses callbackManager.
     */
    public void initFacebook(Context context) {
        FacebookSdk.sdkInitialize(context);
        AppEventsLogger.activateApp(context);
        callbackManager = CallbackManager.Factory.create();

    }

    /**
     * Every result goes to Facebook, and to googlePay when it is set. Twitter and Google sign-in
     * receive only results carrying their own request codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (googlePay != null) {
            googlePay.onActivityResult(requestCode, resultCode, data);
        }

        // getTwitterAuthClient returns the same client each time, so the code compared here
        // belongs to the client that handles the result.
        if (requestCode == getTwitterAuthClient().getRequestCode()) {
            getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == GoogleLoginHelper.RC_SIGN_IN) {
            // A new GoogleLoginHelper is built for each sign-in result.
            new GoogleLoginHelper().handleActivityResult(requestCode, resultCode, data);
        }


    }





    /**
     * Connects the Google client before the helper is built. If initGoogleLogin has not run, the
     * helper receives null.
     */
    public void login(Activity activity, OnLoginListener listener) {
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
        new GoogleLoginHelper(activity, listener, mGoogleApiClient);
    }

    /**
     * Releases the payment object, disconnects Google and clears both singletons, then stops
     * EYOUService through mActivity. mActivity stays set, so a later getInstance builds a fresh
     * instance on the same activity.
     */
    public void onDestroy() {

        LogUtil.d("onDestroy");
        if (googlePay != null) {
            googlePay.release();
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        instance = null;
        AppUtils.getInstance().clearInstance();
        mActivity.stopService(new Intent(mActivity,EYOUService.class));

    }

    /**
     * Created on the first getTwitterAuthClient call and reused after that.
     */
    volatile TwitterAuthClient authClient;

    TwitterAuthClient getTwitterAuthClient() {
        if (authClient == null) {
            authClient = new TwitterAuthClient();
        }
        return authClient;
    }

    /**
     * Failed Google connections are ignored here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


}
