/*
 * Shared helpers for the game client: app version lookup, blank-string checks, AES encryption of
 * request parameters, flags read from and written to SpUtil preferences, opening the Play Store,
 * and capturing a View as a Bitmap and saving it to the gallery. Most helpers are static. The
 * preference and market helpers need the lazily created singleton from getInstance.
 */
package com.game.gp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class AppUtils {

    /**
     * Created on first getInstance call; clearInstance drops it so the next call creates a new
     * one.
     */
    private static AppUtils instance = null;

    /**
     * Returns the <code>AppUtils</code> instance of this type.
     */
    public static AppUtils getInstance() {

        if (null == instance) {
            synchronized (AppUtils.class) {
                if (instance == null) {
                    instance = new AppUtils();
                }
            }
        }

        return instance;
    }


    private AppUtils() {

    }

    /**
     * Clears the managed instance of this type, if any exists.
     */
    public void clearInstance() {
        instance = null;
    }

    public static String getVersionName(Context ctx) {
        String versionName = "";
        try {
            // Returns the installed package's versionName; if the package lookup fails the trace
            // is printed and "" is returned.
            versionName = ctx.getPackageManager().getPackageInfo(
                    ctx.getApplicationContext().getPackageName(),
                    PackageManager.GET_SIGNATURES).versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty, e.g. "  " returns true.
        if (null == str || "".equals(str.trim())) {
            return true;
        } else {
            return false;
        }
    }

    public static String encryptParams(Map<String, String> map) {
        String result="";
        if(map==null||map.isEmpty()){
            return result;
        }
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's own iteration order, so a HashMap gives no fixed order. For {a=1,
        // b=2} this builds "a=1&b=2&".
        for (Iterator<String> i =map.keySet().iterator();i.hasNext();){
            String key=i.next();
             String value=map.get(key);
            sb.append(key+"="+value+"&");
        }
        String string=sb.toString();
        // Drops the trailing '&'; the map is non-empty here, so at least one '&' exists.
        string=string.substring(0,string.length()-1);

        try {
            // Each call creates a new AesCipher and so derives the key again. A failure leaves
            // result as "".
            result= new AesCipher().encrypt(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 保存自动登录状态（存为 flag2）
     *
     * @param context
     * @param autoLogin
     */
    public void saveAutoLoginFlag(Context context, boolean autoLogin) {
        SpUtil.putValue(context, "flag2", autoLogin);
    }


    /**
     * 跳转谷歌市场
     * @param mContext
     * @param packageName
     * @return
     */
    public boolean  openMarket(Context mContext, String packageName){
        boolean result=true;
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Restricting the intent to the Play Store package makes startActivity throw when that app
        // is absent, which triggers the browser fallback.
        marketIntent.setPackage("com.android.vending");
        try {
            mContext.startActivity(marketIntent);
        } catch (Exception e) {
            L.w(e.getMessage(), e);
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            result=false;
        }
        return  result;
    }
    public Boolean isPayment(Context context){
        String  flag = (String) SpUtil.getValue(context, "paymentflag", "");
        LogUtil.d("paymentflag＝＝＝＝＝＝＝"+flag);
        // True only when the stored value is exactly the string "1"; a missing key reads as "" and
        // gives false.
        if("1".equals(flag)){
            return true;
        }else {
            return  false;
        }
    }
    public Boolean isLocalCurrency(Context context){
        String  flag = (String) SpUtil.getValue(context, "localc", "");
        LogUtil.d("CurrencyType＝＝＝＝＝＝＝"+flag);
        // Same rule as isPayment, applied to the "localc" key.
        if("1".equals(flag)){
            return true;
        }else {
            return  false;
        }
    }

    /**
     * 获取图片资源
     *
     * @param view
     *            获取资源的view
     * @return
     */
    public static Bitmap getViewBitmap(View view) {
        // Clearing focus and pressed state keeps those highlights out of the captured image.
        view.clearFocus();
        view.setPressed(false);
        // The original cache flag and background colour are saved so both paths below can restore
        // them.
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        // An old cache drawn over a non-transparent background is dropped so the rebuild uses the
        // transparent one.
        if (color != Color.TRANSPARENT) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        // With no cache to copy, settings are restored and null is returned.
        if (cacheBitmap == null) {
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
            return null;
        }
        // The copy is made before destroyDrawingCache so the returned bitmap outlives the cache.
        Bitmap shareBitmap = Bitmap.createBitmap(cacheBitmap);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return shareBitmap;
    }



    public static void saveBitmapToGallery(Context context, Bitmap bmp) {
        File dir = new File(Environment.getExternalStorageDirectory(), "EyouPic");

        // mkdir creates only this one folder level; it works only if the storage root already
        // exists.
        if (!dir.exists())
            dir.mkdir();


        // The file name is the current time in milliseconds plus ".jpg", so saves in different
        // milliseconds get different names.
        final String fName = System.currentTimeMillis() + ".jpg";
        final File file = new File(dir, fName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If writing the JPEG fails, the gallery insert and the scan broadcast are both
            // skipped.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Add to Gallery
        try {
            // insertImage adds a copy of the image to MediaStore. A failure here is only printed
            // and the broadcast still runs.
            MediaStore.Images.Media
                    .insertImage(context.getContentResolver(),
                            file.getAbsolutePath(), fName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Broadcast the Media Scanner Intent to trigger it
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.getAbsolutePath())));
    }
}
