/*
 * Sends account and game-configuration requests to URLs held by GameApiClient and turns the JSON
 * replies into listener callbacks or cached SpUtil values. Each request method builds a parameter
 * map and posts it through HttpUtil. The reply arrives in an HttpCallback, where JSON that fails
 * to parse usually reaches the listener's onFailure as exception text. Google and Twitter logins
 * add a sign value: the MD5 of the AES-encrypted joined ids plus Unix seconds. fetchActiveInfo
 * stores server flags that the boolean readers at the end later interpret. reportDeviceInfo runs
 * on its own thread and posts device identifiers only when the cached device id or MAC has
 * changed.
 */
package com.game.gp.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.facebook.AccessToken;
import com.game.gp.listener.FacebookBindListener;
import com.game.gp.listener.FindPasswordListener;
import com.game.gp.listener.GoogleLoginListener;
import com.game.gp.listener.LoginListener;
import com.game.gp.listener.OnActiveListener;
import com.game.gp.listener.RegisterListener;
import com.game.gp.listener.TwitterLoginListener;
import com.game.gp.listener.UpgradeListener;
import com.game.gp.model.FacebookUser;
import com.game.gp.ui.dialog.UpgradeDialogBuilder;
import com.game.gp.utils.AesCipher;
import com.game.gp.utils.AppUtils;
import com.game.gp.utils.HttpCallback;
import com.game.gp.utils.HttpUtil;
import com.game.gp.utils.IdMappingSaver;
import com.game.gp.utils.LogUtil;
import com.game.gp.utils.Md5Util;
import com.game.gp.utils.SpUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.nostra13.universalimageloader.utils.L;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {

    /**
     * Lazily created shared instance; it is only assigned inside the synchronized block in
     * getInstance.
     */
    private static ServerApi instance = null;

    /**
     * Double-checked creation: the outer null test skips locking once an instance exists, and the
     * inner test under the class lock stops two threads that both saw null from each creating one.
     */
    public static ServerApi getInstance() {
        if (instance == null) {
            synchronized (ServerApi.class) {
                if (instance == null) {
                    instance = new ServerApi();
                }
            }
        }
        return instance;
    }

    /**
     * Posts userName, password and mail as given, together with the game's client id and secret.
     * The listener receives the server "Uid" only when Status is "1" and Code is "100". Any other
     * parsed reply passes its Code string to onFailure, and a network error passes the exception
     * text.
     */
    public void register(final Context context, final String userName, final String password, final String mail, final RegisterListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Username", userName);
        params.put("Password", password);
        params.put("Email", mail);
        params.put("Os", "1");
        params.put("Client_id", GameApiClient.getInstance(context).gameId);
        params.put("Client_secret", GameApiClient.getInstance(context).clientSecret);
        HttpUtil.postWithParams(GameApiClient.getInstance(context).registerUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when a key is absent, so a reply lacking
                    // Status or Code lands in the catch below instead of the Code-based failure
                    // branch.
                    String status = jsonObject.getString("Status");
                    String code = jsonObject.getString("Code");
                    if ("1".equals(status) && "100".equals(code)) {
                        // optString yields "" when Uid is missing, so a success reply without Uid
                        // still reports success, with an empty id.
                        String sdkUid = jsonObject.optString("Uid");
                        listener.onSuccess(sdkUid);
                    } else {
                        listener.onFailure(code);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                listener.onFailure(e.toString());
            }

        });

    }

    /**
     * Uses the same success rule as register, but the password is first passed through
     * encryptPassword. If encryption throws, that helper returns "" and the empty string is what
     * gets posted.
     */
    public void login(final Context context, final String userName, String password, final LoginListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Client_id", GameApiClient.getInstance(context).gameId);
        params.put("Client_secret", GameApiClient.getInstance(context).clientSecret);
        params.put("Username", userName);
        String aesString = encryptPassword(password);
        params.put("Password", aesString);

        HttpUtil.postWithParams(GameApiClient.getInstance(context).authorizeUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, int id) {
                LogUtil.d("原生登录接口:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("Status");
                    String code = jsonObject.getString("Code");
                    // Uid is read before the status test but is forwarded only in the success
                    // branch.
                    String sdkUserName = jsonObject.optString("Uid");
                    if ("1".equals(status) && "100".equals(code)) {
                        listener.onSuccess(sdkUserName);
                    } else {
                        listener.onFailure(code);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(e.toString());
                }

            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                listener.onFailure(e.toString());
            }

        });
    }


    /**
     * The sign is built in four steps. time is Unix seconds. forSign joins the Google account id,
     * gameId and time. forSign is AES-encrypted, and the trimmed cipher text is MD5-hashed.
     * Example: id "123", gameId "45", time "1000" gives forSign "123451000". The server has to
     * rebuild the same string from userid, gameid and time to check the sign.
     */
    public void loginWithGoogle(final Context context, final GoogleSignInAccount account, final GoogleLoginListener listener) {
        // Dividing milliseconds by 1000 truncates to whole seconds, so the signed value and the
        // posted time field are the same string.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        HashMap<String, String> params = new HashMap<String, String>();
        String forSign = account.getId() + GameApiClient.getInstance(context).gameId + time;
        String aesString = encryptPassword(forSign);
        LogUtil.d("aesString" + aesString);
        params.put("userid", account.getId());
        params.put("usermail", account.getEmail());
        params.put("gameid", GameApiClient.getInstance(context).gameId);
        params.put("time", time);
        params.put("sign", Md5Util.md5(aesString.trim()));
        LogUtil.d("map " + params.toString());

        HttpUtil.postWithParams(GameApiClient.getInstance(context).googleLoginUrl, params, new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                listener.onFailure(e.toString());
            }

            @Override
            public void onSuccess(String response, int id) {
                LogUtil.d("谷歌登录接口: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Unlike the username login, optString never throws, so any reply that parses
                    // as JSON reaches the status test; a missing Status becomes "" and counts as
                    // failure. The whole response text, not a code, goes to onFailure.
                    String status = jsonObject.optString("Status");
                    // The new-user flag is read from the key "isnew" here, while the Twitter and
                    // Facebook replies use "Is_new".
                    String isNew = jsonObject.optString("isnew");
                    String sdkUid = jsonObject.optString("Sdkuid");
                    if (status.equals("1")) {
                        listener.onSuccess(sdkUid, isNew);
                    } else {
                        listener.onFailure(response);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(e.toString());
                }

            }
        });
    }

    /**
     * Twitter variant of the Google signature: forSign joins user name, numeric user id, gameId
     * and time in that order, and the parameter keys use their own casing ("userName", "userID",
     * "gameID"). The success rule and the reply handling match loginWithGoogle.
     */
    public void loginWithTwitter(final Context context, final TwitterSession session, final TwitterLoginListener listener) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        HashMap<String, String> params = new HashMap<String, String>();
        String forSign = session.getUserName() + session.getUserId() + GameApiClient.getInstance(context).gameId + time;
        String aesString = encryptPassword(forSign);
        params.put("userName", session.getUserName());
        // getUserId returns a long; appending "" turns it into its decimal text.
        params.put("userID", session.getUserId() + "");
        params.put("gameID", GameApiClient.getInstance(context).gameId);
        params.put("time", time);
        params.put("sign", Md5Util.md5(aesString.trim()));
        HttpUtil.postWithParams(GameApiClient.getInstance(context).twitterLoginUrl, params, new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                listener.onFailure(e.toString());
            }

            @Override
            public void onSuccess(String response, int id) {
                LogUtil.d("推特登录接口: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("Status");
                    String isNew = jsonObject.optString("Is_new");
                    String sdkUid = jsonObject.optString("Sdkuid");
                    if (status.equals("1")) {
                        listener.onSuccess(sdkUid, isNew);
                    } else {
                        listener.onFailure(response);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(e.toString());
                }

            }
        });
    }

    /**
     * Binds Facebook in two chained requests. A GET to the Graph API ids_for_business edge, using
     * the current access token, lists the user's ids across the business's apps. Each entry
     * becomes an fb_id_i / app_id_i pair alongside the client id and secret. That map is then
     * posted to checkFacebookUrl. Only Status "2" counts as success. On success the same map is
     * saved with IdMappingSaver, and the listener receives Uid and Is_new.
     */
    public void bindFacebookAccount(final Context context, final FacebookBindListener listener) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        HttpUtil.get("https://graph.facebook.com/me/ids_for_business?access_token=" + accessToken.getToken(), new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
            }

            @Override
            public void onSuccess(String response, int id) {
                // The map is final so the nested callback can still read it and hand it to
                // IdMappingSaver after the second request succeeds.
                final HashMap<String, String> params = new HashMap<String, String>();
                params.put("Client_id", GameApiClient.getInstance(context).gameId);
                params.put("Client_secret", GameApiClient.getInstance(context).clientSecret);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // Example: a data array with two entries produces fb_id_0, app_id_0, fb_id_1
                    // and app_id_1, one numbered pair per entry in array order.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        params.put("fb_id_" + i, obj.optString("id"));
                        JSONObject objApp = obj.optJSONObject("app");
                        params.put("app_id_" + i, objApp.optString("id"));
                    }
                    HttpUtil.postWithParams(GameApiClient.getInstance(context).checkFacebookUrl, params, new HttpCallback() {
                        @Override
                        public void onFailure(Call call, Exception e, int id) {
                            listener.onFailure(e.toString());
                        }

                        @Override
                        public void onSuccess(String response, int id) {
                            LogUtil.i("关联Facebook接口： " + response);
                            // A null body returns here, and neither listener method is called.
                            if (response == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Success for this endpoint is Status "2", not "1" as elsewhere;
                                // any other status calls onFailure with an empty message.
                                if ("2".equals(jsonObject.optString("Status"))) {
                                    String sdkUid = jsonObject.optString("Uid");
                                    String isNew = jsonObject.optString("Is_new");
                                    // The stored mapping is exactly the map that was posted, so it
                                    // includes the client id and secret as well as every id pair.
                                    new IdMappingSaver(context.getApplicationContext(), params).save();
                                    listener.onSuccess(sdkUid, isNew);
                                } else {
                                    listener.onFailure("");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailure(e.toString());
                            }

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(e.toString());
                }
            }

        });

    }

    /**
     * One-way upload of a Facebook profile; its result is only logged. Client id, secret, id and
     * Os are always sent. Every other field is added only when non-null, so absent fields are left
     * out rather than sent as empty values.
     */
    public void saveFacebookProfile(final Context context, final FacebookUser fbUser) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Client_id", fbUser.getClientId());
        params.put("Client_secret", fbUser.getClientSecret());
        params.put("id", fbUser.getId());
        params.put("Os", "1");
        if (fbUser.getEmail() != null) {
            params.put("email", fbUser.getEmail());
        }
        if (fbUser.getFirstName() != null) {
            params.put("first_name", fbUser.getFirstName());
        }
        if (fbUser.getGender() != null) {
            params.put("gender", fbUser.getGender());
        }
        if (fbUser.getLastName() != null) {
            params.put("last_name", fbUser.getLastName());
        }
        if (fbUser.getLink() != null) {
            params.put("link", fbUser.getLink());
        }
        if (fbUser.getLocale() != null) {
            params.put("locale", fbUser.getLocale());
        }
        if (fbUser.getName() != null) {
            params.put("name", fbUser.getName());
        }
        if (fbUser.getTimezone() != null) {
            params.put("timezone", fbUser.getTimezone());
        }
        if (fbUser.getVerified() != null) {
            params.put("verified", fbUser.getVerified());
        }
        if (fbUser.getUpdatedTime() != null) {
            params.put("updated_time", fbUser.getUpdatedTime());
        }
        HttpUtil.postWithParams(GameApiClient.getInstance(context).storeFacebookUrl, params, new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                LogUtil.d("FACEBOOK_STORE error" + e);
            }

            @Override
            public void onSuccess(String response, int id) {
                LogUtil.d("FACEBOOK_STORE" + response);
            }
        });

    }

    /**
     * Asks the server for the currency mode and caches it under "localc". With Status "1", a Code
     * of "0", "1" or "2" is stored as is, and any other Code leaves the previous value untouched.
     * Status "0" stores "1". Network failures and unparseable replies only log and change nothing.
     */
    public void fetchCurrencyType(final Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameid", GameApiClient.getInstance(context).gameId);
        params.put("isios", "0");

        HttpUtil.postWithParams(GameApiClient.getInstance(context).localCurrencyUrl, params, new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                LogUtil.i("获取getlocalcurrency失败" + e.getMessage());
            }

            @Override
            public void onSuccess(String response, int id) {
                LogUtil.i("货币类型接口： " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("Status");
                    if ("1".equals(status)) {
                        String code = jsonObject.optString("Code");
                        if ("1".equals(code)) {
                            SpUtil.putValue(context, "localc", "1");
                        } else if ("2".equals(code)) {
                            SpUtil.putValue(context, "localc", "2");
                        } else if ("0".equals(code)) {
                            SpUtil.putValue(context, "localc", "0");
                        }
                    } else if ("0".equals(status)) {

                        SpUtil.putValue(context, "localc", "1");
                        LogUtil.i("检测不到local失败 ");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Fetches per-role flags (share, invite, like, cnpaymentflag, rateflag, paymentflag, fbflag)
     * and, when Status is "1", writes each one to SpUtil under its own key. The listener is
     * optional. Network errors, unparseable JSON and any non-"1" status never reach it, so callers
     * get a callback only on success.
     */
    public void fetchActiveInfo(final Context context, final String serverId, final String roleId, String uid, final OnActiveListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameid", GameApiClient.getInstance(context).gameId);
        params.put("gamekey", GameApiClient.getInstance(context).clientSecret);
        params.put("uid", uid);
        params.put("serverid", serverId);
        params.put("roleid", roleId);
        params.put("version", AppUtils.getVersionName(context));
        LogUtil.d("mao" + params);
        HttpUtil.postWithParams(GameApiClient.getInstance(context).activeInfoUrl, params, new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
            }

            @Override
            public void onSuccess(String response, int id) {
                LogUtil.d("getActiveinfo response:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("Status");
                    String fbShare = jsonObject.optString("Share");
                    String fbInvite = jsonObject.optString("Invite");
                    String fbLike = jsonObject.optString("Like");
                    String cnPaymentFlag = jsonObject.optString("cnpaymentflag");
                    String rateFlag = jsonObject.optString("rateflag");
                    String paymentFlag = jsonObject.optString("paymentflag");
                    String fbFlag = jsonObject.optString("fbflag");
                    if (status.equals("1")) {
                        SpUtil.putValue(context, "fbshare", fbShare);
                        SpUtil.putValue(context, "fbinvite", fbInvite);
                        SpUtil.putValue(context, "fblike", fbLike);
                        SpUtil.putValue(context, "cnpaymentflag", cnPaymentFlag);
                        SpUtil.putValue(context, "rateflag", rateFlag);
                        SpUtil.putValue(context, "paymentflag", paymentFlag);
                        SpUtil.putValue(context, "fbflag", fbFlag);
                        if (listener != null) {
                            // The writes above run before these reads, so the booleans reflect
                            // this reply. The exception is isFbShared, which also reads "isLiked",
                            // a key this method never writes.
                            listener.onSuccessful(isFbFlagEnabled(context), isFbShared(context), isPaymentEnabled(context), isRateEnabled(context));
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Checks for a newer build. When Status and switch are both "1", it shows a dialog with
     * uprDesc whose positive button opens urlBuildId; the negative dismiss button is added only
     * when isUpdate is "0". Status "1" with any other switch value calls neither listener method.
     * A non-"1" status or bad JSON calls onCheckFailed, and a network failure only logs.
     */
    public void checkUpdate(final Context context, final UpgradeListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameid", GameApiClient.getInstance(context).gameId);
        params.put("version", AppUtils.getVersionName(context));
        params.put("currentbuildid", context.getPackageName());
        params.put("isios", "0");
        HttpUtil.postWithParams(GameApiClient.getInstance(context).upgradeUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("Status");
                    String uprDesc = jsonObject.optString("uprDesc");
                    final String urlBuildId = jsonObject.optString("urlBuildid");
                    String switchJson = jsonObject.optString("switch");
                    String isup = jsonObject.optString("isUpdate");
                    if (status.equals("1")) {
                        if (switchJson.equals("1")) {
                            UpgradeDialogBuilder upgradeDialog = new UpgradeDialogBuilder(context);
                            upgradeDialog.setMessage(uprDesc);
                            upgradeDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (urlBuildId.startsWith("http://")) {
                                        Uri uri = Uri.parse(urlBuildId);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        context.startActivity(intent);
                                    } else {
                                        Uri uri = Uri.parse("market://details?id=" + urlBuildId);
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        goToMarket.setPackage("com.android.vending");
                                        try {
                                            context.startActivity(goToMarket);
                                        } catch (Exception e) {
                                            L.w(e.getMessage(), e);
                                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + urlBuildId)));
                                        }

                                    }
                                }
                            });
                            if (isup.equals("0")) {
                                upgradeDialog.setNegativeButton(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                            upgradeDialog.create().show();
                            // onUpdateDialogShown fires right after the dialog is shown, before
                            // any button is pressed.
                            listener.onUpdateDialogShown();
                        }

                    } else {
                        listener.onCheckFailed();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onCheckFailed();
                }
                LogUtil.d("response" + response);
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                LogUtil.d("UpGradeGame error" + e);
            }

        });
    }

    /**
     * Runs on a new thread because AdvertisingIdClient.getAdvertisingIdInfo blocks and may not be
     * called on the main thread. It gathers the advertising id, the telephony device id (only when
     * READ_PHONE_STATE is granted), ANDROID_ID, the Wi-Fi MAC and the OS release. If the cached
     * device id and MAC both match the current values, nothing is posted and only the login
     * credentials are refreshed. Otherwise each non-null value is posted and cached. loginType
     * must be non-null, since equals is called on it.
     */
    public void reportDeviceInfo(final Context context, final String gameId, final String username, final String password, final String sdkUserName, final String loginType) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // info stays null when any of the four caught exceptions occurs, and the
                // advertising id is then omitted below.
                AdvertisingIdClient.Info info = null;
                try {
                    info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }

                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                PackageManager pm = context.getPackageManager();
                // Starts as "" so that, without the permission, the comparison and the post use an
                // empty id rather than null.
                String DEVICE_ID = "";
                //检查这个手机有没有READ_PHONE_STATE权限
                boolean checkPermission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()));
                if (checkPermission) {
                    DEVICE_ID = tm.getDeviceId();
                }

                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String WLANMAC = wm.getConnectionInfo().getMacAddress();
                String VERSION = Build.VERSION.RELEASE;
                // Both values must match to skip the post. On a first run the cached values
                // default to "", so any non-empty MAC forces the upload branch.
                if (SpUtil.getValue(context, "android_device_id", "").equals(DEVICE_ID) && SpUtil.getValue(context, "android_mac_address", "").equals(WLANMAC)) {
                    // A "google" login type never stores a username or password; every other type
                    // does.
                    if (!loginType.equals("google")) {
                        SpUtil.putValue(context, "username", username);
                        // The cached password is the AES cipher text produced by the same helper
                        // that login uses before posting.
                        SpUtil.putValue(context, "password", encryptPassword(password));
                    }
                } else {
                    Map<String, String> params = new HashMap<String, String>();
                    if (info != null) {
                        String androidAdvertisingId = info.getId();
                        if (androidAdvertisingId != null) {
                            params.put("android_advertising_id", androidAdvertisingId);
                            SpUtil.putValue(context, "android_advertising_id", androidAdvertisingId);
                        }
                    }
                    // tm.getDeviceId can return null; null fields are neither sent nor cached. The
                    // cached device id and MAC are what the next call compares against.
                    if (DEVICE_ID != null) {
                        params.put("android_device_id", DEVICE_ID);
                        SpUtil.putValue(context, "android_device_id", DEVICE_ID);
                    }
                    if (ANDROID_ID != null) {
                        params.put("android_android_id", ANDROID_ID);
                        SpUtil.putValue(context, "android_android_id", ANDROID_ID);
                    }
                    if (WLANMAC != null) {
                        params.put("android_mac_address", WLANMAC);
                        SpUtil.putValue(context, "android_mac_address", WLANMAC);
                    }
                    if (username != null && !loginType.equals("google")) {
                        params.put("username", username);
                        SpUtil.putValue(context, "username", username);
                    }
                    if (sdkUserName != null) {
                        params.put("userid", sdkUserName);
                        SpUtil.putValue(context, "userid", sdkUserName);
                    }
                    if (gameId != null) {
                        params.put("gameid", gameId);
                        SpUtil.putValue(context, "gameid", gameId);
                    }
                    // devicetype is sent on every post, whatever else is present.
                    params.put("devicetype", "2");
                    if (VERSION != null) {
                        params.put("version", VERSION);
                        SpUtil.putValue(context, "version", VERSION);
                    }
                    if (!loginType.equals("google")) {
                        SpUtil.putValue(context, "password", encryptPassword(password));
                    }
                    LogUtil.d("TELPHONE_INFO=========" + params);
                    // The values were cached before this request, so a later call with the same
                    // device id and MAC skips posting whatever this request's outcome.
                    HttpUtil.postWithParams(GameApiClient.getInstance(context).pushHdInfoUrl, params, new HttpCallback() {
                        @Override
                        public void onFailure(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onSuccess(String response, int id) {

                        }

                    });
                }

            }
        }).start();

    }


    /**
     * Requests password recovery with only username and email, without client credentials. The
     * success rule matches register: Status "1" with Code "100". Any other parsed reply passes
     * Code to onFailure.
     */
    public void recoverPassword(final Context context, String account, String email, final FindPasswordListener listener) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("username", account);
        params.put("email", email);
        HttpUtil.postWithParams(GameApiClient.getInstance(context).myPwdUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, int id) {
                LogUtil.d("findMyWord onResponse :" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("Status");
                    String code = jsonObject.getString("Code");
                    if ("1".equals(status) && "100".equals(code)) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure(code);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(e.toString());
                }

            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                listener.onFailure(e.toString());
            }

        });

    }

    //加密密码
    private String encryptPassword(String password) {
        // Starts as "" so that, if AesCipher throws, callers post or store an empty string instead
        // of failing. Besides passwords, it also encrypts the signature strings for the Google and
        // Twitter logins.
        String realPassword = "";
        try {
            realPassword = new AesCipher().encrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return realPassword;
    }

    /**
     * Reads the cached "paymentflag"; only the exact string "1" is true. It defaults to "0" until
     * fetchActiveInfo has stored a value. The cast relies on SpUtil returning a String when given
     * a String default.
     */
    public Boolean isPaymentEnabled(Context context) {
        String flag = (String) SpUtil.getValue(context, "paymentflag", "0");
        LogUtil.d("paymentflag＝＝＝＝＝＝＝" + flag);
        if ("1".equals(flag)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Same rule for "fbflag": false until fetchActiveInfo stores exactly "1".
     */
    public Boolean isFbFlagEnabled(Context context) {
        String flag = (String) SpUtil.getValue(context, "fbflag", "0");
        LogUtil.d("fbflag＝＝＝＝＝＝＝" + flag);
        if ("1".equals(flag)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when any of share, invite or liked equals "1". "isLiked" defaults to "1" and is never
     * written by fetchActiveInfo, which stores "fblike". So with nothing saved under "isLiked",
     * this returns true even when the share and invite flags are "0".
     */
    public Boolean isFbShared(Context context) {
        String fbShare = (String) SpUtil.getValue(context, "fbshare", "0");
        String fbInvite = (String) SpUtil.getValue(context, "fbinvite", "0");
        String fbLike = (String) SpUtil.getValue(context, "isLiked", "1");
        if ("1".equals(fbShare) || "1".equals(fbInvite) || "1".equals(fbLike))
            return true;
        return false;
    }

    /**
     * Same rule for "rateflag": only the exact string "1" is true, and the default "0" gives
     * false.
     */
    public Boolean isRateEnabled(Context context) {
        String flag = (String) SpUtil.getValue(context, "rateflag", "0");
        LogUtil.d("rateflag＝＝＝＝＝＝＝" + flag);
        if ("1".equals(flag)) {
            return true;
        } else {
            return false;
        }
    }

}
