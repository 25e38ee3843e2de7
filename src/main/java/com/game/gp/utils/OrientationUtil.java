/*
 * Reports whether the current resource configuration of a context is landscape, returning true
 * only for landscape, while portrait and any other or undefined orientation value both count as
 * not landscape.
 */
package com.game.gp.utils;

import android.content.Context;
import android.content.res.Configuration;

public class OrientationUtil {

    /**
     * 检测屏幕方向，是否横屏
     *
     * @param c
     * @return true 横屏
     */
    public static boolean isLandscape(Context c) {
        int orientation = c.getResources().getConfiguration().orientation;

        switch (orientation) {
            // 横屏
            case Configuration.ORIENTATION_LANDSCAPE: {
                return true;
            }
            // 竖屏
            case Configuration.ORIENTATION_PORTRAIT: {
                return false;
            }
            // 其它，默认为竖屏
            default: {
                return false;
            }
        }
    }
}
