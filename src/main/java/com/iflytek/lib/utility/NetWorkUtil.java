/*
 * Asks the ConnectivityManager for the active network and reports its type, or whether it is
 * connected.
 */
package com.iflytek.lib.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    /**
     * ConnectivityManager.TYPE_WIFI (1) or TYPE_MOBILE (0) of the active network, -1 for none.
     */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // An active network that is not yet connected also counts as no network and gives -1.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static boolean checkNetwork(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeInfo(Context context) {
        // A null context gives no manager, so both public methods answer -1 or false instead of
        // throwing.
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
