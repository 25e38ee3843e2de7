package com.bravedor.ct;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;


import com.android.vending.billing.InAppBillingService;
import com.game.gp.AliPayPayment;
import com.game.gp.WeChatPayment;
import com.game.server.GameServer;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * What a device and a fresh process give the app: the game-server stand-in on game_url's port, the
 * SDK's singletons and the stand-ins' state as a new process has them, the app's signature, and the
 * main looper run until an HTTP answer came.
 */
public class TestHost {
    /**
     * Shared by every test class in the JVM. Tests read its posts map to see what the SDK sent,
     * and write its settings map to steer the answers.
     */
    public static final GameServer server = new GameServer();
    /**
     * Set on the first newProcess only. Later calls reset the running server instead of starting
     * it again.
     */
    private static boolean started;

    public static void newProcess() throws Exception {
        if (!started) {
            server.start(38017);
            started = true;
        }
        server.reset();
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
        // Static fields that would otherwise carry one test's singletons, listeners, preferences
        // and tokens into the next. Each pair is a class name and a field name, and each field is
        // set to null as a new process would have it.
        String[][] statics = {{"com.game.gp.GameSDK", "instance"}, {"com.game.gp.account.GameApiClient", "instance"},
                {"com.game.gp.account.GameApiClient", "listener"}, {"com.game.gp.account.ServerApi", "instance"},
                {"com.game.gp.utils.AppUtils", "instance"}, {"com.game.gp.utils.SpUtil", "sharedPreferences"},
                {"com.game.gp.WeChatPayment", "instance"}, {"com.game.gp.utils.PayRecorder", "instance"},
                {"com.game.gp.ui.GoogleLoginHelper", "mListener"}, {"com.facebook.AccessToken", "currentAccessToken"},
                {"com.twitter.sdk.android.core.TwitterCore", "instance"}};
        // Classes and fields are found by name, so a renamed field throws NoSuchFieldException and
        // the test fails here in setup.
        for (String[] field : statics) {
            set(Class.forName(field[0]), field[1], null);
        }
        set(Class.forName("com.game.gp.utils.ClickUtil"), "lastClickTime", -1000L);
        // Billing goes back to unpaid, with two SKUs and their prices. setProduct only puts into
        // the catalogue, so the same sku given again overwrites its entry.
        InAppBillingService.setPaying(false);
        InAppBillingService.setProduct("com.wanmei.pay1", "60 gems", "$0.99");
        InAppBillingService.setProduct("com.wanmei.pay2", "300 gems", "$4.99");
        com.alipay.sdk.app.PayTask.setPaying(false);
        com.tencent.mm.opensdk.openapi.WXAPIFactory.setPaying(false);
        AliPayPayment.payUrl = "http://127.0.0.1:38017/alipay/appPaySign.php";
        WeChatPayment.payUrl = "http://127.0.0.1:38017/wxpay/appPaySign.php";
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable PackageInfo for the app, so whatever reads the app's signatures
        // sees this single fixed signature.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("3082010a0282010100")};
    }

    /**
     * Writes a static field, private ones included. The null target works only for static fields.
     */
    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Reads an instance field declared on the target's own class. A field inherited from a
     * superclass is not found, and NoSuchFieldException is thrown.
     */
    static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** Creates MainActivity as Android does and waits until the SDK has its Google Play session. */
    public static ActivityController<MainActivity> startMain() throws Exception {
        // setup() takes the activity through create, start and resume as Android would.
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The SDK's googlePay field, read by reflection, is non-null once the billing
                // session exists.
                return get(com.game.gp.GameSDK.getInstance(), "googlePay") != null;
            }
        });
        return controller;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on it), for 10 s at the most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 10 s in nanoseconds. nanoTime does not move with wall-clock changes.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The sleep lets background HTTP threads post their answers, and idle then runs what
            // is queued on the main looper. The condition is checked first, so one that already
            // holds returns without idling.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the fast-click interval pass. */
    public static void later() {
        // Moves the main looper's clock 1100 ms ahead and runs the tasks that become due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** What Unity received, as "object.method(message)". */
    public static List<String> unity() {
        List<String> messages = new ArrayList<String>();
        // Messages come in log order, and the list holds every one since the test began, so
        // callers track how many they have already seen.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
