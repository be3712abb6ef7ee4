/*
 * Reads the screen size and text scale from the context's display metrics, and the rotation from
 * its window manager.
 */
package com.iflytek.lib.utility;

import android.content.Context;
import android.view.WindowManager;

public class DeviceInformation {

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getFontScale(Context context) {
        // scaledDensity is pixels per sp, which is density times the user's font size setting;
        // density 3 with font size 1.15 gives 3.45.
        return context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Surface.ROTATION_0 .. ROTATION_270 of the default display.
     */
    public static int getScreenRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the result is 0, the same value as ROTATION_0.
        return wm == null ? 0 : wm.getDefaultDisplay().getRotation();
    }
}
