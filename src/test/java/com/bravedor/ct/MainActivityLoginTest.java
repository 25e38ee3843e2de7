/*
 * Robolectric tests of MainActivity's player reporting, Google sign-in, a cancelled sign-in and
 * account change. Each test starts a new process and MainActivity through TestHost, acts on the
 * activity, then checks the messages TestHost.unity() collected, the posts the server got and the
 * values kept by SpUtil. signInScreen starts the Google sign-in request so a test can answer it
 * with receiveResult.
 */
package com.bravedor.ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.game.gp.GameSDK;
import com.game.gp.service.EYOUService;
import com.game.gp.ui.GoogleLoginHelper;
import com.game.gp.utils.LogUtil;
import com.game.gp.utils.SpUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLoginTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        activity = TestHost.startMain().get();
    }

    /**
     * Blocks until the given message appears among those sent to the game layer.
     */
    private void waitForUnity(final String message) throws Exception {
        TestHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestHost.unity().contains(message);
            }
        });
    }

    @Test
    public void eyouserReportsActiveFlagsToUnityAndUploadsPlayerInfo() throws Exception {
        // With fbflag "0" the first value of ShowFbAndEffect is 0 while the effect value is 1.
        TestHost.server.settings.put("fbflag", "0");
        activity.eyouser("s1", "r1", "u1");
        waitForUnity("SdkPluginLayer.ShowFbAndEffect(0|1)");
        assertEquals("r1", TestHost.server.posts.get("activeinfo.php").get("roleid"));

        // eyouser starts EYOUService; Robolectric only records started services, so the test
        // builds the service from that intent and runs startCommand itself, after which it posts
        // pushlogs.php.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(EYOUService.class, service).create().startCommand(0, 1);
        TestHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestHost.server.posts.containsKey("pushlogs.php");
            }
        });
        Map<String, String> posted = TestHost.server.posts.get("pushlogs.php");
        // The service's post carries game id 1001 and the server, role and user ids that eyouser
        // got.
        assertEquals(Arrays.asList("1001", "s1", "r1", "u1"), Arrays.asList(posted.get("gameid"), posted.get("serverid"), posted.get("roleid"), posted.get("uid")));
    }

    private ShadowActivity.IntentForResult signInScreen() {
        // onSupersGamelogin starts the sign-in screen for a result, with request code RC_SIGN_IN.
        activity.onSupersGamelogin();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleLoginHelper.RC_SIGN_IN, screen.requestCode);
        return screen;
    }

    @Test
    public void googleLoginReportsUidAndCurrencyToUnity() throws Exception {
        ShadowActivity.IntentForResult screen = signInScreen();
        // A successful answer with id and email extras leads to LoginCallback and isTWDCurrency
        // messages, a login state of "1" and a googlelogin.php post carrying the email as
        // usermail.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent().putExtra("id", "g-7").putExtra("email", "p@example.com"));
        waitForUnity("SdkPluginLayer.LoginCallback(10001)");
        assertTrue(TestHost.unity().contains("SdkPluginLayer.isTWDCurrency(1)"));
        assertEquals("1", activity.getIsLogin());
        assertEquals("p@example.com", TestHost.server.posts.get("googlelogin.php").get("usermail"));
    }

    @Test
    public void cancelledSignInStaysLoggedOut() throws Exception {
        ShadowActivity.IntentForResult screen = signInScreen();
        // A cancelled answer carries no data; the player stays at "0" and nothing is posted to
        // googlelogin.php.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        TestHost.later();
        assertEquals("0", activity.getIsLogin());
        assertFalse(TestHost.server.posts.containsKey("googlelogin.php"));
    }

    @Test
    public void changeAccountLogsEverythingOutAndTellsUnity() throws Exception {
        ShadowActivity.IntentForResult screen = signInScreen();
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent().putExtra("id", "g-7").putExtra("email", "p@example.com"));
        waitForUnity("SdkPluginLayer.LoginCallback(10001)");
        // A Facebook token, a Twitter session and the connected Google client are all set up
        // first, so onchange has three logins to end.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token"));
        Intent twitter = new Intent().putExtra("user_id", 42L).putExtra("screen_name", "player");
        // Feeds the Twitter sign-in answer straight to onActivityResult with the Twitter request
        // code, which sets the active session.
        activity.onActivityResult(TwitterAuthClient.REQUEST_CODE, Activity.RESULT_OK, twitter);
        TwitterSession session = TwitterCore.getInstance().getActiveSession();
        assertEquals("player", session.getUserName());
        assertTrue(((GoogleApiClient) TestHost.get(GameSDK.getInstance(), "mGoogleApiClient")).isConnected());

        activity.onchange();
        assertTrue(TestHost.unity().contains("SdkPluginLayer.ChangeAccount()"));
        assertEquals("0", activity.getIsLogin());
        // The default true makes the check fail unless onchange stored flag2 as false.
        assertEquals(Boolean.FALSE, SpUtil.getValue(activity, "flag2", true));
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(TwitterCore.getInstance().getActiveSession());
        // The Google sign-out is only seen through its logged status under the LogUtil.LogVersion
        // tag, so every log item of that tag is scanned.
        boolean signedOut = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtil.LogVersion)) {
            signedOut |= item.msg.equals("statusStatus{statusCode=0}");
        }
        assertTrue(signedOut);
    }
}
