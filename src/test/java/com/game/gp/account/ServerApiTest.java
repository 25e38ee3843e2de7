package com.game.gp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.bravedor.ct.TestHost;
import com.facebook.AccessToken;
import com.game.gp.listener.FacebookBindListener;
import com.game.gp.listener.FindPasswordListener;
import com.game.gp.listener.GoogleLoginListener;
import com.game.gp.listener.LoginListener;
import com.game.gp.listener.OnActiveListener;
import com.game.gp.listener.OnDataInitListener;
import com.game.gp.listener.RegisterListener;
import com.game.gp.listener.TwitterLoginListener;
import com.game.gp.model.FacebookUser;
import com.game.gp.utils.SpUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.twitter.sdk.android.core.TwitterSession;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each ServerApi call against the game-server stand-in: what it posts and what its listener hears. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    /**
     * Every callback in the order it arrived.
     */
    private final List<String> heard = new ArrayList<String>();
    private Context context;
    private ServerApi api;

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        context = Robolectric.buildActivity(Activity.class).setup().get();
        api = ServerApi.getInstance();
    }

    private void hear(String what) {
        heard.add(what);
    }

    /**
     * Returns the same growing list, so await(6) after earlier awaits holds all six answers. It
     * fails after TestHost.waitFor's 10 s.
     */
    private List<String> await(final int count) throws Exception {
        TestHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.size() >= count;
            }
        });
        return heard;
    }

    /**
     * One object serves all six listener interfaces, and the overloads tell the answers apart. One
     * argument is a uid, two are a uid and whether the account is new, and none is a successful
     * password recovery.
     */
    private class Listener implements RegisterListener, LoginListener, FindPasswordListener, GoogleLoginListener, TwitterLoginListener, FacebookBindListener {
        @Override
        public void onSuccess(String sdkUid) {
            hear("uid " + sdkUid);
        }

        @Override
        public void onSuccess(String sdkUid, String isNew) {
            hear("uid " + sdkUid + " new " + isNew);
        }

        @Override
        public void onSuccess() {
            hear("found");
        }

        @Override
        public void onFailure(String msg) {
            hear("failed " + msg);
        }
    }

    @Test
    public void registerThenLoginAndRecoverOnlyWithTheRightDetails() throws Exception {
        Listener listener = new Listener();
        // Expected order: the first register gets uid 10001 and the same name again fails with
        // 101. The right password logs in and a wrong one fails with 103. Recovery succeeds with
        // the registered email and fails with 307 for another.
        api.register(context, "ann", "secret", "ann@example.com", listener);
        await(1);
        api.register(context, "ann", "other", "ann@example.com", listener);
        await(2);
        api.login(context, "ann", "secret", listener);
        await(3);
        api.login(context, "ann", "wrong", listener);
        await(4);
        api.recoverPassword(context, "ann", "ann@example.com", listener);
        await(5);
        api.recoverPassword(context, "ann", "bob@example.com", listener);
        assertEquals(List.of("uid 10001", "failed 101", "uid 10001", "failed 103", "found", "failed 307"), await(6));
        // The Password posted to authorize.php must not equal the plain password.
        assertFalse("secret".equals(TestHost.server.posts.get("authorize.php").get("Password")));

        // A server answering 500 plays one that is down. Only registerUrl is repointed to it, so
        // the failure comes from register's own request.
        MockWebServer down = new MockWebServer();
        down.enqueue(new MockResponse().setResponseCode(500));
        GameApiClient.getInstance(context).registerUrl = down.url("/reg.php").toString();
        api.register(context, "bob", "secret", "bob@example.com", listener);
        // The seventh answer passes the exception's text to onFailure.
        assertTrue(await(7).get(6).startsWith("failed java.io.IOException: HTTP 500"));
        down.shutdown();
    }

    @Test
    public void googleAndTwitterLoginsGetAUidByAccount() throws Exception {
        Listener listener = new Listener();
        // The same Twitter id twice must give the same uid, with new 1 the first time and new 0
        // the second.
        api.loginWithGoogle(context, new GoogleSignInAccount("g-1", "g@example.com"), listener);
        await(1);
        api.loginWithTwitter(context, new TwitterSession(77L, "tw"), listener);
        await(2);
        api.loginWithTwitter(context, new TwitterSession(77L, "tw"), listener);
        await(3);
        // With gameid 1002 the server refuses, and the failure carries its raw JSON answer, which
        // starts with Status 0.
        TestHost.server.settings.put("gameid", "1002");
        api.loginWithGoogle(context, new GoogleSignInAccount("g-1", "g@example.com"), listener);
        // Only the first three answers are compared exactly; the fourth is checked by its prefix.
        assertEquals(List.of("uid 10001 new 1", "uid 10002 new 1", "uid 10002 new 0"), await(4).subList(0, 3));
        assertTrue(heard.get(3).startsWith("failed {\"Status\":\"0\""));
    }

    @Test
    public void bindFacebookAccountSendsTheGraphIdsAndSavesTheMapping() throws Exception {
        final MockWebServer graph = new MockWebServer();
        graph.enqueue(new MockResponse().setBody("{\"data\":[{\"id\":\"fb-1\",\"app\":{\"id\":\"app-9\"}}]}"));
        // Sends requests for graph.facebook.com to the local mock over plain http, keeping the
        // path and query, so the SDK's Graph call gets the enqueued body.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws java.io.IOException {
                HttpUrl url = chain.request().url();
                if (url.host().equals("graph.facebook.com")) {
                    url = url.newBuilder().scheme("http").host(graph.getHostName()).port(graph.getPort()).build();
                }
                return chain.proceed(chain.request().newBuilder().url(url).build());
            }
        }).build());
        try {
            AccessToken.setCurrentAccessToken(new AccessToken("fb-token"));
            api.bindFacebookAccount(context, new Listener());
            assertEquals(List.of("uid 10001 new 1"), await(1));
            // The Graph request must ask for the user's ids across the business's apps, with the
            // current token in the query.
            assertEquals("/me/ids_for_business?access_token=fb-token", graph.takeRequest().getPath());
            // Each app id is posted with an index suffix, here app_id_0 for the single entry.
            assertEquals("app-9", TestHost.server.posts.get("checkfacebook.php").get("app_id_0"));
            // The Facebook id is saved per app, under fb_id_ followed by the app id.
            assertEquals("fb-1", SpUtil.getValue(context, "fb_id_app-9", ""));
        } finally {
            // Puts back a plain client so later tests are not redirected.
            OkHttpUtils.initClient(new OkHttpClient());
            graph.shutdown();
        }
    }

    /**
     * Waits until the server has recorded a post to that script, then returns its fields.
     */
    private Map<String, String> posted(final String name) throws Exception {
        TestHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestHost.server.posts.containsKey(name);
            }
        });
        return TestHost.server.posts.get(name);
    }

    @Test
    public void saveFacebookProfilePostsWhatTheProfileHas() throws Exception {
        // The profile has no email, so no email field may be posted. The boolean verified arrives
        // as the text true.
        api.saveFacebookProfile(context, new FacebookUser("1001", "ct-client-secret",
                new JSONObject("{\"id\":\"fb-1\",\"first_name\":\"Ann\",\"verified\":true}")));
        Map<String, String> profile = posted("storefacebook.php");
        assertEquals("Ann", profile.get("first_name"));
        assertEquals("true", profile.get("verified"));
        assertFalse(profile.containsKey("email"));
    }

    @Test
    public void currencyTypeIsTheServersAndLocalWhenItCannotTell() throws Exception {
        TestHost.server.settings.put("currency", "2");
        api.fetchCurrencyType(context);
        // Waiting for the request first means the next wait is on the saved value and not on a
        // request that was never sent.
        posted("getlocalcurrency.php");
        TestHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(SpUtil.getValue(context, "localc", ""));
            }
        });
        // With the refusing gameid 1002, localc must fall back to 1.
        TestHost.server.settings.put("gameid", "1002");
        api.fetchCurrencyType(context);
        TestHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(SpUtil.getValue(context, "localc", ""));
            }
        });
    }

    @Test
    public void activeInfoSavesTheFlagsAndTellsTheListener() throws Exception {
        // With these settings only isEvalShow is expected false, and paymentflag must be saved as
        // given.
        TestHost.server.settings.put("paymentflag", "1");
        TestHost.server.settings.put("rateflag", "0");
        api.fetchActiveInfo(context, "s1", "r1", "u1", new OnActiveListener() {
            @Override
            public void onSuccessful(boolean isFBShow, boolean isFbEffectShow, boolean isMorePayShow, boolean isEvalShow) {
                hear(isFBShow + " " + isFbEffectShow + " " + isMorePayShow + " " + isEvalShow);
            }
        });
        assertEquals(List.of("true true true false"), await(1));
        assertEquals("1", SpUtil.getValue(context, "paymentflag", ""));
    }

    @Test
    public void checkUpdateTellsTheSdkOfTheDialogOrTheRefusal() throws Exception {
        OnDataInitListener listener = new OnDataInitListener() {
            @Override
            public void onSuccess() {
                hear("dialog shown");
            }

            @Override
            public void onFailure() {
                hear("refused");
            }
        };
        // switch 1 must lead to onSuccess. gameid 1002 then must lead to onFailure.
        TestHost.server.settings.put("switch", "1");
        api.checkUpdate(context, listener);
        await(1);
        TestHost.server.settings.put("gameid", "1002");
        api.checkUpdate(context, listener);
        assertEquals(List.of("dialog shown", "refused"), await(2));
    }

    @Test
    public void reportDeviceInfoPostsWhatTheDeviceGives() throws Exception {
        // Robolectric's secure settings supply the ANDROID_ID the SDK reports. No advertising id
        // is available, so that field must be null.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        api.reportDeviceInfo(context, "1001", "ann", "secret", "10001", "account");
        Map<String, String> device = posted("pushHdInfo.php");
        assertEquals("10001", device.get("userid"));
        assertEquals("ann", device.get("username"));
        assertEquals("2", device.get("devicetype"));
        assertNull(device.get("android_advertising_id"));
        assertEquals("a1b2c3", device.get("android_android_id"));
        // reportDeviceInfo also stores the user name in preferences.
        assertEquals("ann", SpUtil.getValue(context, "username", ""));
    }
}
