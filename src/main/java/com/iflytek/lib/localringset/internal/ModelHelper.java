/*
 * Identifies the device maker by a case-insensitive substring of Build.MANUFACTURER; a null value
 * gives false.
 */
package com.iflytek.lib.localringset.internal;

import android.os.Build;

public class ModelHelper {

    public static boolean isVIVO() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("vivo");
    }

    public static boolean isMeiZu() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("meizu");
    }
}
