/*
 * Tells whether the device is on Wi-Fi and whether any network is up, by asking NetWorkUtil.
 */
package com.iflytek.lib.utility.system;

import android.content.Context;
import android.net.ConnectivityManager;

import com.iflytek.lib.utility.NetWorkUtil;

public class ApnHelper {

    public static boolean isWifi(Context context) {
        return NetWorkUtil.getNetWorkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean hasNetwork(Context context) {
        return NetWorkUtil.checkNetwork(context);
    }
}
