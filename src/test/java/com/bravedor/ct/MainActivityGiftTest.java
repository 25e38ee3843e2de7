/*
 * Robolectric tests of the gift dialog that MainActivity.onfb and GameSDK.startForGift open, and
 * of the store page oneva opens. Each test begins with a new process and a started MainActivity
 * from TestHost. Server settings are set before a call to switch gifts off, and the fields the
 * server received are read back per script name from TestHost.server.posts. The claim helper
 * clicks one dialog button and returns the toast that answers it.
 */
package com.bravedor.ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.game.gp.GameSDK;
import com.game.gp.utils.SpUtil;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityGiftTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        activity = TestHost.startMain().get();
    }

    /**
     * Clears the toast record first, so the wait below ends only on the toast this click brings,
     * not one left over from an earlier claim.
     */
    private String claim(Dialog dialog, String button) throws Exception {
        ShadowToast.reset();
        dialog.findViewById(activity.getResources().getIdentifier(button, "id", activity.getPackageName())).performClick();
        TestHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void onfbClaimsEachGiftOnceAndTurnsTheEffectOffWhenNoneIsLeft() throws Exception {
        // With share and invite gifts set to "0", the like gift is the only one on offer, so after
        // it is claimed no gift is left.
        TestHost.server.settings.put("Share", "0");
        TestHost.server.settings.put("Invite", "0");
        activity.onfb("s1", "r1", "u1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Like gift", MainActivityStartTest.text(dialog, "btn_like"));
        assertEquals("Like gift claimed", claim(dialog, "btn_like"));
        assertEquals("Ctext", TestHost.server.posts.get("fblike.php").get("platform"));
        assertEquals("u1", TestHost.server.posts.get("fblike.php").get("uid"));
        // A second claim of the same gift is refused, which shows each gift is claimed once.
        assertEquals("No like gift to claim", claim(dialog, "btn_like"));
        assertEquals("No share gift to claim", claim(dialog, "btn_share"));
        assertEquals("No invite gift to claim", claim(dialog, "btn_invite"));
        // The default "1" makes the check fail if isLiked was never written.
        assertEquals("0", SpUtil.getValue(activity, "isLiked", "1"));
        dialog.findViewById(activity.getResources().getIdentifier("btn_back", "id", activity.getPackageName())).performClick();
        assertFalse(dialog.isShowing());

        // eyouser reports the flags to the game layer; the expected message has 0 as its second
        // value, the effect turned off now that no gift is left.
        activity.eyouser("s1", "r1", "u1");
        TestHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestHost.unity().contains("SdkPluginLayer.ShowFbAndEffect(1|0)");
            }
        });
    }

    @Test
    public void startForGiftWithoutPlatformPostsNone() throws Exception {
        // No platform is given here, so the invite post has no platform field, unlike the like
        // post from onfb, which sent "Ctext".
        GameSDK.getInstance().startForGift(activity, "s2", "r2", "u2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Invite gift claimed", claim(dialog, "btn_invite"));
        assertEquals("s2", TestHost.server.posts.get("fbinvite.php").get("serverid"));
        assertNull(TestHost.server.posts.get("fbinvite.php").get("platform"));
        assertEquals("Share gift claimed", claim(dialog, "btn_share"));
    }

    @Test
    public void onevaOpensTheAppsPlayStorePage() throws Exception {
        activity.oneva();
        // Runs pending main-thread work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.bravedor.ct", market.getDataString());
    }
}
