package com.game.gp.service;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts EYOUService with the player's server, role and uid (and the game's app key).
 */
public class ServiceLauncher {

    /**
     * Without an app key, so EYOUService leaves appkey out of the upload.
     */
    public static void start(Activity activity, String serverid, String roleid, String uid) {
        start(activity, serverid, roleid, uid, null);
    }

    public static void start(Activity activity, String serverid, String roleid, String uid, String appKey) {
        Intent intent = new Intent(activity, EYOUService.class);
        intent.putExtra("serverid", serverid);
        intent.putExtra("roleid", roleid);
        intent.putExtra("uid", uid);
        // A null appKey is stored as null, which EYOUService reads as absent.
        intent.putExtra("appkey", appKey);
        activity.startService(intent);
    }
}
