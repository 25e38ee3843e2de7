/*
 * Shows a dialog whose like, share and invite buttons each post the player's game, server, role
 * and uid, plus the platform when one is given, to a different game server URL, then toast the
 * outcome; the back button dismisses the dialog. The constructor inflates the layout, wires the
 * buttons and shows the dialog at once. A reply with Status "1" toasts the granted string. Any
 * other reply, or one that is not JSON, toasts the refused string, and a network failure toasts
 * network_error. Only a granted like is stored, as isLiked through SpUtil.
 */
package com.game.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.game.gp.account.GameApiClient;
import com.game.gp.utils.HttpCallback;
import com.game.gp.utils.HttpUtil;
import com.game.gp.utils.LogUtil;
import com.game.gp.utils.MResource;
import com.game.gp.utils.SpUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Facebook gift dialog (dialog_gift): each button claims the like, share or invite reward from
 * the game server; back closes it.
 */
public class GiftDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private String serverid, roleid, sdkuid, platform;

    public GiftDialog(Activity activity, String serverid, String roleid, String sdkuid) {
        // Without a platform, claims send no platform field.
        this(activity, serverid, roleid, sdkuid, null);
    }

    public GiftDialog(Activity activity, String serverid, String roleid, String sdkuid, String platform) {
        super(activity);
        this.activity = activity;
        this.serverid = serverid;
        this.roleid = roleid;
        this.sdkuid = sdkuid;
        this.platform = platform;
        // This must come before setContentView, because Android rejects a window feature requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getIdByName(activity, "layout", "dialog_gift"));
        findViewById(id("btn_like")).setOnClickListener(this);
        findViewById(id("btn_share")).setOnClickListener(this);
        findViewById(id("btn_invite")).setOnClickListener(this);
        findViewById(id("btn_back")).setOnClickListener(this);
        // The dialog is shown from the constructor, so creating it is enough to display it, and it
        // stays open while claims run.
        show();
    }

    /**
     * Resolves view ids by name at run time through MResource, so these names must match the ids
     * in dialog_gift.
     */
    private int id(String name) {
        return MResource.getIdByName(activity, "id", name);
    }

    @Override
    public void onClick(View v) {
        GameApiClient client = GameApiClient.getInstance(activity);
        // Ids are compared with if-else because ids resolved at run time can't serve as switch
        // cases.
        if (v.getId() == id("btn_like")) {
            claim(client.fbLikeUrl, "like_completed", "like_incompleted", true);
        } else if (v.getId() == id("btn_share")) {
            claim(client.fbShareUrl, "share_success", "has_no_share_event", false);
        } else if (v.getId() == id("btn_invite")) {
            claim(client.fbInviteUrl, "invite_peo_hadsend", "has_no_invite_friend_event", false);
        } else if (v.getId() == id("btn_back")) {
            dismiss();
        }
    }

    /**
     * granted and refused name string resources; when isLike is true, a granted claim is also
     * stored as a done like.
     */
    private void claim(String url, final String granted, final String refused, final boolean isLike) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameid", GameApiClient.getInstance(activity).gameId);
        params.put("serverid", serverid);
        params.put("roleid", roleid);
        params.put("uid", sdkuid);
        if (platform != null) {
            params.put("platform", platform);
        }
        HttpUtil.postWithParams(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, int id) {
                // Starts as refused, so any reply without Status "1", including one that is not
                // JSON, shows the refusal.
                String message = refused;
                try {
                    if ("1".equals(new JSONObject(response).optString("Status"))) {
                        message = granted;
                        if (isLike) {
                            // Stores "0" under isLiked, and only after a granted like.
                            SpUtil.putValue(activity, "isLiked", "0");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                toast(message);
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                LogUtil.d("gift claim error" + e);
                toast("network_error");
            }
        });
    }

    private void toast(String name) {
        Toast.makeText(activity, MResource.getIdByName(activity, "string", name), Toast.LENGTH_SHORT).show();
    }
}
