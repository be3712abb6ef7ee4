/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/** Button backgrounds of the SDK's debug screen: blue, dark blue pressed, grey disabled. */
public final class ButtonBackgrounds {
    private ButtonBackgrounds() {
    }

    public static Drawable create() {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(0xFF9E9E9E));
        d.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFF0D47A1));
        d.addState(new int[0], new ColorDrawable(0xFF1976D2));
        return d;
    }
}
