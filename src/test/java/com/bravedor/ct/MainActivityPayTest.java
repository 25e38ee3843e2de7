/*
 * Robolectric tests of MainActivity's payment calls: Google Play purchase through onpay, the
 * channel dialog of allPay with Google Play, WeChat and Alipay, the fast-click guard, price
 * queries and the pay web page of onmorepay. setUp starts a new process and MainActivity and
 * registers pay listeners that write each event they hear, in order, to heard. Payments fail
 * unless the test tells the billing service, WXAPIFactory or PayTask to pay, so each test can
 * check both the failed and the paid path. The outcome is read from the result dialog, the toast,
 * the server's posts and the record kept under "pay_" keys.
 */
package com.bravedor.ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.android.vending.billing.InAppBillingService;
import com.bravedor.ct.wxapi.WXPayEntryActivity;
import com.game.gp.GameSDK;
import com.game.gp.GameSession;
import com.game.gp.listener.AliPayListener;
import com.game.gp.listener.GooglePayListener;
import com.game.gp.ui.PayDialog;
import com.game.gp.utils.LogUtil;
import com.game.gp.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPayTest {
    private MainActivity activity;
    /**
     * Events from the pay listeners in the order they came, such as "failed", "closed" or "paid"
     * with the sku.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        activity = TestHost.startMain().get();
        GameSDK.getInstance().setOnGooglePayListener(new GooglePayListener() {
            @Override
            public void onPaySuccess(String googleSku) {
                heard.add("paid " + googleSku);
            }

            @Override
            public void onPayFailed(String msg) {
                heard.add("failed");
            }
        });
        GameSDK.getInstance().setOnPayDialogListener(new PayDialog.PayDialogListener() {
            @Override
            public void onDialogClosed() {
                heard.add("closed");
            }
        });
        GameSDK.getInstance().setOnAliPayListener(new AliPayListener() {
            @Override
            public void onPaySuccess() {
                heard.add("alipaid");
            }

            @Override
            public void onPayFailed() {
                heard.add("alifailed");
            }
        });
        // Clears dialogs shown during start, so later lookups of the latest dialog only see ones
        // this test opened.
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
    }

    private void onpay(String amount) {
        // Always the same ids, product, sku "com.wanmei.pay1" and order id "cp-1"; only the amount
        // changes between calls.
        activity.onpay("s1", "r1", "u1", "60 gems", amount, "com.wanmei.pay1", "cp-1", "gems60");
    }

    /** Google Play's purchase screen answers as the stand-in does; returns the answer's data. */
    private Intent answerPurchaseScreen() {
        // Fails if onpay did not start the purchase screen with GameSession.REQUEST_CODE.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GameSession.REQUEST_CODE, screen.requestCode);
        Intent answer = InAppBillingService.purchaseResult(screen.intent);
        shadowOf(activity).receiveResult(screen.intent, InAppBillingService.resultCode(answer), answer);
        return answer;
    }

    /**
     * Waits for the result dialog, then resets it so the next call waits for a new one; clicking
     * OK and idling the looper lets the dialog's close handler run, which adds "closed" to heard.
     */
    private String payDialog() throws Exception {
        TestHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void googlePlayPayIsUnpaidUnlessThePlayerPays() throws Exception {
        // The player does not pay on the first try, so the dialog says the recharge failed and
        // checkgooglepay.php is never called.
        onpay("0.99");
        answerPurchaseScreen();
        assertEquals("Recharge failed", payDialog());
        assertFalse(TestHost.server.posts.containsKey("checkgooglepay.php"));

        InAppBillingService.setPaying(true);
        // Lets enough time pass that the next onpay is not refused as a fast click.
        TestHost.later();
        onpay("0.99");
        answerPurchaseScreen();
        assertEquals("Recharge successful", payDialog());
        assertEquals("cp-1", TestHost.server.posts.get("checkgooglepay.php").get("cp_orderid"));
        // The record key is "pay_" with role, server and user ids joined by underscores, and the
        // value follows PayRecorder's "amount:channel;" format.
        assertEquals("0.99:googlePay;", SpUtil.getValue(activity, "pay_r1_s1_u1", ""));
        // Each result dialog ends with "closed", after the failed or paid event of its purchase.
        assertEquals(List.of("failed", "closed", "paid com.wanmei.pay1", "closed"), heard);
    }

    @Test
    public void forgedOrAlreadyCreditedPurchasesFail() throws Exception {
        InAppBillingService.setPaying(true);
        onpay("0.99");
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        Intent answer = InAppBillingService.purchaseResult(screen.intent);
        // Swapping the sku inside the purchase data makes it differ from what was asked for, and
        // the purchase is rejected without any server check.
        Intent forged = new Intent(answer).putExtra(InAppBillingService.PURCHASE_DATA,
                answer.getStringExtra(InAppBillingService.PURCHASE_DATA).replace("com.wanmei.pay1", "com.wanmei.pay2"));
        shadowOf(activity).receiveResult(screen.intent, InAppBillingService.resultCode(answer), forged);
        assertEquals("Recharge failed", payDialog());
        assertFalse(TestHost.server.posts.containsKey("checkgooglepay.php"));

        // The same screen answered with the true data succeeds once; a second delivery of that
        // purchase fails, and only one payment is recorded.
        shadowOf(activity).receiveResult(screen.intent, InAppBillingService.resultCode(answer), answer);
        assertEquals("Recharge successful", payDialog());
        shadowOf(activity).receiveResult(screen.intent, InAppBillingService.resultCode(answer), answer);
        assertEquals("Recharge failed", payDialog());
        assertEquals("0.99:googlePay;", SpUtil.getValue(activity, "pay_r1_s1_u1", ""));
    }

    @Test
    public void onpayStopsFastClicksAndEmptyFields() throws Exception {
        // The empty amount is refused with a toast, and the call right after it is still blocked
        // as a fast click, so no purchase screen starts until TestHost.later.
        onpay("");
        assertEquals("payParam is null", ShadowToast.getTextOfLatestToast());
        onpay("0.99");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        TestHost.later();
        onpay("0.99");
        assertEquals(GameSession.REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void queryPriceLogsThePricesInTheOrderAsked() throws Exception {
        // Only the first product's price is set here; the logged list keeps the order in which the
        // products were asked for.
        InAppBillingService.setProduct("com.wanmei.pay1", "60 gems", "$1.99");
        activity.onqueryPrice();
        TestHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtil.LogVersion)) {
                    if (item.msg.equals("querySuccess[$1.99, $4.99]")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private Dialog channelDialog() {
        // The channel dialog is recognised by its "Choose a payment method" heading.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Choose a payment method", MainActivityStartTest.text(dialog, "tv_choose_pay"));
        return dialog;
    }

    private void choose(Dialog dialog, String channel) {
        dialog.findViewById(activity.getResources().getIdentifier(channel, "id", activity.getPackageName())).performClick();
        // Picking any channel closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void allPayThroughGooglePlay() throws Exception {
        // Picking Google Play from allPay reaches the same purchase screen as onpay, and without
        // payment it fails the same way.
        activity.allPay("s1", "r1", "u1", "60 gems", "0.99", "com.wanmei.pay1", "cp-1", "gems60");
        choose(channelDialog(), "tv_googlepay");
        answerPurchaseScreen();
        assertEquals("Recharge failed", payDialog());
    }

    /**
     * Runs one WeChat payment: waits for WXPayEntryActivity to be started, builds it from that
     * intent, checks it finishes at once and returns the last toast.
     */
    private String weChatPays() throws Exception {
        activity.allPay("s1", "r1", "u1", "60 gems", "6", "com.wanmei.pay1", "cp-2", "gems60");
        choose(channelDialog(), "tv_wxpay");
        TestHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void allPayThroughWeChatIsUnpaidUnlessThePlayerPays() throws Exception {
        assertEquals("Payment cancelled", weChatPays());
        // Once WeChat is set to pay, the same steps end in success and appPaySign.php gets order
        // id "cp-2".
        com.tencent.mm.opensdk.openapi.WXAPIFactory.setPaying(true);
        assertEquals("Recharge successful", weChatPays());
        assertEquals("cp-2", TestHost.server.posts.get("appPaySign.php").get("cp_orderid"));
        // The WeChat payment is recorded under the bare "pay_" key, while the Google Play and
        // Alipay ones in this file use "pay_r1_s1_u1".
        assertEquals("6:wxPay;", SpUtil.getValue(activity, "pay_", ""));
    }

    private String aliPays() throws Exception {
        // Emptied first so heard.get(0) is this attempt's Alipay event, joined with the toast it
        // showed.
        heard.clear();
        activity.allPay("s1", "r1", "u1", "60 gems", "6", "com.wanmei.pay1", "cp-3", "gems60");
        choose(channelDialog(), "tv_alipay");
        TestHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !heard.isEmpty();
            }
        });
        return heard.get(0) + " " + ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void allPayThroughAlipayIsUnpaidUnlessThePlayerPays() throws Exception {
        assertEquals("alifailed 支付失败", aliPays());
        com.alipay.sdk.app.PayTask.setPaying(true);
        assertEquals("alipaid 支付成功", aliPays());
        assertEquals("6:aliPay;", SpUtil.getValue(activity, "pay_r1_s1_u1", ""));
    }

    @Test
    public void onpayWithMorePayOnOffersTheChannels() throws Exception {
        // With paymentflag "1", eyouser turns on the extra channels; the wait for any game-layer
        // message keeps onpay from running before that, so onpay shows the channel dialog instead
        // of starting Google Play at once.
        TestHost.server.settings.put("paymentflag", "1");
        activity.eyouser("s1", "r1", "u1");
        TestHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !TestHost.unity().isEmpty();
            }
        });
        onpay("0.99");
        choose(channelDialog(), "tv_googlepay");
    }

    @Test
    public void onmorepayShowsTheServersPayPage() throws Exception {
        // onmorepay shows a dialog whose WebView loads paybl.php with the game, server, role and
        // user ids and an empty product.
        activity.onmorepay("s1", "r1", "u1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(activity.getResources().getIdentifier("web_molpay", "id", activity.getPackageName()));
        View progress = dialog.findViewById(activity.getResources().getIdentifier("web_progress", "id", activity.getPackageName()));
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:38017/paybl.php?gameid=1001&serverid=s1&roleid=r1&uid=u1&product=", url);
        // The page client shows the progress view when a page starts and hides it when it
        // finishes; back closes the dialog.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, progress.getVisibility());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }
}
