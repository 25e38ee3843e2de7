package com.game.gp.utils;

import android.content.Context;

import java.util.HashMap;

/**
 * Keeps the Facebook ids of a player by app, as bindFacebookAccount got them ("fb_id_N" of "app_id_N").
 */
public class IdMappingSaver {
    private final Context context;
    private final HashMap<String, String> params;

    public IdMappingSaver(Context context, HashMap<String, String> params) {
        this.context = context;
        this.params = params;
    }

    public void save() {
        // Stops at the first missing fb_id index, so pairs must be numbered from 0 without gaps.
        for (int i = 0; params.containsKey("fb_id_" + i); i++) {
            // A missing app_id_i makes the key "fb_id_null".
            SpUtil.putValue(context, "fb_id_" + params.get("app_id_" + i), params.get("fb_id_" + i));
        }
    }
}
