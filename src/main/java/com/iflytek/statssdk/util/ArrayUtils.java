package com.iflytek.statssdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

public final class ArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * True when the manifest puts the service in a process of its own, other than the app's.
     */
    public static boolean isMultiProcessService(Context context, Class<?> service) {
        try {
            ServiceInfo info = context.getPackageManager().getServiceInfo(new ComponentName(context, service), 0);
            return !TextUtils.isEmpty(info.processName) && !info.processName.equals(context.getApplicationInfo().processName);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
