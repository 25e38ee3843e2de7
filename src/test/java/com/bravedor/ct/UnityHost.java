/*
 * Drives MainActivity in one test through the calls the game's scripts make. After each step it
 * prints what newly reached Unity and which dialogs and toasts appeared. TestHost gives the fresh
 * process and the Google Play session. The test answers activity-for-result screens itself with
 * receiveResult, and taps dialog views found by resource name. step() drains the main looper and
 * prints only output that is new since the previous step, using counters kept across steps, so the
 * order of the calls decides which output a step is shown with.
 */
package com.bravedor.ct;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.bravedor.ct.wxapi.WXPayEntryActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does Unity's part. Android (Robolectric) creates MainActivity; this calls what the game's C#
 * scripts call, in their order, answers the screens of Google and the pay apps as a player who does not
 * pay, and prints what Unity receives and each dialog or toast the player sees.
 * Run: mvn -B -ntp -q test -Dtest=UnityHost
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /**
     * How many Unity messages, dialogs and toasts have already been printed. step prints from
     * these indexes on and moves them forward.
     */
    private int unitySeen, dialogsSeen, toastsSeen;
    private MainActivity activity;

    @Test
    public void run() throws Exception {
        TestHost.newProcess();
        activity = TestHost.startMain().get();
        step("start");
        activity.eyouser("s1", "r1", "u1");
        step("eyouser(s1, r1, u1)");
        activity.onSupersGamelogin();
        // The sign-in screen MainActivity started. Answering it with RESULT_OK and an id and email
        // stands for the player choosing a Google account.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "player-1").putExtra("email", "player@example.com"));
        step("onSupersGamelogin(), the player signs in with Google");
        activity.onqueryPrice();
        step("onqueryPrice()");
        // The last SDK log line starting with querySuccess, or null if none was logged.
        System.out.println("  log: " + lastLog("querySuccess"));
        activity.onpay("s1", "r1", "u1", "60 gems", "0.99", "com.wanmei.pay1", "order-1", "gems60");
        ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        Intent answer = InAppBillingService.purchaseResult(purchase.intent);
        shadowOf(activity).receiveResult(purchase.intent, InAppBillingService.resultCode(answer), answer);
        step("onpay(...), Google Play's purchase screen answers");
        TestHost.later();
        activity.allPay("s1", "r1", "u1", "60 gems", "6", "com.wanmei.pay1", "order-2", "gems60");
        step("allPay(...)");
        // Empties the started-activity queue so the peek below sees only what the WeChat tap
        // starts. The body is empty because getNextStartedActivity removes each entry as it reads
        // it.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the screens of Google sign-in and Google Play, answered above
        }
        // The pay-channel dialog that allPay showed. Its WeChat view is found by the id name
        // tv_wxpay through id().
        Dialog channels = ShadowDialog.getLatestDialog();
        channels.findViewById(id("tv_wxpay")).performClick();
        // Up to 500 rounds of a 10 ms sleep and idle, about 5 s, until an activity is started.
        // peek leaves it queued for the next line.
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            idle();
        }
        // Building WXPayEntryActivity from that Intent stands for WeChat returning to the app.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        step("the player picks WeChat Pay, WeChat answers");
        TestHost.later();
        activity.allPay("s1", "r1", "u1", "60 gems", "6", "com.wanmei.pay1", "order-3", "gems60");
        // There is no wait here. The 100 idle rounds in step below let Alipay's answer arrive.
        ShadowDialog.getLatestDialog().findViewById(id("tv_alipay")).performClick();
        step("allPay(...) again, the player picks Alipay, Alipay answers");
        activity.onmorepay("s1", "r1", "u1");
        step("onmorepay(s1, r1, u1)");
        // Closing each dialog keeps getLatestDialog pointing at the dialog the next call shows.
        ShadowDialog.getLatestDialog().dismiss();
        TestHost.later();
        activity.onfb("s1", "r1", "u1");
        step("onfb(s1, r1, u1)");
        ShadowDialog.getLatestDialog().findViewById(id("btn_like")).performClick();
        step("the player claims the like gift");
        ShadowDialog.getLatestDialog().dismiss();
        TestHost.later();
        activity.oneva();
        // Runs what oneva posted before the started activity is read. getDataString is the URI it
        // opens.
        idle();
        System.out.println("oneva() opens " + shadowOf(activity).getNextStartedActivity().getDataString());
        System.out.println("getIsLogin() = " + activity.getIsLogin());
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("code", "GIFT-2026"));
        System.out.println("getTextFromClipboard() = " + activity.getTextFromClipboard());
        // Sets the battery state the device reports: level 87 on a scale of 100, in the sticky
        // ACTION_BATTERY_CHANGED intent.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 87).putExtra("scale", 100));
        System.out.println("monitorBatteryLevel() = " + activity.monitorBatteryLevel());
        // getIsLogin is printed before and after onchange to show what onchange does to it.
        activity.onchange();
        step("onchange()");
        System.out.println("getIsLogin() = " + activity.getIsLogin());
    }

    private int id(String name) {
        // Resolves a view id by resource name in the app's package. getIdentifier gives 0 for an
        // unknown name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void idle() throws InterruptedException {
        // The sleep lets HTTP worker threads post their answers, and idle then runs everything
        // queued on the main looper.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the HTTP answers of a step arrive, then prints what Unity and the player got. */
    private void step(String what) throws Exception {
        // 100 rounds of 10 ms sleeps give a step's HTTP answers at least one second.
        for (int i = 0; i < 100; i++) {
            idle();
        }
        System.out.println(what);
        List<String> unity = TestHost.unity();
        for (; unitySeen < unity.size(); unitySeen++) {
            System.out.println("  Unity <- " + unity.get(unitySeen));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            StringBuilder texts = new StringBuilder();
            // Walks the dialog's whole window, so titles and buttons are included and not only the
            // content view.
            texts(dialogs.get(dialogsSeen).getWindow().getDecorView(), texts);
            System.out.println("  dialog:" + texts);
        }
        // ShadowToast gives only the latest toast's text. If several toasts came in one step, the
        // last one is printed once, and the counter then jumps to the total count.
        for (; toastsSeen < ShadowToast.shownToastCount(); toastsSeen = ShadowToast.shownToastCount()) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with no text, buttons included, add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        // A WebView shows as the URL it last loaded, since its page text is not in the view tree.
        if (view instanceof android.webkit.WebView) {
            out.append(" [page ").append(shadowOf((android.webkit.WebView) view).getLastLoadedUrl()).append(']');
        }
    }

    private static String lastLog(String prefix) {
        // Keeps the last match, so a later log line with the prefix wins. null means no line
        // matched.
        String found = null;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag(com.game.gp.utils.LogUtil.LogVersion)) {
            if (item.msg.startsWith(prefix)) {
                found = item.msg;
            }
        }
        return found;
    }
}
