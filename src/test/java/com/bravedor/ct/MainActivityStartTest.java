/*
 * Robolectric tests of what MainActivity does on start and of device helpers: fetching the Google
 * Play key, local currency, the update and permission dialogs, clipboard and battery, destroy, the
 * splash view and restart. Each test starts a new process through TestHost and sets server
 * settings before starting the activity when it needs another answer. The text helper reads a
 * dialog view by name and gives null for views that are not visible, and updateDialog waits for
 * the update alert shown after start.
 */
package com.bravedor.ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.facebook.FacebookSdk;
import com.game.gp.GameSDK;
import com.game.gp.GameSession;
import com.game.gp.listener.InitListener;
import com.game.gp.listener.OnQueryPricesListener;
import com.game.gp.account.GameApiClient;
import com.game.gp.service.EYOUService;
import com.game.gp.ui.SplashView;
import com.game.gp.utils.SpUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
    }

    static String text(Dialog dialog, String id) {
        View view = dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
        // Hidden views read as null, so a test can check a button is absent with assertNull.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void startReadsConfigGetsPlayKeyAndCurrencyAndAsksForPermissions() throws Exception {
        MainActivity activity = TestHost.startMain().get();
        // On start the key posted for game 1001 comes back, the same key InAppBillingService
        // reports.
        assertEquals(InAppBillingService.getPublicKey(), GameApiClient.getInstance(activity).gmKey);
        assertEquals("1001", TestHost.server.posts.get("googlekey.php").get("gameid"));
        assertTrue(FacebookSdk.isInitialized());
        assertNotNull(TestHost.get(GameSDK.getInstance(), "mGoogleApiClient"));
        TestHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestHost.server.posts.containsKey("getlocalcurrency.php");
            }
        });
        // The currency post happens in the background, so the test waits for it before checking
        // that localc was stored as "1".
        assertEquals("1", SpUtil.getValue(activity, "localc", ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Permissions needed", text(dialog, "title"));
        // The first permission dialog has no cancel button.
        assertNull(text(dialog, "btn_n"));
    }

    @Test
    public void playKeyFallsBackToTheBundledOneWhenTheServerRefusesOrAnswersNoJson() throws Exception {
        // The server refuses game id 1002, so the key falls back to the game_gm_key string shipped
        // with the app.
        TestHost.server.settings.put("gameid", "1002");
        MainActivity activity = TestHost.startMain().get();
        GameApiClient client = GameApiClient.getInstance(activity);
        assertEquals(activity.getString(R_string(activity, "game_gm_key")), client.gmKey);

        final GameSession[] session = {null};
        client.setListener(new InitListener() {
            @Override
            public void onInitialized(GameSession result) {
                session[0] = result;
            }
        });
        client.googleKeyUrl = client.payBlUrl; // answers with an HTML page
        // Clearing the key first means the check after the wait only passes if fetchGoogleKey set
        // it again.
        client.gmKey = null;
        client.fetchGoogleKey(activity, client.gameId);
        TestHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return session[0] != null;
            }
        });
        assertEquals(activity.getString(R_string(activity, "game_gm_key")), client.gmKey);
    }

    /**
     * Looks up a string resource id by name in the app's package; 0 when there is none.
     */
    static int R_string(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    @Test
    public void updateDialogOffersLaterOnlyWhenTheUpdateMayWait() throws Exception {
        // With switch "1" the update dialog appears and its Later button is visible; OK opens the
        // app's store page.
        TestHost.server.settings.put("switch", "1");
        MainActivity activity = TestHost.startMain().get();
        AlertDialog dialog = updateDialog();
        assertEquals("A new version is out.", shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.bravedor.ct", market.getDataString());

        TestHost.newProcess();
        TestHost.server.settings.put("switch", "1");
        // isUpdate "1" hides the Later button, so the update cannot be put off.
        TestHost.server.settings.put("isUpdate", "1");
        TestHost.startMain();
        dialog = updateDialog();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    static AlertDialog updateDialog() throws Exception {
        TestHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void grantedPermissionsStopTheDialogAndRefusedOnesAskAgain() throws Exception {
        MainActivity activity = TestHost.startMain().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The allow button requests the permissions, READ_PHONE_STATE first; answers come back
        // with request code 100.
        dialog.findViewById(activity.getResources().getIdentifier("btn_p", "id", activity.getPackageName())).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        // One refusal among three answers brings a "Permissions refused" dialog that can be
        // cancelled, and PermissionFail is stored as true.
        activity.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("Permissions refused", text(retry, "title"));
        assertEquals("Cancel", text(retry, "btn_n"));
        assertEquals(Boolean.TRUE, SpUtil.getValue(activity, "PermissionFail", true));

        // When all are granted PermissionFail becomes false, and the next start shows no dialog.
        activity.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Boolean.FALSE, SpUtil.getValue(activity, "PermissionFail", true));
        TestHost.newProcess();
        TestHost.startMain();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void deviceCallsAndDestroy() throws Exception {
        ActivityController<MainActivity> controller = TestHost.startMain();
        MainActivity activity = controller.get();
        assertEquals("0", activity.getIsLogin());
        assertEquals("", activity.getSDKInitParam());
        // An empty clipboard gives the string "null", not a null reference.
        assertEquals("null", activity.getTextFromClipboard());
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("code", "GIFT-42"));
        assertEquals("GIFT-42", activity.getTextFromClipboard());
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 50));
        // Level 40 of scale 50 gives 40 * 100 / 50 = 80 percent.
        assertEquals(80, activity.monitorBatteryLevel());

        // The billing session is taken before destroy so it can still be queried after it.
        GameSession session = (GameSession) TestHost.get(GameSDK.getInstance(), "googlePay");
        activity.eyouser("s1", "r1", "u1");
        controller.destroy();
        // Destroying the activity stops EYOUService, which eyouser started.
        assertEquals(EYOUService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        final boolean[] failed = {false};
        session.queryPrices(new ArrayList<String>(Arrays.asList("com.wanmei.pay1")), new OnQueryPricesListener() {
            @Override
            public void querySuccess(ArrayList<String> responseList) {
            }

            @Override
            public void queryFaile() {
                failed[0] = true;
            }
        });
        // Checked without waiting, so after destroy the query reports failure at once, within the
        // call.
        assertTrue(failed[0]);
    }

    @Test
    public void splashCoversTheActivityForAWhile() throws Exception {
        MainActivity activity = TestHost.startMain().get();
        // showSplash adds a SplashView with an image as the last child of the decor view.
        GameSDK.getInstance().showSplash(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View splash = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(splash instanceof SplashView);
        assertNotNull(((SplashView) splash).getDrawable());
        // After SplashView.SHOW_TIME milliseconds the splash is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashView.SHOW_TIME));
        assertEquals(-1, decor.indexOfChild(splash));
    }

    @Test
    public void restartApplicationStartsTheLauncherActivityAgain() throws Exception {
        final MainActivity activity = TestHost.startMain().get();
        // restartApplication finishes this activity and starts MainActivity again, seen in the
        // application's started activities.
        activity.restartApplication();
        assertTrue(activity.isFinishing());
        TestHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent = shadowOf(activity.getApplication()).peekNextStartedActivity();
                return intent != null && MainActivity.class.getName().equals(intent.getComponent().getClassName());
            }
        });
    }
}
