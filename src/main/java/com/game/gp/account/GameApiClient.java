/*
 * Loads a game backend's settings from string resources, builds each endpoint URL by appending a
 * script name to one base URL, and starts the client's initialization. getInstance creates one
 * shared client, and its constructor first logs the app's signing-certificate hashes, then reads
 * resources, builds URLs, posts a key request and sets up Twitter through Fabric. The key reply
 * comes back through a callback, which chooses the game key from the server reply, an earlier
 * saved value or the resource default. Both callback paths then build a GameSession and hand it to
 * the static InitListener, so the listener must be set before that reply arrives.
 */
package com.game.gp.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.game.gp.GameSession;
import com.game.gp.listener.InitListener;
import com.game.gp.utils.HttpCallback;
import com.game.gp.utils.HttpUtil;
import com.game.gp.utils.LogUtil;
import com.game.gp.utils.MResource;
import com.game.gp.utils.SpUtil;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GameApiClient {
    /**
     * Holds the application context rather than the caller's context, so the shared client does
     * not keep an Activity alive.
     */
    private Context appContext;
    /**
     * Set only inside getInstance; after the first call it keeps the instance built with that
     * first context.
     */
    private static GameApiClient instance = null;
    private static InitListener listener;

    public static String wxAppId = "YOUR_WECHAT_APP_ID";//微信appid
    public static String wechatAppSecret = "YOUR_WECHAT_APP_SECRET";//微信secret

    public String gameUrl;
    public String currencyCode;
    public String registerUrl;
    public String authorizeUrl;
    public String payCallbackUrl;

    public String twitterKey;//twitter的key
    public String twitterSecret;//twitter的secret
    public String checkGooglePayUrl;//把谷歌支付验证数据发送到我们游戏服务器
    public String bindFacebookUrl;//绑定facebook帐号
    public String checkFacebookUrl;//检查facebook是否有绑定帐号
    public String googleKeyUrl;//获取谷歌key
    public String activeInfoUrl;//获取活动配置信息
    public String fbActiveInfoUrl;//获取fb活动配置信息
    public String fbLikeUrl;//发送fb赞功能
    public String fbShareUrl;//发送fb share功能
    public String fbInviteUrl;//fb的邀请功能
    public String pushLogsUrl;//上传玩家信息
    public String storeFacebookUrl;//facebook页跳转地址
    public String fbInviteAltUrl;//fb的邀请功能API
    public String fbShareAltUrl;//fb分享功能API
    public String paymentFixUrl;//pay修复
    public String pushHdInfoUrl;//硬件上报
    public String localListUrl;//本地配置列表
    public String gameId;//游戏ID
    public String gmKey;//谷歌key
    public String clientSecret;//客户端secret
    public String googleVerifyUrl;//谷歌相关验证
    public String twitterLoginUrl;//twitter登录
    public String googleLoginUrl;//google登录
    public String localCurrencyUrl;//本地货币请求 地址
    public String myPwdUrl;//玩家支付密码获取请求
    public String upgradeUrl;//版本检测
    public String userPayDataUrl;//玩家支付数据
    public String payBlUrl;//支付设置


    /**
     * Later calls return the existing instance and ignore the context they pass. The null check is
     * repeated inside the lock so that two threads racing on the first call build only one client.
     */
    public static GameApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (GameApiClient.class) {
                if (instance == null) {
                    instance = new GameApiClient(context);
                }
            }
        }
        return instance;
    }
    public void setListener(InitListener listener) {
        // The listener is static, so it is shared by every instance and replaces any earlier one.
        // The constructor already starts the key request, so set the listener right after
        // getInstance. If the response comes back first, onInitialized is never reported.
        this.listener = listener;
    }

    /**
     * The order matters: loadConfig sends the key request, and its reply reaches whatever listener
     * is set by then.
     */
    public GameApiClient(Context context) {
        appContext=context.getApplicationContext();
        printKeyHash(context);
        loadConfig();

    }

    /**
     * Every resource is looked up by name through MResource at run time. gameUrl must be read
     * before the URL lines, and googleKeyUrl must be built before fetchGoogleKey, which posts to
     * it.
     */
    private void loadConfig() {
        gameUrl = appContext.getResources().getString(MResource.getIdByName(appContext, "string", "game_url"));
        gameId = appContext.getResources().getString(MResource.getIdByName(appContext, "string", "game_id"));
        clientSecret = appContext.getResources().getString(MResource.getIdByName(appContext, "string", "game_client_secret"));
        gmKey = appContext.getResources().getString(MResource.getIdByName(appContext, "string", "game_gm_key"));
        currencyCode = appContext.getResources().getString(MResource.getIdByName(appContext, "string", "currency_code"));
        if (currencyCode == null) {
            currencyCode = "USD";
        }
        twitterKey = appContext.getResources().getString(MResource.getIdByName(appContext, "string", "game_twkey"));
        twitterSecret = appContext.getResources().getString(MResource.getIdByName(appContext, "string", "game_twsecret"));
        // Each endpoint is gameUrl joined directly to a script name, so the base needs its
        // trailing slash: "base/" plus "reg.php" gives "base/reg.php".
        authorizeUrl = gameUrl + "authorize.php";  //登陆
        registerUrl = gameUrl + "reg.php";  //注册
        payCallbackUrl = gameUrl + "android_paycallback.php";//支付回调
        pushHdInfoUrl = gameUrl + "pushHdInfo.php";//上传给游戏服务器硬件信息
        pushLogsUrl = gameUrl + "pushlogs.php"; //上传玩家信息到自建游戏后台
        checkFacebookUrl = gameUrl + "checkfacebook.php";//检查facebook帐号是否已经存在
        bindFacebookUrl = gameUrl + "bindfacebook.php"; //绑定facebook帐号到原来帐号
        storeFacebookUrl = gameUrl + "storefacebook.php"; //获取到游戏的facebook页跳转地址
        fbLikeUrl = gameUrl + "fblike.php"; //发送Facebook赞的成功功能
        fbShareUrl = gameUrl + "fbshare.php"; //发送 Facebook 的share功能
        fbInviteUrl = gameUrl + "fbinvite.php"; //Facebook邀请好友功能
        fbInviteAltUrl = gameUrl + "fbinvite.php";//获取Facebook 邀请功能的API配置
        fbActiveInfoUrl = gameUrl + "fbactiveinfo.php"; //fb领取配置信息列表;
        paymentFixUrl = gameUrl + "android_paymentfix.php"; //支付修复
        localListUrl = gameUrl + "getlocallist.php"; //配置列表
        googleVerifyUrl = gameUrl + "googleverification.php"; //谷歌验证
        checkGooglePayUrl = gameUrl + "checkgooglepay.php"; //checkGoogle支付
        fbShareAltUrl = gameUrl + "fbshare.php";//Facebook分享功能的API配置
        localCurrencyUrl = gameUrl + "getlocalcurrency.php";//玩家本地货币请求
        myPwdUrl = gameUrl + "getmypwd.php"; //玩家支付密码获取请求
        twitterLoginUrl = gameUrl + "twitterlogin.php"; //twitter登录
        googleLoginUrl = gameUrl + "googlelogin.php"; //google登录
        googleKeyUrl = gameUrl + "googlekey.php"; //获取谷歌key
        upgradeUrl = gameUrl + "upgrade.php"; //获取版本检测更新
        activeInfoUrl = gameUrl + "activeinfo.php"; //获取活动配置信息
        userPayDataUrl = gameUrl + "getuserpaydata.php"; //获取玩家支付数据
        payBlUrl = gameUrl + "paybl.php"; //获取支付设置
        // Sent only after all URLs exist; the chosen key and the session come back later through
        // the callback.
        fetchGoogleKey(appContext, gameId);
        // The Twitter key and secret read above configure Twitter, which Fabric registers with the
        // application context.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(twitterKey, twitterSecret);
        Fabric.with(appContext, new Twitter(authConfig));
    }
    //获取谷歌key
    public void fetchGoogleKey(final Context context, String gameId) {
        // The server gets the game id and the package name as "buildid", so the reply can depend
        // on both.
        HashMap<String, String> hashMap = new HashMap<String, String>();

        hashMap.put("gameid", gameId);
        hashMap.put("buildid", context.getPackageName());

        HttpUtil.postWithParams(googleKeyUrl, hashMap, new HttpCallback() {
            @Override
            public void onSuccess(String message, int id) {
                try {
                    JSONObject jsonObject= new JSONObject(message);
                    String status = jsonObject.optString("Status");
                    // Only the exact string "1" counts as success; optString returns an empty
                    // string for a missing Status, which takes the else branch.
                    if("1".equals(status)){
                        String googlekey=jsonObject.optString("googlekey");
                        // Saving under "key" lets a later failed request in onFailure reuse this
                        // server key instead of the resource default.
                        SpUtil.putValue(context,"key",googlekey);
                        gmKey = googlekey;
                        if (gmKey == null) {
                            gmKey = (String) SpUtil.getValue(context, "key", context.getResources().getString(MResource.getIdByName(context, "string", "game_gm_key")));
                        }
                    }else{
                        // A reply that is not "1" uses the resource default directly and ignores
                        // any key saved earlier.
                        gmKey = context.getResources().getString(MResource.getIdByName(context, "string", "game_gm_key"));
                    }
                    // Both the success path and the failure path create the session and notify the
                    // listener, so initialization finishes whether or not the key was fetched. An
                    // answer that is not JSON is taken as a failure.
                    GameSession session = new GameSession(context);
                    if(listener != null) {
                        listener.onInitialized(session);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Passes a null Call, which onFailure never reads; it then falls back to the
                    // saved key and still builds the session.
                    onFailure(null, e, id);
                }

            }
            @Override
            public void onFailure(Call call, Exception e, int id) {
                LogUtil.d("getGoogleKey error" + e);
                gmKey = (String) SpUtil.getValue(context,"key",context.getResources().getString(MResource.getIdByName(context, "string", "game_gm_key")));
                GameSession session = new GameSession(context);
                if(listener != null) {
                    listener.onInitialized(session);
                }
            }
        });
    }

    /**
     * For each signing certificate, logs the Base64 form of its SHA digest; Base64.DEFAULT ends
     * each value with a newline. If the package or the algorithm can't be found, nothing is logged
     * and construction goes on.
     */
    public void printKeyHash(Context context) {
        try {
            // info.signatures is filled only when GET_SIGNATURES is requested, so the flag is
            // needed for the loop below.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" names SHA-1 in the standard Java providers; a new digest for each
                // certificate keeps each hash to its own bytes.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                LogUtil.d("KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

}
