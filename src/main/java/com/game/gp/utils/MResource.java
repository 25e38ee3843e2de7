package com.game.gp.utils;

import android.content.Context;

public class MResource {

    /**
     * The id of the app's resource of that type ("string", "layout", "id", ...) and name; 0 when there is none.
     */
    public static int getIdByName(Context context, String type, String name) {
        // The lookup is limited to the context's own package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
