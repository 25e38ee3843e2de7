/*
 * A started service that posts the player's game, server, role and uid, plus an app key when one
 * is given, to the game server's pushLogsUrl, and only logs the reply. It keeps no state, so each
 * start command sends its own independent request.
 */
package com.game.gp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.game.gp.account.GameApiClient;
import com.game.gp.utils.HttpCallback;
import com.game.gp.utils.HttpUtil;
import com.game.gp.utils.LogUtil;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Uploads the player's info (game, server, role, uid, app key) to the game server's pushlogs.
 */
public class EYOUService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent sends nothing.
        if (intent != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("gameid", GameApiClient.getInstance(this).gameId);
            params.put("serverid", intent.getStringExtra("serverid"));
            params.put("roleid", intent.getStringExtra("roleid"));
            params.put("uid", intent.getStringExtra("uid"));
            // When the intent carries no key, the appkey field is left out instead of being sent
            // as null.
            if (intent.getStringExtra("appkey") != null) {
                params.put("appkey", intent.getStringExtra("appkey"));
            }
            HttpUtil.postWithParams(GameApiClient.getInstance(this).pushLogsUrl, params, new HttpCallback() {
                @Override
                public void onSuccess(String response, int id) {
                    LogUtil.d("pushlogs " + response);
                }

                @Override
                public void onFailure(Call call, Exception e, int id) {
                    LogUtil.d("pushlogs error" + e);
                }
            });
        }
        // If the process is killed, the system does not recreate the service to resend the upload.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
