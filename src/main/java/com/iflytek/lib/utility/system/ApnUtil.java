/*
 * Gives the current network type from NetWorkUtil, either as its number or as a short text label.
 */
package com.iflytek.lib.utility.system;

import android.content.Context;

import com.iflytek.lib.utility.NetWorkUtil;

public class ApnUtil {

    /**
     * 1 wifi, 0 mobile, -1 no network (the ConnectivityManager types).
     */
    public static int getNetworkType(Context context) {
        return NetWorkUtil.getNetWorkType(context);
    }

    public static String getNetworkTypeString(Context context) {
        // Any value other than 1 or 0, including -1 for no network, gives "none".
        switch (getNetworkType(context)) {
            case 1:
                return "wifi";
            case 0:
                return "mobile";
            default:
                return "none";
        }
    }
}
