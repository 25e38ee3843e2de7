/*
 * An image view that adds itself over the activity's decor view with the mainbg drawable, filling
 * the screen, and removes itself after SHOW_TIME.
 */
package com.game.gp.ui;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.game.gp.utils.MResource;

/**
 * The splash image over the whole activity, taken away after SHOW_TIME milliseconds.
 */
public class SplashView extends ImageView {
    /**
     * In milliseconds: 2000 keeps the splash on screen for two seconds.
     */
    public static final long SHOW_TIME = 2000;

    public SplashView(Activity activity) {
        super(activity);
        setImageResource(MResource.getIdByName(activity, "drawable", "mainbg"));
        // CENTER_CROP fills the screen by cropping the image instead of stretching it.
        setScaleType(ScaleType.CENTER_CROP);
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The removal is scheduled from the constructor, so no caller has to hide the splash.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                root.removeView(SplashView.this);
            }
        }, SHOW_TIME);
    }
}
