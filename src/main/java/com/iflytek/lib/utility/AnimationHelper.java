/*
 * Spins a view one full turn about its own centre, with an optional listener for the animation's
 * start, end and repeat.
 */
package com.iflytek.lib.utility;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class AnimationHelper {
    private static final int DEFAULT_DURATION = 300;

    /**
     * One full turn of the view about its centre.
     */
    public static void rotate(View view) {
        rotate(view, DEFAULT_DURATION, null);
    }

    public static void rotate(View view, int duration, Animation.AnimationListener listener) {
        // RELATIVE_TO_SELF with 0.5f on both axes puts the pivot at the view's centre, for example
        // (50, 20) for a 100 by 40 view.
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(duration);
        anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }
}
