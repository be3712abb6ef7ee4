/*
 * Wraps the application context to answer whether the active connection is Wi-Fi.
 */
package com.iflytek.lib.utility;

import android.content.Context;
import android.net.ConnectivityManager;

public class Network {
    private final Context mContext;

    private Network(Context context) {
        // Keeping the application context means the object never holds on to an activity.
        mContext = context.getApplicationContext();
    }

    public static Network instance(Context context) {
        return new Network(context);
    }

    public boolean isWifiConnected() {
        return NetWorkUtil.getNetWorkType(mContext) == ConnectivityManager.TYPE_WIFI;
    }
}
