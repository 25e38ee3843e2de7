package com.bravedor.ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.game.gp.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
    }

    @Test
    public void startReadsConfigGetsPlayKeyAndCurrencyAndAsksForPermissions() throws Exception {
        MainActivity activity = TestHost.startMain().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(activity.getResources().getIdentifier("title", "id", activity.getPackageName()));
        assertEquals("Permissions needed", title.getText().toString());
        assertEquals("1", SpUtil.getValue(activity, "localc", ""));
        assertTrue(dialog.isShowing());
    }
}
