/*
 * True only for a non-null context whose app, or current IPC caller, holds the permission.
 */
package com.iflytek.statssdk.utils.device;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
